// Stand-in for Minecraft's BlockPos (the game can't be had here): a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public int m_123341_() {
        return x;
    }

    public int m_123343_() {
        return z;
    }

    /** Already immutable. */
    public BlockPos m_7949_() {
        return this;
    }

    /** The squared distance to another position. */
    public double m_123331_(BlockPos other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
