/*
 * Takes over Ice and Fire's dangerous-generation distance check at its head, so the original body
 * never runs. The new position passes only when the value measured from the last recorded
 * dangerous structure exceeds the square of the configured limit. A pass records the new position
 * as the last one. Without world data for the level, every position passes and nothing is
 * recorded.
 */
package it.dorlera.iafterralithcompat.mixin;

import com.github.alexthe666.iceandfire.IafConfig;
import com.github.alexthe666.iceandfire.world.IafWorldData;
import com.github.alexthe666.iceandfire.world.IafWorldRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = IafWorldRegistry.class, remap = false)
public abstract class IafWorldRegistryMixin {
	@Inject(
			method = "isFarEnoughFromDangerousGen",
			at = @At("HEAD"),
			cancellable = true,
			remap = false)
	private static void iaftc$atomicallyReserveDangerousGeneration(
			ServerLevelAccessor level,
			BlockPos position,
			CallbackInfoReturnable<Boolean> callback) {
		IafWorldData data = IafWorldData.get(level.m_6018_());
		if (data == null) {
			callback.setReturnValue(true);
			return;
		}

		double limit = IafConfig.dangerousWorldGenSeparationLimit;
		// Check and update the last position together so parallel worldgen threads cannot both pass.
		synchronized (data) {
			// The comparison is strict: a limit of 300 needs a value above 90000, so exactly 90000
			// fails.
			boolean farEnough = data.getLastGeneratedDangerousStructure().m_123331_(position) > limit * limit;
			if (farEnough) {
				data.setLastGeneratedDangerousStructure(position.m_7949_());
			}
			callback.setReturnValue(farEnough);
		}
	}
}
