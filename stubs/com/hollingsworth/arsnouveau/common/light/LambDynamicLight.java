/*
 * Stand-in for Ars Nouveau's dynamic light source: a position, a level and a luminance.
 */
package com.hollingsworth.arsnouveau.common.light;

import net.minecraft.world.level.Level;

public interface LambDynamicLight {
    double ars_nouveau$getDynamicLightX();

    double ars_nouveau$getDynamicLightY();

    double ars_nouveau$getDynamicLightZ();

    Level ars_nouveau$getDynamicLightWorld();

    int ars_nouveau$getLuminance();
}
