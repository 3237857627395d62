// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
