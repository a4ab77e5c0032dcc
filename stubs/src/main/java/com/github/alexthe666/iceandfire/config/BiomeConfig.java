// Stand-in for Ice and Fire's biome config (Ice and Fire can't be had here): the six dragon configs.
package com.github.alexthe666.iceandfire.config;

import com.github.alexthe666.iceandfire.config.biome.IafSpawnBiomeData;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

import org.apache.commons.lang3.tuple.Pair;

public final class BiomeConfig {
    public static final Pair<String, IafSpawnBiomeData> fireDragonBiomes =
            Pair.of("iceandfire:fire_dragon_biomes", new IafSpawnBiomeData("minecraft:desert", "minecraft:badlands"));
    public static final Pair<String, IafSpawnBiomeData> fireDragonCaveBiomes =
            Pair.of("iceandfire:fire_dragon_cave_biomes", new IafSpawnBiomeData("minecraft:desert"));
    public static final Pair<String, IafSpawnBiomeData> iceDragonBiomes =
            Pair.of("iceandfire:ice_dragon_biomes", new IafSpawnBiomeData("minecraft:snowy_plains", "minecraft:ice_spikes"));
    public static final Pair<String, IafSpawnBiomeData> iceDragonCaveBiomes =
            Pair.of("iceandfire:ice_dragon_cave_biomes", new IafSpawnBiomeData("minecraft:snowy_plains"));
    public static final Pair<String, IafSpawnBiomeData> lightningDragonBiomes =
            Pair.of("iceandfire:lightning_dragon_biomes", new IafSpawnBiomeData("minecraft:savanna", "minecraft:jungle"));
    public static final Pair<String, IafSpawnBiomeData> lightningDragonCaveBiomes =
            Pair.of("iceandfire:lightning_dragon_cave_biomes", new IafSpawnBiomeData("minecraft:jungle"));

    private BiomeConfig() {
    }

    /** True when the config lists the biome's id; a biome without a key matches nothing. */
    public static boolean test(Pair<String, IafSpawnBiomeData> config, Holder<Biome> biome) {
        return biome.m_203543_().map(key -> config.getRight().lists(key.m_135782_().toString())).orElse(false);
    }
}
