// Stand-in for Minecraft's NoneFeatureConfiguration (the game can't be had here).
package net.minecraft.world.level.levelgen.feature.configurations;

public final class NoneFeatureConfiguration {
}
