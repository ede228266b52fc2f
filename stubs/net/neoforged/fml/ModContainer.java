/*
 * Stand-in for NeoForge's mod container: binds each registered config spec to its file under
 * <game dir>/config and loads it at once. reloadConfigs stands in for NeoForge's config file
 * watcher (hot reload): it re-reads every registered file.
 */
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final Path gameDir;
    private final Map<ModConfigSpec, Path> configs = new LinkedHashMap<>();

    public ModContainer(Path gameDir) {
        this.gameDir = gameDir;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        Path file = gameDir.resolve("config").resolve(fileName);
        configs.put(spec, file);
        spec.load(file);
    }

    public void reloadConfigs() {
        configs.forEach(ModConfigSpec::load);
    }
}
