// Stand-in for Ice and Fire's config (Ice and Fire can't be had here).
package com.github.alexthe666.iceandfire;

public final class IafConfig {
    public static double dangerousWorldGenSeparationLimit = 300;

    private IafConfig() {
    }
}
