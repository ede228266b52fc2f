/*
 * Stand-in for Ars Nouveau's crafting lectern: a storage lectern that declares its own terminal
 * members (Mixin shadows only fields of the target class itself), with the same full rescan and
 * tick over them.
 */
package com.hollingsworth.arsnouveau.common.block.tile;

import com.hollingsworth.arsnouveau.client.container.StoredItemStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class CraftingLecternTile extends StorageLecternTile {
    public static final String TAB_ALL = StorageLecternTile.TAB_ALL;

    public boolean updateItems;
    public Map<String, Map<StoredItemStack, Long>> itemsByTab = new HashMap<>();

    public CraftingLecternTile(BlockPos pos) {
        super(pos);
    }

    @Override
    public Map<StoredItemStack, Long> getStacks(String tab) {
        itemsByTab = sortStacks();
        updateItems = false;
        return itemsByTab.getOrDefault(tab, new HashMap<>());
    }

    @Override
    public void tick() {
        if (updateItems) {
            itemsByTab = sortStacks();
            updateItems = false;
        }
    }
}
