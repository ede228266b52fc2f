/*
 * Checks the mod as TestGame loads it at session start. The common config file holds every
 * default, edited values reach the patched Ars Nouveau classes after a reload, and out-of-range
 * values read as their default. Each of the seven mixins is merged into its target, and the mixin
 * config plugin skips lectern mixins whose target class file cannot be found. The plugin test
 * loads a fresh copy of OptimizeMixinPlugin through a class loader that hides one target's class
 * file.
 */
package com.quanotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.hollingsworth.arsnouveau.api.source.SourceManager;
import com.hollingsworth.arsnouveau.api.util.SourceUtil;
import com.hollingsworth.arsnouveau.client.particle.ParticleUtil;
import com.hollingsworth.arsnouveau.common.block.tile.CraftingLecternTile;
import com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile;
import com.hollingsworth.arsnouveau.common.entity.goal.bookwyrm.TransferTask;
import com.hollingsworth.arsnouveau.common.light.LightManager;
import com.quanotia.config.OptimizeConfig;
import com.quanotia.mixin.OptimizeMixinPlugin;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class ModLoadTest {
    /**
     * Fully qualified target names, passed to shouldApplyMixin and hidden from the plugin's class
     * loader.
     */
    private static final String STORAGE = "com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile";
    private static final String CRAFTING = "com.hollingsworth.arsnouveau.common.block.tile.CraftingLecternTile";

    @AfterEach
    void defaults() {
        TestGame.reset();
    }

    @Test
    void modLoadWritesTheCommonConfigWithEveryDefault() {
        assertTrue(OptimizeConfig.isLoaded());
        // TestGame deletes the file before loading the mod at session start, and reset deletes it
        // again after each test, so the file read here holds defaults.
        try (FileConfig file = FileConfig.of(TestGame.CONFIG)) {
            file.load();
            assertEquals(0.75, file.<Double>get("particles.density"));
            assertEquals(5, file.<Integer>get("terminal.rescanIntervalTicks"));
            assertEquals(40, file.<Integer>get("logic.starbuncle.frameScanCacheTicks"));
            assertEquals(true, file.<Boolean>get("logic.source.enabled"));
            assertEquals(false, file.<Boolean>get("debug.enabled"));
        }
    }

    @Test
    void editedValuesReachTheMixinsAfterAReloadAndOutOfRangeReadsAsDefault() {
        Level level = new Level(false);
        StorageLecternTile lectern = new StorageLecternTile(new BlockPos(0, 0, 0));
        level.setBlockEntity(lectern);
        level.setGameTime(1000);
        // At time 1000 this task is 60 ticks old: it is kept under the default maximum age and
        // dropped once the maximum is 50.
        lectern.transferTasks.add(new TransferTask(940));

        // Both keys go in one edit and one reload; 500 lies outside the range allowed for the
        // rescan interval.
        TestGame.configure("bookwyrm.taskMaxAgeTicks", 50, "terminal.rescanIntervalTicks", 500);

        // The out-of-range 500 reads back as the default 5.
        assertEquals(5, OptimizeConfig.TERMINAL_RESCAN_INTERVAL.get());
        assertNull(lectern.getTransferTask());
    }

    @Test
    void allSevenMixinsAreApplied() {
        // The TreeSet gathers each mixin name once, however many methods that mixin merged into a
        // target.
        Set<String> applied = new TreeSet<>();
        for (Class<?> target : new Class<?>[] {StorageLecternTile.class, CraftingLecternTile.class,
                LightManager.class, ParticleUtil.class, SourceManager.class, SourceUtil.class}) {
            for (Method method : target.getDeclaredMethods()) {
                // Mixin marks each merged method with MixinMerged, naming the mixin class that
                // contributed it; methods from the target's own source carry none.
                MixinMerged merged = method.getAnnotation(MixinMerged.class);
                if (merged != null) {
                    // Keeps the simple class name by cutting off the package prefix.
                    applied.add(merged.mixin().substring("com.quanotia.mixin.".length()));
                }
            }
        }
        // Set equality ignores order, so the sorted TreeSet compares equal to Set.of.
        assertEquals(Set.of("CraftingTerminalThrottleMixin", "LightManagerMixin", "ParticleUtilMixin",
                "SourceManagerMixin", "SourceUtilMixin", "StorageLecternTileMixin", "StorageTerminalThrottleMixin"), applied);
    }

    @Test
    void pluginSkipsALecternMixinWhoseTargetClassIsAbsent() throws Exception {
        IMixinConfigPlugin withoutStorage = pluginHiding(STORAGE);
        // With the storage lectern class hidden, both mixins that target it are refused.
        assertFalse(withoutStorage.shouldApplyMixin(STORAGE, "com.quanotia.mixin.StorageLecternTileMixin"));
        assertFalse(withoutStorage.shouldApplyMixin(STORAGE, "com.quanotia.mixin.StorageTerminalThrottleMixin"));
        // The crafting mixin still applies, since its own target is present.
        assertTrue(withoutStorage.shouldApplyMixin(CRAFTING, "com.quanotia.mixin.CraftingTerminalThrottleMixin"));
        // A mixin outside the lectern checks applies whatever target name is given, even x.
        assertTrue(withoutStorage.shouldApplyMixin("x", "com.quanotia.mixin.LightManagerMixin"));

        IMixinConfigPlugin withoutCrafting = pluginHiding(CRAFTING);
        assertFalse(withoutCrafting.shouldApplyMixin(CRAFTING, "com.quanotia.mixin.CraftingTerminalThrottleMixin"));
        assertTrue(withoutCrafting.shouldApplyMixin(STORAGE, "com.quanotia.mixin.StorageTerminalThrottleMixin"));
    }

    /** The plugin, loaded afresh in a class loader that cannot see the hidden class's file. */
    private static IMixinConfigPlugin pluginHiding(String hiddenClass) throws Exception {
        String plugin = OptimizeMixinPlugin.class.getName();
        ClassLoader hiding = new ClassLoader(ModLoadTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Every class except the plugin goes to the parent as usual, so the plugin shares
                // IMixinConfigPlugin and the other classes with the test.
                if (!name.equals(plugin)) {
                    return super.loadClass(name, resolve);
                }
                // The plugin's bytes are read through the parent but defined here, so this loader
                // becomes the plugin's defining loader and the plugin's own resource lookups pass
                // through the getResource override below. Delegating instead would return the
                // parent's copy, which sees every class file.
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }

            @Override
            public URL getResource(String name) {
                // The hidden class's resource path, its name with dots turned into slashes and
                // .class appended, resolves to null; every other resource goes to the parent.
                return name.equals(hiddenClass.replace('.', '/') + ".class") ? null : super.getResource(name);
            }
        };
        // The cast works because the test and this plugin copy both get IMixinConfigPlugin from
        // the parent loader.
        return (IMixinConfigPlugin) hiding.loadClass(plugin).getDeclaredConstructor().newInstance();
    }
}
