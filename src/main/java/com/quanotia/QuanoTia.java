/*
 * Mod entry point: on construction it registers the single COMMON configuration spec with the mod
 * container and logs one startup line. The optimizations themselves are applied by mixins, which
 * read that config at run time.
 */
package com.quanotia;

import com.quanotia.config.OptimizeConfig;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ars Nouveau 性能优化模组
 *
 * 以纯 Mixin 方式对 Ars Nouveau 的多处开销做定点优化，
 * 通过"前置判定 + 按需取消"的形式注入到原方法。
 */
@Mod(QuanoTia.MODID)
public class QuanoTia {
    public static final String MODID = "quanotia";
    public static final Logger LOGGER = LogManager.getLogger("QuanoTia");

    /**
     * NeoForge supplies the event bus and the container. Only the container is used, to bind
     * OptimizeConfig.SPEC to the fixed file name that the log line below points to.
     */
    public QuanoTia(IEventBus bus, ModContainer modContainer) {
        // 把 ModConfigSpec 注册到 modContainer
        modContainer.registerConfig(ModConfig.Type.COMMON, OptimizeConfig.SPEC, "quanotia-common.toml");
        LOGGER.info("[QuanoTia] 新生魔艺渲染优化已加载。配置见 config/quanotia-common.toml（支持热重载）。");
    }
}
