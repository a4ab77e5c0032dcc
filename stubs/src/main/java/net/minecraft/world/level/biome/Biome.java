// Stand-in for Minecraft's Biome (the game can't be had here).
package net.minecraft.world.level.biome;

public final class Biome {
    private final BiomeGenerationSettings generationSettings = new BiomeGenerationSettings();

    public BiomeGenerationSettings m_47536_() {
        return generationSettings;
    }
}
