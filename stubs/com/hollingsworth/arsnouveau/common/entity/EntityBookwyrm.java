/*
 * Stand-in for Ars Nouveau's bookwyrm entity.
 */
package com.hollingsworth.arsnouveau.common.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityBookwyrm extends Entity {
    public EntityBookwyrm(Level level) {
        super(level);
    }
}
