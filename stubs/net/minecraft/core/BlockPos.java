/*
 * Stand-in for Minecraft's block position, with the mutable cursor that withinManhattan reuses for
 * every position it yields.
 */
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.util.Mth;

public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    /** Packs x and z into 26 bits each and y into 12. */
    public long asLong() {
        return ((x & 0x3FFFFFFL) << 38) | ((z & 0x3FFFFFFL) << 12) | (y & 0xFFFL);
    }

    public BlockPos immutable() {
        return this;
    }

    /**
     * Every position at most xReach, yReach and zReach away on each axis, nearest (by Manhattan
     * distance) first, each handed out through one reused mutable position.
     */
    public static Iterable<BlockPos> withinManhattan(BlockPos center, int xReach, int yReach, int zReach) {
        // Every offset is worked out here, when the method is called, unlike Minecraft, which
        // computes each position lazily as the iterator advances.
        List<int[]> offsets = new ArrayList<>();
        for (int distance = 0; distance <= xReach + yReach + zReach; distance++) {
            for (int dx = -xReach; dx <= xReach; dx++) {
                for (int dy = -yReach; dy <= yReach; dy++) {
                    int dz = distance - Math.abs(dx) - Math.abs(dy);
                    if (dz >= 0 && dz <= zReach) {
                        offsets.add(new int[] {dx, dy, dz});
                        if (dz != 0) {
                            offsets.add(new int[] {dx, dy, -dz});
                        }
                    }
                }
            }
        }
        return () -> {
            MutableBlockPos cursor = new MutableBlockPos();
            Iterator<int[]> next = offsets.iterator();
            return new Iterator<>() {
                @Override
                public boolean hasNext() {
                    return next.hasNext();
                }

                @Override
                public BlockPos next() {
                    int[] offset = next.next();
                    return cursor.set(center.x + offset[0], center.y + offset[1], center.z + offset[2]);
                }
            };
        };
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        // Hashes the packed long, unlike Minecraft, which combines the three coordinates
        // arithmetically; equal positions still give equal hashes.
        return Long.hashCode(asLong());
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public BlockPos immutable() {
            return new BlockPos(x, y, z);
        }
    }
}
