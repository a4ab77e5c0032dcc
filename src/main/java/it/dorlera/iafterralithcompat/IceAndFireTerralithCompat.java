/*
 * Serves as the mod entry point under the id iafterralithcompat, logging one info line when the
 * loader constructs it and exposing a shared logger.
 */
package it.dorlera.iafterralithcompat;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(IceAndFireTerralithCompat.MOD_ID)
public final class IceAndFireTerralithCompat {
	public static final String MOD_ID = "iafterralithcompat";
	public static final Logger LOGGER = LogUtils.getLogger();

	public IceAndFireTerralithCompat() {
		LOGGER.info("Ice and Fire X Terralith loaded");
	}
}
