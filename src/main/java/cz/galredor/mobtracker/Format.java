package cz.galredor.mobtracker;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Text shared by the listener and the command: names, coordinates and ages.
 */
public final class Format {

    private Format() {
    }

    /** The entity's custom name, or its translated type name when it has none. */
    public static Component displayName(Entity entity) {
        Component name = entity.customName();
        return name != null ? name : Component.translatable(entity.getType().translationKey());
    }

    public static String coords(Location at) {
        return coords(at.getX(), at.getY(), at.getZ());
    }

    /** Block coordinates, rounded down as the game shows them, e.g. "12, 64, -5". */
    public static String coords(double x, double y, double z) {
        return (long) Math.floor(x) + ", " + (long) Math.floor(y) + ", " + (long) Math.floor(z);
    }

    /** How long ago that moment was, in its largest whole unit, e.g. "42s ago" or "3h ago". */
    public static String age(long epochMillis) {
        long seconds = (System.currentTimeMillis() - epochMillis) / 1000;
        if (seconds < 60) {
            return seconds + "s ago";
        }
        if (seconds < 60 * 60) {
            return seconds / 60 + "m ago";
        }
        if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "h ago";
        }
        return seconds / (24 * 60 * 60) + "d ago";
    }
}
