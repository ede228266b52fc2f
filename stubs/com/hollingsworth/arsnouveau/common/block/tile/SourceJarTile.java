/*
 * Stand-in for Ars Nouveau's source jar: an amount of source up to a fixed capacity.
 */
package com.hollingsworth.arsnouveau.common.block.tile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class SourceJarTile extends BlockEntity {
    public static final int CAPACITY = 10000;

    private final int source;

    public SourceJarTile(BlockPos pos, int source) {
        super(pos);
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public boolean canAcceptSource() {
        return source < CAPACITY;
    }
}
