// Stand-in for Minecraft's PlacementContext (the game can't be had here).
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;

import net.minecraft.world.level.WorldGenLevel;

/**
 * Unlike Minecraft's, built without a chunk generator.
 */
public final class PlacementContext {
    private final WorldGenLevel level;
    private final Optional<PlacedFeature> topFeature;

    public PlacementContext(WorldGenLevel level, Optional<PlacedFeature> topFeature) {
        this.level = level;
        this.topFeature = topFeature;
    }

    public Optional<PlacedFeature> m_191832_() {
        return topFeature;
    }

    public WorldGenLevel m_191831_() {
        return level;
    }
}
