// Stand-in for Ice and Fire's lightning dragon roost feature (Ice and Fire can't be had here): refused by
// the separation check, failed on ground under water, or built; its success path ends with false.
package com.github.alexthe666.iceandfire.world.gen;

import com.github.alexthe666.iceandfire.world.IafWorldRegistry;

import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class WorldGenLightningDragonRoosts extends WorldGenDragonRoosts {
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        if (!IafWorldRegistry.isFarEnoughFromDangerousGen(context.m_159774_(), context.m_159777_())) {
            return false;
        }
        if (!build(context)) {
            return false;
        }
        return false;
    }
}
