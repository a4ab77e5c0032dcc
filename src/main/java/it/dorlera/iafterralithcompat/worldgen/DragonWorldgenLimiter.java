/*
 * Wraps a dragon feature's placement in a two-step spacing claim. tryReserve takes a reservation
 * in the level's DragonWorldgenData, confirms the spot with IafWorldRegistry's dangerous-gen
 * check, and keeps it on a per-thread stack; the caller later calls commit or release with the
 * feature context, settling the entry that matches that level, type and origin. Each tryReserve
 * first releases whatever the current thread still holds, so at most one reservation is held per
 * thread between the check and its outcome.
 */
package it.dorlera.iafterralithcompat.worldgen;

import com.github.alexthe666.iceandfire.IafConfig;
import com.github.alexthe666.iceandfire.world.IafWorldRegistry;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Holds spacing reservations in a thread-local stack between the spacing check and the
 * placement outcome, which then commits or releases the matching reservation.
 */
public final class DragonWorldgenLimiter {
    /**
     * Per-thread, so a settle call on one thread never touches reservations held by another.
     */
    private static final ThreadLocal<Deque<HeldReservation>> HELD_RESERVATIONS =
            ThreadLocal.withInitial(ArrayDeque::new);

    private DragonWorldgenLimiter() {
    }

    public static boolean tryReserve(ServerLevelAccessor level,
                                     BlockPos position,
                                     DragonWorldgenType type) {
        // Anything still held here was never settled; releasing it first stops it from blocking
        // nearby spots indefinitely.
        releaseStaleReservations();
        ServerLevel serverLevel = level.m_6018_();
        DragonWorldgenData data = DragonWorldgenData.get(serverLevel);
        // Reserving before the external check holds the spot while that check runs; null means a
        // same-type position lies within dangerousWorldGenSeparationLimit.
        DragonSpacingIndex.Reservation reservation = data.reserve(
                type, position, IafConfig.dangerousWorldGenSeparationLimit);
        if (reservation == null) {
            return false;
        }
        // A failed external check releases the pending entry at once so it blocks nothing.
        if (!IafWorldRegistry.isFarEnoughFromDangerousGen(level, position)) {
            data.release(reservation);
            return false;
        }
        HELD_RESERVATIONS.get().push(new HeldReservation(serverLevel, data, reservation));
        return true;
    }

    public static void commit(FeaturePlaceContext<NoneFeatureConfiguration> context,
                              DragonWorldgenType type) {
        settle(context, type, true);
    }

    public static void release(FeaturePlaceContext<NoneFeatureConfiguration> context,
                               DragonWorldgenType type) {
        settle(context, type, false);
    }

    /**
     * Settles the first held entry whose level, type and position equal the context's; with no
     * match nothing changes. Example: a SURFACE reservation is committed only when the context's
     * origin equals its position and its level is the same ServerLevel object.
     */
    private static void settle(FeaturePlaceContext<NoneFeatureConfiguration> context,
                               DragonWorldgenType type,
                               boolean commit) {
        ServerLevel level = context.m_159774_().m_6018_();
        BlockPos position = context.m_159777_();
        Deque<HeldReservation> reservations = HELD_RESERVATIONS.get();
        Iterator<HeldReservation> iterator = reservations.iterator();
        while (iterator.hasNext()) {
            HeldReservation held = iterator.next();
            if (!held.matches(level, type, position)) {
                continue;
            }
            iterator.remove();
            if (commit) {
                held.data.commit(held.reservation);
            } else {
                held.data.release(held.reservation);
            }
            break;
        }
        // Clearing the thread-local once empty leaves no per-thread state behind.
        if (reservations.isEmpty()) {
            HELD_RESERVATIONS.remove();
        }
    }

    private static void releaseStaleReservations() {
        Deque<HeldReservation> reservations = HELD_RESERVATIONS.get();
        HeldReservation stale;
        while ((stale = reservations.pollFirst()) != null) {
            stale.data.release(stale.reservation);
        }
        HELD_RESERVATIONS.remove();
    }

    private static final class HeldReservation {
        private final ServerLevel level;
        private final DragonWorldgenData data;
        private final DragonSpacingIndex.Reservation reservation;

        private HeldReservation(ServerLevel level,
                                DragonWorldgenData data,
                                DragonSpacingIndex.Reservation reservation) {
            this.level = level;
            this.data = data;
            this.reservation = reservation;
        }

        private boolean matches(ServerLevel level,
                                DragonWorldgenType type,
                                BlockPos position) {
            // Level is compared by identity, position by equals.
            return this.level == level
                    && reservation.type() == type
                    && reservation.position().equals(position);
        }
    }
}
