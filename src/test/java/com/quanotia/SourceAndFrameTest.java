/*
 * Checks two lookups against a level seeded by hand: the source-jar searches of SourceUtil and
 * SourceManager, and LogicCache.framesNear, which keeps the item frames found in an area per level
 * for a given number of ticks. sourceScene places four jars in the level and registers two special
 * providers with the given manager, and the tests compare the positions of the providers returned.
 * The frame tests add frames to the level and move game time around the TTL passed in.
 */
package com.quanotia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.source.ISpecialSourceProvider;
import com.hollingsworth.arsnouveau.api.source.SourceManager;
import com.hollingsworth.arsnouveau.api.source.SourceProvider;
import com.hollingsworth.arsnouveau.api.util.SourceUtil;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;
import com.quanotia.util.LogicCache;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SourceAndFrameTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);

    private final Level level = new Level(false);

    @AfterEach
    void defaults() {
        TestGame.reset();
    }

    /** Jars that can take source at (2,0,0), (0,3,0) and (1,1,1) (special); that can give at (0,0,1), (0,3,0), (1,1,1). */
    private void sourceScene(SourceManager manager) {
        level.setBlockEntity(new SourceJarTile(new BlockPos(0, 0, 1), SourceJarTile.CAPACITY));
        level.setBlockEntity(new SourceJarTile(new BlockPos(2, 0, 0), 0));
        level.setBlockEntity(new SourceJarTile(new BlockPos(0, 3, 0), 500));
        // This jar and the provider at (0,0,9) are nine blocks off on one axis, beyond the range
        // of 5 used by every lookup below.
        level.setBlockEntity(new SourceJarTile(new BlockPos(9, 0, 0), 500));
        manager.addInstance(level, new SourceProvider(new SourceJarTile(new BlockPos(1, 1, 1), 100), new BlockPos(1, 1, 1)));
        manager.addInstance(level, new SourceProvider(new SourceJarTile(new BlockPos(0, 0, 9), 100), new BlockPos(0, 0, 9)));
    }

    private static List<BlockPos> positions(List<ISpecialSourceProvider> providers) {
        // Results are compared by position because the lookups wrap jars in new SourceProvider
        // objects.
        return providers.stream().map(ISpecialSourceProvider::getCurrentPos).toList();
    }

    @Test
    void sourceLookupListsJarsInRangeByStateAtTheirOwnPositionsThenSpecialProviders() {
        sourceScene(SourceManager.INSTANCE);
        // (2,0,0), two blocks off, is expected before (0,3,0), three blocks off, unlike the order
        // expected with logic switched off; the special provider at (1,1,1) still comes last.
        assertEquals(List.of(new BlockPos(2, 0, 0), new BlockPos(0, 3, 0), new BlockPos(1, 1, 1)),
                positions(SourceUtil.canGiveSource(ORIGIN, level, 5)));
        assertEquals(List.of(new BlockPos(0, 0, 1), new BlockPos(0, 3, 0), new BlockPos(1, 1, 1)),
                positions(SourceUtil.canTakeSource(ORIGIN, level, 5)));
    }

    @Test
    void sourceLookupRunsTheOriginalScanWithLogicOrSourceOff() {
        sourceScene(SourceManager.INSTANCE);
        // Scanning x before y before z reaches (0,3,0) at x 0 before (2,0,0) at x 2.
        List<BlockPos> original = List.of(new BlockPos(0, 3, 0), new BlockPos(2, 0, 0), new BlockPos(1, 1, 1));
        TestGame.configure("logic.source.enabled", false);
        assertEquals(original, positions(SourceUtil.canGiveSource(ORIGIN, level, 5)));
        // Turning off logic.enabled alone also gives the scan order, with the source switch back
        // on.
        TestGame.configure("logic.source.enabled", true, "logic.enabled", false);
        assertEquals(original, positions(SourceUtil.canGiveSource(ORIGIN, level, 5)));
    }

    @Test
    void sourceManagerReadsTheLiveSetWhileBothSwitchesAreOnWithTheSameAnswers() {
        // An array, so the anonymous subclass can count calls through a variable that stays
        // effectively final.
        int[] copies = {0};
        SourceManager manager = new SourceManager() {
            @Override
            public Set<ISpecialSourceProvider> getCopySetForLevel(Level of) {
                copies[0]++;
                return super.getCopySetForLevel(of);
            }
        };
        sourceScene(manager);
        // Only the special provider at (1,1,1) counts here: the jars were placed in the level, not
        // registered with this manager, and (0,0,9) is out of range. Its 100 source meets the 100
        // asked of hasSourceNearby.
        List<Object> live = List.of(positions(manager.canGiveSourceNearby(ORIGIN, level, 5)),
                positions(manager.canTakeSourceNearby(ORIGIN, level, 5)), manager.hasSourceNearby(ORIGIN, level, 5, 100));
        // No copy was made, so all three lookups read the live set.
        assertEquals(0, copies[0]);
        assertEquals(List.of(List.of(new BlockPos(1, 1, 1)), List.of(new BlockPos(1, 1, 1)), true), live);

        TestGame.configure("logic.source.enabled", false);
        assertEquals(live, List.of(positions(manager.canGiveSourceNearby(ORIGIN, level, 5)),
                positions(manager.canTakeSourceNearby(ORIGIN, level, 5)), manager.hasSourceNearby(ORIGIN, level, 5, 100)));
        // Switched off, each of the three lookups copies the set once, and the answers stay the
        // same.
        assertEquals(3, copies[0]);
    }

    private ItemFrame frame(double x) {
        // Frames sit at y and z 0.5, so x alone decides whether they fall in the test area.
        ItemFrame frame = new ItemFrame(level);
        frame.setPos(x, 0.5, 0.5);
        level.addFreshEntity(frame);
        return frame;
    }

    @Test
    void framesNearQueriesTheLevelOncePerTtl() {
        // The block at (100,0,0), grown by 1 on each side, spans x 99 to 102, so frames at 100.5
        // fall inside.
        AABB area = new AABB(new BlockPos(100, 0, 0)).inflate(1);
        ItemFrame first = frame(100.5);
        level.setGameTime(1000);
        assertEquals(List.of(first), LogicCache.framesNear(level, area, 20));
        ItemFrame second = frame(100.5);
        level.setGameTime(1019);
        // At 1019 the list is 19 ticks old, under the TTL of 20, so the second frame is not yet
        // seen. At 1020 the cache expires and the level is queried again.
        assertEquals(List.of(first), LogicCache.framesNear(level, area, 20));
        level.setGameTime(1020);
        assertEquals(List.of(first, second), LogicCache.framesNear(level, area, 20));
        Level other = new Level(true);
        other.setGameTime(1020);
        // Another level has its own cache entry, so it is queried afresh even at the same game
        // time.
        assertEquals(List.of(), LogicCache.framesNear(other, area, 20));
    }

    @Test
    void framesNearDropsRemovedFramesAndAlwaysQueriesWithTtlZero() {
        AABB area = new AABB(new BlockPos(200, 0, 0)).inflate(1);
        ItemFrame removed = frame(200.5);
        ItemFrame kept = frame(199.5);
        assertEquals(List.of(removed, kept), LogicCache.framesNear(level, area, 20));
        removed.discard();
        // The removed frame is dropped at once, although the cached list is still within its TTL.
        assertEquals(List.of(kept), LogicCache.framesNear(level, area, 20));
        ItemFrame added = frame(201.5);
        // TTL 0 always queries, so the frame added after the cache was filled shows up.
        assertEquals(List.of(kept, added), LogicCache.framesNear(level, area, 0));
        // The next TTL-20 call is still answered from the earlier cached list, without the frame
        // the TTL-0 query found.
        assertEquals(List.of(kept), LogicCache.framesNear(level, area, 20));
    }
}
