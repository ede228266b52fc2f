/*
 * Keeps a spatial index of dynamic light sources keyed by packed section position, and answers
 * light-level queries from nearby sections only. Hooks on add, tracking update, remove and clear
 * keep two maps in step: buckets maps a section to its sources, and sections maps a source to its
 * current section. Queries hold the original read lock and count only sources still in the
 * original set, so stale index entries are skipped. If the switch is off, the index is empty or
 * there is no client level, the original full scan runs.
 */
package com.quanotia.mixin;

import com.quanotia.config.OptimizeConfig;
import com.hollingsworth.arsnouveau.common.light.LambDynamicLight;
import com.hollingsworth.arsnouveau.common.light.LightManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * LightManager 动态光源分桶索引
 *
 * 进入条件：lightBuckets.enabled。
 * 优化策略：
 * 按区块段（section）把动态光源分桶（`buckets` / `sections`，均为并发安全集合），
 * 查询时只遍历周围 sectionRadius 范围内的桶，而不是全部光源。
 * 遍历时持有原版的 ReentrantReadWriteLock 读锁，并只计入仍在原版光源集合中的条目。
 */
@Mixin(LightManager.class)
public class LightManagerMixin {

    @Shadow(remap = false) @Final private static Set<LambDynamicLight> dynamicLightSources;
    @Shadow(remap = false) @Final private static ReentrantReadWriteLock lightSourcesLock;

    /**
     * Maps a section key to a concurrent set of sources. Sets are created on demand and stay in
     * the map once empty.
     */
    @Unique
    private static final ConcurrentHashMap<Long, Set<LambDynamicLight>> quanotia$buckets = new ConcurrentHashMap<>();

    /**
     * Reverse map that lets a move or a removal find the old bucket without searching.
     */
    @Unique
    private static final ConcurrentHashMap<LambDynamicLight, Long> quanotia$sections = new ConcurrentHashMap<>();

    @Unique
    private static boolean quanotia$enabled() {
        return OptimizeConfig.isLoaded() && OptimizeConfig.LIGHT_BUCKETS_ENABLED.get();
    }

    /**
     * Floors each coordinate, then converts it to a section coordinate. For example, x = -0.5
     * floors to -1 and falls in section -1, while x = 17.2 falls in section 1.
     */
    @Unique
    private static long quanotia$section(LambDynamicLight s) {
        return SectionPos.asLong(
                SectionPos.blockToSectionCoord(Mth.floor(s.ars_nouveau$getDynamicLightX())),
                SectionPos.blockToSectionCoord(Mth.floor(s.ars_nouveau$getDynamicLightY())),
                SectionPos.blockToSectionCoord(Mth.floor(s.ars_nouveau$getDynamicLightZ())));
    }

    @Unique
    private static void quanotia$updateBucket(LambDynamicLight s) {
        if (!quanotia$enabled()) {
            return;
        }
        // The source joins its new bucket before leaving the old one, so a concurrent query never
        // misses it. old is unboxed for the comparison, so equal sections match by value and the
        // source is not removed from the bucket it was just added to.
        long section = quanotia$section(s);
        Long old = quanotia$sections.put(s, section);
        quanotia$buckets
                .computeIfAbsent(section, k -> ConcurrentHashMap.newKeySet())
                .add(s);
        if (old != null && old != section) {
            Set<LambDynamicLight> ob = quanotia$buckets.get(old);
            if (ob != null) {
                ob.remove(s);
            }
        }
    }

    /**
     * Indexes only while the switch is on. A source added while it was off stays unbucketed until
     * a later tracking update.
     */
    @Inject(method = "addLightSource", at = @At("HEAD"), remap = false)
    private static void quanotia$onAdd(LambDynamicLight s, CallbackInfo ci) {
        quanotia$updateBucket(s);
    }

    @Inject(method = "removeLightSource", at = @At("HEAD"), remap = false)
    private static void quanotia$onRemove(LambDynamicLight s, CallbackInfo ci) {
        // Runs whatever the switch says, so a disabled period cannot leave a removed source in the
        // index.
        Long old = quanotia$sections.remove(s);
        if (old != null) {
            Set<LambDynamicLight> b = quanotia$buckets.get(old);
            if (b != null) {
                b.remove(s);
            }
        }
    }

    @Inject(method = "clearLightSources", at = @At("HEAD"), remap = false)
    private static void quanotia$onClear(CallbackInfo ci) {
        quanotia$buckets.clear();
        quanotia$sections.clear();
    }

    /**
     * Runs at TAIL, after the original method body, and re-buckets the source from its position at
     * that point.
     */
    @Inject(method = "updateTracking", at = @At("TAIL"), remap = false)
    private static void quanotia$onTracking(LambDynamicLight s, CallbackInfo ci) {
        quanotia$updateBucket(s);
    }

    @Inject(method = "getDynamicLightLevel", at = @At("HEAD"), cancellable = true, remap = false)
    private static void quanotia$query(BlockPos pos, CallbackInfoReturnable<Double> cir) {
        if (!quanotia$enabled()) {
            return;
        }
        if (quanotia$buckets.isEmpty()) {
            return;
        }
        ClientLevel current = Minecraft.getInstance().level;
        if (current == null) {
            return;
        }
        // Radius 1 scans the 3x3x3 sections around the queried block's section; radius 0 scans
        // only that section.
        int radius = OptimizeConfig.LIGHT_BUCKETS_SECTION_RADIUS.get();
        int px = SectionPos.blockToSectionCoord(pos.getX());
        int py = SectionPos.blockToSectionCoord(pos.getY());
        int pz = SectionPos.blockToSectionCoord(pos.getZ());
        boolean worldFilter = OptimizeConfig.LIGHT_BUCKETS_WORLD_FILTER.get();

        double light = 0.0D;
        // 持有原版读锁遍历，try/finally 保证异常时也会释放
        lightSourcesLock.readLock().lock();
        try {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        Set<LambDynamicLight> bucket =
                                quanotia$buckets.get(SectionPos.asLong(px + dx, py + dy, pz + dz));
                        if (bucket == null) {
                            continue;
                        }
                        for (LambDynamicLight source : bucket) {
                            // Skips index entries whose source the original set no longer holds.
                            if (!dynamicLightSources.contains(source)) {
                                continue;
                            }
                            // Compares by identity with the current client level.
                            if (worldFilter && source.ars_nouveau$getDynamicLightWorld() != current) {
                                continue;
                            }
                            // The running value goes into the original helper, and its result
                            // replaces that value for every source.
                            light = LightManager.maxDynamicLightLevel(pos, source, light);
                        }
                    }
                }
            }
        } finally {
            lightSourcesLock.readLock().unlock();
        }
        // The result is clamped to 0–15 and returned, which cancels the original scan.
        cir.setReturnValue(Mth.clamp(light, 0.0D, 15.0D));
    }
}
