// Stand-in for Minecraft's NbtUtils (the game can't be had here): a position to a tag and back.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag m_129224_(BlockPos position) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", position.x());
        tag.m_128405_("Y", position.y());
        tag.m_128405_("Z", position.z());
        return tag;
    }

    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.getInt("X"), tag.getInt("Y"), tag.getInt("Z"));
    }
}
