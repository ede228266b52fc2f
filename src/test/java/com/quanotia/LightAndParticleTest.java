/*
 * Checks the client-side dynamic light lookup in LightManager, the distance and density limits on
 * ParticleUtil's beam and ritual effects, and the per-kind gate in CullHelper.allowParticle.
 * Before each test the Minecraft instance gets this test's client level and a new local player,
 * and the registered light sources are cleared. After each test the config file is reset to
 * defaults. Light sources are entities placed at y and z of 0.5 with a chosen luminance and
 * registered with LightManager.
 */
package com.quanotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.client.particle.ParticleColor;
import com.hollingsworth.arsnouveau.client.particle.ParticleUtil;
import com.hollingsworth.arsnouveau.common.light.LightManager;
import com.quanotia.util.CullHelper;
import com.quanotia.util.ParticleKind;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LightAndParticleTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);

    private final ClientLevel level = new ClientLevel();

    @BeforeEach
    void clientAtOrigin() {
        // Points Minecraft.getInstance() at this test's level and a new player in it, so no client
        // state carries over from the previous test.
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = new LocalPlayer(level);
        // LightManager holds light sources statically, so the ones registered by the previous test
        // must be removed.
        LightManager.clearLightSources();
    }

    @AfterEach
    void defaults() {
        TestGame.reset();
    }

    /**
     * Centres the source on y and z of its block, so only x sets its distance from the blocks
     * queried below.
     */
    private static Entity light(Level in, double x, int luminance) {
        Entity source = new Entity(in);
        source.setPos(x, 0.5, 0.5);
        source.setLuminance(luminance);
        LightManager.addLightSource(source);
        return source;
    }

    @Test
    void dynamicLightCountsOnlySourcesInSectionsWithinTheRadius() {
        // The expected values match luminance minus distance from the block centre: 10 − 4 = 6 for
        // the near source. The source at 32.5 would give 40 − 32 = 8, but it lies in a section
        // outside the radius until buckets are turned off.
        light(level, 4.5, 10);
        light(level, 32.5, 40);
        assertEquals(6.0, LightManager.getDynamicLightLevel(ORIGIN));
        TestGame.configure("lightBuckets.enabled", false);
        assertEquals(8.0, LightManager.getDynamicLightLevel(ORIGIN));
    }

    @Test
    void dynamicLightFindsAMovedSourceInItsNewSectionOnly() {
        // Radius 0 counts only the queried block's own 16-block section. x 16.5 lies in section 1
        // (blocks 16 to 31), so block 15 in section 0 sees nothing, although the source is one
        // block away.
        TestGame.configure("lightBuckets.sectionRadius", 0);
        Entity source = light(level, 16.5, 10);
        BlockPos sectionZero = new BlockPos(15, 0, 0);
        assertEquals(0.0, LightManager.getDynamicLightLevel(sectionZero));

        source.setPos(14.5, 0.5, 0.5);
        // updateTracking moves the source into the section for x 14.5, which is section 0. Block
        // 15 then gets 10 − 1 = 9, and block 16, now in the other section, gets 0.
        LightManager.updateTracking(source);
        assertEquals(9.0, LightManager.getDynamicLightLevel(sectionZero));
        assertEquals(0.0, LightManager.getDynamicLightLevel(new BlockPos(16, 0, 0)));
    }

    @Test
    void dynamicLightSkipsOtherLevelsWithWorldFilterAndIsClampedTo15() {
        // The source sits in another ClientLevel. With the world filter on it adds nothing here;
        // with the filter off its 20 − 0 = 20 is clamped to 15.
        light(new ClientLevel(), 0.5, 20);
        assertEquals(0.0, LightManager.getDynamicLightLevel(ORIGIN));
        TestGame.configure("lightBuckets.worldFilter", false);
        assertEquals(15.0, LightManager.getDynamicLightLevel(ORIGIN));
    }

    @Test
    void beamToABlockBeyondMaxDistanceDrawsNothing() {
        ParticleUtil.beam(ORIGIN, new BlockPos(0, 0, 31), level);
        // The particle count is cumulative, so an unchanged 32 after the second beam means the
        // 32-block beam drew none.
        assertEquals(32, level.getParticleCount());
        ParticleUtil.beam(ORIGIN, new BlockPos(0, 0, 32), level);
        assertEquals(32, level.getParticleCount());
    }

    private static int ritual(Level in, BlockPos pos) {
        int before = in.getParticleCount();
        // Draws one ritual effect and returns only the particles it added.
        ParticleUtil.spawnRitualAreaEffect(pos, in, RandomSource.create(), new ParticleColor(0, 0, 0), 0, 10, 5);
        return in.getParticleCount() - before;
    }

    @Test
    void ritualEffectBeyondMaxDistanceDrawsNothing() {
        TestGame.configure("rituals.densityScale", 1.0);
        // At density 1.0 the effect draws 12 particles 31 blocks away and none at 32.
        assertEquals(12, ritual(level, new BlockPos(0, 0, 31)));
        assertEquals(0, ritual(level, new BlockPos(0, 0, 32)));
    }

    @Test
    void ritualDensityZeroDrawsNoneOnTheClientAndTheServerIsUntouched() {
        TestGame.configure("rituals.densityScale", 0.0);
        assertEquals(0, ritual(level, ORIGIN));
        // A Level(false) is not the client level, so density 0 and a distance of 100 leave its 12
        // particles untouched.
        assertEquals(12, ritual(new Level(false), new BlockPos(0, 0, 100)));
    }

    @Test
    void particleGatePassesNearbyParticlesAndBlocksFarOnes() {
        TestGame.configure("particles.density", 1.0);
        // The arguments after the kind are coordinates; at full density z 32 passes and z 33 is
        // blocked.
        assertTrue(CullHelper.allowParticle(ParticleKind.GLOW, 0, 0, 32));
        assertFalse(CullHelper.allowParticle(ParticleKind.GLOW, 0, 0, 33));
    }

    @Test
    void particleGateBlocksEachSwitchedOffKindAndDensityZeroUnlessParticlesAreOff() {
        for (ParticleKind off : ParticleKind.values()) {
            // Reset on each pass because configure only sets the keys it names, so the kind
            // switched off on the last pass would otherwise stay off.
            TestGame.reset();
            // Builds the switch key from the kind, such as particles.sparkleEnabled for SPARKLE.
            TestGame.configure("particles.density", 1.0, "particles." + off.name().toLowerCase() + "Enabled", false);
            for (ParticleKind kind : ParticleKind.values()) {
                assertEquals(kind != off, CullHelper.allowParticle(kind, 0, 0, 0), kind + " with " + off + " off");
            }
        }
        // Density 0 blocks even an enabled kind at the origin.
        TestGame.configure("particles.density", 0.0, "particles.sparkleEnabled", true);
        assertFalse(CullHelper.allowParticle(ParticleKind.SPARKLE, 0, 0, 0));
        // Density stays 0 from the call above, yet with particles.enabled false the gate lets a
        // sparkle through 100 blocks away.
        TestGame.configure("particles.enabled", false);
        assertTrue(CullHelper.allowParticle(ParticleKind.SPARKLE, 0, 0, 100));
    }
}
