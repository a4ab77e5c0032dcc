// Stand-in for Ice and Fire's dragon roost features (Ice and Fire can't be had here): what the
// three roosts share.
package com.github.alexthe666.iceandfire.world.gen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public abstract class WorldGenDragonRoosts {
    /** Builds the roost at the origin and records it in the level, unless the ground there is under water. */
    protected static boolean build(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        ServerLevel level = context.m_159774_().m_6018_();
        BlockPos origin = context.m_159777_();
        if (level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, origin).y() < level.seaLevel) {
            return false;
        }
        level.structures.add(origin);
        return true;
    }
}
