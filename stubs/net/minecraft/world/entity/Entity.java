/*
 * Stand-in for Minecraft's entity: a position in a level that can be moved and removed. In the game
 * Ars Nouveau gives every entity its dynamic light; here it is a luminance that a scene sets
 * (0, the default, gives no light).
 */
package net.minecraft.world.entity;

import com.hollingsworth.arsnouveau.common.light.LambDynamicLight;

import net.minecraft.world.level.Level;

public class Entity implements LambDynamicLight {
    private final Level level;
    private double x;
    private double y;
    private double z;
    private boolean removed;
    private int luminance;

    public Entity(Level level) {
        this.level = level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public void setLuminance(int luminance) {
        this.luminance = luminance;
    }

    @Override
    public double ars_nouveau$getDynamicLightX() {
        return x;
    }

    @Override
    public double ars_nouveau$getDynamicLightY() {
        return y;
    }

    @Override
    public double ars_nouveau$getDynamicLightZ() {
        return z;
    }

    @Override
    public Level ars_nouveau$getDynamicLightWorld() {
        return level;
    }

    @Override
    public int ars_nouveau$getLuminance() {
        return luminance;
    }
}
