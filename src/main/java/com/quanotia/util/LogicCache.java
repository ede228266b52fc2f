package com.quanotia.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Tiny per-level, per-position cache for item-frame lookups.
 *
 * <p>Wrapping {@code level.getEntitiesOfClass(...)} in this cache means the
 * lookup for a given position runs at most once every N ticks regardless of
 * caller count.</p>
 *
 * <p>The cache is bounded ({@link #MAX_ENTRIES}; it is cleared when full) and
 * entries are timestamp-expired. Removed frames are dropped at read time.</p>
 */
public final class LogicCache {

    private static final int MAX_ENTRIES = 512;
    private static final Map<Key, Entry> FRAMES = new ConcurrentHashMap<>();

    private LogicCache() {}

    /**
     * Get (or refresh) the list of {@link ItemFrame}s inside {@code area}.
     *
     * @param level  the level
     * @param area   bounding box (typically built from a single {@link BlockPos})
     * @param ttl    cache lifetime in ticks; {@code <= 0} bypasses the cache
     */
    public static List<ItemFrame> framesNear(final Level level, final AABB area, final int ttl) {
        if (ttl <= 0) return level.getEntitiesOfClass(ItemFrame.class, area);
        final Key key = new Key(level, BlockPos.containing(area.minX + 1, area.minY + 1, area.minZ + 1).asLong());
        final long now = level.getGameTime();
        final Entry cached = FRAMES.get(key);
        if (cached != null && now - cached.stamp < ttl) {
            return alive(cached.frames);
        }
        final List<ItemFrame> fresh = level.getEntitiesOfClass(ItemFrame.class, area);
        if (FRAMES.size() >= MAX_ENTRIES) FRAMES.clear();
        FRAMES.put(key, new Entry(now, fresh));
        return fresh;
    }

    private static List<ItemFrame> alive(final List<ItemFrame> in) {
        // Drop frames that have been removed since the cache filled; copy only when needed.
        List<ItemFrame> out = null;
        for (int i = 0; i < in.size(); i++) {
            final ItemFrame f = in.get(i);
            if (f.isRemoved()) {
                if (out == null) out = new ArrayList<>(in.subList(0, i));
                continue;
            }
            if (out != null) out.add(f);
        }
        return out == null ? in : out;
    }

    private record Key(Level level, long pos) {}

    private static final class Entry {
        final long stamp;
        final List<ItemFrame> frames;

        Entry(final long stamp, final List<ItemFrame> frames) {
            this.stamp = stamp;
            this.frames = frames;
        }
    }
}
