/*
 * Routes fire dragon roost placement through DragonWorldgenLimiter under the surface type, using
 * tryReserve in place of Ice and Fire's distance check. Settlement depends on which return of
 * place is reached. The second return instruction releases the reservation, and the third commits
 * it and reports success. Other returns settle nothing. Ordinals count the return instructions in
 * place from zero.
 */
package it.dorlera.iafterralithcompat.mixin;

import com.github.alexthe666.iceandfire.world.gen.WorldGenFireDragonRoosts;

import it.dorlera.iafterralithcompat.worldgen.DragonWorldgenLimiter;
import it.dorlera.iafterralithcompat.worldgen.DragonWorldgenType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WorldGenFireDragonRoosts.class)
public abstract class FireDragonRoostMixin {
	@Redirect(
			method = "place",
			at = @At(
					value = "INVOKE",
					target = "Lcom/github/alexthe666/iceandfire/world/IafWorldRegistry;"
							+ "isFarEnoughFromDangerousGen(Lnet/minecraft/world/level/ServerLevelAccessor;"
							+ "Lnet/minecraft/core/BlockPos;)Z",
					remap = false))
	private boolean iaftc$reserveSurfaceDragon(ServerLevelAccessor level, BlockPos position) {
		// Surface roosts share one limiter type with the ice and lightning roosts.
		return DragonWorldgenLimiter.tryReserve(level, position, DragonWorldgenType.SURFACE);
	}

	@Inject(
			method = "place",
			at = @At(value = "RETURN", ordinal = 1))
	private void iaftc$releaseFailedPlacement(
			FeaturePlaceContext<NoneFeatureConfiguration> context,
			CallbackInfoReturnable<Boolean> callback) {
		// Ordinal 1 is the second return in place, which this class treats as the failed placement
		// path.
		DragonWorldgenLimiter.release(context, DragonWorldgenType.SURFACE);
	}

	// The placement path ending at this return reports success.
	@Inject(
			method = "place",
			at = @At(value = "RETURN", ordinal = 2),
			cancellable = true)
	private void iaftc$fixSuccessfulReturn(
			FeaturePlaceContext<NoneFeatureConfiguration> context,
			CallbackInfoReturnable<Boolean> callback) {
		DragonWorldgenLimiter.commit(context, DragonWorldgenType.SURFACE);
		// Whatever value place computed here is replaced, so callers see true once the reservation
		// is committed.
		callback.setReturnValue(true);
	}
}
