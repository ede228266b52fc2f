/*
 * Answers SourceUtil's two source-provider lookups itself when the optimization config is loaded
 * and both the logic and source-search switches are on. Otherwise the original method runs
 * untouched. Both hooks share one scan routine that differs only by a direction flag. When giving,
 * a jar must report room to accept source; when taking, it must hold a positive amount. Each call
 * builds a fresh list that puts jar providers before special providers.
 */
package com.quanotia.mixin;

import com.quanotia.config.OptimizeConfig;
import com.hollingsworth.arsnouveau.api.source.ISpecialSourceProvider;
import com.hollingsworth.arsnouveau.api.source.SourceManager;
import com.hollingsworth.arsnouveau.api.source.SourceProvider;
import com.hollingsworth.arsnouveau.api.util.SourceUtil;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces {@code canGiveSource} and {@code canTakeSource} with a single walk over the Manhattan
 * ball around the position, followed by the special providers from {@link SourceManager}.
 */
@Mixin(SourceUtil.class)
public class SourceUtilMixin {

    /**
     * Cancels canGiveSource at its head and answers with a scan in giving mode.
     */
    @Inject(method = "canGiveSource", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quanotia$fastCanGiveSource(
            BlockPos pos,
            Level level,
            int range,
            CallbackInfoReturnable<List<ISpecialSourceProvider>> returnable
    ) {
        // An unloaded config or any disabled switch returns without setting a value, which lets
        // the original method body run.
        if (!OptimizeConfig.isLoaded()
                || !OptimizeConfig.LOGIC_ENABLED.get()
                || !OptimizeConfig.SOURCE_SEARCH_ENABLED.get()) {
            return;
        }
        returnable.setReturnValue(quanotia$scan(pos, level, range, true));
    }

    /**
     * Mirror of the giving hook for canTakeSource, passing false so jars qualify only when they
     * hold source.
     */
    @Inject(method = "canTakeSource", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quanotia$fastCanTakeSource(
            BlockPos pos,
            Level level,
            int range,
            CallbackInfoReturnable<List<ISpecialSourceProvider>> returnable
    ) {
        if (!OptimizeConfig.isLoaded()
                || !OptimizeConfig.LOGIC_ENABLED.get()
                || !OptimizeConfig.SOURCE_SEARCH_ENABLED.get()) {
            return;
        }
        returnable.setReturnValue(quanotia$scan(pos, level, range, false));
    }

    /**
     * Collects every qualifying jar among the positions BlockPos.withinManhattan yields for range
     * on each axis, then appends what SourceManager reports for the same direction and range. The
     * work therefore grows with the cube of range. Jars and special providers are not deduplicated
     * against each other.
     */
    private static List<ISpecialSourceProvider> quanotia$scan(
            BlockPos pos, Level level, int range, boolean forGiving) {
        List<ISpecialSourceProvider> out = new ArrayList<>();

        // Source jars in range come first, in the order withinManhattan yields them.
        for (BlockPos cursor : BlockPos.withinManhattan(pos, range, range, range)) {
            // Pattern matching also rejects positions with no block entity, because instanceof is
            // false for null.
            if (level.getBlockEntity(cursor) instanceof SourceJarTile tile) {
                boolean usable = forGiving ? tile.canAcceptSource() : tile.getSource() > 0;
                if (usable) {
                    // immutable() is needed because withinManhattan reuses one mutable position
                    // across iterations; storing cursor itself would leave every provider pointing
                    // at the last visited position.
                    out.add(new SourceProvider(tile, cursor.immutable()));
                }
            }
        }

        // Special providers are queried only after the walk, so all jars precede them in the
        // returned list.
        List<ISpecialSourceProvider> special = forGiving
                ? SourceManager.INSTANCE.canGiveSourceNearby(pos, level, range)
                : SourceManager.INSTANCE.canTakeSourceNearby(pos, level, range);
        for (ISpecialSourceProvider provider : special) {
            out.add(new SourceProvider(provider));
        }
        return out;
    }
}
