// Stands in for the Paper server (see README): its console, where a person acts as players and as
// the world, one line at a time. Not the real thing.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Reads actions from standard input one line at a time and applies each to the server: players
 * join, quit, hold items, sneak, click entities and run commands, while mobs are spawned, moved,
 * unloaded, loaded, killed and ticked. Each spawned entity gets a handle printed as e1, e2 and so
 * on in spawn order. A failing action prints a line starting with "?" and reading goes on until
 * "stop" or end of input, when the server stops.
 */
public final class Console {

    private final StandInServer server;
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final Map<String, StandInEntity> handles = new HashMap<>();

    private Console(StandInServer server) {
        this.server = server;
    }

    /** Starts the server on the folder given (default: the current one), then reads actions from standard input. */
    public static void main(String[] args) throws Exception {
        Console console = new Console(new StandInServer(new File(args.length > 0 ? args[0] : "."), System.out));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                try {
                    console.run(line.stripLeading());
                } catch (RuntimeException e) {
                    System.out.println("? " + line.strip() + ": " + e.getMessage());
                }
            }
        }
        console.server.stop();
    }

    private void run(String line) {
        String verb = line.split(" ")[0];
        // A trailing space is kept for tab, where it starts an empty last word.
        String[] w = (verb.equals("tab") ? line : line.stripTrailing())
                .split(" +", verb.equals("cmd") || verb.equals("tab") ? 3 : 7);
        switch (verb) {
            case "join" -> players.put(w[1], server.join(w[1], at(w, 2)));
            case "quit" -> server.quit(players.remove(player(w[1]).name));
            case "spawn" -> {
                StandInEntity entity = server.spawn(EntityType.valueOf(w[1]), at(w, 2), w.length > 6 ? w[6] : null);
                handles.put("e" + (handles.size() + 1), entity);
                System.out.println("e" + handles.size());
            }
            case "hold" -> player(w[1]).mainHand =
                    new ItemStack(Objects.requireNonNull(Material.matchMaterial(w[2]), "no such item"));
            case "sneak" -> player(w[1]).sneaking = w[2].equals("on");
            case "grant" -> player(w[1]).permissions.add(w[2]);
            case "click" -> server.click(player(w[1]), entity(w[2]),
                    w.length > 3 && w[3].equals("offhand") ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND);
            case "move" -> entity(w[1]).location = at(w, 2);
            case "health" -> ((StandInMob) entity(w[1])).health = Double.parseDouble(w[2]);
            case "unload" -> server.unload(entity(w[1]));
            case "load" -> server.load(entity(w[1]));
            case "kill" -> server.kill((StandInMob) entity(w[1]));
            case "cmd" -> server.command(w[1].equals("console") ? server.console : player(w[1]), w[2]);
            case "tab" -> System.out.println("tab: " + String.join(" ", server.tab(player(w[1]), w[2])));
            case "tick" -> server.tick(Long.parseLong(w[1]));
            default -> throw new IllegalArgumentException("unknown action '" + verb + "'");
        }
    }

    private Location at(String[] w, int from) {
        return server.at(w[from], Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]),
                Double.parseDouble(w[from + 3]));
    }

    private StandInPlayer player(String name) {
        return Objects.requireNonNull(players.get(name), "no player " + name + " online");
    }

    /** A spawned entity by its handle, or an online player by name. */
    private StandInEntity entity(String name) {
        Entity entity = handles.containsKey(name) ? handles.get(name) : players.get(name);
        return (StandInEntity) Objects.requireNonNull(entity, "no entity or player " + name);
    }
}
