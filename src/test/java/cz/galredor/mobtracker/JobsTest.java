/*
 * Drives the plugin end to end through ServerTest. Each test calls start() first, which builds the
 * server and Steve, then clicks mobs or runs /currentlocation, and checks the captured text or the
 * YAML files in the data folder. printed() is called between steps to drop earlier output, so
 * later equality checks see only the newest messages. Steve stands at 0, 64, 0 and each spawned
 * mob at 10, 64, -5.
 */
package cz.galredor.mobtracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandInMob;

/** One test for each job of the plugin, through the stand-in server. */
class JobsTest extends ServerTest {

    @Test
    void startWritesTheConfigAndStopCancelsTheTimerAndSaves() throws Exception {
        // A first start with no config.yml must write one holding the default item.
        start();
        assertTrue(Files.readString(data("config.yml")).contains("item: stick"));
        assertTrue(printed().contains("Ready - tag mobs with a stick, then use /currentlocation <number>."));
        StandInMob zombie = zombie();
        click(zombie);
        // Deleting tags.yml proves that stop() writes the tags again, rather than relying on the
        // save made when the mob was tagged.
        Files.delete(data("tags.yml"));
        server.stop();
        assertTrue(tags().contains("type: ZOMBIE"));
        // Moving the mob and ticking after stop checks that the refresh timer is gone: had it
        // still run, tags.yml would hold x: 99.0.
        zombie.location = server.at("world", 99, 64, 0);
        server.tick(600);
        assertFalse(tags().contains("x: 99.0"));
    }

    @Test
    void settingsChangeTheItemSneakingLimitAndDisplay() throws Exception {
        // The item is given with a "minecraft:" prefix and mixed case. With max-per-player at 1,
        // the pig click is refused.
        start("tagging:", "  item: minecraft:BONE", "  require-sneak: false", "  max-per-player: 1",
                "display:", "  show-distance: false", "  show-health: false");
        steve.mainHand = new ItemStack(Material.BONE);
        steve.sneaking = false;
        click(zombie());
        click(spawn(EntityType.PIG, "world", null));
        String out = cmd("/currentlocation 1");
        assertTrue(out.contains("[Steve] Tagged entity.minecraft.zombie as #1"), out);
        assertTrue(out.contains("You already have 1 mobs tagged."), out);
        // With distance and health hidden, the line ends right after the world name, with no "(11m
        // away)" and no "hp".
        assertTrue(out.endsWith("[Steve] #1 entity.minecraft.zombie is at 10, 64, -5 in world\n"), out);
    }

    @Test
    void theSameClickTagsThenUntags() throws Exception {
        start();
        StandInMob zombie = zombie();
        printed();
        assertTrue(click(zombie).isCancelled());
        assertEquals("[Steve] Tagged entity.minecraft.zombie as #1. Find it with /currentlocation 1\n", printed());
        click(zombie);
        assertEquals("[Steve] Untagged entity.minecraft.zombie (was #1).\n", printed());
        assertFalse(tags().contains("ZOMBIE"));
    }

    @Test
    void reportShowsLoadedAndUnloadedMobs() throws Exception {
        start();
        StandInMob zombie = zombie();
        click(zombie);
        printed();
        zombie.health = 7.5;
        String live = cmd("/currentlocation 1");
        // The distance from Steve at 0, 64, 0 to 10, 64, -5 is the square root of 100 + 25, about
        // 11.18, shown as 11m. Health 7.5 shows as 8.
        assertEquals("[Steve] #1 entity.minecraft.zombie is at 10, 64, -5 in world (11m away) 8 hp\n", live);
        assertEquals(live, cmd("/currentlocation #1"));
        server.unload(zombie);
        // An unloaded mob is reported from its stored position. The age reads 0s because no time
        // passes in between.
        assertTrue(cmd("/currentlocation 1").contains("last seen at 10, 64, -5 in world - 0s ago, chunk not loaded"));
        assertEquals("[Steve] You have no tag #9. Try /currentlocation list.\n", cmd("/currentlocation 9"));
    }

    @Test
    void listShowsTagsInOrderOrAHint() throws Exception {
        start();
        assertTrue(cmd("/currentlocation list").contains("You have not tagged any mobs yet."));
        click(zombie());
        click(spawn(EntityType.COW, "world", "Bessie"));
        printed();
        // The command word matches in any case, and a custom name takes the place of the type's
        // translation key.
        assertEquals("[Steve] Your tagged mobs (2)\n"
                + "[Steve] #1 entity.minecraft.zombie is at 10, 64, -5 in world (11m away) 20 hp\n"
                + "[Steve] #2 Bessie is at 10, 64, -5 in world (11m away) 20 hp\n", cmd("/currentlocation LIST"));
    }

    @Test
    void removeDropsOneTagOrSaysWhy() throws Exception {
        start();
        click(zombie());
        printed();
        assertEquals("[Steve] Usage: /currentlocation remove <number>\n", cmd("/currentlocation remove"));
        assertEquals("[Steve] 'x' is not a tag number.\n", cmd("/currentlocation remove x"));
        assertEquals("[Steve] Removed tag #1 (entity.minecraft.zombie).\n", cmd("/currentlocation remove 1"));
        // A second removal of the same number finds nothing.
        assertEquals("[Steve] You have no tag #1.\n", cmd("/currentlocation remove 1"));
        assertFalse(tags().contains("ZOMBIE"));
    }

    @Test
    void clearDropsAllTags() throws Exception {
        start();
        click(zombie());
        // Each zombie() call spawns a new mob, so this tags a second one rather than untagging the
        // first.
        click(zombie());
        printed();
        assertEquals("[Steve] Cleared 2 tag(s).\n", cmd("/currentlocation clear"));
        assertEquals("[Steve] You had no tagged mobs.\n", cmd("/currentlocation clear"));
    }

    @Test
    void helpForNoWordOrAWordThatIsNoNumberAndTheConsoleIsRefused() throws Exception {
        start();
        printed();
        String usage = cmd("/currentlocation");
        assertTrue(usage.startsWith("[Steve] Mob tags\n[Steve]   /currentlocation <number> - where that mob is now"));
        assertTrue(usage.endsWith("[Steve] Tag a mob by sneak + right-clicking it with a stick.\n"));
        // A word that is neither a subcommand nor a number gives the same help as no word at all.
        assertEquals(usage, cmd("/currentlocation where"));
        server.command(server.console, "/currentlocation list");
        assertEquals("[console] Tags belong to a player, so this only works in-game.\n", printed());
    }

    @Test
    void tabCompletesTagNumbersAndSubcommands() throws Exception {
        start();
        click(zombie());
        click(zombie());
        // Tag numbers come first, then the subcommands in a fixed order.
        assertEquals(List.of("1", "2", "list", "remove", "clear"), server.tab(steve, "/currentlocation "));
        // The typed prefix matches without regard to case.
        assertEquals(List.of("remove"), server.tab(steve, "/currentlocation R"));
        assertEquals(List.of("2"), server.tab(steve, "/currentlocation remove 2"));
        assertEquals(List.of(), server.tab(steve, "/currentlocation clear "));
    }

    @Test
    void aDeathIsReportedAndTheTagBecomesAGraveMarker() throws Exception {
        start();
        StandInMob zombie = zombie();
        click(zombie);
        printed();
        server.kill(zombie);
        assertEquals("[Steve] Your tagged entity.minecraft.zombie (#1) died at 10, 64, -5 in world.\n", printed());
        assertEquals("[Steve] #1 entity.minecraft.zombie died at 10, 64, -5 in world (0s ago)\n", cmd("/currentlocation 1"));
        // The tag is kept and marked dead, so the report can still say where the mob died.
        assertTrue(tags().contains("dead: true"));
    }

    @Test
    void refreshWritesNewPositionsEachInterval() throws Exception {
        start("tracking:", "  refresh-interval: 2");
        StandInMob zombie = zombie();
        click(zombie);
        zombie.location = server.at("world", 40, 64, -5);
        // An interval of 2 is 40 ticks at 20 ticks per second. After 39 ticks the file still holds
        // the first position; the 40th tick rewrites it.
        server.tick(39);
        assertTrue(tags().contains("x: 10.0"));
        server.tick(1);
        assertTrue(tags().contains("x: 40.0"));
    }

    @Test
    void tagsAreKeptAcrossARestart() throws Exception {
        start();
        click(zombie());
        click(spawn(EntityType.COW, "world", "Bessie"));
        server.stop();
        printed();
        // The new server has no mobs loaded, so both tags report their saved positions as last
        // seen.
        start();
        assertTrue(printed().contains("Loaded 2 tag(s)."));
        String list = cmd("/currentlocation list");
        assertTrue(list.contains("#1 entity.minecraft.zombie last seen at 10, 64, -5 in world"), list);
        assertTrue(list.contains("#2 Bessie last seen"), list);
    }
}
