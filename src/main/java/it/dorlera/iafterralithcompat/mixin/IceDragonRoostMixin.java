/*
 * Routes ice dragon roost placement through DragonWorldgenLimiter under the surface type, using
 * tryReserve in place of Ice and Fire's distance check. The second return instruction of place
 * releases the reservation, and the third commits it while keeping the return value place
 * computed. Other returns settle nothing.
 */
package it.dorlera.iafterralithcompat.mixin;

import com.github.alexthe666.iceandfire.world.gen.WorldGenIceDragonRoosts;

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

@Mixin(WorldGenIceDragonRoosts.class)
public abstract class IceDragonRoostMixin {
	@Redirect(
			method = "place",
			at = @At(
					value = "INVOKE",
					target = "Lcom/github/alexthe666/iceandfire/world/IafWorldRegistry;"
							+ "isFarEnoughFromDangerousGen(Lnet/minecraft/world/level/ServerLevelAccessor;"
							+ "Lnet/minecraft/core/BlockPos;)Z",
					remap = false))
	private boolean iaftc$reserveSurfaceDragon(ServerLevelAccessor level, BlockPos position) {
		// Shares the surface type with the fire and lightning roosts, so all three use one limiter
		// type.
		return DragonWorldgenLimiter.tryReserve(level, position, DragonWorldgenType.SURFACE);
	}

	@Inject(
			method = "place",
			at = @At(value = "RETURN", ordinal = 1))
	private void iaftc$releaseFailedPlacement(
			FeaturePlaceContext<NoneFeatureConfiguration> context,
			CallbackInfoReturnable<Boolean> callback) {
		// Ordinals count from zero, so this is the second return in place, which is treated as
		// failure.
		DragonWorldgenLimiter.release(context, DragonWorldgenType.SURFACE);
	}

	@Inject(
			method = "place",
			at = @At(value = "RETURN", ordinal = 2))
	private void iaftc$commitSuccessfulPlacement(
			FeaturePlaceContext<NoneFeatureConfiguration> context,
			CallbackInfoReturnable<Boolean> callback) {
		// Unlike the fire and lightning roost hooks, this one leaves the returned value as place
		// computed it.
		DragonWorldgenLimiter.commit(context, DragonWorldgenType.SURFACE);
	}
}
