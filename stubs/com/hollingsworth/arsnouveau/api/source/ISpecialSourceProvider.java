/*
 * Stand-in for Ars Nouveau's source provider: a source holder and where it stands.
 */
package com.hollingsworth.arsnouveau.api.source;

import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import net.minecraft.core.BlockPos;

public interface ISpecialSourceProvider {
    SourceJarTile getSource();

    BlockPos getCurrentPos();
}
