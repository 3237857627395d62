/*
 * Checks the edges the plugin's jobs depend on: how config values are read and fall back, which
 * clicks are refused, how tag numbers are reused, how reports and deaths behave in odd cases, and
 * how bad entries in tags.yml are skipped on load. Each test starts from ServerTest's setup, with
 * Steve sneaking and holding a stick, and changes one thing.
 */
package cz.galredor.mobtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInMob;

/** The rules and error paths the jobs rest on. */
class RulesTest extends ServerTest {

    /**
     * The start of the message a successful tag sends to Steve.
     */
    private static final String TAGGED = "[Steve] Tagged";

    // ---- Settings ----------------------------------------------------------

    @Test
    void anEmptyConfigUsesTheDefaults() throws Exception {
        // An empty file must still mean the default rules, so sneaking is required: the second
        // click, made without sneaking, tags nothing.
        start("");
        click(zombie());
        assertTrue(printed().contains(TAGGED));
        steve.sneaking = false;
        click(zombie());
        assertFalse(printed().contains(TAGGED));
    }

    @Test
    void anUnknownItemIsWarnedAboutAndFallsBackToAStick() throws Exception {
        start("tagging:", "  item: banana");
        click(zombie());
        String out = printed();
        assertTrue(out.contains("WARNING: Unknown item 'banana' for tagging.item; using STICK instead."), out);
        assertTrue(out.contains(TAGGED), out);
    }

    @Test
    void aNegativeRefreshIntervalTurnsTheTimerOff() throws Exception {
        // Any number of ticks must then leave the stored x at its first value. 20 * 60 * 60 is one
        // hour at 20 ticks per second.
        start("tracking:", "  refresh-interval: -5");
        StandInMob zombie = zombie();
        click(zombie);
        zombie.location = server.at("world", 40, 64, -5);
        server.tick(20 * 60 * 60);
        assertTrue(tags().contains("x: 10.0"));
    }

    @Test
    void aBlankPermissionNeedsNone() throws Exception {
        // A value of only spaces counts as no permission.
        start("tagging:", "  permission: '  '");
        click(zombie());
        assertTrue(printed().contains(TAGGED));
    }

    // ---- Tagging -----------------------------------------------------------

    @Test
    void otherClicksDoNothing() throws Exception {
        start();
        StandInMob zombie = zombie();
        // Each click below misses one condition: the off hand, an entity whose type is not alive,
        // a player, no sneaking, or the wrong item.
        assertFalse(server.click(steve, zombie, EquipmentSlot.OFF_HAND).isCancelled());
        assertFalse(click(server.spawn(EntityType.MINECART, server.at("world", 1, 64, 1), null)).isCancelled());
        assertFalse(click(server.join("Alex", server.at("world", 1, 64, 1))).isCancelled());
        steve.sneaking = false;
        assertFalse(click(zombie).isCancelled());
        steve.sneaking = true;
        steve.mainHand = new ItemStack(Material.FEATHER);
        assertFalse(click(zombie).isCancelled());
        assertFalse(printed().contains("[Steve]"));
        // No tag was made, so tags.yml is never written.
        assertFalse(Files.exists(data("tags.yml")));
    }

    @Test
    void aMissingPermissionDoesNothing() throws Exception {
        start("tagging:", "  permission: mobtracker.tag");
        StandInMob zombie = zombie();
        click(zombie);
        assertFalse(printed().contains(TAGGED));
        steve.permissions.add("mobtracker.tag");
        click(zombie);
        assertTrue(printed().contains(TAGGED));
    }

    @Test
    void aClickCancelledByAnotherHandlerIsIgnored() throws Exception {
        start();
        // This handler runs at LOW and cancels the click. The test expects the plugin's handler to
        // run later and then leave the click alone.
        server.registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOW)
            public void block(PlayerInteractEntityEvent event) {
                event.setCancelled(true);
            }
        }, null);
        click(zombie());
        assertFalse(printed().contains(TAGGED));
    }

    @Test
    void theLowestFreeNumberIsReused() throws Exception {
        start();
        click(zombie());
        click(zombie());
        click(zombie());
        cmd("/currentlocation remove 2");
        // Tags 1 and 3 remain after removing 2, so the new tag takes 2, not 4.
        click(zombie());
        assertTrue(printed().contains("as #2."));
    }

    // ---- Report ------------------------------------------------------------

    @Test
    void aMobInAnotherWorldShowsNoDistance() throws Exception {
        start();
        // Location.distance throws for two different worlds, so the report must leave the distance
        // out, as the expected line shows.
        click(spawn(EntityType.SKELETON, "world_nether", null));
        printed();
        assertEquals("[Steve] #1 entity.minecraft.skeleton is at 10, 64, -5 in world_nether 20 hp\n",
                cmd("/currentlocation 1"));
    }

    // ---- Deaths ------------------------------------------------------------

    @Test
    void anOfflineTaggerIsNotToldButTheTagStillChanges() throws Exception {
        start();
        StandInMob zombie = zombie();
        click(zombie);
        // Steve logs off before the death, so no message reaches anyone, yet tags.yml must still
        // mark the tag dead.
        server.quit(steve);
        printed();
        server.kill(zombie);
        assertEquals("", printed());
        assertTrue(tags().contains("dead: true"));
    }

    @Test
    void removeOnDeathDropsTheTag() throws Exception {
        start("tracking:", "  remove-on-death: true");
        StandInMob zombie = zombie();
        click(zombie);
        printed();
        server.kill(zombie);
        assertTrue(printed().endsWith("died at 10, 64, -5 in world. Tag removed.\n"));
        assertFalse(tags().contains("ZOMBIE"));
    }

    // ---- Persistence -------------------------------------------------------

    @Test
    void unreadableEntriesAreSkippedAndCounted() throws Exception {
        // One entry body is reused four times. It has no y or z, which are read as 0.
        String entry = "      entity: 6f1d2c9e-0b7a-4c3e-9d1a-2b3c4d5e6f70\n      world: world\n      x: 3.0\n";
        start();
        server.stop();
        // Of the four entries only '1' is readable: DRAGON is not an EntityType here, 'two' is not
        // a number, and not-a-uuid is not a player id. So the log must report 1 loaded and 3
        // skipped.
        Files.writeString(data("tags.yml"), "players:\n"
                + "  " + steve.getUniqueId() + ":\n"
                + "    '1':\n" + entry + "      type: COW\n"
                + "    '2':\n" + entry + "      type: DRAGON\n"
                + "    two:\n" + entry + "      type: COW\n"
                + "  not-a-uuid:\n"
                + "    '1':\n" + entry + "      type: COW\n");
        printed();
        start();
        assertTrue(printed().contains("INFO: Loaded 1 tag(s), skipped 3 unreadable entry(s)."));
        // The missing y and z show as 0 in the report, giving 3, 0, 0.
        assertTrue(cmd("/currentlocation list").contains("#1 entity.minecraft.cow last seen at 3, 0, 0 in world"));
    }
}
