package cz.galredor.mobtracker;

import static net.kyori.adventure.text.format.NamedTextColor.AQUA;
import static net.kyori.adventure.text.format.NamedTextColor.DARK_GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.GRAY;
import static net.kyori.adventure.text.format.NamedTextColor.GREEN;
import static net.kyori.adventure.text.format.NamedTextColor.RED;
import static net.kyori.adventure.text.format.NamedTextColor.WHITE;

import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Tags mobs that a player right-clicks with the configured item, and reports deaths of tagged mobs.
 *
 * <p>A cancelled interaction is ignored rather than acted on.
 */
public final class TagListener implements Listener {

    private final PluginConfig config;
    private final TagStore store;

    public TagListener(PluginConfig config, TagStore store) {
        this.config = config;
        this.store = store;
    }

    /**
     * With ignoreCancelled, a click that another handler has already blocked never tags or untags.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onInteract(PlayerInteractEntityEvent event) {
        // The event fires once per hand; acting on both would tag, then immediately untag, a mob.
        if (event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        Player player = event.getPlayer();

        // Cheap checks first. This runs on every entity right-click in the server.
        if (player.getInventory().getItemInMainHand().getType() != config.item()) {
            return;
        }
        if (config.requireSneak() && !player.isSneaking()) {
            return;
        }
        // Non-living entities cannot be tagged.
        if (!(event.getRightClicked() instanceof LivingEntity mob) || mob instanceof Player) {
            // Players are never tagged.
            return;
        }
        // A null permission means anyone holding the item may tag.
        if (config.permission() != null && !player.hasPermission(config.permission())) {
            return;
        }

        // Cancelled only once the click is known to be a tagging action, so it does not also
        // trigger the mob's normal interaction. The checks above return without cancelling, which
        // leaves ordinary clicks untouched.
        event.setCancelled(true);

        // Second use on an already tagged mob untags it.
        int existing = store.idOf(player.getUniqueId(), mob.getUniqueId());
        if (existing != -1) {
            store.remove(player.getUniqueId(), existing);
            player.sendMessage(Component.text("Untagged ", GRAY)
                    .append(Format.displayName(mob).color(WHITE))
                    .append(Component.text(" (was #" + existing + ").", GRAY)));
            return;
        }

        int id = store.add(player.getUniqueId(), TaggedMob.of(mob), config.maxPerPlayer());
        // -1 means the player is already at config.maxPerPlayer(), and nothing was stored.
        if (id == -1) {
            player.sendMessage(Component.text(
                    "You already have " + config.maxPerPlayer() + " mobs tagged. Free one up with /currentlocation remove <number>.",
                    RED));
            return;
        }

        player.sendMessage(Component.text("Tagged ", GREEN)
                .append(Format.displayName(mob).color(WHITE))
                .append(Component.text(" as ", GREEN))
                .append(Component.text("#" + id, AQUA))
                .append(Component.text(". Find it with ", GREEN))
                .append(Component.text("/currentlocation " + id, AQUA)));
    }

    /**
     * MONITOR runs last, and ignoreCancelled means tags are only updated for a death that no other
     * handler cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDeath(EntityDeathEvent event) {
        UUID dead = event.getEntity().getUniqueId();
        Map<UUID, Integer> taggers = store.taggersOf(dead);
        // Every entity death on the server passes through here, so untagged ones leave at once.
        if (taggers.isEmpty()) {
            return;
        }

        // Position and name are read once and shared by every message and by markDead().
        Location last = event.getEntity().getLocation();
        Component name = Format.displayName(event.getEntity());

        // Tell each player whose tag just died, then update. The other order would read the tag from a
        // store that markDead() has already emptied.
        taggers.forEach((playerId, tagId) -> {
            Player player = Bukkit.getPlayer(playerId);
            if (player == null) {
                // The tagger is offline; their record is still updated below.
                return;
            }
            Component msg = Component.text("Your tagged ", GRAY)
                    .append(name.color(WHITE))
                    .append(Component.text(" (#" + tagId + ") died at ", GRAY))
                    .append(Component.text(Format.coords(last), WHITE))
                    .append(Component.text(" in " + last.getWorld().getName() + ".", GRAY));
            if (config.removeOnDeath()) {
                msg = msg.append(Component.text(" Tag removed.", DARK_GRAY));
            }
            player.sendMessage(msg);
        });

        store.markDead(dead, last, config.removeOnDeath());
    }
}
