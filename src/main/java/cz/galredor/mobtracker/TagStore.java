package cz.galredor.mobtracker;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;

/**
 * The shared store of tags: owner -> (id -> {@link TaggedMob}).
 *
 * <p>The same {@link TaggedMob} instance is referenced from the listener, the background refresh task and
 * the command, so a position update made by any of them is immediately visible to the others. All access
 * happens on the main server thread, so none of this is synchronised.
 *
 * <p>Ids are small per-owner integers.
 */
public final class TagStore {

    private final Map<UUID, Map<Integer, TaggedMob>> tags = new HashMap<>();
    private final File file;
    private final Logger log;

    private boolean dirty;

    public TagStore(File file, Logger log) {
        this.file = file;
        this.log = log;
    }

    // ---- Mutations --------------------------------------------------------

    /**
     * Adds a tag and returns its id, or {@code -1} when the owner is already at {@code max}.
     * The lowest free id is used, so ids of removed tags are reused.
     */
    public int add(UUID owner, TaggedMob mob, int max) {
        // TreeMap keeps ids sorted. The owner's map is created even when the add is then refused.
        Map<Integer, TaggedMob> mine = tags.computeIfAbsent(owner, k -> new TreeMap<>());
        if (max > 0 && mine.size() >= max) {
            return -1;
        }
        // Uses the lowest free id. With tags 1, 2 and 4, the next one is 3.
        int id = 1;
        while (mine.containsKey(id)) {
            id++;
        }
        mine.put(id, mob);
        // Each change is written to disk at once, on the calling thread.
        save();
        return id;
    }

    /** @return the tag, or null when the owner has no tag with that id. */
    public TaggedMob get(UUID owner, int id) {
        return tags.getOrDefault(owner, Map.of()).get(id);
    }

    /** @return the owner's tag id for this entity, or -1 when the entity is not tagged by them. */
    public int idOf(UUID owner, UUID entity) {
        // Linear scan that returns the first id found for the entity, or -1.
        for (Map.Entry<Integer, TaggedMob> e : tags.getOrDefault(owner, Map.of()).entrySet()) {
            if (e.getValue().entityId().equals(entity)) {
                return e.getKey();
            }
        }
        return -1;
    }

    /** @return the removed tag, or null when there was none. */
    public TaggedMob remove(UUID owner, int id) {
        Map<Integer, TaggedMob> mine = tags.get(owner);
        if (mine == null) {
            return null;
        }
        // An owner whose last tag is removed keeps an empty map. Only clear() drops the owner
        // entry.
        TaggedMob removed = mine.remove(id);
        if (removed != null) {
            save();
        }
        return removed;
    }

    public int clear(UUID owner) {
        // Drops the owner's whole map, so the return value is the number of tags it held.
        Map<Integer, TaggedMob> mine = tags.remove(owner);
        if (mine == null || mine.isEmpty()) {
            return 0;
        }
        save();
        return mine.size();
    }

    /**
     * Returns a sorted copy, so callers get ids in ascending order and cannot change the store
     * through it.
     */
    public Map<Integer, TaggedMob> all(UUID owner) {
        // Ordered by id.
        return Collections.unmodifiableMap(new TreeMap<>(tags.getOrDefault(owner, Map.of())));
    }

    /** Owners who hold a tag for this entity, with the id each one knows it by. */
    public Map<UUID, Integer> taggersOf(UUID entity) {
        // LinkedHashMap keeps the order owners were scanned in. An owner holding the same entity
        // under two ids is reported with the higher one only.
        Map<UUID, Integer> out = new LinkedHashMap<>();
        tags.forEach((owner, mine) -> mine.forEach((id, mob) -> {
            if (mob.entityId().equals(entity)) {
                out.put(owner, id);
            }
        }));
        return out;
    }

    // ---- Lifecycle --------------------------------------------------------

    /**
     * Records a death. With {@code removeTags} the tag is gone; otherwise it becomes a grave marker at
     * the final position and stays until its owner removes it.
     */
    public void markDead(UUID entity, Location at, boolean removeTags) {
        // In one pass over every owner, removeIf either drops the entry or turns it into a grave
        // marker and keeps it.
        tags.forEach((owner, mine) -> mine.entrySet().removeIf(e -> {
            if (!e.getValue().entityId().equals(entity)) {
                return false;
            }
            if (removeTags) {
                return true;
            }
            e.getValue().died(at);
            return false;
        }));
        // Saves even when no owner had tagged the entity.
        save();
    }

    /**
     * Refreshes the recorded position of every tagged mob that is currently available, and marks the
     * store dirty when any position was updated.
     */
    public void refresh() {
        // Marks the store dirty instead of saving, and the refresh timer writes it through
        // flushIfDirty(). Any loaded mob counts as a change, even if it has not moved.
        boolean changed = false;
        for (Map<Integer, TaggedMob> mine : tags.values()) {
            for (TaggedMob mob : mine.values()) {
                Entity live = mob.live();
                if (live != null) {
                    mob.sighted(live.getLocation());
                    changed = true;
                }
            }
        }
        if (changed) {
            dirty = true;
        }
    }

    // ---- Persistence ------------------------------------------------------

    public void load() {
        // Clears first, so a reload replaces rather than merges. A missing file leaves the store
        // empty.
        tags.clear();
        if (!file.isFile()) {
            return;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection players = yaml.getConfigurationSection("players");
        if (players == null) {
            return;
        }

        int total = 0;
        int skipped = 0;
        // Entries that are not sections are passed over without being counted. Bad owner UUIDs,
        // unreadable mobs and non-numeric ids add to skipped.
        for (String key : players.getKeys(false)) {
            ConfigurationSection mine = players.getConfigurationSection(key);
            if (mine == null) {
                continue;
            }
            UUID owner;
            try {
                owner = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                skipped++;
                continue;
            }
            Map<Integer, TaggedMob> map = new TreeMap<>();
            for (String idKey : mine.getKeys(false)) {
                ConfigurationSection sec = mine.getConfigurationSection(idKey);
                if (sec == null) {
                    continue;
                }
                TaggedMob mob = TaggedMob.load(sec);
                if (mob == null) {
                    skipped++;
                    continue;
                }
                try {
                    map.put(Integer.parseInt(idKey), mob);
                    total++;
                } catch (NumberFormatException e) {
                    skipped++;
                }
            }
            // Owners left with no readable tags are not added.
            if (!map.isEmpty()) {
                tags.put(owner, map);
            }
        }
        log.info("Loaded " + total + " tag(s)" + (skipped > 0 ? ", skipped " + skipped + " unreadable entry(s)." : "."));
    }

    public void save() {
        dirty = true;
        flush();
    }

    public void flushIfDirty() {
        if (dirty) {
            flush();
        }
    }

    private void flush() {
        // The file is rebuilt from memory on every flush, so removed tags and owners disappear
        // from it.
        YamlConfiguration yaml = new YamlConfiguration();
        tags.forEach((owner, mine) -> mine.forEach((id, mob) ->
                mob.save(yaml.createSection("players." + owner + "." + id))));
        try {
            yaml.save(file);
            // dirty is cleared only after a successful write, so the next flushIfDirty() retries a
            // failed save.
            dirty = false;
        } catch (IOException e) {
            log.severe("Could not save tags to " + file + ": " + e.getMessage());
        }
    }
}
