// Stand-in for Minecraft's PlacedFeature (the game can't be had here): compared by identity.
package net.minecraft.world.level.levelgen.placement;

public final class PlacedFeature {
}
