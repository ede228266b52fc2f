/*
 * Stand-in for Minecraft's section position: 16-block cubes, packed into one long (22 bits for x
 * and z, 20 for y).
 */
package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }

    public static long asLong(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((y & 0xFFFFFL) << 22) | (z & 0x3FFFFFL);
    }
}
