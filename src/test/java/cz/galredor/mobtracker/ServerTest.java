package cz.galredor.mobtracker;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInMob;
import standin.StandInPlayer;
import standin.StandInServer;

/** Runs the plugin on the stand-in server in a fresh folder, with Steve online, sneaking with a stick. */
abstract class ServerTest {

    @TempDir
    File dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    StandInServer server;
    StandInPlayer steve;

    void start() throws Exception {
        server = new StandInServer(dir, new PrintStream(printed, true, UTF_8));
        steve = server.join("Steve", server.at("world", 0, 64, 0));
        steve.mainHand = new ItemStack(Material.STICK);
        steve.sneaking = true;
    }

    /** Starts with a config.yml of these lines. */
    void start(String... config) throws Exception {
        Files.createDirectories(data("config.yml").getParent());
        Files.writeString(data("config.yml"), String.join("\n", config));
        start();
    }

    StandInMob spawn(EntityType type, String world, String name) {
        return (StandInMob) server.spawn(type, server.at(world, 10, 64, -5), name);
    }

    StandInMob zombie() {
        return spawn(EntityType.ZOMBIE, "world", null);
    }

    PlayerInteractEntityEvent click(Entity entity) {
        return server.click(steve, entity, EquipmentSlot.HAND);
    }

    /** What Steve runs; returns all that was printed since the last call. */
    String cmd(String line) {
        server.command(steve, line);
        return printed();
    }

    String printed() {
        String text = printed.toString(UTF_8);
        printed.reset();
        return text;
    }

    /** A file in the plugin's data folder. */
    Path data(String name) {
        return dir.toPath().resolve("plugins/MobTracker/" + name);
    }

    String tags() throws IOException {
        return Files.readString(data("tags.yml"));
    }
}
