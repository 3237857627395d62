// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
