/*
 * Cancels two Ars Nouveau particle helpers at their start when the effect is too far away, and
 * thins ritual area effects further by density sampling. Each check is gated by its own config
 * section; otherwise the original runs.
 */
package com.quanotia.mixin;

import com.quanotia.config.OptimizeConfig;
import com.quanotia.util.CullHelper;
import com.hollingsworth.arsnouveau.client.particle.ParticleColor;
import com.hollingsworth.arsnouveau.client.particle.ParticleUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ars Nouveau 粒子效果优化
 *
 * 进入条件：rituals.enabled / beams.enabled 各自生效时才生效。
 *
 * 优化策略：
 * 1. beam — 距离过滤
 * 2. spawnRitualAreaEffect — 距离过滤 + 密度采样
 */
@Mixin(ParticleUtil.class)
public class ParticleUtilMixin {

    /**
     * Only the beam's destination block is tested, and the +0.5 offsets use the block centre.
     * Unlike the ritual hook, this one has no client-side check.
     */
    @Inject(method = "beam(Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/Level;)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void quanotia$cullBeam(BlockPos from, BlockPos to, Level level, CallbackInfo ci) {
        if (!OptimizeConfig.isLoaded() || !OptimizeConfig.BEAMS_ENABLED.get()) {
            return;
        }
        if (!CullHelper.withinDistance(to.getX() + 0.5, to.getY() + 0.5, to.getZ() + 0.5,
                OptimizeConfig.BEAMS_MAX_DISTANCE.get())) {
            ci.cancel();
        }
    }

    @Inject(method = "spawnRitualAreaEffect(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/Level;Lnet/minecraft/util/RandomSource;Lcom/hollingsworth/arsnouveau/client/particle/ParticleColor;III)V",
            at = @At("HEAD"), cancellable = true, remap = false)
    private static void quanotia$cullRitual(BlockPos pos, Level level, RandomSource rand,
                                                             ParticleColor color, int extraR, int ageBase, int ageExtra,
                                                             CallbackInfo ci) {
        if (!OptimizeConfig.isLoaded() || !OptimizeConfig.RITUALS_ENABLED.get()) {
            return;
        }
        // Server-side calls pass through unchanged, so culling applies only on the client.
        if (!level.isClientSide) {
            return;
        }
        // Distance is checked first, so an out-of-range effect is cancelled without calling
        // shouldSkipTick.
        if (!CullHelper.withinDistance(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                OptimizeConfig.RITUALS_MAX_DISTANCE.get())) {
            ci.cancel();
            return;
        }
        // CullHelper.shouldSkipTick decides from densityScale whether to drop this call. A true
        // result cancels the effect for this call only.
        if (CullHelper.shouldSkipTick(OptimizeConfig.RITUALS_DENSITY_SCALE.get())) {
            ci.cancel();
        }
    }
}
