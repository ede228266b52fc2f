/*
 * Decides whether a client particle is emitted by checking, in order, the global particle switch,
 * a per-kind switch, distance from the local player and a random density roll. Config values are
 * read afresh on every call, so nothing is cached here.
 */
package com.quanotia.util;

import com.quanotia.config.OptimizeConfig;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Shared enable, distance and density gates for particles.
 */
public final class CullHelper {
    private CullHelper() {
    }

    /**
     * Should this particle be emitted, given its kind, world position, the current policy
     * config, and the local player's position?
     */
    public static boolean allowParticle(ParticleKind kind, double x, double y, double z) {
        if (!OptimizeConfig.isLoaded() || !OptimizeConfig.PARTICLES_ENABLED.get()) {
            // With no loaded config or the global switch off, every particle passes, so culling
            // applies only when enabled.
            return true;
        }
        if (!isKindEnabled(kind)) return false;
        if (!withinDistance(x, y, z, OptimizeConfig.PARTICLES_MAX_DISTANCE.get())) return false;
        double density = OptimizeConfig.PARTICLES_DENSITY.get();
        if (density >= 1.0) return true;
        // A density of 0.3 lets about 30 percent of calls through. A density of zero or below
        // blocks all, since nextDouble never returns a negative value.
        return ThreadLocalRandom.current().nextDouble() < density;
    }

    private static boolean isKindEnabled(ParticleKind kind) {
        return switch (kind) {
            case GLOW -> OptimizeConfig.GLOW_ENABLED.get();
            case HELIX -> OptimizeConfig.HELIX_ENABLED.get();
            case LINE -> OptimizeConfig.LINE_ENABLED.get();
            case SPARKLE -> OptimizeConfig.SPARKLE_ENABLED.get();
        };
    }

    public static boolean withinDistance(double x, double y, double z, double maxDistance) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Without a local player, distance culling is skipped and the particle passes this gate.
        if (player == null) {
            return true;
        }
        double dx = player.getX() - x;
        double dy = player.getY() - y;
        double dz = player.getZ() - z;
        // Squared distances avoid a square root. With a maximum of 32, a particle 20 blocks east
        // and 25 blocks up gives 1025 against 1024 and is culled.
        return dx * dx + dy * dy + dz * dz <= maxDistance * maxDistance;
    }

    /**
     * Density gate without re-testing proximity.
     */
    public static boolean shouldSkipTick(double density) {
        if (density >= 1.0) return false;
        if (density <= 0.0) return true;
        // The sense is the reverse of allowParticle's roll: true means skip, so a density of 0.25
        // skips about 75 percent of calls.
        return ThreadLocalRandom.current().nextDouble() >= density;
    }
}
