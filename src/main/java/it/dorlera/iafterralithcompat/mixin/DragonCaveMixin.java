/*
 * Routes dragon cave placement through DragonWorldgenLimiter under the underground type. The Ice
 * and Fire distance check inside place is swapped for tryReserve. When place returns, its result
 * settles the reservation: success commits it and failure releases it, so a slot taken by a cave
 * that never got built is handed back.
 */
package it.dorlera.iafterralithcompat.mixin;

import com.github.alexthe666.iceandfire.world.gen.WorldGenDragonCave;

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

@Mixin(WorldGenDragonCave.class)
public abstract class DragonCaveMixin {
	@Redirect(
			method = "place",
			at = @At(
					value = "INVOKE",
					target = "Lcom/github/alexthe666/iceandfire/world/IafWorldRegistry;"
							+ "isFarEnoughFromDangerousGen(Lnet/minecraft/world/level/ServerLevelAccessor;"
							+ "Lnet/minecraft/core/BlockPos;)Z",
					remap = false))
	private boolean iaftc$reserveUndergroundDragon(ServerLevelAccessor level, BlockPos position) {
		// Only the call's result is replaced, and the limiter decides whether this position may
		// proceed.
		return DragonWorldgenLimiter.tryReserve(level, position, DragonWorldgenType.UNDERGROUND);
	}

	@Inject(
			method = "place",
			at = @At("RETURN"))
	private void iaftc$settleCaveReservation(
			FeaturePlaceContext<NoneFeatureConfiguration> context,
			CallbackInfoReturnable<Boolean> callback) {
		// Without an ordinal this runs at every return of place, so each normal exit ends in
		// exactly one commit or release.
		if (callback.getReturnValue()) {
			DragonWorldgenLimiter.commit(context, DragonWorldgenType.UNDERGROUND);
		} else {
			DragonWorldgenLimiter.release(context, DragonWorldgenType.UNDERGROUND);
		}
	}
}
