/*
 * Turns /currentlocation arguments into replies about the sender's own tags, reading and changing
 * them through the shared TagStore. onCommand lowercases the first argument and routes list, clear
 * and remove to store operations. Anything else goes to report, which parses it as a tag id and
 * shows the usage text when it is not a number. Both list and report build each entry with line,
 * which picks between a death spot, a last known spot for an unloaded mob, and the live position,
 * and writes the live position back into the shared record. Tab completion offers the sender's
 * current ids and the subcommands, filtered by what has been typed.
 */
package cz.galredor.mobtracker;

import static net.kyori.adventure.text.format.NamedTextColor.AQUA;
import static net.kyori.adventure.text.format.NamedTextColor.DARK_GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.GOLD;
import static net.kyori.adventure.text.format.NamedTextColor.GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.GREEN;
import static net.kyori.adventure.text.format.NamedTextColor.RED;
import static net.kyori.adventure.text.format.NamedTextColor.WHITE;
import static net.kyori.adventure.text.format.NamedTextColor.YELLOW;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Handles {@code /currentlocation}: manages a player's tags and reports where each tagged mob is.
 */
public final class CurrentLocationCommand implements CommandExecutor, TabCompleter {

    private final PluginConfig config;
    private final TagStore store;

    public CurrentLocationCommand(PluginConfig config, TagStore store) {
        this.config = config;
        this.store = store;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Tags are keyed by the sender's UUID, so a console or command block has nothing to look
        // up; returning true keeps Bukkit from also printing the plugin.yml usage line.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Tags belong to a player, so this only works in-game.", RED));
            return true;
        }
        if (args.length == 0) {
            sendUsage(player, label);
            return true;
        }

        // Lowercased with the root locale so LIST or Clear match the cases below whatever the
        // server's language; the lowered text also reaches report, which only cares whether it is
        // a number.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "list" -> sendList(player);
            case "clear" -> {
                // clear drops the player's whole map and returns how many tags it held, 0 when
                // there were none, and that count picks between the two replies.
                int n = store.clear(player.getUniqueId());
                player.sendMessage(n == 0
                        ? Component.text("You had no tagged mobs.", GRAY)
                        : Component.text("Cleared " + n + " tag(s).", GREEN));
            }
            case "remove" -> {
                // Without a second argument there is no id to parse, so the usage line is sent
                // instead of calling remove.
                if (args.length < 2) {
                    player.sendMessage(Component.text("Usage: /" + label + " remove <number>", RED));
                    return true;
                }
                remove(player, args[1]);
            }
            // Any other first word, such as 3 or #3, is treated as a tag id.
            default -> report(player, sub, label);
        }
        return true;
    }

    private void sendUsage(Player player, String label) {
        player.sendMessage(Component.text("Mob tags", AQUA));
        player.sendMessage(Component.text("  /" + label + " <number>", WHITE)
                .append(Component.text(" - where that mob is now", GRAY)));
        player.sendMessage(Component.text("  /" + label + " list", WHITE)
                .append(Component.text(" - all your tagged mobs", GRAY)));
        player.sendMessage(Component.text("  /" + label + " remove <number>", WHITE)
                .append(Component.text(" - drop one tag", GRAY)));
        player.sendMessage(Component.text("  /" + label + " clear", WHITE)
                .append(Component.text(" - drop them all", GRAY)));
        player.sendMessage(Component.text("Tag a mob by ", GRAY)
                .append(Component.text(config.requireSneak() ? "sneak + right-clicking" : "right-clicking", WHITE))
                .append(Component.text(" it with a ", GRAY))
                .append(Component.text(prettyItem(), WHITE))
                .append(Component.text(".", GRAY)));
    }

    private String prettyItem() {
        // Makes the enum name readable, for example DIAMOND_SWORD becomes diamond sword.
        return config.item().name().toLowerCase(Locale.ROOT).replace('_', ' ');
    }

    // ---- Commands ---------------------------------------------------------

    private void remove(Player player, String raw) {
        Integer id = parseId(raw);
        if (id == null) {
            player.sendMessage(Component.text("'" + raw + "' is not a tag number.", RED));
            return;
        }
        TaggedMob removed = store.remove(player.getUniqueId(), id);
        // store.remove returns null both when the player has no tags at all and when that id is
        // free, so one message covers both cases.
        if (removed == null) {
            player.sendMessage(Component.text("You have no tag #" + id + ".", RED));
            return;
        }
        player.sendMessage(Component.text("Removed tag #" + id + " (", GRAY)
                .append(removed.displayName().color(WHITE))
                .append(Component.text(").", GRAY)));
    }

    private void sendList(Player player) {
        // all returns a read-only copy sorted by id, so forEach below prints #1, #2, #3 in order
        // even after ids of removed tags have been reused.
        Map<Integer, TaggedMob> mobs = store.all(player.getUniqueId());
        if (mobs.isEmpty()) {
            player.sendMessage(Component.text(
                    "You have not tagged any mobs yet. Sneak + right-click one with a " + prettyItem() + ".", GRAY));
            return;
        }
        player.sendMessage(Component.text("Your tagged mobs (" + mobs.size() + ")", AQUA));
        mobs.forEach((id, mob) -> player.sendMessage(line(player, id, mob)));
    }

    private void report(Player player, String raw, String label) {
        Integer id = parseId(raw);
        if (id == null) {
            // A first word that is neither a subcommand nor a number shows the help text rather
            // than an error.
            sendUsage(player, label);
            return;
        }
        TaggedMob mob = store.get(player.getUniqueId(), id);
        if (mob == null) {
            player.sendMessage(Component.text("You have no tag #" + id + ". Try /" + label + " list.", RED));
            return;
        }
        player.sendMessage(line(player, id, mob));
    }

    // ---- Formatting -------------------------------------------------------

    private Component line(Player player, int id, TaggedMob mob) {
        // The death check comes first, so a dead tag reports its death spot without any lookup of
        // a live entity.
        Component out = Component.text("#" + id + " ", AQUA).append(mob.displayName().color(WHITE));
        if (mob.isDead()) {
            return out.append(Component.text(" died at ", RED))
                    .append(Component.text(Format.coords(mob.x(), mob.y(), mob.z()), WHITE))
                    .append(Component.text(" in " + mob.world() + " (" + Format.age(mob.lastSeen()) + ")", GRAY));
        }
        Entity live = mob.live();
        if (live == null) {
            // Not loaded right now: report the last known position instead.
            return out.append(Component.text(" last seen at ", GOLD))
                    .append(Component.text(Format.coords(mob.x(), mob.y(), mob.z()), WHITE))
                    .append(Component.text(" in " + mob.world(), GRAY))
                    .append(Component.text(" - " + Format.age(mob.lastSeen()) + ", chunk not loaded", DARK_GRAY));
        }

        Location at = live.getLocation();
        mob.sighted(at); // keep the record fresh for whoever asks next
        out = out.append(Component.text(" is at ", GREEN))
                .append(Component.text(Format.coords(at), WHITE))
                .append(Component.text(" in " + at.getWorld().getName(), GRAY));
        // Location.distance throws when the two locations are in different worlds, so the distance
        // is shown only when the mob and the player share a world; metres are rounded, so 12.6
        // becomes 13.
        if (config.showDistance() && at.getWorld().equals(player.getWorld())) {
            out = out.append(Component.text(" (" + Math.round(at.distance(player.getLocation())) + "m away)", YELLOW));
        }
        // Only living entities have health; the instanceof pattern both checks and casts.
        if (config.showHealth() && live instanceof LivingEntity living) {
            out = out.append(Component.text(" " + Math.round(living.getHealth()) + " hp", RED));
        }
        return out;
    }

    private static Integer parseId(String raw) {
        try {
            // A leading # is stripped so players can type the id as it is printed, so #3 and 3
            // both give 3; anything that is not an integer yields null instead of an exception.
            return Integer.parseInt(raw.startsWith("#") ? raw.substring(1) : raw);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    // ---- Tab completion ---------------------------------------------------

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> out = new ArrayList<>();
        if (!(sender instanceof Player player)) {
            return out;
        }
        if (args.length == 1) {
            // With one argument the player may be typing either an id or a subcommand, so both are
            // offered; for remove's second argument only ids make sense.
            store.all(player.getUniqueId()).keySet().forEach(id -> out.add(String.valueOf(id)));
            out.add("list");
            out.add("remove");
            out.add("clear");
        } else if (args.length == 2 && args[0].equalsIgnoreCase("remove")) {
            store.all(player.getUniqueId()).keySet().forEach(id -> out.add(String.valueOf(id)));
        }
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        // Keeps only the suggestions that start with what has been typed, ignoring case; typing 1
        // keeps 1, 10 and 12, and typing re keeps remove.
        out.removeIf(s -> !s.toLowerCase(Locale.ROOT).startsWith(typed));
        return out;
    }
}
