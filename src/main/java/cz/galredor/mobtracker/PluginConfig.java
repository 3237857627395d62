/*
 * Reads the tagging, tracking and display settings from the plugin configuration once, in the
 * constructor, and replaces missing or unusable values with fixed defaults; the getters only
 * return those stored values and never read the file again.
 */
package cz.galredor.mobtracker;

import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Typed, validated view of {@code config.yml}.
 *
 * <p>Values are read once, at enable time.
 */
public final class PluginConfig {

    private final Material item;
    private final boolean requireSneak;
    private final int maxPerPlayer;
    private final String permission;
    private final int refreshSeconds;
    private final boolean removeOnDeath;
    private final boolean showDistance;
    private final boolean showHealth;

    public PluginConfig(FileConfiguration c, Logger log) {
        this.item = material(c.getString("tagging.item"), Material.STICK, log);
        this.requireSneak = c.getBoolean("tagging.require-sneak", true);
        // 0 or a negative value means no limit, because TagStore.add only enforces max when it is
        // above 0.
        this.maxPerPlayer = c.getInt("tagging.max-per-player", 20);
        // An empty or blank permission becomes null, which TagListener treats as no permission
        // required.
        this.permission = trimToNull(c.getString("tagging.permission", ""));

        // Negative intervals are clamped to 0, which startRefreshTask in MobTrackerPlugin reads as
        // background refreshing switched off.
        this.refreshSeconds = Math.max(0, c.getInt("tracking.refresh-interval", 30));
        this.removeOnDeath = c.getBoolean("tracking.remove-on-death", false);

        this.showDistance = c.getBoolean("display.show-distance", true);
        this.showHealth = c.getBoolean("display.show-health", true);
    }

    private static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.isEmpty() ? null : value;
    }

    private static Material material(String name, Material fallback, Logger log) {
        if (name == null || name.isBlank()) {
            return fallback;
        }
        // matchMaterial resolves the name ignoring case; an unknown name is logged and replaced
        // with the fallback instead of failing the enable.
        Material parsed = Material.matchMaterial(name.trim());
        if (parsed == null) {
            log.warning("Unknown item '" + name + "' for tagging.item; using " + fallback + " instead.");
            return fallback;
        }
        return parsed;
    }

    public Material item() {
        return item;
    }

    public boolean requireSneak() {
        return requireSneak;
    }

    public int maxPerPlayer() {
        return maxPerPlayer;
    }

    public String permission() {
        return permission;
    }

    public int refreshSeconds() {
        return refreshSeconds;
    }

    public boolean removeOnDeath() {
        return removeOnDeath;
    }

    public boolean showDistance() {
        return showDistance;
    }

    public boolean showHealth() {
        return showHealth;
    }
}
