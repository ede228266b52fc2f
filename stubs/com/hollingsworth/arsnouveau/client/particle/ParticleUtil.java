/*
 * Stand-in for Ars Nouveau's particle helpers: each adds its particles to the level (no renderer;
 * colour and age are not drawn).
 */
package com.hollingsworth.arsnouveau.client.particle;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ParticleUtil {
    /** One particle per block along the line between the two block centres, both ends included. */
    public static void beam(BlockPos from, BlockPos to, Level level) {
        double dx = to.getX() - from.getX();
        double dy = to.getY() - from.getY();
        double dz = to.getZ() - from.getZ();
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz)));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            level.addParticle(from.getX() + 0.5D + dx * t, from.getY() + 0.5D + dy * t, from.getZ() + 0.5D + dz * t);
        }
    }

    /** Particles at random points of a ring of radius 3 + extraR around the block. */
    public static void spawnRitualAreaEffect(BlockPos pos, Level level, RandomSource rand, ParticleColor color,
                                             int extraR, int ageBase, int ageExtra) {
        int radius = 3 + extraR;
        for (int i = 0; i < radius * 4; i++) {
            double angle = rand.nextDouble() * Math.PI * 2;
            level.addParticle(pos.getX() + 0.5D + Math.cos(angle) * radius, pos.getY() + 0.5D,
                    pos.getZ() + 0.5D + Math.sin(angle) * radius);
        }
    }
}
