/*
 * Stand-in host: the game's part of the start. A tiny client scene, each hooked method called once
 * or twice, and one line a job with what came back.
 */
package standin;

import com.hollingsworth.arsnouveau.api.source.SourceManager;
import com.hollingsworth.arsnouveau.api.source.SourceProvider;
import com.hollingsworth.arsnouveau.api.util.SourceUtil;
import com.hollingsworth.arsnouveau.client.container.StoredItemStack;
import com.hollingsworth.arsnouveau.client.particle.ParticleColor;
import com.hollingsworth.arsnouveau.client.particle.ParticleUtil;
import com.hollingsworth.arsnouveau.common.block.tile.CraftingLecternTile;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;
import com.hollingsworth.arsnouveau.common.block.tile.StorageLecternTile;
import com.hollingsworth.arsnouveau.common.entity.EntityBookwyrm;
import com.hollingsworth.arsnouveau.common.entity.goal.bookwyrm.TransferTask;
import com.hollingsworth.arsnouveau.common.light.LightManager;
import com.quanotia.util.CullHelper;
import com.quanotia.util.LogicCache;
import com.quanotia.util.ParticleKind;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.phys.AABB;

final class Scene {
    private Scene() {
    }

    static void run() {
        ClientLevel level = new ClientLevel();
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = new LocalPlayer(level);
        BlockPos origin = new BlockPos(0, 0, 0);
        BlockPos far = new BlockPos(100, 0, 0);

        StorageLecternTile storage = new StorageLecternTile(origin);
        CraftingLecternTile crafting = new CraftingLecternTile(new BlockPos(0, 0, 2));
        for (StorageLecternTile lectern : new StorageLecternTile[] {storage, crafting}) {
            level.setBlockEntity(lectern);
            lectern.addItem("ores", new StoredItemStack("iron", 3));
            Object first = lectern.getStacks("ores");
            lectern.tick();
            System.out.println("J4/J5 " + lectern.getClass().getSimpleName() + ".getStacks(ores): " + first
                    + " before the tick, " + lectern.getStacks("ores") + " after it");
        }

        level.setGameTime(300);
        storage.transferTasks.add(new TransferTask(50));
        storage.transferTasks.add(new TransferTask(250));
        TransferTask task = storage.getTransferTask();
        System.out.println("J6 getTransferTask at tick 300 from tasks of ticks 50 and 250: the task of tick "
                + task.gameTime + ", then " + storage.getTransferTask());

        level.addFreshEntity(new EntityBookwyrm(level));
        int seen = storage.getBookwyrmEntities().size();
        level.addFreshEntity(new EntityBookwyrm(level));
        int cached = storage.getBookwyrmEntities().size();
        level.setGameTime(310);
        System.out.println("J7 getBookwyrmEntities: " + seen + ", after a second bookwyrm " + cached
                + " (cached), 10 ticks later " + storage.getBookwyrmEntities().size());

        Entity glowing = new Entity(level);
        glowing.setPos(3.5, 0.5, 0.5);
        glowing.setLuminance(12);
        LightManager.addLightSource(glowing);
        String lit = LightManager.getDynamicLightLevel(origin) + " beside a light of 12, "
                + LightManager.getDynamicLightLevel(far) + " far from it";
        glowing.setPos(100.5, 0.5, 0.5);
        LightManager.updateTracking(glowing);
        lit += "; moved far: " + LightManager.getDynamicLightLevel(origin) + " and " + LightManager.getDynamicLightLevel(far);
        LightManager.removeLightSource(glowing);
        lit += "; removed: " + LightManager.getDynamicLightLevel(far);
        LightManager.clearLightSources();
        System.out.println("J8 getDynamicLightLevel: " + lit);

        ParticleUtil.beam(origin, new BlockPos(0, 0, 8), level);
        int beam = level.getParticleCount();
        ParticleUtil.beam(origin, far, level);
        System.out.println("J9 beam: " + beam + " particles to a block 8 away, "
                + (level.getParticleCount() - beam) + " to one 100 away");

        int before = level.getParticleCount();
        for (int i = 0; i < 10; i++) {
            ParticleUtil.spawnRitualAreaEffect(origin, level, RandomSource.create(), new ParticleColor(255, 0, 255), 0, 10, 5);
        }
        int near = level.getParticleCount() - before;
        ParticleUtil.spawnRitualAreaEffect(far, level, RandomSource.create(), new ParticleColor(255, 0, 255), 0, 10, 5);
        System.out.println("J10 spawnRitualAreaEffect: " + near + " particles from 10 calls nearby, "
                + (level.getParticleCount() - before - near) + " from one 100 away");

        SourceJarTile jar = new SourceJarTile(new BlockPos(1, 0, 0), 500);
        level.setBlockEntity(jar);
        SourceManager.INSTANCE.addInstance(level, new SourceProvider(new SourceJarTile(new BlockPos(0, 3, 0), 0), new BlockPos(0, 3, 0)));
        System.out.println("J11 SourceUtil: " + SourceUtil.canGiveSource(origin, level, 5).size()
                + " providers can accept source, " + SourceUtil.canTakeSource(origin, level, 5).size() + " can give");
        System.out.println("J12 SourceManager: canGiveSourceNearby " + SourceManager.INSTANCE.canGiveSourceNearby(origin, level, 5).size()
                + ", canTakeSourceNearby " + SourceManager.INSTANCE.canTakeSourceNearby(origin, level, 5).size()
                + ", hasSourceNearby " + SourceManager.INSTANCE.hasSourceNearby(origin, level, 5, 1));

        System.out.println("J13 CullHelper.allowParticle: GLOW nearby " + CullHelper.allowParticle(ParticleKind.GLOW, 1, 0, 1)
                + ", GLOW 100 away " + CullHelper.allowParticle(ParticleKind.GLOW, 100, 0, 0));

        ItemFrame frame = new ItemFrame(level);
        frame.setPos(0.5, 0.5, 0.5);
        level.addFreshEntity(frame);
        AABB area = new AABB(origin).inflate(1);
        int frames = LogicCache.framesNear(level, area, 40).size();
        level.addFreshEntity(new ItemFrame(level));
        System.out.println("J14 LogicCache.framesNear: " + frames + " frame, still " + LogicCache.framesNear(level, area, 40).size()
                + " after a second frame, within the ttl");
    }
}
