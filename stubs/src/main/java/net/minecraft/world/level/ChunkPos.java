// Stand-in for Minecraft's ChunkPos (the game can't be had here): packs two ints in a long.
package net.minecraft.world.level;

public final class ChunkPos {
    private ChunkPos() {
    }

    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | (z & 0xFFFFFFFFL) << 32;
    }
}
