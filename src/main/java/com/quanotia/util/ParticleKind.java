package com.quanotia.util;

/**
 * Identifies a particle-producing call site for the {@link CullHelper}.
 *
 * <p>Each kind has its own config toggle plus the shared density/distance
 * gates.</p>
 */
public enum ParticleKind {
    GLOW,
    HELIX,
    LINE,
    SPARKLE
}
