/*
 * Maps each Ice and Fire dragon biome config id to a fixed set of Terralith biome ids, so a biome
 * can be checked against the fire, ice or lightning list. The roost and cave config ids of one
 * element share the same set, so both kinds of structure accept the same Terralith biomes. Lookups
 * go through matches, which the biome config hook calls, and configuredBiomeGroups exposes the
 * same sets keyed by element name.
 */
package it.dorlera.iafterralithcompat;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TerralithDragonBiomes {
	private static final Set<String> FIRE = Set.of(
			"terralith:ancient_sands",
			"terralith:arid_highlands",
			"terralith:ashen_savanna",
			"terralith:basalt_cliffs",
			"terralith:brushland",
			"terralith:caldera",
			"terralith:desert_canyon",
			"terralith:desert_oasis",
			"terralith:desert_spires",
			"terralith:hot_shrubland",
			"terralith:red_oasis",
			"terralith:sandstone_valley",
			"terralith:stony_spires",
			"terralith:volcanic_crater",
			"terralith:volcanic_peaks");

	private static final Set<String> ICE = Set.of(
			"terralith:alpha_islands_winter",
			"terralith:alpine_grove",
			"terralith:alpine_highlands",
			"terralith:birch_taiga",
			"terralith:cloud_forest",
			"terralith:cold_shrubland",
			"terralith:emerald_peaks",
			"terralith:forested_highlands",
			"terralith:frozen_cliffs",
			"terralith:glacial_chasm",
			"terralith:haze_mountain",
			"terralith:highlands",
			"terralith:ice_marsh",
			"terralith:rocky_mountains",
			"terralith:rocky_shrubland",
			"terralith:scarlet_mountains",
			"terralith:shield",
			"terralith:siberian_grove",
			"terralith:siberian_taiga",
			"terralith:skylands_winter",
			"terralith:snowy_badlands",
			"terralith:snowy_maple_forest",
			"terralith:snowy_shield",
			"terralith:wintry_forest",
			"terralith:wintry_lowlands",
			"terralith:yellowstone");

	private static final Set<String> LIGHTNING = Set.of(
			"terralith:amethyst_canyon",
			"terralith:amethyst_rainforest",
			"terralith:bryce_canyon",
			"terralith:fractured_savanna",
			"terralith:jungle_mountains",
			"terralith:painted_mountains",
			"terralith:rocky_jungle",
			"terralith:savanna_badlands",
			"terralith:savanna_slopes",
			"terralith:tropical_jungle",
			"terralith:warped_mesa",
			"terralith:white_mesa");

	/**
	 * Config ids not in this map have no Terralith extension, and Map.of rejects duplicate keys
	 * when the class initializes, so each id appears once.
	 */
	private static final Map<String, Set<String>> BY_CONFIG = Map.of(
			"iceandfire:fire_dragon_biomes", FIRE,
			"iceandfire:fire_dragon_cave_biomes", FIRE,
			"iceandfire:ice_dragon_biomes", ICE,
			"iceandfire:ice_dragon_cave_biomes", ICE,
			"iceandfire:lightning_dragon_biomes", LIGHTNING,
			"iceandfire:lightning_dragon_cave_biomes", LIGHTNING);

	private TerralithDragonBiomes() {
	}

	/**
	 * Returns false for unknown config ids. The biome is compared by its namespace:path string, so
	 * terralith:caldera gives true under iceandfire:fire_dragon_biomes and false under the ice id.
	 * A null configId throws, because Map.of maps reject null lookups.
	 */
	public static boolean matches(String configId, ResourceLocation biomeId) {
		Set<String> ids = BY_CONFIG.get(configId);
		return ids != null && ids.contains(biomeId.toString());
	}

	/**
	 * Builds a new immutable map on each call that reuses the three shared sets.
	 */
	static Map<String, Set<String>> configuredBiomeGroups() {
		return Map.of("fire", FIRE, "ice", ICE, "lightning", LIGHTNING);
	}
}
