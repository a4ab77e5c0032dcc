// Stand-in for Minecraft's BiomeGenerationSettings (the game can't be had here): the features a biome carries.
package net.minecraft.world.level.biome;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeGenerationSettings {
    private final Set<PlacedFeature> features = new HashSet<>();

    public void add(PlacedFeature feature) {
        features.add(feature);
    }

    public boolean m_186658_(PlacedFeature feature) {
        return features.contains(feature);
    }
}
