/*
 * Answers getStacks straight from the shadowed itemsByTab map, skipping the original body whenever
 * the terminal switch is on and the interval exceeds one tick. The only state kept between calls
 * is the game time at which the current rescan period began. Because this hook only raises
 * updateItems and never rebuilds anything itself, the returned map reflects the last rebuild, not
 * the current call.
 */
package com.quanotia.mixin;

import com.quanotia.config.OptimizeConfig;
import com.hollingsworth.arsnouveau.client.container.StoredItemStack;
import com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile;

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
 * Throttles how often the lectern is asked to rebuild its {@code itemsByTab} map.
 *
 * <p>When the configured interval has elapsed (or no scan has happened yet), {@code updateItems}
 * is set so the lectern rebuilds as usual. In every case the current per-tab map is returned
 * directly, falling back to the all-items tab.</p>
 */
@Mixin(value = StorageLecternTile.class, remap = false)
public class StorageTerminalThrottleMixin {

    @Shadow
    public boolean updateItems;

    @Shadow
    public Map<String, Map<StoredItemStack, Long>> itemsByTab;

    @Shadow
    @Final
    public static String TAB_ALL;

    /**
     * Long.MIN_VALUE marks that no period has started. The overdue check tests for it before
     * subtracting, since now minus Long.MIN_VALUE would overflow.
     */
    @Unique
    private long quanotia$lastTerminalRescan = Long.MIN_VALUE;

    @Inject(
            method = "getStacks",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            // Optional injection: a missing target does not fail the mixin.
            require = 0
    )
    private void quanotia$throttleTerminalRescan(
            String tabName,
            CallbackInfoReturnable<Map<StoredItemStack, Long>> returnable
    ) {
        // With no loaded config or the switch off, getStacks runs normally.
        if (!OptimizeConfig.isLoaded() || !OptimizeConfig.TERMINAL_ENABLED.get()) {
            return;
        }
        int intervalTicks = OptimizeConfig.TERMINAL_RESCAN_INTERVAL.get();
        if (intervalTicks <= 1) {
            // An interval of 0 or 1 leaves the original behaviour untouched.
            return;
        }

        Level level = ((BlockEntity) (Object) this).getLevel();
        if (level == null) {
            return;
        }
        long now = level.getGameTime();
        long last = quanotia$lastTerminalRescan;
        // With interval 20 and the last period starting at 100, calls at game times 101 to 119
        // leave updateItems alone. The call at 120 starts a new period and sets the flag.
        boolean overdue = last == Long.MIN_VALUE || (now - last) >= intervalTicks;
        // A game time earlier than the last rescan also starts a new period, so a clock that
        // went backwards cannot block rebuilds.
        if (overdue || now < last) {
            quanotia$lastTerminalRescan = now;
            updateItems = true;
        }
        // A null or empty tab name, or a tab missing from the map, resolves to the all-items tab.
        // A new empty map is returned if even that tab is absent.
        returnable.setReturnValue(
                tabName != null && !tabName.isEmpty()
                        ? itemsByTab.getOrDefault(tabName, itemsByTab.getOrDefault(TAB_ALL, new HashMap<>()))
                        : itemsByTab.getOrDefault(TAB_ALL, new HashMap<>())
        );
    }
}
