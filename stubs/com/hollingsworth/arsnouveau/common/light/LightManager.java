/*
 * Stand-in for Ars Nouveau's dynamic light manager: the set of tracked sources behind a read-write
 * lock, and the full scan that gives a block the brightest light any source casts on it (its
 * luminance less its distance to the block's centre).
 */
package com.hollingsworth.arsnouveau.common.light;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.minecraft.core.BlockPos;

public class LightManager {
    private static final Set<LambDynamicLight> dynamicLightSources = new HashSet<>();
    private static final ReentrantReadWriteLock lightSourcesLock = new ReentrantReadWriteLock();

    public static void addLightSource(LambDynamicLight source) {
        write(() -> dynamicLightSources.add(source));
    }

    public static void removeLightSource(LambDynamicLight source) {
        write(() -> dynamicLightSources.remove(source));
    }

    public static void clearLightSources() {
        write(dynamicLightSources::clear);
    }

    /** Keeps a source tracked while it gives light and drops it once it gives none. */
    public static void updateTracking(LambDynamicLight source) {
        if (source.ars_nouveau$getLuminance() > 0) {
            write(() -> dynamicLightSources.add(source));
        } else {
            write(() -> dynamicLightSources.remove(source));
        }
    }

    public static double getDynamicLightLevel(BlockPos pos) {
        double light = 0.0D;
        lightSourcesLock.readLock().lock();
        try {
            for (LambDynamicLight source : dynamicLightSources) {
                light = maxDynamicLightLevel(pos, source, light);
            }
        } finally {
            lightSourcesLock.readLock().unlock();
        }
        return light;
    }

    public static double maxDynamicLightLevel(BlockPos pos, LambDynamicLight source, double currentLightLevel) {
        double dx = pos.getX() + 0.5D - source.ars_nouveau$getDynamicLightX();
        double dy = pos.getY() + 0.5D - source.ars_nouveau$getDynamicLightY();
        double dz = pos.getZ() + 0.5D - source.ars_nouveau$getDynamicLightZ();
        double light = source.ars_nouveau$getLuminance() - Math.sqrt(dx * dx + dy * dy + dz * dz);
        return Math.max(currentLightLevel, light);
    }

    private static void write(Runnable change) {
        lightSourcesLock.writeLock().lock();
        try {
            change.run();
        } finally {
            lightSourcesLock.writeLock().unlock();
        }
    }
}
