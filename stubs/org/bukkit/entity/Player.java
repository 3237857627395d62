// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, CommandSender {

    PlayerInventory getInventory();

    boolean isSneaking();

    boolean hasPermission(String name);
}
