// Stand-in for Ice and Fire's spawn biome data (Ice and Fire can't be had here): the biome ids a config lists.
package com.github.alexthe666.iceandfire.config.biome;

import java.util.Set;

public final class IafSpawnBiomeData {
    private final Set<String> biomeIds;

    public IafSpawnBiomeData(String... biomeIds) {
        this.biomeIds = Set.of(biomeIds);
    }

    public boolean lists(String biomeId) {
        return biomeIds.contains(biomeId);
    }
}
