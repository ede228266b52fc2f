/*
 * Stand-in for Ars Nouveau's source manager: the special source providers registered per level,
 * and the nearby lookups that filter a copy of that set by range (on each axis) and state.
 */
package com.hollingsworth.arsnouveau.api.source;

import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class SourceManager {
    public static final SourceManager INSTANCE = new SourceManager();

    private final Map<Level, Set<ISpecialSourceProvider>> providers = new ConcurrentHashMap<>();

    public Set<ISpecialSourceProvider> getSetForLevel(Level level) {
        return providers.computeIfAbsent(level, key -> new LinkedHashSet<>());
    }

    public Set<ISpecialSourceProvider> getCopySetForLevel(Level level) {
        return new LinkedHashSet<>(getSetForLevel(level));
    }

    public void addInstance(Level level, ISpecialSourceProvider provider) {
        getSetForLevel(level).add(provider);
    }

    public List<ISpecialSourceProvider> canGiveSourceNearby(BlockPos pos, Level level, int range) {
        return nearby(getCopySetForLevel(level), pos, range, SourceJarTile::canAcceptSource);
    }

    public List<ISpecialSourceProvider> canTakeSourceNearby(BlockPos pos, Level level, int range) {
        return nearby(getCopySetForLevel(level), pos, range, jar -> jar.getSource() > 0);
    }

    public boolean hasSourceNearby(BlockPos pos, Level level, int range, int source) {
        return !nearby(getCopySetForLevel(level), pos, range, jar -> jar.getSource() >= source).isEmpty();
    }

    private static List<ISpecialSourceProvider> nearby(Set<ISpecialSourceProvider> set, BlockPos pos, int range,
                                                       Predicate<SourceJarTile> state) {
        List<ISpecialSourceProvider> found = new ArrayList<>();
        for (ISpecialSourceProvider provider : set) {
            BlockPos at = provider.getCurrentPos();
            if (Math.abs(at.getX() - pos.getX()) <= range && Math.abs(at.getY() - pos.getY()) <= range
                    && Math.abs(at.getZ() - pos.getZ()) <= range && state.test(provider.getSource())) {
                found.add(provider);
            }
        }
        return found;
    }
}
