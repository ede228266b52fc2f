/*
 * Stand-in for Ars Nouveau's source lookups: every jar in the box of range around a position, in x,
 * y, z order, that passes the direction's check, then the source manager's special providers.
 */
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.api.source.ISpecialSourceProvider;
import com.hollingsworth.arsnouveau.api.source.SourceManager;
import com.hollingsworth.arsnouveau.api.source.SourceProvider;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class SourceUtil {
    public static List<ISpecialSourceProvider> canGiveSource(BlockPos pos, Level level, int range) {
        List<ISpecialSourceProvider> found = jarsInRange(pos, level, range, SourceJarTile::canAcceptSource);
        SourceManager.INSTANCE.canGiveSourceNearby(pos, level, range).forEach(p -> found.add(new SourceProvider(p)));
        return found;
    }

    public static List<ISpecialSourceProvider> canTakeSource(BlockPos pos, Level level, int range) {
        List<ISpecialSourceProvider> found = jarsInRange(pos, level, range, jar -> jar.getSource() > 0);
        SourceManager.INSTANCE.canTakeSourceNearby(pos, level, range).forEach(p -> found.add(new SourceProvider(p)));
        return found;
    }

    private static List<ISpecialSourceProvider> jarsInRange(BlockPos pos, Level level, int range,
                                                            Predicate<SourceJarTile> state) {
        List<ISpecialSourceProvider> found = new ArrayList<>();
        for (int x = -range; x <= range; x++) {
            for (int y = -range; y <= range; y++) {
                for (int z = -range; z <= range; z++) {
                    BlockPos at = new BlockPos(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
                    if (level.getBlockEntity(at) instanceof SourceJarTile jar && state.test(jar)) {
                        found.add(new SourceProvider(jar, at));
                    }
                }
            }
        }
        return found;
    }
}
