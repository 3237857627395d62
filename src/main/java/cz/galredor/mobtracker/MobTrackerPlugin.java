package cz.galredor.mobtracker;

import java.io.File;
import java.util.Locale;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Paper entry point.
 */
public final class MobTrackerPlugin extends JavaPlugin {

    private TagStore store;
    private BukkitTask refreshTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        PluginConfig config = new PluginConfig(getConfig(), getLogger());

        this.store = new TagStore(new File(getDataFolder(), "tags.yml"), getLogger());
        // Created before load() and before any save, so writing tags.yml does not fail on a fresh
        // server.
        getDataFolder().mkdirs();
        store.load();

        // Listener: tagging happens with a normal click, no command needed.
        getServer().getPluginManager().registerEvents(new TagListener(config, store), this);

        // Command: report + management.
        var tracker = new CurrentLocationCommand(config, store);
        PluginCommand command = getCommand("currentlocation");
        if (command == null) {
            // Only possible if plugin.yml and this jar disagree, i.e. a packaging mistake. Say so loudly.
            getLogger().severe("The currentlocation command is missing from plugin.yml; tags cannot be queried.");
        } else {
            command.setExecutor(tracker);
            command.setTabCompleter(tracker);
        }

        startRefreshTask(config);

        getLogger().info("Ready - tag mobs with a " + config.item().name().toLowerCase(Locale.ROOT)
                + ", then use /currentlocation <number>.");
    }

    @Override
    public void onDisable() {
        // Cancelled before the final save so no timer run can fire after it.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (store != null) {
            // Write unconditionally: the refresh task may have found newer positions than the last save.
            store.save();
        }
    }

    private void startRefreshTask(PluginConfig config) {
        int seconds = config.refreshSeconds();
        if (seconds <= 0) {
            return; // config explicitly disabled background refreshing
        }
        // The server runs 20 ticks a second, so the default 30 seconds becomes 600 ticks. The long
        // literal keeps a large setting from overflowing int. The first run also waits a full
        // interval.
        long ticks = seconds * 20L;
        this.refreshTask = getServer().getScheduler().runTaskTimer(this, () -> {
            store.refresh();
            store.flushIfDirty();
        }, ticks, ticks);
    }
}
