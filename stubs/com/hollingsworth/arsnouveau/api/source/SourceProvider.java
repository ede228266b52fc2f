/*
 * Stand-in for Ars Nouveau's plain source provider: a jar at a position, or a copy of another
 * provider's.
 */
package com.hollingsworth.arsnouveau.api.source;

import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import net.minecraft.core.BlockPos;

public class SourceProvider implements ISpecialSourceProvider {
    private final SourceJarTile source;
    private final BlockPos pos;

    public SourceProvider(SourceJarTile source, BlockPos pos) {
        this.source = source;
        this.pos = pos;
    }

    public SourceProvider(ISpecialSourceProvider provider) {
        this(provider.getSource(), provider.getCurrentPos());
    }

    @Override
    public SourceJarTile getSource() {
        return source;
    }

    @Override
    public BlockPos getCurrentPos() {
        return pos;
    }
}
