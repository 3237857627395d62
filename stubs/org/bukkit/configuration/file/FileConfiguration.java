// Stands in for Paper's API (see README): only what MobTracker uses, not the real thing.
package org.bukkit.configuration.file;

import org.bukkit.configuration.MemorySection;

/** A configuration read from, and written to, a file. */
public abstract class FileConfiguration extends MemorySection {
}
