// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
