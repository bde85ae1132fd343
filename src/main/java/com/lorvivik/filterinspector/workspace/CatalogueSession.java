/*
 * Runs a server-side catalogue check for one open inspector menu. A client starts a run with a
 * control packet, sends sample items in ordered batches, and gets verdict rows back as the server
 * works through them. control validates the request, takes a snapshot of the filters (filter A,
 * filters A and B, or the pinned filters) and answers READY. batch queues the next slice only
 * after the previous one is fully used up, and tick evaluates at most BUDGET samples per game tick
 * and sends the results. Each batch and tick checks the snapshot against the live menu again and
 * ends the run as STALE if anything changed.
 */
package com.lorvivik.filterinspector.workspace;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.inspection.FilterExplanation;
import com.lorvivik.filterinspector.inspection.InspectionReport;
import com.lorvivik.filterinspector.network.CatalogueNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CatalogueSession {
    /**
     * Most samples evaluated in one game tick, so a large batch is spread over several ticks.
     */
    public static final int BUDGET = 8;

    private final InspectorMenu menu;
    /**
     * ticket identifies the current run. done counts rows already sent and is also the offset the
     * next batch must start at. queued is the read position inside pending.
     */
    private int ticket, mode, total, done, queued;
    /**
     * Long.MIN_VALUE means "never". lastTick limits tick to one pass per game time, and lastStart
     * throttles new runs.
     */
    private long lastTick = Long.MIN_VALUE, lastStart = Long.MIN_VALUE;
    private boolean active, installedEmpty;
    /**
     * The recipe manager seen when the run started, kept only for an identity comparison in
     * validSnapshot.
     */
    private Object recipes;
    private ItemStack first = ItemStack.EMPTY, second = ItemStack.EMPTY;
    private List<InspectorMemory.Pin> pins = List.of();
    private List<FilterExplanation.Prepared> filters = List.of();
    private List<ItemStack> pending = List.of();

    public CatalogueSession(InspectorMenu menu) {
        this.menu = menu;
    }

    public void control(CatalogueNetwork.Control packet) {
        // A total of -1 is a cancel request. It stops only the run whose ticket matches, so a late
        // cancel for an older run is ignored.
        if (packet.total() == -1) {
            if (packet.ticket() == ticket) {
                active = false;
                pending = List.of();
            }
            return;
        }
        long now = menu.owner().level().getGameTime();
        // Modes: 0 = single filter, 1 = compare with filter B, 2 = pinned filters
        if (packet.ticket() <= 0 || packet.mode() < 0
                || packet.mode() > 2 || packet.total() < 0
                || packet.total() > CatalogueNetwork.MAX_ITEMS)
            return;
        // Starts less than two game ticks apart are refused. The MIN_VALUE check keeps the first
        // start from being measured against the sentinel, where the subtraction would overflow.
        // The start time is recorded before the filter checks, so a request denied for a missing
        // filter still counts toward this window.
        if (lastStart != Long.MIN_VALUE && now - lastStart < 2) {
            deny(packet.ticket(), "busy");
            return;
        }
        lastStart = now;
        List<FilterExplanation.Prepared> prepared = new ArrayList<>();
        if (packet.mode() == 2) {
            if (menu.cataloguePins().isEmpty()) {
                deny(packet.ticket(), "choose_pins");
                return;
            }
            // Pins are copied here, and validSnapshot later compares these copies with the live
            // pins.
            pins = menu.cataloguePins().stream().map(pin -> new InspectorMemory.Pin(
                    pin.label(), pin.filter().copy(), pin.emptyAll())).toList();
            for (InspectorMemory.Pin pin : pins)
                prepared.add(pin.emptyAll() && pin.filter().isEmpty()
                        ? FilterExplanation.prepareEmptyInstalled()
                        : FilterExplanation.prepare(pin.filter()));
        } else {
            if (!menu.hasFilter()) {
                deny(packet.ticket(), "choose_filter");
                return;
            }
            // An installed but empty filter A uses the dedicated empty-installed preparation
            // instead of preparing the empty stack.
            prepared.add(menu.isInstalled() && menu.filter().isEmpty()
                    ? FilterExplanation.prepareEmptyInstalled()
                    : FilterExplanation.prepare(menu.filter()));
            if (packet.mode() == 1) {
                if (menu.filterB().isEmpty()) {
                    deny(packet.ticket(), "choose_b");
                    return;
                }
                prepared.add(FilterExplanation.prepare(menu.filterB()));
            }
        }
        // Run state is written only after every check has passed, but a denied request has still
        // cleared active and pending through deny.
        ticket = packet.ticket();
        mode = packet.mode();
        total = packet.total();
        queued = done = 0;
        // Both filters are copied in every mode, but only modes 0 and 1 compare them later.
        first = menu.filter().copy();
        second = menu.filterB().copy();
        installedEmpty = menu.isInstalled() && first.isEmpty();
        filters = List.copyOf(prepared);
        recipes = menu.owner().level().getRecipeManager();
        pending = List.of();
        active = true;
        send(CatalogueNetwork.READY, List.of(), Component.empty());
    }

    public void batch(CatalogueNetwork.Batch packet) {
        // Batches are accepted strictly in order. The offset must equal done, the previous batch
        // must be fully processed, and the batch may not push the count past total. For example,
        // after 8 rows only a batch with offset 8 is taken.
        if (!active || packet.ticket() != ticket || !pending.isEmpty()
                || packet.offset() != done || packet.items().isEmpty()
                || packet.items().size() > CatalogueNetwork.BATCH
                || done + packet.items().size() > total)
            return;
        if (!validSnapshot()) {
            invalidate();
            return;
        }
        pending = packet.items().stream().map(ItemStack::copy).toList();
        queued = 0;
    }

    public void tick() {
        long now = menu.owner().level().getGameTime();
        // Ensures one pass per game time even if tick is called several times in the same tick.
        if (!active || lastTick == now) return;
        lastTick = now;
        if (!validSnapshot()) {
            invalidate();
            return;
        }
        List<CatalogueNetwork.Entry> rows = new ArrayList<>();
        // For example, 20 pending items are handled as 8, 8 and 4 over three ticks.
        int end = Math.min(pending.size(), queued + BUDGET);
        while (queued < end) {
            ItemStack sample = pending.get(queued++);
            int first = result(filters.getFirst(), sample);
            int second = InspectionReport.UNSELECTED, matches = 0, errors = 0;
            if (mode == 1) second = result(filters.get(1), sample);
            if (mode == 2)
                for (int i = 0; i < filters.size(); i++) {
                    // Filter 0 was already evaluated as first, so its verdict is reused. Bit i of
                    // matches or errors belongs to filter i, so accepted by filters 0 and 2 gives
                    // matches 0b101.
                    int verdict = i == 0 ? first : result(filters.get(i), sample);
                    if (verdict == InspectionReport.ACCEPTED) matches |= 1 << i;
                    else if (verdict == InspectionReport.ERROR) errors |= 1 << i;
                }
            // done numbers each row within the whole run, not within the batch.
            rows.add(new CatalogueNetwork.Entry(done++, first, second, matches, errors));
        }
        // Emptying pending is what lets batch accept the next slice.
        if (queued == pending.size()) pending = List.of();
        if (!rows.isEmpty())
            send(CatalogueNetwork.RESULTS, List.copyOf(rows), Component.empty());
    }

    private int result(FilterExplanation.Prepared filter, ItemStack sample) {
        int verdict = filter.verdict(menu.owner().level(), sample);
        // An UNSELECTED verdict is reported as ERROR, so rows carry only accepted, rejected or
        // error.
        return verdict == InspectionReport.UNSELECTED ? InspectionReport.ERROR : verdict;
    }

    private boolean validSnapshot() {
        // The recipe manager is compared by identity, so a replaced manager makes the run stale.
        if (!menu.stillValid(menu.owner())
                || recipes != menu.owner().level().getRecipeManager()) return false;
        if (mode == 2) {
            List<InspectorMemory.Pin> current = menu.cataloguePins();
            if (current.size() != pins.size()) return false;
            for (int i = 0; i < pins.size(); i++) {
                InspectorMemory.Pin saved = pins.get(i), live = current.get(i);
                // Pins must match in order, label, empty flag, and item with components. Stack
                // count is not compared.
                if (saved.emptyAll() != live.emptyAll()
                        || !saved.label().equals(live.label())
                        || !ItemStack.isSameItemSameComponents(saved.filter(), live.filter()))
                    return false;
            }
            return true;
        }
        // In modes 0 and 1, filter A and whether it is an installed empty filter must be
        // unchanged. Filter B only matters in mode 1.
        return ItemStack.isSameItemSameComponents(first, menu.filter())
                && installedEmpty == (menu.isInstalled() && menu.filter().isEmpty())
                && (mode != 1
                || ItemStack.isSameItemSameComponents(second, menu.filterB()));
    }

    private void invalidate() {
        active = false;
        pending = List.of();
        send(CatalogueNetwork.STALE, List.of(), text("changed"));
    }

    /**
     * Answers with the requested ticket rather than the stored one, and with zero progress. It
     * also stops any run that was active.
     */
    private void deny(int requested, String reason) {
        active = false;
        pending = List.of();
        if (menu.owner() instanceof ServerPlayer player)
            PacketDistributor.sendToPlayer(player, new CatalogueNetwork.Response(
                    menu.containerId, requested, CatalogueNetwork.DENIED, 0, 0,
                    List.of(), List.of(), text(reason)));
    }

    private void send(int state, List<CatalogueNetwork.Entry> rows, Component message) {
        if (menu.owner() instanceof ServerPlayer player)
            PacketDistributor.sendToPlayer(player, new CatalogueNetwork.Response(
                    menu.containerId, ticket, state, done, total, rows,
                    state == CatalogueNetwork.READY && mode == 2
                            ? pins.stream().map(InspectorMemory.Pin::label).toList()
                            : List.of(), message));
    }

    private static Component text(String key) {
        return Component.translatable("catalogue.filterinspector." + key);
    }

    public int processed() {return done;}

    /**
     * Sorts a row into a display category. Mode 1 uses FilterAudit.compare. Mode 2 uses
     * FilterAudit's ERROR, GAP, OVERLAP and SINGLE. Mode 0 returns 1 for accepted, 2 for rejected
     * and 3 for anything else. For example, matches 0b011 with no errors has two bits set and
     * gives OVERLAP.
     */
    public static int category(int mode, CatalogueNetwork.Entry entry) {
        if (mode == 1)
            return FilterAudit.compare(entry.first(), entry.second());
        if (mode == 2) {
            if (entry.errors() != 0) return FilterAudit.ERROR;
            if (entry.matches() == 0) return FilterAudit.GAP;
            return Integer.bitCount(entry.matches()) > 1
                    ? FilterAudit.OVERLAP : FilterAudit.SINGLE;
        }
        return entry.first() == InspectionReport.ACCEPTED ? 1
                : entry.first() == InspectionReport.REJECTED ? 2 : 3;
    }
}
