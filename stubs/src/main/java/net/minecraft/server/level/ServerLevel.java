// Stand-in for Minecraft's ServerLevel (the game can't be had here): one small world of columns,
// each with a surface height, a surface biome and a cave biome below it, and a sea level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel implements WorldGenLevel {
    public final int seaLevel;
    /** The origins of the structures built in this world. */
    public final List<BlockPos> structures = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final Map<Long, Column> columns = new HashMap<>();

    public ServerLevel(int seaLevel, DimensionDataStorage dataStorage) {
        this.seaLevel = seaLevel;
        this.dataStorage = dataStorage;
    }

    /** The surface height is the lowest air block above the ground. */
    public void setColumn(int x, int z, int surfaceHeight, Holder<Biome> surfaceBiome, Holder<Biome> caveBiome) {
        columns.put(ChunkPos.m_45589_(x, z), new Column(surfaceHeight, surfaceBiome, caveBiome));
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public BlockPos m_5452_(Heightmap.Types type, BlockPos position) {
        return new BlockPos(position.x(), column(position).surfaceHeight, position.z());
    }

    /** Below the surface the biome is the column's cave biome. */
    @Override
    public Holder<Biome> m_204166_(BlockPos position) {
        Column column = column(position);
        return position.y() < column.surfaceHeight ? column.caveBiome : column.surfaceBiome;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    private Column column(BlockPos position) {
        return columns.get(ChunkPos.m_45589_(position.x(), position.z()));
    }

    private record Column(int surfaceHeight, Holder<Biome> surfaceBiome, Holder<Biome> caveBiome) {
    }
}
