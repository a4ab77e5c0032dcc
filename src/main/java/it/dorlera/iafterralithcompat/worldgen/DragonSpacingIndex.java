/*
 * Keeps, per dragon worldgen type, the positions already placed and those still being evaluated,
 * and rejects a new position within a given horizontal distance of either kind. Positions are
 * filed into 256-block square cells keyed by packed cell coordinates, so each check scans only
 * nearby cells. reserve adds a pending entry and returns a Reservation, which commit or release
 * then settles once. All public methods synchronize on the index, which guards both maps and each
 * reservation's open flag.
 */
package it.dorlera.iafterralithcompat.worldgen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Thread-safe spacing registry. A reservation participates in limits while it is being evaluated,
 * then becomes permanently committed only after its placement succeeds.
 */
public final class DragonSpacingIndex {
    /**
     * Cell width in blocks on x and z; cells come from floorDiv, so x = -1 falls in cell -1 and x
     * = 255 in cell 0.
     */
    private static final int CELL_SIZE = 256;

    private final EnumMap<DragonWorldgenType, Map<Long, List<BlockPos>>> committed =
            new EnumMap<>(DragonWorldgenType.class);
    /**
     * Pending positions count against spacing just like committed ones, so two overlapping
     * evaluations cannot both claim nearby spots.
     */
    private final EnumMap<DragonWorldgenType, Map<Long, List<BlockPos>>> pending =
            new EnumMap<>(DragonWorldgenType.class);

    public DragonSpacingIndex() {
        for (DragonWorldgenType type : DragonWorldgenType.values()) {
            committed.put(type, new HashMap<>());
            pending.put(type, new HashMap<>());
        }
    }

    /**
     * Returns null when the spot is too close to a committed or pending position of the same type,
     * otherwise records it as pending; the check and the insert share one lock.
     */
    public synchronized Reservation reserve(DragonWorldgenType type, BlockPos position, double separation) {
        BlockPos immutablePosition = position.m_7949_();
        if (!isFarEnough(type, immutablePosition, separation)) {
            return null;
        }
        add(pending.get(type), immutablePosition);
        return new Reservation(this, type, immutablePosition);
    }

    /**
     * Returns false and changes nothing once the reservation was committed or released, so a
     * repeated call cannot file the position twice.
     */
    public synchronized boolean commit(Reservation reservation) {
        validate(reservation);
        if (!reservation.open) {
            return false;
        }
        remove(pending.get(reservation.type), reservation.position);
        add(committed.get(reservation.type), reservation.position);
        reservation.open = false;
        return true;
    }

    public synchronized boolean release(Reservation reservation) {
        validate(reservation);
        if (!reservation.open) {
            return false;
        }
        remove(pending.get(reservation.type), reservation.position);
        reservation.open = false;
        return true;
    }

    /**
     * Restores a saved placement straight into committed with no spacing check; duplicates are
     * kept as given.
     */
    public synchronized void addLoaded(DragonWorldgenType type, BlockPos position) {
        add(committed.get(type), position.m_7949_());
    }

    /**
     * Snapshot taken under the lock, so callers can iterate it while reservations continue; its
     * order follows hash-map iteration.
     */
    public synchronized List<BlockPos> committedPositions(DragonWorldgenType type) {
        List<BlockPos> positions = new ArrayList<>();
        for (List<BlockPos> bucket : committed.get(type).values()) {
            positions.addAll(bucket);
        }
        return List.copyOf(positions);
    }

    private boolean isFarEnough(DragonWorldgenType type,
                                BlockPos position,
                                double separation) {
        double separationSquared = separation * separation;
        // Scans enough cells on each side to reach any position within separation, and at least
        // one. Example: separation 300 gives ceil(300 / 256) = 2, a 5 by 5 block of cells;
        // separation 100 gives 1, a 3 by 3 block.
        int cellRadius = Math.max(1, (int) Math.ceil(separation / CELL_SIZE));
        int centerX = Math.floorDiv(position.m_123341_(), CELL_SIZE);
        int centerZ = Math.floorDiv(position.m_123343_(), CELL_SIZE);

        for (int cellX = centerX - cellRadius; cellX <= centerX + cellRadius; ++cellX) {
            for (int cellZ = centerZ - cellRadius; cellZ <= centerZ + cellRadius; ++cellZ) {
                long key = ChunkPos.m_45589_(cellX, cellZ);
                if (hasPositionWithin(committed.get(type).get(key), position, separationSquared)
                        || hasPositionWithin(pending.get(type).get(key), position, separationSquared)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Distance is horizontal, over x and z only; a position at exactly the separation counts as
     * too close because the test is <=.
     */
    private static boolean hasPositionWithin(List<BlockPos> positions,
                                             BlockPos candidate,
                                             double separationSquared) {
        if (positions == null) {
            return false;
        }
        for (BlockPos existing : positions) {
            // Widening to long before subtracting keeps differences of extreme coordinates from
            // overflowing int.
            long deltaX = (long) existing.m_123341_() - candidate.m_123341_();
            long deltaZ = (long) existing.m_123343_() - candidate.m_123343_();
            if ((double) deltaX * deltaX + (double) deltaZ * deltaZ <= separationSquared) {
                return true;
            }
        }
        return false;
    }

    private static void add(Map<Long, List<BlockPos>> buckets, BlockPos position) {
        buckets.computeIfAbsent(cellKey(position), ignored -> new ArrayList<>()).add(position);
    }

    private static void remove(Map<Long, List<BlockPos>> buckets, BlockPos position) {
        long key = cellKey(position);
        List<BlockPos> bucket = buckets.get(key);
        if (bucket == null) {
            return;
        }
        // Removes one equal element, then drops an emptied bucket so the map keeps no empty lists.
        bucket.remove(position);
        if (bucket.isEmpty()) {
            buckets.remove(key);
        }
    }

    private static long cellKey(BlockPos position) {
        return ChunkPos.m_45589_(Math.floorDiv(position.m_123341_(), CELL_SIZE),
                Math.floorDiv(position.m_123343_(), CELL_SIZE));
    }

    private void validate(Reservation reservation) {
        if (reservation == null || reservation.owner != this) {
            throw new IllegalArgumentException("Reservation belongs to a different spacing index");
        }
    }

    /**
     * Handle for one pending position; only reserve creates one, and open changes only inside the
     * owner's synchronized commit and release.
     */
    public static final class Reservation {
        private final DragonSpacingIndex owner;
        private final DragonWorldgenType type;
        private final BlockPos position;
        private boolean open = true;

        private Reservation(DragonSpacingIndex owner, DragonWorldgenType type, BlockPos position) {
            this.owner = owner;
            this.type = type;
            this.position = position;
        }

        public DragonWorldgenType type() {
            return type;
        }

        public BlockPos position() {
            return position;
        }
    }
}
