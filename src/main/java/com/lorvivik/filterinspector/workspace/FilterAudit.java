/*
 * Sorts item stacks into categories against a list of pinned filters, in bounded steps. Each step
 * reads up to BUDGET slots from a source supplied by the caller, evaluates every filter on each
 * non-empty stack, and records the accept and error bitmasks with a category. The caller keeps
 * calling step while running() is true. A runtime or linkage failure stops the audit for good.
 */
package com.lorvivik.filterinspector.workspace;

import com.lorvivik.filterinspector.inspection.FilterExplanation;
import com.lorvivik.filterinspector.inspection.InspectionReport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class FilterAudit {
    public static final int BUDGET = 32;
    public static final int MAX_SLOTS = 4096;
    public static final int GAP = 1, OVERLAP = 2, SINGLE = 3, ERROR = 4;

    public record Entry(ItemStack stack, int mask, int errors, int category) {}

    private final List<FilterExplanation.Prepared> filters;
    private final List<Entry> entries = new ArrayList<>();
    private final int total;
    private int scanned;
    private boolean aborted;

    public FilterAudit(List<InspectorMemory.Pin> pins, int total) {
        this.filters = pins.stream()
                .map(pin -> pin.emptyAll() && pin.filter().isEmpty()
                        ? FilterExplanation.prepareEmptyInstalled()
                        : FilterExplanation.prepare(pin.filter()))
                .toList();
        // Clamped to the range 0..MAX_SLOTS, so 5000 becomes 4096 and -3 becomes 0.
        this.total = Math.max(0, Math.min(MAX_SLOTS, total));
    }

    public void step(Level level, IntFunction<ItemStack> source) {
        int end = Math.min(total, scanned + BUDGET);
        try {
            while (scanned < end) {
                ItemStack stack = source.apply(scanned++).copy();
                // Empty slots count as scanned but produce no entry.
                if (stack.isEmpty()) continue;
                int mask = 0, errors = 0;
                for (int i = 0; i < filters.size(); i++) {
                    int verdict = filters.get(i).verdict(level, stack);
                    if (verdict == InspectionReport.ACCEPTED) mask |= 1 << i;
                    else if (verdict == InspectionReport.ERROR || verdict == InspectionReport.UNSELECTED) errors |= 1 << i;
                }
                // Errors take priority over matches. Otherwise no set bit gives GAP, one bit gives
                // SINGLE, and more than one gives OVERLAP.
                int category = errors != 0 ? ERROR : mask == 0
                        ? GAP : Integer.bitCount(mask) > 1 ? OVERLAP : SINGLE;
                entries.add(new Entry(stack, mask, errors, category));
            }
        } catch (RuntimeException | LinkageError ignored) {
            aborted = true;
        }
    }

    public void abort() {aborted = true;}
    public boolean running() {return !aborted && scanned < total;}
    public boolean aborted() {return aborted;}
    public int scanned() {return scanned;}
    public int total() {return total;}
    public List<Entry> entries() {return List.copyOf(entries);}

    /**
     * Category 0 selects every entry.
     */
    public List<Entry> visible(int category) {
        return entries.stream().filter(entry ->
                category == 0 || entry.category() == category).toList();
    }

    /**
     * Index 0 holds the total, and indices 1 to 4 hold the counts per category, matching the
     * category constants.
     */
    public int[] counts() {
        int[] counts = new int[5];
        for (Entry entry : entries) {
            counts[0]++;
            counts[entry.category()]++;
        }
        return counts;
    }

    /**
     * Codes for comparing two verdicts: 5 if either is an error, 0 if either is unselected,
     * otherwise 1 when both accepted, 2 when only a accepted, 3 when only b accepted, and 4 when
     * neither did. Errors are checked first, so ERROR paired with UNSELECTED gives 5.
     */
    public static int compare(int a, int b) {
        if (a == InspectionReport.ERROR || b == InspectionReport.ERROR) return 5;
        if (a == InspectionReport.UNSELECTED || b == InspectionReport.UNSELECTED) return 0;
        return a == InspectionReport.ACCEPTED ? (b == InspectionReport.ACCEPTED ? 1 : 2) : (b == InspectionReport.ACCEPTED ? 3 : 4);
    }
}
