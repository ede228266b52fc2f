/*
 * Builds one NeoForge ModConfigSpec holding every switch and tuning value the mixins read. Values
 * are grouped into TOML sections by push/pop, so keys such as enabled repeat per section, and
 * logic nests starbuncle and source one level deeper. Every field is assigned once in the static
 * block and read live through get(), so mixins see reloaded values without a restart. Each mixin
 * calls isLoaded before reading any value.
 */
package com.quanotia.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * QuanoTia 配置
 *
 * 拆分为用途分区各自独立的开关 + 参数，方便按需关闭。
 */
public final class OptimizeConfig {
    /**
     * Built last in the static initializer, after every define call, so it contains all the values
     * declared above.
     */
    public static final ModConfigSpec SPEC;

    // ----- particles -----
    public static final ModConfigSpec.BooleanValue PARTICLES_ENABLED;
    /**
     * Ranged doubles: the spec rejects an edited value outside its min/max rather than passing it
     * to callers, so readers can rely on the bounds given in the static block.
     */
    public static final ModConfigSpec.DoubleValue PARTICLES_MAX_DISTANCE;
    public static final ModConfigSpec.DoubleValue PARTICLES_DENSITY;
    public static final ModConfigSpec.BooleanValue GLOW_ENABLED;
    public static final ModConfigSpec.BooleanValue HELIX_ENABLED;
    public static final ModConfigSpec.BooleanValue LINE_ENABLED;
    public static final ModConfigSpec.BooleanValue SPARKLE_ENABLED;

    // ----- rituals -----
    public static final ModConfigSpec.BooleanValue RITUALS_ENABLED;
    public static final ModConfigSpec.DoubleValue RITUALS_MAX_DISTANCE;
    public static final ModConfigSpec.DoubleValue RITUALS_DENSITY_SCALE;

    // ----- beams -----
    public static final ModConfigSpec.BooleanValue BEAMS_ENABLED;
    public static final ModConfigSpec.DoubleValue BEAMS_MAX_DISTANCE;

    // ----- blockEntities -----
    public static final ModConfigSpec.BooleanValue BLOCK_ENTITIES_ENABLED;
    public static final ModConfigSpec.DoubleValue BLOCK_ENTITIES_MAX_DISTANCE;

    // ----- bookwyrm -----
    public static final ModConfigSpec.BooleanValue BOOKWYRM_ENABLED;
    public static final ModConfigSpec.IntValue BOOKWYRM_TASK_MAX_AGE;
    public static final ModConfigSpec.IntValue BOOKWYRM_ENTITY_CACHE_TICKS;

    // ----- terminal -----
    // 终端全量重扫节流开关
    public static final ModConfigSpec.BooleanValue TERMINAL_ENABLED;
    /**
     * The minimum is 1, and the terminal mixin treats 1 as no throttling and lets the original
     * getStacks run.
     */
    public static final ModConfigSpec.IntValue TERMINAL_RESCAN_INTERVAL;

    // ----- lightBuckets -----
    // 动态光源分桶索引开关
    public static final ModConfigSpec.BooleanValue LIGHT_BUCKETS_ENABLED;
    /** 光源查询是否只计入当前客户端世界中的光源。 */
    public static final ModConfigSpec.BooleanValue LIGHT_BUCKETS_WORLD_FILTER;
    /** 查询相邻区块段半径；0 只查自身，1 查相邻。 */
    public static final ModConfigSpec.IntValue LIGHT_BUCKETS_SECTION_RADIUS;

    // ----- logic -----
    public static final ModConfigSpec.BooleanValue LOGIC_ENABLED;
    public static final ModConfigSpec.BooleanValue STARBUNCLE_ENABLED;
    public static final ModConfigSpec.IntValue STARBUNCLE_PICKUP_INTERVAL;
    public static final ModConfigSpec.IntValue STARBUNCLE_FRAME_CACHE;
    public static final ModConfigSpec.BooleanValue SOURCE_SEARCH_ENABLED;

    // ----- debug -----
    public static final ModConfigSpec.BooleanValue DEBUG_ENABLED;

    static {
        // The builder path is a stack: every push needs a matching pop before the next section, or
        // later keys land inside the wrong section.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("particles");
        PARTICLES_ENABLED = builder.define("enabled", true);
        PARTICLES_MAX_DISTANCE = builder.defineInRange("maxDistance", 32.0, 4.0, 256.0);
        PARTICLES_DENSITY = builder.defineInRange("density", 0.75, 0.0, 1.0);
        GLOW_ENABLED = builder.define("glowEnabled", true);
        HELIX_ENABLED = builder.define("helixEnabled", true);
        LINE_ENABLED = builder.define("lineEnabled", true);
        SPARKLE_ENABLED = builder.define("sparkleEnabled", true);
        builder.pop();

        builder.push("rituals");
        RITUALS_ENABLED = builder.define("enabled", true);
        RITUALS_MAX_DISTANCE = builder.defineInRange("maxDistance", 32.0, 4.0, 256.0);
        RITUALS_DENSITY_SCALE = builder.defineInRange("densityScale", 0.6, 0.0, 1.0);
        builder.pop();

        builder.push("beams");
        BEAMS_ENABLED = builder.define("enabled", true);
        BEAMS_MAX_DISTANCE = builder.defineInRange("maxDistance", 32.0, 4.0, 256.0);
        builder.pop();

        builder.push("blockEntities");
        BLOCK_ENTITIES_ENABLED = builder.define("enabled", true);
        BLOCK_ENTITIES_MAX_DISTANCE = builder.defineInRange("maxDistance", 64.0, 4.0, 512.0);
        builder.pop();

        builder.push("bookwyrm");
        BOOKWYRM_ENABLED = builder.define("enabled", true);
        BOOKWYRM_TASK_MAX_AGE = builder.defineInRange("taskMaxAgeTicks", 200, 20, 6000);
        BOOKWYRM_ENTITY_CACHE_TICKS = builder.defineInRange("entityCacheTicks", 10, 0, 200);
        builder.pop();

        builder.push("terminal");
        TERMINAL_ENABLED = builder.define("enabled", true);
        TERMINAL_RESCAN_INTERVAL = builder.defineInRange("rescanIntervalTicks", 5, 1, 200);
        builder.pop();

        builder.push("lightBuckets");
        LIGHT_BUCKETS_ENABLED = builder.define("enabled", true);
        LIGHT_BUCKETS_WORLD_FILTER = builder.define("worldFilter", true);
        LIGHT_BUCKETS_SECTION_RADIUS = builder.defineInRange("sectionRadius", 1, 0, 3);
        builder.pop();

        builder.push("logic");
        LOGIC_ENABLED = builder.define("enabled", true);

        // Nested inside logic, so these keys live at logic.starbuncle.*. The second pop after
        // source closes logic itself.
        builder.push("starbuncle");
        STARBUNCLE_ENABLED = builder.define("enabled", true);
        STARBUNCLE_PICKUP_INTERVAL = builder.defineInRange("pickupScanIntervalTicks", 4, 1, 40);
        STARBUNCLE_FRAME_CACHE = builder.defineInRange("frameScanCacheTicks", 40, 0, 600);
        builder.pop();

        builder.push("source");
        SOURCE_SEARCH_ENABLED = builder.define("enabled", true);
        builder.pop();

        builder.pop();

        builder.push("debug");
        DEBUG_ENABLED = builder.define("enabled", false);
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * Mixins call this before any get(), because values are not available until the file has been
     * loaded. When it returns false, each mixin leaves the original behaviour untouched.
     */
    public static boolean isLoaded() {
        return SPEC.isLoaded();
    }

    /**
     * Holds only static state and is never instantiated.
     */
    private OptimizeConfig() {
    }
}
