/*
 * Widens the vanilla biome filter for the six Ice and Fire dragon roost and cave placed features.
 * When the normal check fails for one of them, the biome is read again at the worldgen surface
 * height above the position. Placement is then allowed if that biome passes the feature check, and
 * every other feature keeps its original result.
 */
package it.dorlera.iafterralithcompat.mixin;

import com.github.alexthe666.iceandfire.world.IafWorldRegistry;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BiomeFilter.class)
public abstract class BiomeFilterMixin {
	@Inject(
			method = "shouldPlace",
			at = @At("RETURN"),
			cancellable = true)
	private void iaftc$allowDragonWorldgenForMatchingSurfaceBiomes(
			PlacementContext context,
			Random random,
			BlockPos position,
			CallbackInfoReturnable<Boolean> callback) {
		// Only a failed check is revisited, and a true result is never overridden.
		if (callback.getReturnValue()) {
			return;
		}

		// A context with no current feature cannot be matched, so the original result stands.
		PlacedFeature feature = context.m_191832_().orElse(null);
		if (feature == null || !iaftc$isDragonWorldgen(feature)) {
			return;
		}

		// Re-check the biome at the surface height instead of the placement height.
		BlockPos surface = context.m_191831_().m_5452_(Heightmap.Types.WORLD_SURFACE_WG, position);
		if (context.m_191831_().m_204166_(surface).m_203334_().m_47536_().m_186658_(feature)) {
			callback.setReturnValue(true);
		}
	}

	/**
	 * Features are compared by identity against the registry holders, so a separately built but
	 * equal feature would not count, and a null holder counts as no match.
	 */
	private static boolean iaftc$isDragonWorldgen(PlacedFeature feature) {
		return iaftc$matches(IafWorldRegistry.FIRE_DRAGON_ROOST_CF, feature)
				|| iaftc$matches(IafWorldRegistry.ICE_DRAGON_ROOST_CF, feature)
				|| iaftc$matches(IafWorldRegistry.LIGHTNING_DRAGON_ROOST_CF, feature)
				|| iaftc$matches(IafWorldRegistry.FIRE_DRAGON_CAVE_CF, feature)
				|| iaftc$matches(IafWorldRegistry.ICE_DRAGON_CAVE_CF, feature)
				|| iaftc$matches(IafWorldRegistry.LIGHTNING_DRAGON_CAVE_CF, feature);
	}

	private static boolean iaftc$matches(Holder<PlacedFeature> holder, PlacedFeature feature) {
		return holder != null && holder.m_203334_() == feature;
	}
}
