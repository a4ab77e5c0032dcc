/*
 * Drives the dragon roost and cave features through stub levels, then tests the spacing index
 * directly. Roosts of all three dragons share one surface spacing, and caves keep a separate
 * underground one. A failed placement must hand its reservation back. Committed positions are
 * saved in the level's data storage and read back by a new level built on the same tag map.
 */
package it.dorlera.iafterralithcompat.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.alexthe666.iceandfire.world.IafWorldData;
import com.github.alexthe666.iceandfire.world.gen.WorldGenDragonCave;
import com.github.alexthe666.iceandfire.world.gen.WorldGenFireDragonRoosts;
import com.github.alexthe666.iceandfire.world.gen.WorldGenIceDragonRoosts;
import com.github.alexthe666.iceandfire.world.gen.WorldGenLightningDragonRoosts;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;

/** Jobs 6, 7 and 8 through the woven roost and cave features, and the spacing rules they rest on. */
class DragonSpacingTest {
    /**
     * This is above the sea level of 63, so roosts built at this height stand on dry ground and
     * caves at y 40 lie below it.
     */
    private static final int SURFACE = 80;

    /**
     * Levels built on one map share the saved tags, which is how a test reopens a world.
     */
    private static ServerLevel level(Map<String, CompoundTag> savedTags) {
        return new ServerLevel(63, new DimensionDataStorage(savedTags));
    }

    /** A feature origin at height y over ground at the given surface height. */
    private static FeaturePlaceContext<NoneFeatureConfiguration> at(ServerLevel level, int x, int y, int surface) {
        level.setColumn(x, 0, surface, null, null);
        // Another dangerous structure generated far away since, so Ice and Fire's own check passes.
        IafWorldData.get(level).setLastGeneratedDangerousStructure(new BlockPos(0, 0, 1_000_000));
        return new FeaturePlaceContext<>(level, new BlockPos(x, y, 0));
    }

    private static boolean roost(ServerLevel level, int x) {
        return new WorldGenFireDragonRoosts().place(at(level, x, SURFACE, SURFACE));
    }

    private static boolean cave(ServerLevel level, int x) {
        return new WorldGenDragonCave().place(at(level, x, 40, SURFACE));
    }

    @Test
    void roostsAreSpacedAgainstEveryEarlierRoost() {
        ServerLevel level = level(new HashMap<>());
        assertTrue(roost(level, 1000));
        assertEquals(1, level.structures.size());
        // Both positions are 200 blocks from the fire roost at 1000, so the other dragon types are
        // refused against it and build nothing, leaving three structures at the end.
        assertFalse(new WorldGenIceDragonRoosts().place(at(level, 1200, SURFACE, SURFACE)));
        assertFalse(new WorldGenLightningDragonRoosts().place(at(level, 800, SURFACE, SURFACE)));
        assertTrue(new WorldGenIceDragonRoosts().place(at(level, 2000, SURFACE, SURFACE)));
        assertTrue(new WorldGenLightningDragonRoosts().place(at(level, 3000, SURFACE, SURFACE)));
        assertEquals(3, level.structures.size());
    }

    @Test
    void roostOnGroundUnderWaterIsReleased() {
        ServerLevel level = level(new HashMap<>());
        // Ground at 50 lies under sea level 63, so the build fails; reserving 100 blocks away then
        // succeeds only if that failure released its reservation.
        assertFalse(new WorldGenFireDragonRoosts().place(at(level, 1000, 50, 50)));
        assertNotNull(DragonWorldgenData.get(level).reserve(DragonWorldgenType.SURFACE, new BlockPos(1100, 80, 0), 300));
    }

    @Test
    void cavesAreSpacedAmongThemselvesApartFromRoosts() {
        ServerLevel level = level(new HashMap<>());
        // A roost at 1000 does not block a cave at the same spot, while a second cave 100 blocks
        // away is refused.
        assertTrue(roost(level, 1000));
        assertTrue(cave(level, 1000));
        assertFalse(cave(level, 1100));
        // A cave origin at the surface height fails to build, and the reserve 100 blocks away
        // shows its reservation was released.
        assertFalse(new WorldGenDragonCave().place(at(level, 5000, SURFACE, SURFACE)));
        assertNotNull(DragonWorldgenData.get(level).reserve(DragonWorldgenType.UNDERGROUND, new BlockPos(5100, 40, 0), 300));
    }

    @Test
    void committedPositionsComeBackWithTheWorld() {
        Map<String, CompoundTag> savedTags = new HashMap<>();
        ServerLevel level = level(savedTags);
        assertTrue(roost(level, 1000));
        assertTrue(cave(level, 5000));
        // Neither this failed roost nor the uncommitted reservation at 20000 appears in the saved
        // tag, which holds only the two built positions.
        assertFalse(new WorldGenFireDragonRoosts().place(at(level, 9000, 50, 50)));
        DragonWorldgenData.get(level).reserve(DragonWorldgenType.SURFACE, new BlockPos(20000, SURFACE, 0), 300);
        level.m_8895_().save();
        assertEquals("{DataVersion=1, Surface=[{X=1000, Y=80, Z=0}], Underground=[{X=5000, Y=40, Z=0}]}",
                savedTags.get(DragonWorldgenData.IDENTIFIER).toString());

        // A new level on the same tags refuses spots 100 blocks from the saved roost and cave, and
        // accepts spots 2000 blocks away.
        ServerLevel reopened = level(savedTags);
        assertFalse(roost(reopened, 1100));
        assertFalse(cave(reopened, 5100));
        assertTrue(roost(reopened, 3000));
        assertTrue(cave(reopened, 7000));
    }

    @Test
    void spacingIsHorizontalInclusiveAndFoundAcrossCells() {
        DragonSpacingIndex index = new DragonSpacingIndex();
        index.commit(index.reserve(DragonWorldgenType.SURFACE, new BlockPos(-1000, 0, -1000), 300));
        // Height is ignored, and x exactly 300 away is still too close. The next spot is 200 off
        // on both axes, about 283 horizontally, and it is refused too.
        assertNull(index.reserve(DragonWorldgenType.SURFACE, new BlockPos(-700, 200, -1000), 300));
        assertNull(index.reserve(DragonWorldgenType.SURFACE, new BlockPos(-1200, 0, -1200), 300));
        // A spot 301 away passes, and the spot of the surface commit passes for the underground
        // type.
        assertNotNull(index.reserve(DragonWorldgenType.SURFACE, new BlockPos(-699, 0, -1000), 300));
        assertNotNull(index.reserve(DragonWorldgenType.UNDERGROUND, new BlockPos(-1000, 0, -1000), 300));
    }

    @Test
    void reservationsSettleOnceAndOnlyInTheirOwnIndex() {
        DragonSpacingIndex index = new DragonSpacingIndex();
        DragonSpacingIndex.Reservation reservation = index.reserve(DragonWorldgenType.SURFACE, new BlockPos(0, 0, 0), 300);
        // A reservation belongs to the index that made it, so another index rejects it. Once
        // committed, it can be neither committed again nor released.
        assertThrows(IllegalArgumentException.class, () -> new DragonSpacingIndex().commit(reservation));
        assertTrue(index.commit(reservation));
        assertFalse(index.commit(reservation));
        assertFalse(index.release(reservation));
        assertNull(index.reserve(DragonWorldgenType.SURFACE, new BlockPos(100, 0, 0), 300));
        assertEquals(1, index.committedPositions(DragonWorldgenType.SURFACE).size());
    }

    @Test
    void loadedPositionsCountEvenWhenCloserThanTheSeparation() {
        DragonSpacingIndex index = new DragonSpacingIndex();
        // Loaded positions are kept without a spacing check, so two positions 10 apart both count,
        // and a reserve exactly 300 from the first is refused.
        index.addLoaded(DragonWorldgenType.SURFACE, new BlockPos(0, 0, 0));
        index.addLoaded(DragonWorldgenType.SURFACE, new BlockPos(10, 0, 0));
        assertEquals(2, index.committedPositions(DragonWorldgenType.SURFACE).size());
        assertNull(index.reserve(DragonWorldgenType.SURFACE, new BlockPos(300, 0, 0), 300));
    }

    @Test
    void reservationLeftUnsettledIsReleasedByTheNextReserveOnTheThread() {
        ServerLevel level = level(new HashMap<>());
        // The first reservation is never committed or released. The second, 100 blocks away, is
        // expected to succeed because the next reserve on the same thread releases the first.
        assertTrue(DragonWorldgenLimiter.tryReserve(level, at(level, 1000, SURFACE, SURFACE).m_159777_(), DragonWorldgenType.SURFACE));
        assertTrue(DragonWorldgenLimiter.tryReserve(level, at(level, 1100, SURFACE, SURFACE).m_159777_(), DragonWorldgenType.SURFACE));
    }
}
