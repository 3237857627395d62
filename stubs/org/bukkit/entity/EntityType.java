// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.entity;

import java.util.Locale;

import net.kyori.adventure.translation.Translatable;

public enum EntityType implements Translatable {
    ZOMBIE(true), SKELETON(true), CREEPER(true), COW(true), PIG(true), VILLAGER(true), PLAYER(true),
    ARROW(false), ITEM(false), MINECART(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    /** Whether entities of this type are living ones. */
    public boolean isAlive() {
        return alive;
    }

    @Override
    public String translationKey() {
        return "entity.minecraft." + name().toLowerCase(Locale.ROOT);
    }
}
