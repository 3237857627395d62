// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, STICK, BONE, FEATHER, COMPASS, BLAZE_ROD;

    /** By name, in any case, with or without a "minecraft:" prefix; null when none matches. */
    public static Material matchMaterial(String name) {
        String wanted = name.toUpperCase(Locale.ROOT);
        if (wanted.startsWith("MINECRAFT:")) {
            wanted = wanted.substring("MINECRAFT:".length());
        }
        for (Material m : values()) {
            if (m.name().equals(wanted)) {
                return m;
            }
        }
        return null;
    }
}
