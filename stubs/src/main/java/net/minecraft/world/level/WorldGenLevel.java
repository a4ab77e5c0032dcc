// Stand-in for Minecraft's WorldGenLevel (the game can't be had here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends ServerLevelAccessor {
    /** The position on the surface of the column of the given position. */
    BlockPos m_5452_(Heightmap.Types type, BlockPos position);

    /** The biome at a position. */
    Holder<Biome> m_204166_(BlockPos position);
}
