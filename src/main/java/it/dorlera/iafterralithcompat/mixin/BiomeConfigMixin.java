/*
 * Hooks the return of Ice and Fire's biome config test so that a biome the config rejected still
 * passes when it is in the Terralith list for that config id. It only ever turns false into true,
 * so biomes the config already accepts are untouched.
 */
package it.dorlera.iafterralithcompat.mixin;

import com.github.alexthe666.iceandfire.config.BiomeConfig;
import com.github.alexthe666.iceandfire.config.biome.IafSpawnBiomeData;

import it.dorlera.iafterralithcompat.TerralithDragonBiomes;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BiomeConfig.class, remap = false)
public abstract class BiomeConfigMixin {
	@Inject(
			method = "test(Lorg/apache/commons/lang3/tuple/Pair;Lnet/minecraft/core/Holder;)Z",
			at = @At("RETURN"),
			cancellable = true,
			remap = false)
	private static void iaftc$includeTerralithBiomes(
			Pair<String, IafSpawnBiomeData> config,
			Holder<Biome> biome,
			CallbackInfoReturnable<Boolean> callback) {
		if (callback.getReturnValue()) {
			return;
		}

		// A holder that yields no key leaves the id null, and the original false result stands.
		ResourceLocation biomeId = biome.m_203543_().map(key -> key.m_135782_()).orElse(null);
		if (biomeId != null && TerralithDragonBiomes.matches(config.getLeft(), biomeId)) {
			callback.setReturnValue(true);
		}
	}
}
