/*
 * Stand-in for Ars Nouveau's storage lectern: stored stacks each filed under a tab, the per-tab
 * totals in itemsByTab, the updateItems flag, the bookwyrms' transfer queue and the bookwyrms
 * around it. getStacks is the full rescan; a tick rebuilds only while updateItems is set.
 */
package com.hollingsworth.arsnouveau.common.block.tile;

import com.hollingsworth.arsnouveau.client.container.StoredItemStack;
import com.hollingsworth.arsnouveau.common.entity.EntityBookwyrm;
import com.hollingsworth.arsnouveau.common.entity.goal.bookwyrm.TransferTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public class StorageLecternTile extends BlockEntity {
    public static final String TAB_ALL = "all";

    public boolean updateItems;
    public Map<String, Map<StoredItemStack, Long>> itemsByTab = new HashMap<>();
    public Queue<TransferTask> transferTasks = new ConcurrentLinkedQueue<>();
    private final List<Map.Entry<String, StoredItemStack>> stored = new ArrayList<>();

    public StorageLecternTile(BlockPos pos) {
        super(pos);
    }

    public void addItem(String tab, StoredItemStack stack) {
        stored.add(Map.entry(tab, stack));
    }

    public Map<StoredItemStack, Long> getStacks(String tab) {
        itemsByTab = sortStacks();
        updateItems = false;
        return itemsByTab.getOrDefault(tab, new HashMap<>());
    }

    public void tick() {
        if (updateItems) {
            itemsByTab = sortStacks();
            updateItems = false;
        }
    }

    /** Totals of the stored stacks for each tab, and for TAB_ALL over every tab. */
    protected Map<String, Map<StoredItemStack, Long>> sortStacks() {
        Map<String, Map<StoredItemStack, Long>> byTab = new HashMap<>();
        for (Map.Entry<String, StoredItemStack> entry : stored) {
            for (String tab : List.of(entry.getKey(), TAB_ALL)) {
                byTab.computeIfAbsent(tab, key -> new HashMap<>())
                        .merge(entry.getValue(), entry.getValue().getQuantity(), Long::sum);
            }
        }
        return byTab;
    }

    public TransferTask getTransferTask() {
        return transferTasks.poll();
    }

    public List<EntityBookwyrm> getBookwyrmEntities() {
        return getLevel().getEntitiesOfClass(EntityBookwyrm.class, new AABB(getBlockPos()).inflate(10));
    }
}
