// Stand-in for Ice and Fire's world registry (Ice and Fire can't be had here): the six dragon
// features, registered once, and the dangerous-structure separation check.
package com.github.alexthe666.iceandfire.world;

import com.github.alexthe666.iceandfire.IafConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class IafWorldRegistry {
    public static final Holder<PlacedFeature> FIRE_DRAGON_ROOST_CF = register("fire_dragon_roost");
    public static final Holder<PlacedFeature> ICE_DRAGON_ROOST_CF = register("ice_dragon_roost");
    public static final Holder<PlacedFeature> LIGHTNING_DRAGON_ROOST_CF = register("lightning_dragon_roost");
    public static final Holder<PlacedFeature> FIRE_DRAGON_CAVE_CF = register("fire_dragon_cave");
    public static final Holder<PlacedFeature> ICE_DRAGON_CAVE_CF = register("ice_dragon_cave");
    public static final Holder<PlacedFeature> LIGHTNING_DRAGON_CAVE_CF = register("lightning_dragon_cave");

    private IafWorldRegistry() {
    }

    private static Holder<PlacedFeature> register(String name) {
        return new Holder<>(new ResourceKey<>(new ResourceLocation("iceandfire:" + name)), new PlacedFeature());
    }

    /** A plain check against the last dangerous structure; it does not record the position. */
    public static boolean isFarEnoughFromDangerousGen(ServerLevelAccessor level, BlockPos position) {
        double limit = IafConfig.dangerousWorldGenSeparationLimit;
        return IafWorldData.get(level.m_6018_()).getLastGeneratedDangerousStructure().m_123331_(position) > limit * limit;
    }
}
