// Stand-in for Ice and Fire's world data (Ice and Fire can't be had here): per level, the position of
// the last dangerous structure generated, starting at the origin.
package com.github.alexthe666.iceandfire.world;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class IafWorldData {
    private static final Map<ServerLevel, IafWorldData> BY_LEVEL = new WeakHashMap<>();
    private BlockPos lastGeneratedDangerousStructure = new BlockPos(0, 0, 0);

    public static synchronized IafWorldData get(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, ignored -> new IafWorldData());
    }

    public BlockPos getLastGeneratedDangerousStructure() {
        return lastGeneratedDangerousStructure;
    }

    public void setLastGeneratedDangerousStructure(BlockPos position) {
        lastGeneratedDangerousStructure = position;
    }
}
