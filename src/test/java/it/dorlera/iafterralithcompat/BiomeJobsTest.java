/*
 * Checks, through stub host classes, three behaviours: biome config tests accept each dragon's
 * Terralith biome, the biome filter lets a dragon feature pass by its surface biome, and the
 * separation check records what it approves. The stub configs list only vanilla ids and the stub
 * check stores nothing, so these assertions hold only when the changed behaviour is in place.
 */
package it.dorlera.iafterralithcompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.alexthe666.iceandfire.config.BiomeConfig;
import com.github.alexthe666.iceandfire.config.biome.IafSpawnBiomeData;
import com.github.alexthe666.iceandfire.world.IafWorldData;
import com.github.alexthe666.iceandfire.world.IafWorldRegistry;

import java.util.HashMap;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/** Jobs 3, 4 and 5, through the host classes as the mixins weave them. */
class BiomeJobsTest {
    /**
     * Carrying adds this same instance to a biome's feature set, and the filter is asked about it,
     * so both sides see one object.
     */
    private static final PlacedFeature CAVE = IafWorldRegistry.FIRE_DRAGON_CAVE_CF.m_203334_();

    private static Holder<Biome> biome(String id) {
        return new Holder<>(new ResourceKey<>(new ResourceLocation(id)), new Biome());
    }

    @Test
    void terralithBiomesCountForTheirDragonsSurfaceAndCaveConfigs() {
        // Each dragon is paired with one Terralith biome, which both its surface config and its
        // cave config are expected to accept.
        assertTrue(BiomeConfig.test(BiomeConfig.fireDragonBiomes, biome("terralith:volcanic_peaks")));
        assertTrue(BiomeConfig.test(BiomeConfig.fireDragonCaveBiomes, biome("terralith:volcanic_peaks")));
        assertTrue(BiomeConfig.test(BiomeConfig.iceDragonBiomes, biome("terralith:glacial_chasm")));
        assertTrue(BiomeConfig.test(BiomeConfig.iceDragonCaveBiomes, biome("terralith:glacial_chasm")));
        assertTrue(BiomeConfig.test(BiomeConfig.lightningDragonBiomes, biome("terralith:bryce_canyon")));
        assertTrue(BiomeConfig.test(BiomeConfig.lightningDragonCaveBiomes, biome("terralith:bryce_canyon")));
    }

    @Test
    void configsAreWidenedOnlyForTheirOwnDragonAndKeyedBiomes() {
        // An ice biome stays out of the fire config, a non-dragon config is not widened, a keyless
        // holder still matches nothing, and vanilla entries remain.
        assertFalse(BiomeConfig.test(BiomeConfig.fireDragonBiomes, biome("terralith:glacial_chasm")));
        assertFalse(BiomeConfig.test(Pair.of("iceandfire:hydra_biomes", new IafSpawnBiomeData()),
                biome("terralith:volcanic_peaks")));
        assertFalse(BiomeConfig.test(BiomeConfig.fireDragonBiomes, new Holder<>(null, new Biome())));
        assertTrue(BiomeConfig.test(BiomeConfig.fireDragonBiomes, biome("minecraft:desert")));
    }

    /**
     * Only the column at x 0 and z 0 exists, with its surface at 80, so the query at y 40 falls
     * below it and reads the cave biome.
     */
    private static boolean shouldPlace(Optional<PlacedFeature> feature, Holder<Biome> surface, Holder<Biome> cave) {
        ServerLevel level = new ServerLevel(63, new DimensionDataStorage(new HashMap<>()));
        level.setColumn(0, 0, 80, surface, cave);
        return new BiomeFilter().shouldPlace(new PlacementContext(level, feature), new Random(), new BlockPos(0, 40, 0));
    }

    private static Holder<Biome> carrying(PlacedFeature feature) {
        Holder<Biome> biome = biome("terralith:volcanic_peaks");
        biome.m_203334_().m_47536_().add(feature);
        return biome;
    }

    @Test
    void dragonFeaturePassesTheBiomeFilterByItsSurfaceBiome() {
        // The dripstone biome at y 40 lacks the feature and only the surface biome carries it, yet
        // the filter is expected to pass.
        assertTrue(shouldPlace(Optional.of(CAVE), carrying(CAVE), biome("minecraft:dripstone_caves")));
    }

    @Test
    void otherRejectionsStayAndPassesAreUntouched() {
        // Expected rejections: a surface without the feature, a non-dragon feature, and no feature
        // at all. The last line passes through the cave biome as usual.
        assertFalse(shouldPlace(Optional.of(CAVE), biome("minecraft:plains"), biome("minecraft:dripstone_caves")));
        PlacedFeature other = new PlacedFeature();
        assertFalse(shouldPlace(Optional.of(other), carrying(other), biome("minecraft:dripstone_caves")));
        assertFalse(shouldPlace(Optional.empty(), carrying(CAVE), biome("minecraft:dripstone_caves")));
        assertTrue(shouldPlace(Optional.of(CAVE), biome("minecraft:plains"), carrying(CAVE)));
    }

    @Test
    void dangerousSeparationIsCheckedAndRecordedAtOnce() {
        ServerLevel level = new ServerLevel(63, new DimensionDataStorage(new HashMap<>()));
        // From the origin, 301 blocks squares to 90601, which is above 300 squared (90000), so the
        // check passes and the position is expected to be stored.
        assertTrue(IafWorldRegistry.isFarEnoughFromDangerousGen(level, new BlockPos(301, 0, 0)));
        assertEquals(new BlockPos(301, 0, 0), IafWorldData.get(level).getLastGeneratedDangerousStructure());
        // 601 is exactly 300 from the stored 301, which squares to 90000 and is not above the
        // limit, so the check fails and the stored position stays.
        assertFalse(IafWorldRegistry.isFarEnoughFromDangerousGen(level, new BlockPos(601, 0, 0)));
        assertEquals(new BlockPos(301, 0, 0), IafWorldData.get(level).getLastGeneratedDangerousStructure());
    }
}
