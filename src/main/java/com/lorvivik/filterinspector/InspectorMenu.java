/*
 * A menu for the inspector tool that holds four read-only ghost slots, shows either the player's
 * inventory or a paged copy of a targeted block's item storage, and tags every shown stack with
 * the selected filter's verdict. On the server, clicks, action ids and ghost loads change the
 * ghosts and set a dirty flag, and broadcastChanges then reruns updateInspection. That method
 * reads storage through the item-handler capability, follows an installed filter when one was
 * found, builds reports and verdicts, updates the workspace and sends the result to the player. On
 * the client, receive and receiveWorkspace copy that state in, because the workspace object only
 * exists on the server.
 */
package com.lorvivik.filterinspector;

import com.lorvivik.filterinspector.inspection.FilterCompatibility;
import com.lorvivik.filterinspector.inspection.FilterExplanation;
import com.lorvivik.filterinspector.inspection.InspectionReport;
import com.lorvivik.filterinspector.inspection.InstalledFilter;
import com.lorvivik.filterinspector.network.CatalogueNetwork;
import com.lorvivik.filterinspector.network.InspectorNetwork;
import com.lorvivik.filterinspector.workspace.CatalogueSession;
import com.lorvivik.filterinspector.workspace.FilterAudit;
import com.lorvivik.filterinspector.workspace.InspectorMemory;
import com.lorvivik.filterinspector.workspace.InspectorWorkspace;
import com.lorvivik.filterinspector.workspace.WorkspaceState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

public final class InspectorMenu extends AbstractContainerMenu {

    /**
     * Menu slot layout: 0..3 are ghosts, 4..39 are the player inventory (27 main, then 9 hotbar),
     * and 40..75 are the storage preview page.
     */
    public static final int PAGE_SIZE = 36;
    /**
     * Caps storageSlots in updateInspection, so at most ceil(4096 / 36) = 114 preview pages exist.
     */
    public static final int MAX_STORAGE_SLOTS = 4096;
    public static final int PLAYER_START = 4;
    public static final int STORAGE_START = PLAYER_START + 36;
    public static final int INVENTORY_X = 69;
    /**
     * Top of the preview grid: rows land at 192, 210, 228 and, for indices 27..35, 250, the same
     * positions as the player inventory rows and hotbar, so storageView decides which set is
     * active.
     */
    public static final int INVENTORY_Y = 174;

    private final Inventory inventory;
    private InspectorWorkspace workspace;
    /**
     * On the client this stays empty until receiveWorkspace supplies the server's state.
     */
    private WorkspaceState workspaceState = WorkspaceState.empty();
    private final CatalogueSession catalogue = new CatalogueSession(this);
    /**
     * Set by listenCatalogue; catalogue responses that arrive while it is null are dropped.
     */
    private Consumer<CatalogueNetwork.Response> catalogueListener;
    private int storageSlots;
    // Ghost slots: 0 filter, 1 sample, 2 second sample, 3 second filter
    private final SimpleContainer ghosts = new SimpleContainer(4), preview = new SimpleContainer(PAGE_SIZE);
    private final InteractionHand toolHand;
    private final int toolSlot;
    private final BlockPos target;
    private final Direction face;
    private final boolean client;
    /**
     * Counts broadcasts that ran no inspection; every tenth one forces a refresh so storage
     * changes still show.
     */
    private int refresh;
    /**
     * Starts true so the first server broadcast runs a full inspection.
     */
    private boolean dirty = true;
    private boolean storageAvailable;
    private int page, totalSlots, acceptedStacks, checkedStacks;
    // Verdicts for the 36 player inventory slots followed by the 36 storage preview slots
    private int[] results = new int[36 * 2];
    private Component storageName = Component.translatable("menu.filterinspector.no_storage");
    /**
     * previewMode is 0 for all stacks, 1 for accepted only and 2 for rejected only; sampleTarget
     * (1 or 2) is the ghost that an ordinary click fills with a sample.
     */
    private int previewMode, sampleTarget = 1; private boolean followingInstalled; private Component installedSource = Component.empty();
    private InspectionReport comparison = new InspectionReport(InspectionReport.UNSELECTED, List.of()), report = new InspectionReport(InspectionReport.UNSELECTED, List.of());
    /**
     * True shows the storage preview slots in place of the player inventory.
     */
    public boolean storageView;

    public InspectorMenu(int id, Inventory inventory) { this(id, inventory, InteractionHand.MAIN_HAND, null, null); }
    public InspectorMenu(int id, Inventory inventory, InteractionHand toolHand, BlockPos target, Direction face) {
        // The hotbar slot is captured at open, and stillValid keeps checking that slot, so
        // changing the selected slot closes the menu.
        super(FilterInspector.MENU.get(), id); this.inventory = inventory; this.toolHand = toolHand; toolSlot = inventory.selected;
        this.target = target == null ? null : target.immutable(); this.face = face;
        // Starts in storage view whenever a block was targeted; the first updateInspection clears
        // this if no item handler is found.
        client = inventory.player.level().isClientSide; storageView = target != null;
        Arrays.fill(results, InspectionReport.UNSELECTED);
        addSlot(new ReadOnlySlot(ghosts, 0, 22, 40));
        addSlot(new ReadOnlySlot(ghosts, 1, 76, 40));
        // Ghosts 2 and 3 share a position; only one is active, depending on the workspace mode.
        addSlot(new ReadOnlySlot(ghosts, 2, 176, 40) { @Override public boolean isActive(){return workspaceMode()==InspectorWorkspace.INSPECT;}});
        addSlot(

                        new ReadOnlySlot(ghosts, 3, 176, 40) { @Override public boolean isActive() { return workspaceMode() == InspectorWorkspace.COMPARE; } });
        // Player container indices 9..35 become menu slots 4..30, and the hotbar loop maps 0..8 to
        // 31..39.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++)
            addSlot(new ReadOnlySlot(inventory, c + r * 9 + 9, 77 + c * 18, 192 + r * 18) { @Override public boolean isActive() { return workspaceMode() < InspectorWorkspace.AUDIT && !storageView && visible(index); } });
        for (int c = 0; c < 9; c++)
            addSlot(new ReadOnlySlot(inventory, c, 77 + c * 18, 250) { @Override public boolean isActive() { return workspaceMode() < InspectorWorkspace.AUDIT && !storageView && visible(index); } });
        for (int i = 0; i < PAGE_SIZE; i++) { int y = INVENTORY_Y + (i / 9 == 3 ? 76 : 18 + i / 9 * 18); addSlot(new ReadOnlySlot(preview, i, 77 + i % 9 * 18, y) { @Override public boolean isActive(){return workspaceMode()!=InspectorWorkspace.TESTS && storageView && visible(index);} }); }
        // A selectable filter in the other hand is loaded into the filter ghost straight away.
        ItemStack other = inventory.player.getItemInHand(toolHand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        if (!client && FilterCompatibility.selectable(other)) select(0, other);
        // An installed filter on the targeted face takes over the filter ghost and switches to the
        // inventory view; an installed empty filter is stored as a zero-count stack.
        if (!client) { InstalledFilter installed = InstalledFilter.read(inventory.player.level(), this.target, face);
            if (installed != null) { followingInstalled = true; ghosts.setItem(0, installed.stack().copyWithCount(installed.stack().isEmpty() ? 0 : 1));
            installedSource = installed.label(); storageView = false; } }
        // Created only after the ghosts are filled, since the workspace receives this menu.
        if (!client) workspace = new InspectorWorkspace(this, inventory);
    }

    public ItemStack tool() { return toolHand == InteractionHand.OFF_HAND ? inventory.player.getOffhandItem() : inventory.getItem(toolSlot); }
    public Player owner() { return inventory.player; }
    public CatalogueSession catalogue() { return catalogue; }
    public List<InspectorMemory.Pin> cataloguePins() { return workspace == null ? List.of() : workspace.pins(); }
    public void listenCatalogue(Consumer<CatalogueNetwork.Response> listener) { catalogueListener = listener; }
    public void receiveCatalogue(CatalogueNetwork.Response response) { if (catalogueListener != null) catalogueListener.accept(response); }
    public boolean acceptGhost(int slot, ItemStack stack) { return acceptGhost(slot, stack, -1); }
    /**
     * Accepts only on the server while the menu is valid, into ghost 1 or, in inspect mode, ghost
     * 2; source must be -1, 0 or 1, values 0 and 1 are allowed only for ghost 1, and a non-empty
     * stack must have count 1; a source of 0 or 1 also adds a workspace case.
     */
    public boolean acceptGhost(int slot, ItemStack stack, int source) {
        if (client || (slot != 1 && slot != 2) || (slot == 2 && workspaceMode() != InspectorWorkspace.INSPECT) || !stillValid(inventory.player)) return false;
        if (source < -1 || source > 1 || source >= 0 && slot != 1 || !stack.isEmpty() && stack.getCount() != 1) return false;
        select(slot, stack); if (source >= 0) workspace.manage(InspectorWorkspace.ADD_CASE, source, "");
        broadcastChanges(); return true;
    }
    public ItemStack filterB() { return ghosts.getItem(3); }
    public int storageSlots() { return storageSlots; }
    public WorkspaceState workspaceState() { return workspaceState; }
    public int workspaceMode() { return client ? workspaceState.mode() : workspace == null ? 0 : workspace.mode(); }
    public void resetPage() { page = 0; }
    /**
     * Example: 73 audit slots give a last page of 72 / 36 = 2; with 0 slots, Java's truncating
     * division gives -1 / 36 = 0, so the page becomes 0.
     */
    public void clampPage(int auditSlots) { page = Math.min(page, Math.max(0, (auditSlots - 1) / PAGE_SIZE)); }
    public void setPreview(int index, ItemStack stack) { preview.setItem(index, stack); }
    public void setReport(InspectionReport report) { this.report = report; }
    public void setComparison(InspectionReport report) { comparison = report; }
    /**
     * Only ghosts 0 and 3 can be loaded here; loading ghost 0 stops following the installed
     * filter.
     */
    public void loadFilter(int index, ItemStack stack) { if (index == 0 || index == 3) { if (index == 0) { followingInstalled = false; installedSource = Component.empty(); }
        ghosts.setItem(index, stack.copyWithCount(1)); dirty = true; } }
    public void loadSample(ItemStack stack) { select(1, stack); }
    /**
     * Ignored on the client or when the menu is no longer valid; otherwise it marks the menu dirty
     * and re-broadcasts so the change is inspected at once.
     */
    public void manage(int type, int slot, String note) { if (client || !stillValid(inventory.player)) return;
        workspace.manage(type, slot, note); dirty = true; broadcastChanges(); }
    public void receiveWorkspace(WorkspaceState state) { workspaceState = state; }
    /**
     * Pairs this menu's verdict with the second filter's result for the same one of the 72 shown
     * slots; ghost slots fall outside and give 0.
     */
    public int comparisonCategory(int slot) { int index = slot - PLAYER_START; return index >= 0 && index < 72 ? FilterAudit.compare(slotVerdict(slot), workspaceState.secondResults()[index]) : 0; }
    /**
     * Audit masks exist only for the 36 storage preview slots.
     */
    public int auditMask(int slot) { int index = slot - STORAGE_START; return index >= 0 && index < PAGE_SIZE ? workspaceState.masks()[index] : 0; }
    public ItemStack filter() { return ghosts.getItem(0); }
    public ItemStack sample() { return ghosts.getItem(1); }
    public ItemStack sampleB() { return ghosts.getItem(2); }
    public InspectionReport comparison() { return comparison; }
    public int sampleTarget() { return sampleTarget; }
    public int previewMode() { return previewMode; }
    public Component installedSource() { return installedSource; }
    public boolean isInstalled() { return followingInstalled; }
    public boolean hasFilter() { return followingInstalled || !filter().isEmpty(); }
    /**
     * Audit mode shows every slot; compare mode filters by category, with view 0 meaning all;
     * otherwise previewMode filters by verdict, and only when some filter is present.
     */
    public boolean visible(int slot) { if (workspaceMode() == InspectorWorkspace.AUDIT) return true; if (workspaceMode() == InspectorWorkspace.COMPARE) return workspaceState.view() == 0 || comparisonCategory(slot) == workspaceState.view();
        if (previewMode == 0 || !hasFilter()) return true; int verdict = slotVerdict(slot); return previewMode == 1 ? verdict == InspectionReport.ACCEPTED : verdict == InspectionReport.REJECTED; }
    public InspectionReport report() { return report; }
    public boolean hasStorage() { return storageAvailable; }
    public int page() { return page; }
    public int totalSlots() { return workspaceMode() == InspectorWorkspace.AUDIT && !client ? workspace.auditSlots() : totalSlots; }
    /**
     * Ceiling division with a minimum of one page: 37 slots give (37 + 35) / 36 = 2 pages, and 0
     * slots give 1.
     */
    public int pages() { int slots = workspaceMode() == InspectorWorkspace.AUDIT ? (client ? totalSlots : workspace.auditSlots()) : totalSlots; return Math.max(1, (slots + PAGE_SIZE - 1) / PAGE_SIZE); }
    public Component storageName() { return storageName; }
    public int acceptedStacks() { return acceptedStacks; }
    public int checkedStacks() { return checkedStacks; }
    public int slotVerdict(int slot) { int index = slot - PLAYER_START; return index >= 0 && index < results.length ? results[index] : InspectionReport.UNSELECTED; }

    /**
     * Shift-clicks are handled in clicked as ghost selection, so no stack ever moves.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
    @Override public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return false; }

    /**
     * Runs on the server only, and only for pickup or quick-move clicks on active slots; a ghost
     * click places a copy of the carried stack or clears the ghost, and any other click copies the
     * clicked stack into a ghost.
     */
    @Override public void clicked(int slotId, int button, ClickType type, Player player) {
        if (client || slotId < 0 || slotId >= slots.size()) return;
        if (type != ClickType.PICKUP && type != ClickType.QUICK_MOVE) return;
        Slot slot = slots.get(slotId); if (!slot.isActive()) return;
        if (slotId < PLAYER_START) { ItemStack carried = getCarried(); if (carried.isEmpty()) select(slotId, ItemStack.EMPTY); else select(slotId, carried); }
        else {
            ItemStack source = slot.getItem(); if (source.isEmpty()) return;
            // In compare mode the workspace chooses filter ghost 0 or 3; otherwise the filter
            // always goes to ghost 0.
            int target = workspaceMode() == InspectorWorkspace.COMPARE ? workspace.filterTarget() : 0;
            boolean empty = target == 0 ? !hasFilter() : filterB().isEmpty();
            // A selectable stack goes to the filter ghost when it is shift-clicked while that
            // ghost is empty, or left-clicked outside audit mode; anything else is treated as a
            // sample.
            boolean filter = FilterCompatibility.selectable(source) && (type == ClickType.QUICK_MOVE && empty || workspaceMode() != InspectorWorkspace.AUDIT && button == 0 && type == ClickType.PICKUP);
            // Compare and audit modes always put samples in ghost 1; other modes use the current
            // sampleTarget.
            int ghost = filter ? target : workspaceMode() == InspectorWorkspace.COMPARE || workspaceMode() == InspectorWorkspace.AUDIT ? 1 : sampleTarget;
            select(ghost, source);
        }
        broadcastChanges();
    }

    private void select(int slot, ItemStack stack) {
        // Non-selectable stacks are refused for the filter ghosts, but an empty stack still clears
        // them.
        if ((slot == 0 || slot == 3) && !stack.isEmpty() && !FilterCompatibility.selectable(stack)) return;
        // Setting ghost 0 drops the installed link and the preview filter; setting ghost 1 or 2
        // makes it the sample target.
        if (slot == 0) { followingInstalled = false; installedSource = Component.empty(); previewMode = 0; } else if (slot < 3) sampleTarget = slot;
        ghosts.setItem(slot, stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1)); dirty = true;
    }

    /**
     * Action ids: 0 and 1 switch views (storage only if available), 2 and 3 change page, 4 and 5
     * clear the filter and sample, 6 to 8 set the preview mode (1 and 2 need a filter), and 9 and
     * 10 pick the sample ghost.
     */
    public void action(int id) {
        switch (id) {
            case 0 -> storageView = false; case 1 -> storageView = storageAvailable; case 2 -> page = Math.max(0, page - 1);
            case 3 -> page = Math.min(pages() - 1, page + 1); case 4 -> select(0, ItemStack.EMPTY); case 5 -> select(1, ItemStack.EMPTY);
            case 6 -> previewMode = 0; case 7 -> previewMode = hasFilter() ? 1 : 0; case 8 -> previewMode = hasFilter() ? 2 : 0;
            // Unknown ids return early, so they neither mark the menu dirty nor broadcast.
            case 9 -> sampleTarget = 1; case 10 -> sampleTarget = 2; default -> { return; }
        } dirty = true; broadcastChanges();
    }

    @Override public boolean stillValid(Player player) {
        ItemStack held = toolHand == InteractionHand.OFF_HAND ? player.getOffhandItem() : inventory.getItem(toolSlot);
        // 64 is 8 blocks squared, measured from the block's centre.
        return held.is(FilterInspector.INSPECTOR.get()) && (target == null || player.distanceToSqr(target.getX() + .5, target.getY() + .5, target.getZ() + .5) <= 64);
    }

    @Override public void broadcastChanges() {
        // Re-inspects when the menu is dirty, while the workspace is running, or on every tenth
        // broadcast.
        if (!client && (dirty || workspace.running() || ++refresh >= 10)) { refresh = 0; dirty = false; updateInspection(); }
        if (!client) catalogue.tick();
        super.broadcastChanges();
    }

    private void updateInspection() {
        Player player = inventory.player;
        IItemHandler inventoryWrapper = null;
        // Tries the clicked face first, then falls back to a sideless capability lookup; unloaded
        // targets count as no storage.
        if (target != null && player.level().isLoaded(target)) { inventoryWrapper = player.level().getCapability(Capabilities.ItemHandler.BLOCK, target, face);
            if (inventoryWrapper == null) inventoryWrapper = player.level().getCapability(Capabilities.ItemHandler.BLOCK, target, null); }
        storageAvailable = inventoryWrapper != null; storageSlots = inventoryWrapper == null ? 0 : Math.min(inventoryWrapper.getSlots(), MAX_STORAGE_SLOTS);
        // The page is clamped after totalSlots changes, so a shrunken container cannot leave the
        // view past its last page.
        totalSlots = storageSlots; page = Math.min(page, pages() - 1); if (!storageAvailable) storageView = false;
        if (storageAvailable) storageName = player.level().getBlockState(target).getBlock().getName(); else storageName = Component.translatable("menu.filterinspector.no_storage");
        // Copies one page of storage into the preview; page 1 shows storage slots 36..71, and
        // slots past the end stay empty.
        for (int i = 0; i < PAGE_SIZE; i++) { int source = page * PAGE_SIZE + i; preview.setItem(i, inventoryWrapper == null || source >= totalSlots ? ItemStack.EMPTY : inventoryWrapper.getStackInSlot(source).copy()); }
        InstalledFilter installed = followingInstalled ? InstalledFilter.read(player.level(), target, face) : null;
        // If the installed filter is gone, the ghost and preview mode are cleared; otherwise the
        // ghost is refreshed from the block.
        if (followingInstalled) { if (installed == null) { followingInstalled = false; installedSource = Component.empty(); ghosts.setItem(0, ItemStack.EMPTY); previewMode = 0; }
            else { ghosts.setItem(0, installed.stack().isEmpty() ? ItemStack.EMPTY : installed.stack().copyWithCount(1)); installedSource = installed.label(); } }
        FilterExplanation.Prepared filter = followingInstalled && filter().isEmpty() ? FilterExplanation.prepareEmptyInstalled() : FilterExplanation.prepare(filter());
        report = withSource(filter.explain(player.level(), sample()), installed);
        comparison = withSource(filter.explain(player.level(), sampleB()), installed);
        // Verdicts cover menu slots 4..75, both the player inventory and the preview, so results
        // lines up with slotVerdict.
        for (int i = 0; i < results.length; i++) results[i] = filter.verdict(player.level(), slots.get(i + PLAYER_START).getItem());
        // Counts only the set being shown: the player slots start at 0 and the preview slots start
        // at 36.
        acceptedStacks = 0; checkedStacks = 0; int first = storageView ? PAGE_SIZE : 0;
        for (int i = first; i < first + PAGE_SIZE; i++) if (slots.get(i + PLAYER_START).hasItem()) { checkedStacks++; if (results[i] == InspectionReport.ACCEPTED) acceptedStacks++; }
        workspace.update(filter, inventoryWrapper); workspaceState = workspace.state();
        // Pushes the fresh state to the client, which applies it through receive.
        if (player instanceof ServerPlayer server) InspectorNetwork.send(server, this);
    }
    /**
     * Adds up to three info rows for an installed filter, stopping at MAX_ROWS, and keeps the
     * source verdict unchanged.
     */
    private InspectionReport withSource(InspectionReport source, InstalledFilter installed) {
        if (installed == null) return source; List<InspectionReport.Row> rows = new ArrayList<>(source.rows());
        if (rows.size() < FilterExplanation.MAX_ROWS) rows.add(new InspectionReport.Row(0, InspectionReport.Row.INFO, Component.translatable("inspection.filterinspector.configured_only")));
        if (!installed.active() && rows.size() < FilterExplanation.MAX_ROWS) rows.add(new InspectionReport.Row(0, InspectionReport.Row.INFO, Component.translatable("inspection.filterinspector.inactive")));
        if (installed.recipe() && rows.size() < FilterExplanation.MAX_ROWS) rows.add(new InspectionReport.Row(0, InspectionReport.Row.INFO, Component.translatable("inspection.filterinspector.recipe_filter")));
        return new InspectionReport(source.verdict(), List.copyOf(rows));
    }

    /**
     * Client-side counterpart of the sync; results is cloned so this menu does not keep the
     * caller's array.
     */
    public void receive(InspectionReport report, InspectionReport comparison, int[] results, boolean storage, boolean storageView, int page, int slots,
                        int accepted, int checked, Component name, int mode, int sampleTarget, boolean installed, Component installedSource) {
        this.report = report; this.comparison = comparison; this.previewMode = mode; this.sampleTarget = sampleTarget; this.followingInstalled = installed; this.installedSource = installedSource;
        this.results = results.clone();
        storageAvailable = storage; this.storageView = storageView; this.page = page; totalSlots = slots;
        acceptedStacks = accepted; checkedStacks = checked; storageName = name;
    }

    /**
     * Blocks every normal way of placing or taking items, so ghosts and previews change only
     * through this menu's own logic.
     */
    private static class ReadOnlySlot extends Slot {
        ReadOnlySlot(Container container, int index, int x, int y) { super(container, index, x, y); }
        @Override public boolean mayPlace(ItemStack stack) { return false; }
        @Override public boolean mayPickup(Player player) { return false; }
    }
}
