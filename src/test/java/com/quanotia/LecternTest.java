/*
 * Exercises the storage and crafting lecterns as placed block entities: each test seeds items or
 * transfer tasks, moves the level's game time, and checks what getStacks, getTransferTask and
 * getBookwyrmEntities return and when the update flag is raised. Config edits go through
 * TestGame.configure, which rewrites the config file and reloads it. After each test the file is
 * deleted and written again with defaults, so no setting leaks into the next test. Parameterized
 * tests run once with a storage lectern and once with a crafting one, through the same helpers.
 */
package com.quanotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.client.container.StoredItemStack;
import com.hollingsworth.arsnouveau.common.block.tile.CraftingLecternTile;
import com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile;
import com.hollingsworth.arsnouveau.common.entity.EntityBookwyrm;
import com.hollingsworth.arsnouveau.common.entity.goal.bookwyrm.TransferTask;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class LecternTest {
    /**
     * StoredItemStack equality uses the item name alone, so a map key built from this stack
     * matches any iron stack the lectern returns. The expected maps carry the quantity, here 3.
     */
    private static final StoredItemStack IRON = new StoredItemStack("iron", 3);
    private static final StoredItemStack GOLD = new StoredItemStack("gold", 1);

    /**
     * Shared by the tests; the bookwyrm test below uses this non-client level as the server side.
     */
    private final Level level = new Level(false);

    @AfterEach
    void defaults() {
        // Deleting the config file and reloading restores every default, so values set by
        // configure in one test are gone before the next.
        TestGame.reset();
    }

    private <T extends StorageLecternTile> T place(T lectern) {
        // Registering the lectern gives it a level to read game time from; a lectern that is never
        // registered takes the path with no level.
        level.setBlockEntity(lectern);
        // Every placed lectern starts with three iron under the tab "ores", which the assertions
        // below expect.
        lectern.addItem("ores", IRON);
        return lectern;
    }

    private StorageLecternTile terminal(boolean crafting) {
        return crafting ? new CraftingLecternTile(new BlockPos(0, 0, 0)) : new StorageLecternTile(new BlockPos(0, 0, 0));
    }

    /** The flag its own terminal mixin raises: the crafting lectern declares its own. */
    private static boolean updateItems(StorageLecternTile lectern) {
        // A crafting lectern's own updateItems field hides the storage one, so reading it through
        // the StorageLecternTile type would see the wrong flag.
        return lectern instanceof CraftingLecternTile crafting ? crafting.updateItems : lectern.updateItems;
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void terminalAnswersFromItemsByTabAndRaisesUpdateOncePerInterval(boolean crafting) {
        // With the default rescan interval of 5 ticks, 100 to 104 is 4 ticks and raises nothing,
        // while 105 is 5 ticks and raises the flag again.
        StorageLecternTile lectern = place(terminal(crafting));
        level.setGameTime(100);
        // Before any tick the answer comes from the still-empty cached items, and the call asks
        // for a rescan by raising the flag.
        assertEquals(Map.of(), lectern.getStacks("ores"));
        assertTrue(updateItems(lectern));
        // The tick fills the items, so the next read sees the iron and the flag is clear.
        lectern.tick();
        assertEquals(Map.of(IRON, 3L), lectern.getStacks("ores"));
        assertFalse(updateItems(lectern));
        level.setGameTime(104);
        lectern.getStacks("ores");
        assertFalse(updateItems(lectern));
        level.setGameTime(105);
        lectern.getStacks("ores");
        assertTrue(updateItems(lectern));
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void terminalRaisesUpdateWhenGameTimeWentBackAndFallsBackToTabAll(boolean crafting) {
        StorageLecternTile lectern = place(terminal(crafting));
        lectern.addItem("gems", GOLD);
        level.setGameTime(100);
        lectern.getStacks("ores");
        lectern.tick();
        // Game time moving from 100 back to 50 gives a negative gap, which the test expects to
        // raise the flag at once.
        level.setGameTime(50);
        lectern.getStacks("ores");
        assertTrue(updateItems(lectern));
        lectern.tick();
        Map<StoredItemStack, Long> all = Map.of(IRON, 3L, GOLD, 1L);
        // A null, empty or unknown tab name each fall back to the items of every tab combined.
        assertEquals(all, lectern.getStacks(null));
        assertEquals(all, lectern.getStacks(""));
        assertEquals(all, lectern.getStacks("unknown"));
        assertEquals(Map.of(GOLD, 1L), lectern.getStacks("gems"));
        // A fresh lectern holds only ores and has not ticked yet, so the tab gems gives an empty
        // map.
        assertEquals(Map.of(), place(terminal(crafting)).getStacks("gems"));
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void terminalRunsTheFullRescanWhenOffAtIntervalOneOrWithoutALevel(boolean crafting) {
        // With an interval of 1 the full rescan runs on the call itself, so the iron is there
        // without any tick.
        TestGame.configure("terminal.rescanIntervalTicks", 1);
        assertEquals(Map.of(IRON, 3L), place(terminal(crafting)).getStacks("ores"));

        // With the terminal switch off, the full rescan also runs and the flag stays down; the
        // interval is set back to 5, so only the switch decides here.
        TestGame.configure("terminal.rescanIntervalTicks", 5, "terminal.enabled", false);
        StorageLecternTile off = place(terminal(crafting));
        assertEquals(Map.of(IRON, 3L), off.getStacks("ores"));
        assertFalse(updateItems(off));

        TestGame.configure("terminal.enabled", true);
        // This lectern is never passed to setBlockEntity, so it has no level, and its items are
        // added by hand because place is skipped.
        StorageLecternTile unplaced = terminal(crafting);
        unplaced.addItem("ores", IRON);
        assertEquals(Map.of(IRON, 3L), unplaced.getStacks("ores"));
    }

    @Test
    void transferTaskDropsEveryStaleTaskAndHandsOutTheFirstValidOnce() {
        StorageLecternTile lectern = place(new StorageLecternTile(new BlockPos(0, 0, 0)));
        // The stale cutoff traced at time 1000: 799 is 201 ticks old and dropped, 800 is exactly
        // 200 old and kept, and 10 is 990 old and dropped.
        level.setGameTime(1000);
        TransferTask stale = new TransferTask(799);
        TransferTask first = new TransferTask(900);
        TransferTask oldest = new TransferTask(10);
        TransferTask second = new TransferTask(800);
        // The first valid task is handed out even though a stale one comes before it, and both
        // stale tasks go on that same call.
        lectern.transferTasks.addAll(List.of(stale, first, oldest, second));

        assertSame(first, lectern.getTransferTask());
        // Only second is left after one poll, which shows that stale and oldest were removed along
        // with first.
        assertEquals(List.of(second), List.copyOf(lectern.transferTasks));
        assertSame(second, lectern.getTransferTask());
        assertNull(lectern.getTransferTask());
    }

    @Test
    void transferTaskIsPolledAsIsWithTheBookwyrmSwitchOff() {
        StorageLecternTile lectern = place(new StorageLecternTile(new BlockPos(0, 0, 0)));
        level.setGameTime(1000);
        TransferTask stale = new TransferTask(10);
        lectern.transferTasks.add(stale);
        // With the bookwyrm switch off the age check is skipped, and even the 990-tick-old task is
        // returned.
        TestGame.configure("bookwyrm.enabled", false);
        assertSame(stale, lectern.getTransferTask());
    }

    @Test
    void bookwyrmListIsServedFromTheClientCacheWhileYoungerThanEntityCacheTicks() {
        ClientLevel client = new ClientLevel();
        StorageLecternTile lectern = new StorageLecternTile(new BlockPos(0, 0, 0));
        client.setBlockEntity(lectern);
        // With the default entity cache age, 509 is 9 ticks after 500 and gets the same list
        // instance even though a second bookwyrm was added. At 510 the list is rebuilt and holds
        // both.
        client.setGameTime(500);
        client.addFreshEntity(new EntityBookwyrm(client));
        List<EntityBookwyrm> first = lectern.getBookwyrmEntities();
        client.addFreshEntity(new EntityBookwyrm(client));
        client.setGameTime(509);
        assertSame(first, lectern.getBookwyrmEntities());
        client.setGameTime(510);
        assertEquals(2, lectern.getBookwyrmEntities().size());
    }

    @Test
    void bookwyrmListIsAlwaysRecomputedOnTheServerAndWithZeroTicks() {
        ClientLevel client = new ClientLevel();
        // The same steps run on the server level with defaults and on a client level with a cache
        // age of 0; both must rebuild the list on each call.
        for (Level any : new Level[] {level, client}) {
            if (any == client) {
                // Set only for the client pass; the server pass runs first with defaults.
                TestGame.configure("bookwyrm.entityCacheTicks", 0);
            }
            StorageLecternTile lectern = new StorageLecternTile(new BlockPos(0, 0, 0));
            any.setBlockEntity(lectern);
            any.addFreshEntity(new EntityBookwyrm(any));
            List<EntityBookwyrm> first = lectern.getBookwyrmEntities();
            any.addFreshEntity(new EntityBookwyrm(any));
            // A new list instance shows a rebuild, and the size shows the second bookwyrm is seen.
            assertNotSame(first, lectern.getBookwyrmEntities());
            assertEquals(2, lectern.getBookwyrmEntities().size());
        }
    }
}
