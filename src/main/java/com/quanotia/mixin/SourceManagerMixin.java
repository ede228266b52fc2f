/*
 * Redirects the set lookup inside three nearby-source checks of SourceManager. When both the logic
 * and source switches are on, they read the level's live provider set instead of a fresh copy. The
 * switches are read on every call, so toggling them takes effect without a restart.
 */
package com.quanotia.mixin;

import com.quanotia.config.OptimizeConfig;
import com.hollingsworth.arsnouveau.api.source.ISpecialSourceProvider;
import com.hollingsworth.arsnouveau.api.source.SourceManager;

import java.util.Set;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * SourceManager 集合复制优化
 *
 * 进入条件：logic.enabled 且 source.enabled=true。
 * 优化策略：
 * canGiveSourceNearby / canTakeSourceNearby / hasSourceNearby 中的 getCopySetForLevel()
 * 改为直接使用 getSetForLevel() 返回的集合，省去每次复制。
 */
@Mixin(SourceManager.class)
public class SourceManagerMixin {

    /**
     * require = 1 makes the mixin fail to apply unless at least one of these call sites is found.
     */
    @Redirect(
            method = {"canGiveSourceNearby", "canTakeSourceNearby", "hasSourceNearby"},
            at = @At(value = "INVOKE",
                    target = "Lcom/hollingsworth/arsnouveau/api/source/SourceManager;getCopySetForLevel(Lnet/minecraft/world/level/Level;)Ljava/util/Set;"),
            remap = false,
            require = 1)
    private Set<ISpecialSourceProvider> quanotia$liveSet(SourceManager self, Level level) {
        if (OptimizeConfig.isLoaded()
                && OptimizeConfig.LOGIC_ENABLED.get()
                && OptimizeConfig.SOURCE_SEARCH_ENABLED.get()) {
            return self.getSetForLevel(level);
        }
        // Falling back to the copy keeps the original behaviour while disabled or before the
        // config loads.
        return self.getCopySetForLevel(level);
    }
}
