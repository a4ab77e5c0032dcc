/*
 * Persists committed dragon placements for one dimension and forwards reservation calls to the
 * DragonSpacingIndex it owns. get returns the level's shared instance, built empty or from a saved
 * tag; loading refills the index's committed positions, and saving writes them back as one list
 * per type beside a DataVersion entry. Pending reservations are never written, so unsettled ones
 * do not survive a reload.
 */
package it.dorlera.iafterralithcompat.worldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Dimension save for successful dragon worldgen placements. Surface and underground
 * entries are grouped separately in a versioned tag.
 */
public final class DragonWorldgenData extends SavedData {
    public static final String IDENTIFIER = "iafterralithcompat_dragon_worldgen";
    private static final int DATA_VERSION = 1;

    private final DragonSpacingIndex index = new DragonSpacingIndex();

    public DragonWorldgenData() {
    }

    private DragonWorldgenData(CompoundTag tag) {
        loadPositions(tag);
    }

    /**
     * Both constructor references go to the storage under IDENTIFIER; locking the storage object
     * serializes lookups made from several threads.
     */
    public static DragonWorldgenData get(ServerLevel level) {
        DimensionDataStorage storage = level.m_8895_();
        synchronized (storage) {
            return storage.m_164861_(DragonWorldgenData::new, DragonWorldgenData::new, IDENTIFIER);
        }
    }

    public DragonSpacingIndex.Reservation reserve(DragonWorldgenType type, BlockPos position, double separation) {
        return index.reserve(type, position, separation);
    }

    /**
     * Calls m_77762_ only when the index accepted the commit, so a repeated commit triggers no
     * extra save.
     */
    public void commit(DragonSpacingIndex.Reservation reservation) {
        if (index.commit(reservation)) {
            m_77762_();
        }
    }

    /**
     * No m_77762_ call here: released positions were only pending and never part of the saved
     * data.
     */
    public void release(DragonSpacingIndex.Reservation reservation) {
        index.release(reservation);
    }

    private void loadPositions(CompoundTag tag) {
        for (DragonWorldgenType type : DragonWorldgenType.values()) {
            // 10 is the compound tag type id
            ListTag positions = tag.m_128437_(type.nbtKey(), 10);
            for (int i = 0; i < positions.size(); ++i) {
                index.addLoaded(type, NbtUtils.m_129239_(positions.m_128728_(i)));
            }
        }
    }

    /**
     * Reads the committed positions through committedPositions, so each type's list reflects only
     * settled placements.
     */
    @Override
    @NotNull
    public CompoundTag m_7176_(@NotNull CompoundTag tag) {
        tag.m_128405_("DataVersion", DATA_VERSION);
        for (DragonWorldgenType type : DragonWorldgenType.values()) {
            ListTag positions = new ListTag();
            for (BlockPos position : index.committedPositions(type)) {
                positions.add(NbtUtils.m_129224_(position));
            }
            tag.m_128365_(type.nbtKey(), positions);
        }
        return tag;
    }
}
