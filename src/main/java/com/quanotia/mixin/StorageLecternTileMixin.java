/*
 * Adds two bookwyrm shortcuts to the storage lectern, both gated on a loaded config and the
 * bookwyrm switch. getTransferTask is answered outright: stale tasks are purged from the shared
 * transferTasks queue, and the first surviving task is removed and returned. getBookwyrmEntities
 * gets a client-only cache, where a HEAD hook serves a stored list while it is fresh and a RETURN
 * hook stores the method's result with the game time. A cache hit cancels at HEAD, so the RETURN
 * hook does not run and the timestamp is not refreshed. The list is therefore recomputed once the
 * configured tick count has passed.
 */
package com.quanotia.mixin;

import com.quanotia.config.OptimizeConfig;
import com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile;
import com.hollingsworth.arsnouveau.common.entity.EntityBookwyrm;
import com.hollingsworth.arsnouveau.common.entity.goal.bookwyrm.TransferTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(StorageLecternTile.class)
public class StorageLecternTileMixin {

    /**
     * Shadows the lectern's pending-transfer queue, which the getTransferTask hook both reads and
     * shrinks.
     */
    @Shadow(remap = false)
    public Queue<TransferTask> transferTasks;

    @Unique
    private Level quanotia$level() {
        // The cast through Object lets this mixin class, which does not extend BlockEntity, call
        // getLevel on the lectern; every caller below checks the result for null.
        return ((BlockEntity) (Object) this).getLevel();
    }

    /**
     * Drops every task older than the configured maximum age, wherever it sits in the queue, and
     * hands out the first remaining one, keeping the relative order of the valid tasks.
     */
    @Inject(method = "getTransferTask", at = @At("HEAD"), cancellable = true, remap = false)
    private void quanotia$getTransferTask(
            CallbackInfoReturnable<TransferTask> returnable
    ) {
        Level level = quanotia$level();
        // A disabled switch or null level lets the original getTransferTask run instead.
        if (!OptimizeConfig.isLoaded() || !OptimizeConfig.BOOKWYRM_ENABLED.get() || level == null) {
            return;
        }

        long now = level.getGameTime();
        long expiration = OptimizeConfig.BOOKWYRM_TASK_MAX_AGE.get();
        // Expired tasks are gathered and removed after the loop, because removing them inside the
        // for-each would modify the queue under its own iterator.
        List<TransferTask> expired = new ArrayList<>();
        TransferTask valid = null;
        for (TransferTask task : transferTasks) {
            // A task expires only when strictly more than the max age has passed. With max age 100
            // and now at 1000, a task stamped 900 is kept and one stamped 899 is dropped.
            if (now - task.gameTime > expiration) {
                expired.add(task);
            } else if (valid == null) {
                valid = task;
            }
        }
        if (!expired.isEmpty()) {
            transferTasks.removeAll(expired);
        }
        if (valid != null) {
            // Removing the chosen task means it is handed out only once. If the queue is empty or
            // fully expired, valid stays null and null is returned without the original method
            // running.
            transferTasks.remove(valid);
        }
        returnable.setReturnValue(valid);
    }

    // Client-side cache of the last bookwyrm list and the game time it was taken.
    @Unique
    private List<EntityBookwyrm> quanotia$entityCache = null;
    /**
     * Long.MIN_VALUE marks that nothing has been stored. The read hook tests the cached list for
     * null first, so this sentinel is never used in a subtraction.
     */
    @Unique
    private long quanotia$entityCacheTime = Long.MIN_VALUE;

    @Inject(method = "getBookwyrmEntities", at = @At("HEAD"), cancellable = true, remap = false)
    private void quanotia$readEntityCache(
            CallbackInfoReturnable<List<EntityBookwyrm>> returnable
    ) {
        if (!OptimizeConfig.isLoaded()) {
            return;
        }

        // On the client, serve the cached list while it is younger than the configured tick count.
        int ticks = OptimizeConfig.BOOKWYRM_ENTITY_CACHE_TICKS.get();
        Level level = quanotia$level();
        if (!OptimizeConfig.BOOKWYRM_ENABLED.get() || ticks <= 0 || level == null) {
            return;
        }
        // The server always runs the original method; only the client reads or writes the cache.
        if (!level.isClientSide) {
            return;
        }
        List<EntityBookwyrm> cached = quanotia$entityCache;
        // Math.abs also treats a clock that moved backwards by less than the tick count as fresh.
        // With ticks 20 and a list stored at 500, reads at 501 through 519 are served from the
        // cache and 520 falls through.
        if (cached != null
                && Math.abs(level.getGameTime() - quanotia$entityCacheTime)
                        < ticks) {
            returnable.setReturnValue(cached);
        }
    }

    @Inject(method = "getBookwyrmEntities", at = @At("RETURN"), remap = false)
    private void quanotia$writeEntityCache(
            CallbackInfoReturnable<List<EntityBookwyrm>> returnable
    ) {
        Level level = quanotia$level();
        if (!OptimizeConfig.isLoaded()
                || !OptimizeConfig.BOOKWYRM_ENABLED.get()
                || level == null
                || !level.isClientSide) {
            return;
        }
        // Stores the returned list reference itself, so later cache hits hand out that same
        // instance.
        quanotia$entityCache = returnable.getReturnValue();
        quanotia$entityCacheTime = level.getGameTime();
    }
}
