// Stands in for the Paper server (see README): an online player, not the real thing.
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Prints what it is sent as plain text after its name in brackets. */
public class StandInPlayer extends StandInMob implements Player {

    public final String name;
    private final PrintStream out;
    public final Set<String> permissions = new HashSet<>();
    public ItemStack mainHand = new ItemStack(Material.AIR);
    public boolean sneaking;

    /** The UUID comes from the name, as on a server in offline mode, so it is the same on every start. */
    public StandInPlayer(String name, Location location, PrintStream out) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)),
                EntityType.PLAYER, location, Component.text(name));
        this.name = name;
        this.out = out;
    }

    @Override
    public void sendMessage(Component message) {
        out.println("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public PlayerInventory getInventory() {
        return () -> mainHand;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}
