/*
 * Replaces the lectern's getStacks with a read of its already maintained per-tab item map. It also
 * rate-limits how often the updateItems flag is raised, tracked per tile by game time. When the
 * config is off or not loaded, the interval is 1, or the tile has no level, the original method
 * runs instead.
 */
package com.quanotia.mixin;

import com.quanotia.config.OptimizeConfig;
import com.hollingsworth.arsnouveau.client.container.StoredItemStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * CraftingLecternTile 全量重扫节流 + getStacks() 直接返回已维护的 itemsByTab
 *
 * 进入条件：terminal.enabled=true 且 rescanIntervalTicks>1。
 * 优化策略：
 * 1. 跟踪上次全量重扫的游戏 tick，达到间隔后才标记 updateItems。
 * 2. getStacks() 直接返回 itemsByTab 中对应分页（无则回退到 TAB_ALL）。
 */
@Mixin(
        targets = "com.hollingsworth.arsnouveau.common.block.tile.CraftingLecternTile",
        remap = false)
public class CraftingTerminalThrottleMixin {

    @Shadow public boolean updateItems;
    @Shadow public Map<String, Map<StoredItemStack, Long>> itemsByTab;
    @Shadow @Final public static String TAB_ALL;

    /**
     * Game time of the last flag raise. Long.MIN_VALUE means never, so the first call always
     * raises the flag.
     */
    @Unique
    private long quanotia$lastTerminalRescan = Long.MIN_VALUE;

    /**
     * require = 0 lets the mixin apply even when no getStacks injection point is found.
     */
    @Inject(method = "getStacks", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void quanotia$throttleTerminalRescan(String tab, CallbackInfoReturnable<Map<StoredItemStack, Long>> cir) {
        if (!OptimizeConfig.isLoaded() || !OptimizeConfig.TERMINAL_ENABLED.get()) {
            return;
        }
        int intervalCap = OptimizeConfig.TERMINAL_RESCAN_INTERVAL.get();
        if (intervalCap <= 1) {
            return;
        }
        Level level = ((BlockEntity) (Object) this).getLevel();
        if (level == null) {
            return;
        }
        long now = level.getGameTime();
        // Raises the flag when it was never set, when at least intervalCap ticks have passed, or
        // when game time went backwards. With interval 5 and last 100, now 104 skips and now 105
        // raises the flag and stores 105.
        if (quanotia$lastTerminalRescan == Long.MIN_VALUE
                || now - quanotia$lastTerminalRescan >= intervalCap
                || now < quanotia$lastTerminalRescan) {
            quanotia$lastTerminalRescan = now;
            updateItems = true;
        }
        // A null or empty tab reads TAB_ALL. An unknown tab falls back to TAB_ALL, then to a new
        // empty map that is not stored in itemsByTab.
        Map<StoredItemStack, Long> result = tab == null || tab.isEmpty()
                ? itemsByTab.getOrDefault(TAB_ALL, new HashMap<>())
                : itemsByTab.getOrDefault(tab, itemsByTab.getOrDefault(TAB_ALL, new HashMap<>()));
        // Setting the return value cancels the original getStacks.
        cir.setReturnValue(result);
    }
}
