// Stand-in for Minecraft's BiomeFilter (the game can't be had here).
package net.minecraft.world.level.levelgen.placement;

import java.util.Random;

import net.minecraft.core.BlockPos;

public class BiomeFilter {
    /** True when the biome at the position carries the context's feature. */
    public boolean shouldPlace(PlacementContext context, Random random, BlockPos position) {
        return context.m_191832_()
                .map(feature -> context.m_191831_().m_204166_(position).m_203334_().m_47536_().m_186658_(feature))
                .orElse(false);
    }
}
