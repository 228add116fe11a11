/*
 * Pure arithmetic for tool levelling: XP cost per level, turning granted XP into levels and slots,
 * and converting damage into XP amounts. State holds the level, XP into the current level, the
 * lifetime total and earned slots, and its constructor rejects inconsistent combinations.
 * Defensive gear uses a doubling cost curve and a configurable slot interval; other tools use a
 * fixed cost table and fixed slot levels.
 */
package dev.fenmevan;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class Progression {
    static final int MAX_LEVEL = 20, MAX_SLOTS = 5;
    static final State ZERO = new State(0, 0, 0, 0);
    private static final long[] COSTS = new long[MAX_LEVEL];

    static {
        // Costs grow by 1.65 per level in exact decimal arithmetic and round up: 100, 165, then
        // 272.25 becomes 273.
        BigDecimal cost = BigDecimal.valueOf(100);
        for (int i = 0; i < COSTS.length; i++) {
            COSTS[i] = cost.setScale(0, RoundingMode.CEILING).longValueExact();
            cost = cost.multiply(BigDecimal.valueOf(1.65));
        }
    }

    record State(int level, long xp, long total, int slots) {
        State {
            if (level < 0 || level > MAX_LEVEL || xp < 0 || total < xp || slots < 0 || slots > MAX_SLOTS || slots > level) {
                throw new IllegalArgumentException("Invalid tool progression");
            }
        }
    }

    static long required(int level) {
        return COSTS[level];
    }

    static long required(int level, boolean defensive) {
        // The defensive cost doubles each level: 200 at level 0, 400 at level 1.
        return defensive ? 200L << level : required(level);
    }

    static State grant(State before, long amount) {
        return grant(before, amount, false, 0);
    }

    static State grant(State before, long amount, boolean defensive, int slotInterval) {
        if (amount <= 0 || before.level() == MAX_LEVEL) return before;
        long xp = saturatedAdd(before.xp(), amount), total = saturatedAdd(before.total(), amount);
        int level = before.level(), slots = before.slots();
        // The level check comes first, so required is never called with MAX_LEVEL, which would
        // index past COSTS. Example: level 0 with 90 XP granted 200 reaches 290, pays 100 to reach
        // level 1 and its slot, pays 165 to reach level 2, and stops with 25 XP.
        while (level < MAX_LEVEL && xp >= required(level, defensive)) {
            xp -= required(level++, defensive);
            if (earnsSlot(level, defensive, slotInterval) && slots < MAX_SLOTS) slots++;
        }
        return new State(level, xp, total, slots);
    }

    static boolean earnsSlot(int level, boolean defensive, int slotInterval) {
        // The fixed levels 1, 3, 5, 8 and 12 give exactly MAX_SLOTS slots by level 12.
        return defensive ? slotInterval > 0 && level % slotInterval == 0 : level == 1 || level == 3 || level == 5 || level == 8 || level == 12;
    }

    static int xpForCombatDamage(float damage, double multiplier, int cap) {
        if (!Float.isFinite(damage) || damage <= 0 || multiplier <= 0 || cap <= 0) return 0;
        // Any positive hit is worth at least 1: 0.3 damage rounds to 0 and is raised to 1, while
        // 12 damage with cap 5 gives 5.
        return Math.clamp(Math.round(damage * multiplier), 1, cap);
    }

    static boolean hasConsistentXp(State state, boolean defensive) {
        if (state.level() < MAX_LEVEL && state.xp() >= required(state.level(), defensive)) return false;
        long spent = 0;
        // Rebuilds the total from the costs of every completed level plus the current XP.
        for (int level = 0; level < state.level(); level++) spent += required(level, defensive);
        return state.total() == saturatedAdd(spent, state.xp());
    }

    static int xpForArmorDamage(float damage, double multiplier, double variationFactor) {
        if (!Float.isFinite(damage) || damage <= 0 || multiplier <= 0 || variationFactor <= 0) return 0;
        return (int) Math.round(Math.min(damage, 100) * multiplier * variationFactor);
    }

    static int xpForBlockedDamage(float blocked, double multiplier) {
        if (!Float.isFinite(blocked) || blocked <= 0 || multiplier <= 0) return 0;
        // The cast truncates: 4.9 blocked at multiplier 1 gives 4.
        return (int) (blocked * multiplier);
    }

    private static long saturatedAdd(long first, long second) {
        // For a non-negative first value the sum stops at Long.MAX_VALUE.
        return first + Math.min(second, Long.MAX_VALUE - first);
    }
}
