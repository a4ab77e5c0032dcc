// Stand-in for Ice and Fire's dragon cave feature (Ice and Fire can't be had here): refused by the
// separation check, failed when its origin is not under the surface, else built.
package com.github.alexthe666.iceandfire.world.gen;

import com.github.alexthe666.iceandfire.world.IafWorldRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class WorldGenDragonCave {
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        if (!IafWorldRegistry.isFarEnoughFromDangerousGen(context.m_159774_(), context.m_159777_())) {
            return false;
        }
        ServerLevel level = context.m_159774_().m_6018_();
        BlockPos origin = context.m_159777_();
        if (origin.y() >= level.m_5452_(Heightmap.Types.WORLD_SURFACE_WG, origin).y()) {
            return false;
        }
        level.structures.add(origin);
        return true;
    }
}
