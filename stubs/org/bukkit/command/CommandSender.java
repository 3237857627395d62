// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    void sendMessage(Component message);
}
