/*
 * Mixin config plugin that applies the lectern mixins only when their Ars Nouveau target class is
 * present, and applies every other mixin unconditionally. All other hooks are empty: no refmap is
 * named and no extra mixins are added.
 */
package com.quanotia.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Mixin 配置插件
 *
 * 讲台相关的 Mixin 只在对应的 Ars Nouveau 目标类存在时才应用。
 */
public final class OptimizeMixinPlugin implements IMixinConfigPlugin {

    private static final String STORAGE_LECTERN =
            "com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile";
    private static final String CRAFTING_LECTERN =
            "com.hollingsworth.arsnouveau.common.block.tile.CraftingLecternTile";

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Matched by simple class-name suffix, so both storage mixins share one check against
        // StorageLecternTile.
        if (mixinClassName.endsWith(".StorageLecternTileMixin")
                || mixinClassName.endsWith(".StorageTerminalThrottleMixin")) {
            return classExists(STORAGE_LECTERN);
        }
        if (mixinClassName.endsWith(".CraftingTerminalThrottleMixin")) {
            return classExists(CRAFTING_LECTERN);
        }
        // Any mixin not named above is always applied.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    /**
     * Looks up the .class resource through this plugin's class loader, so a.b.C becomes
     * a/b/C.class. A null URL means the class is absent.
     */
    private static boolean classExists(String className) {
        // 只查找类文件资源，不用 Class.forName，避免提前加载目标类
        return OptimizeMixinPlugin.class.getClassLoader().getResource(className.replace('.', '/') + ".class") != null;
    }
}
