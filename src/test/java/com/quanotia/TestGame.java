/*
 * Loads the mod once per test run through the stand-in host, with its game dir under target/,
 * before any test class can load a mixin target unmixed; and edits its config file as a user would.
 */
package com.quanotia;

import com.electronwill.nightconfig.core.file.FileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.ModContainer;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import standin.Host;

public class TestGame implements LauncherSessionListener {
    static final Path GAME_DIR = Path.of("target", "game");
    static final Path CONFIG = GAME_DIR.resolve("config/quanotia-common.toml");
    private static ModContainer container;

    @Override
    public synchronized void launcherSessionOpened(LauncherSession session) {
        if (container == null) {
            try {
                Files.deleteIfExists(CONFIG);
                container = Host.load(GAME_DIR);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Sets each dotted key to the value after it in the config file, then reloads the file. */
    static void configure(Object... keysAndValues) {
        try (FileConfig config = FileConfig.builder(CONFIG).sync().build()) {
            config.load();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                config.set((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            config.save();
        }
        container.reloadConfigs();
    }

    /** Deletes the config file and reloads, so it is written again with every default. */
    static void reset() {
        try {
            Files.deleteIfExists(CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        container.reloadConfigs();
    }
}
