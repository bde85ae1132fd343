/*
 * Drives the client side of a four-mode filter workspace whose labels read inspect, compare, audit
 * and tests. Nearly every widget sends its click to the server as either an
 * `InspectorNetwork.Action` id or an `InspectorNetwork.Manage` operation; the one exception is
 * case paging in tests mode, which stays on the client. Each tick, `updateButtons` rebuilds widget
 * labels, visibility and enabled state from what the menu holds. Each frame, `rebuildTrace` turns
 * the menu's reports into wrapped `TraceLine` lists. `renderLabels` then draws those lines through
 * `drawTrace`, and `render` uses the same lists to show the full text of a hovered row.
 */
package com.lorvivik.filterinspector.client;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.inspection.InspectionReport;
import com.lorvivik.filterinspector.network.InspectorNetwork;
import com.lorvivik.filterinspector.workspace.InspectorMemory;
import com.lorvivik.filterinspector.workspace.InspectorWorkspace;
import com.lorvivik.filterinspector.workspace.WorkspaceState;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The inspector workspace screen with its inspect, compare, audit and test modes.
 *
 * <p>The trace viewport is a fixed window into a wrapped transcript; each wrapped
 * line keeps the full text of its source row for the tooltip.</p>
 */
public final class InspectorScreen extends AbstractContainerScreen<InspectorMenu> {
    /**
     * Text colours for the four verdict kinds. INK is also the fallback for info rows and for any
     * verdict value that is not recognised.
     */
    private static final int INK = 0xFF171717, GREEN = 0xFF102E08, RED = 0xFF50100C;
    /**
     * TRACE_TOP is the y offset of the trace panes from the top of the screen image. Drawing,
     * hovering and scrolling all count their rows from this value plus 3.
     */
    private static final int GOLD = 0xFF3B2706, TRACE_TOP = 74;
    /**
     * Five lines at 10 pixels each fill the 60-pixel pane, with 3 pixels of padding above the text
     * and some below.
     */
    private static final int TRACE_HEIGHT = 60, VISIBLE_LINES = 5;

    /**
     * Scroll offset in wrapped lines for each pane. Index 0 is the single pane, or the left pane
     * while comparing. Index 1 is the right pane.
     */
    private final int[] scroll = new int[2];
    /**
     * Wrapped output of the last `rebuildTrace`. `drawTrace`, the hover tooltip and
     * `mouseScrolled` all read these lists, so they agree on which line sits under the cursor.
     */
    private List<TraceLine> linesA = List.of(), linesB = List.of();
    /**
     * The inputs that last built the trace lists. `rebuildTrace` compares the current menu state
     * against these fields and skips the rebuild when nothing has changed.
     */
    private InspectionReport lastA, lastB;
    private boolean lastCompare, lastStorageView, lastAborted;
    private CreateTextButton inventoryButton, storageButton, sampleA, sampleB;
    /**
     * Mode buttons indexed by mode value. `updateButtons` selects the one whose index equals
     * `workspaceMode()`.
     */
    private final CreateTextButton[] modes = new CreateTextButton[4];
    /**
     * One remove button per visible case row. Each button removes the case at `casePage * 4 +
     * row`.
     */
    private final CreateTextButton[] removeCases = new CreateTextButton[4];
    private CreateTextButton viewButton, filterA, renameSet, savedPins, jeiItems;
    private IconButton setPrevious, setNext, deleteSet;
    private EditBox nameField;
    /**
     * `casePage` is kept only on the client and is never sent to the server. `lastSet` and
     * `lastMode` start at -1, so the first `updateButtons` call counts as a change and fills the
     * name field.
     */
    private int casePage, lastSet = -1, lastMode = -1;
    private Component lastNotice = Component.empty();
    private IconButton previous, next, done;
    private CreateTextButton help;

    /**
     * The image size is set before `init` runs, so `super.init()` computes `topPos` from the
     * 282-pixel height.
     */
    public InspectorScreen(InspectorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 314;
        imageHeight = 282;
    }

    @Override
    protected void init() {
        super.init();
        // This replaces the horizontal centring done by `super.init()` with the position that
        // `JeiBridge.left` gives. `topPos` keeps the centred value.
        leftPos = JeiBridge.left(width, imageWidth);
        sampleA = addRenderableWidget(new CreateTextButton(leftPos + 65, topPos + 18, 88, text("sample_a"),
                b -> sampleAction(false)));
        sampleB = addRenderableWidget(new CreateTextButton(leftPos + 165, topPos + 18, 88, text("sample_b"),
                b -> sampleAction(true)));
        sampleA.setTooltip(Tooltip.create(text("sample_a_hint")));
        sampleB.setTooltip(Tooltip.create(text("sample_b_hint")));
        inventoryButton = addRenderableWidget(new CreateTextButton(leftPos + 12, topPos + 146, 105,
                text("your_inventory"), b -> sourceAction(0)));
        inventoryButton.setTooltip(Tooltip.create(text("inventory_hint")));
        storageButton = addRenderableWidget(new CreateTextButton(leftPos + 121, topPos + 146, 115,
                text("storage_contents"), b -> sourceAction(1)));
        filterA = addRenderableWidget(new CreateTextButton(leftPos + 10, topPos + 18, 51, work("filter_a"),
                b -> manage(InspectorWorkspace.FILTER_TARGET, 0)));
        // Builds the four mode buttons and the four case-remove buttons together. The remove
        // buttons sit 18 pixels apart, starting at y 196, next to the case rows that `drawCases`
        // draws from y 200.
        for (int i = 0; i < 4; i++) {
            final int mode = i;
            modes[i] = addRenderableWidget(new CreateTextButton(leftPos + 3, topPos + 190 + i * 22, 62,
                    work((new String[]{"inspect", "compare", "audit", "tests"})[i]), b -> manage(InspectorWorkspace.MODE, mode)));
            modes[i].setTooltip(Tooltip.create(work((new String[]{
                    "inspect_hint", "compare_hint", "audit_hint", "tests_hint"})[i])));
            final int row = i;
            removeCases[i] = addRenderableWidget(new CreateTextButton(leftPos + 284,
                    topPos + 196 + i * 18, 18, Component.literal("x"),
                    b -> manage(InspectorWorkspace.REMOVE_CASE, casePage * 4 + row)));
            removeCases[i].setTooltip(Tooltip.create(work("remove_case")));
        }
        viewButton = addRenderableWidget(new CreateTextButton(leftPos + 256, topPos + 176, 54,
                text("view_all"), b -> {
            int workspaceMode = menu.workspaceMode();
            // In inspect mode the preview mode steps through 0, 1, 2 and sends action 6, 7 or 8.
            // For example, preview 2 gives (2+1)%3 = 0, which sends action 6. In the other modes
            // the workspace view steps 0 to 4 and wraps back to 0.
            if (workspaceMode == 0) action(6 + (menu.previewMode() + 1) % 3);
            else manage(InspectorWorkspace.VIEW, (menu.workspaceState().view() + 1) % 5);
        }));
        savedPins = addRenderableWidget(new CreateTextButton(leftPos + 262, topPos + 18, 40,
                work("pins_short"), b -> minecraft.setScreen(new PinnedFiltersScreen(this, menu))));
        savedPins.setTooltip(Tooltip.create(work("pins_hint")));
        // The name field holds the set name in tests mode and the pin name in audit mode. `manage`
        // sends its text with every operation.
        nameField = new PlainEditBox(font, leftPos + 168, topPos + 59, 134, 14, work("name"));
        nameField.setMaxLength(32);
        nameField.setBordered(false);
        nameField.setTextColor(INK);
        nameField.setTextColorUneditable(INK);
        addRenderableWidget(nameField);
        // This button occupies the same spot as `savedPins`. `updateButtons` shows `savedPins`
        // only in compare mode and the set buttons only in tests mode, so the two never appear at
        // the same time.
        setPrevious = addRenderableWidget(new IconButton(leftPos + 262, topPos + 18, AllIcons.I_CONFIG_PREV));
        // `updateButtons` enables this button only when `selectedSet() > 0`, so the index it sends
        // does not go below 0 through this path.
        setPrevious.withCallback(() -> manage(InspectorWorkspace.SELECT_SET, menu.workspaceState().selectedSet() - 1));
        setNext = addRenderableWidget(new IconButton(leftPos + 284, topPos + 18, AllIcons.I_CONFIG_NEXT));
        setNext.withCallback(() -> manage(InspectorWorkspace.SELECT_SET, menu.workspaceState().selectedSet() + 1));
        renameSet = addRenderableWidget(new CreateTextButton(leftPos + 262, topPos + 40, 18,
                Component.literal("R"), b -> manage(InspectorWorkspace.RENAME_SET, 0)));
        renameSet.setTooltip(Tooltip.create(work("rename_set")));
        deleteSet = addRenderableWidget(new IconButton(leftPos + 284, topPos + 40, AllIcons.I_TRASH));
        deleteSet.withCallback(() -> manage(InspectorWorkspace.DELETE_SET, 0));
        previous = addRenderableWidget(new IconButton(leftPos + 260, topPos + 220, AllIcons.I_CONFIG_PREV));
        previous.withCallback(() -> {
            // In tests mode the arrows page the case list locally, and `updateButtons` clamps
            // `casePage` to the last page. In the other modes they send action 2 or 3 and the
            // server moves the page.
            if (menu.workspaceMode() == InspectorWorkspace.TESTS) casePage = Math.max(0, casePage - 1);
            else action(2);
        });
        next = addRenderableWidget(new IconButton(leftPos + 280, topPos + 220, AllIcons.I_CONFIG_NEXT));
        next.withCallback(() -> {
            if (menu.workspaceMode() == InspectorWorkspace.TESTS) casePage++;
            else action(3);
        });
        // Clicking this button does nothing. `render` shows the help text as a tooltip whenever
        // the mouse is over it.
        help = addRenderableWidget(new CreateTextButton(leftPos + 262, topPos + 146, 18,
                Component.literal("i"), b -> {}));
        done = addRenderableWidget(new IconButton(leftPos + 284, topPos + 146, AllIcons.I_CONFIRM));
        done.withCallback(this::onClose);
        jeiItems = addRenderableWidget(new CreateTextButton(leftPos + 3, topPos + 170, 62,
                Component.translatable("catalogue.filterinspector.button"),
                b -> minecraft.setScreen(new CatalogueScreen(this))));
        jeiItems.setTooltip(Tooltip.create(Component.translatable("catalogue.filterinspector.open_hint")));
        // Clearing the cached reports makes the next `rebuildTrace` rebuild the lists. This
        // matters after a re-init that starts from fresh widgets.
        lastA = lastB = null;
        updateButtons();
    }

    private boolean comparing() {
        // `&&` binds tighter than `||`. The result is true in compare mode, or in inspect mode
        // when a second sample is present.
        return menu.workspaceMode() == InspectorWorkspace.COMPARE || menu.workspaceMode() == InspectorWorkspace.INSPECT && !menu.sampleB().isEmpty();
    }

    private static Component work(String key) {
        return Component.translatable("workspace.filterinspector." + key);
    }

    /**
     * Sends the current name field text with every operation, even ones that ignore it. If the
     * field has not been created yet, it sends an empty string.
     */
    private void manage(int operation, int value) {
        PacketDistributor.sendToServer(new InspectorNetwork.Manage(
                menu.containerId, operation, value, nameField == null ? "" : nameField.getValue()));
    }

    /**
     * The inventory button passes 0 and the storage button passes 1. Audit mode scans the chosen
     * source. Tests mode maps 0 to a new set and 1 to running the tests. Every other mode forwards
     * the value as action 0 or 1.
     */
    private void sourceAction(int value) {
        if (menu.workspaceMode() == InspectorWorkspace.AUDIT) {
            manage(InspectorWorkspace.RUN_AUDIT, value);
        } else if (menu.workspaceMode() == InspectorWorkspace.TESTS) {
            manage(value == 0 ? InspectorWorkspace.NEW_SET : InspectorWorkspace.RUN_TESTS, 0);
        } else {
            action(value);
        }
    }

    /**
     * Routes the two sample buttons by mode. In compare mode, A sends action 9 and B selects
     * filter target 3. In audit mode, A pins the filter and B opens the pins screen. In tests
     * mode, A adds a case with value 1 and B with value 0. In the remaining modes, A and B send
     * actions 9 and 10.
     */
    private void sampleAction(boolean second) {
        switch (menu.workspaceMode()) {
            case InspectorWorkspace.COMPARE -> {
                if (second) manage(InspectorWorkspace.FILTER_TARGET, 3);
                else action(9);
            }
            case InspectorWorkspace.AUDIT -> {
                if (second) {
                    minecraft.setScreen(new PinnedFiltersScreen(this, menu));
                } else {
                    manage(InspectorWorkspace.PIN, 0);
                }
            }
            case InspectorWorkspace.TESTS -> manage(InspectorWorkspace.ADD_CASE, second ? 0 : 1);
            default -> action(second ? 10 : 9);
        }
    }

    private void action(int action) {
        PacketDistributor.sendToServer(new InspectorNetwork.Action(menu.containerId, action));
    }

    /**
     * Called once from `init` and on every tick. It recomputes the label, tooltip, visibility and
     * enabled state of each widget from the menu's synced state, so server-side changes show up
     * within a tick.
     */
    private void updateButtons() {
        int mode = menu.workspaceMode();
        jeiItems.visible = JeiBridge.available();
        var state = menu.workspaceState();
        // In audit mode and the modes above it, the source buttons are always shown. In the lower
        // modes they appear only when the menu reports a storage.
        inventoryButton.visible = storageButton.visible = mode >= InspectorWorkspace.AUDIT || menu.hasStorage();
        inventoryButton.selected = mode < InspectorWorkspace.AUDIT && !menu.storageView;
        storageButton.selected = mode < InspectorWorkspace.AUDIT && menu.storageView;
        inventoryButton.setMessage(mode == InspectorWorkspace.AUDIT ? work("audit_inventory")
                : mode == InspectorWorkspace.TESTS ? work("new_set") : text("your_inventory"));
        storageButton.setMessage(mode == InspectorWorkspace.AUDIT ? work("audit_storage")
                : mode == InspectorWorkspace.TESTS ? work("run_tests")
                : Component.translatable("menu.filterinspector.block_contents", menu.storageName()));
        // A new set can be created only while there are fewer than `InspectorMemory.MAX_SETS`
        // sets. In every other mode this button stays enabled.
        inventoryButton.active = mode != InspectorWorkspace.TESTS || state.sets().size() < InspectorMemory.MAX_SETS;
        // Audit needs both a storage and at least one pin. Running tests needs both a filter and
        // at least one set. In every other mode the button stays enabled.
        storageButton.active = mode == InspectorWorkspace.AUDIT ? menu.hasStorage() && !state.pins().isEmpty()
                : mode == InspectorWorkspace.TESTS ? menu.hasFilter() && !state.sets().isEmpty() : true;
        inventoryButton.setTooltip(Tooltip.create(mode == InspectorWorkspace.AUDIT ? work("scan_hint")
                : mode == InspectorWorkspace.TESTS ? work("new_set_hint") : text("inventory_hint")));
        storageButton.setTooltip(Tooltip.create(mode == InspectorWorkspace.AUDIT ? work("scan_hint")
                : mode == InspectorWorkspace.TESTS ? work("run_tests_hint") : Component.translatable(
                        "menu.filterinspector.storage_hint", menu.storageName())));
        sampleA.setMessage(mode == InspectorWorkspace.COMPARE ? work("sample")
                : mode == InspectorWorkspace.AUDIT ? work("pin_filter") : mode == InspectorWorkspace.TESTS ? work("expect_pass") : text("sample_a"));
        sampleB.setMessage(mode == InspectorWorkspace.COMPARE ? work("filter_b")
                : mode == InspectorWorkspace.AUDIT ? Component.translatable("workspace.filterinspector.pins_button",
                        state.pins().size()) : mode == InspectorWorkspace.TESTS ? work("expect_fail") : text("sample_b"));
        sampleA.selected = mode == InspectorWorkspace.INSPECT && menu.sampleTarget() == 1;
        // In inspect mode, B shows as selected when sample target 2 is active. In compare mode it
        // shows as selected when filter target 3 is chosen.
        sampleB.selected = mode == InspectorWorkspace.INSPECT ? menu.sampleTarget() == 2 : mode == InspectorWorkspace.COMPARE && state.filterTarget() == 3;
        savedPins.visible = mode == InspectorWorkspace.COMPARE;
        filterA.visible = mode == InspectorWorkspace.COMPARE;
        filterA.selected = state.filterTarget() == 0;
        sampleA.setTooltip(Tooltip.create(mode == InspectorWorkspace.AUDIT ? work("pin_hint")
                : mode == InspectorWorkspace.TESTS ? work("case_hint") : text("sample_a_hint")));
        sampleB.setTooltip(Tooltip.create(mode == InspectorWorkspace.AUDIT ? work("pins_hint")
                : mode == InspectorWorkspace.TESTS ? work("case_hint") : mode == InspectorWorkspace.COMPARE ? work("pick_b") : text("sample_b_hint")));
        for (int i = 0; i < modes.length; i++) modes[i].selected = mode == i;
        viewButton.visible = mode != InspectorWorkspace.TESTS;
        // The label is taken from arrays indexed by `previewMode()` in inspect mode and by
        // `view()` in the other modes. Each array position matches a value that the view button's
        // click can produce.
        viewButton.setMessage(mode == InspectorWorkspace.INSPECT ? text((new String[]{"view_all", "accepted", "rejected"})[menu.previewMode()])
                : work((mode == InspectorWorkspace.COMPARE ? new String[]{"all", "both", "only_a", "only_b", "neither"}
                : new String[]{"all", "gaps", "overlaps", "single", "errors"})[state.view()]));
        viewButton.setTooltip(Tooltip.create(work(mode == InspectorWorkspace.INSPECT ? "cycle_inspect"
                : mode == InspectorWorkspace.COMPARE ? "cycle_compare" : "cycle_audit")));
        // When a different set is selected in tests mode, the name field is reloaded with that
        // set's name and case paging goes back to the first page.
        if (mode == InspectorWorkspace.TESTS && lastSet != state.selectedSet()) {
            nameField.setValue(state.sets().isEmpty() ? "" : state.sets().get(state.selectedSet()));
            casePage = 0;
        }
        // On any mode change the field is cleared, except in tests mode with saved sets, where it
        // shows the selected set's name.
        if (lastMode != mode) {
            nameField.setValue(mode == InspectorWorkspace.TESTS && !state.sets().isEmpty()
                    ? state.sets().get(state.selectedSet()) : "");
            casePage = 0;
        }
        nameField.visible = mode >= InspectorWorkspace.AUDIT;
        nameField.setHint(work(mode == InspectorWorkspace.AUDIT ? "pin_name" : "set_name").copy().withColor(INK));
        // Removing focus from a hidden field stops `keyPressed` from sending keystrokes to it.
        if (!nameField.visible) nameField.setFocused(false);
        setPrevious.visible = setNext.visible = renameSet.visible = deleteSet.visible = mode == InspectorWorkspace.TESTS;
        setPrevious.active = state.selectedSet() > 0;
        setNext.active = state.selectedSet() + 1 < state.sets().size();
        renameSet.active = deleteSet.active = !state.sets().isEmpty();
        // Tests mode uses ceiling division by four and never fewer than one page. For example, 9
        // cases give (9+3)/4 = 3 pages, and 0 cases give max(1, 0) = 1 page.
        int pages = mode == InspectorWorkspace.TESTS ? Math.max(1, (state.cases().size() + 3) / 4) : menu.pages();
        // This keeps the local page in range after cases are removed. For example, with 9 cases on
        // page 2, removing one leaves 8 cases and 2 pages, so `casePage` drops to 1.
        casePage = Math.min(casePage, pages - 1);
        // The arrows appear only when there is more than one page. Outside tests mode they also
        // require audit mode or the storage view.
        previous.visible = next.visible = mode == InspectorWorkspace.TESTS ? pages > 1
                : (mode == InspectorWorkspace.AUDIT || menu.storageView) && pages > 1;
        int page = mode == InspectorWorkspace.TESTS ? casePage : menu.page();
        // In tests mode the arrows move up to y 174, beside the case panel. Elsewhere they sit at
        // y 220.
        previous.setY(topPos + (mode == InspectorWorkspace.TESTS ? 174 : 220));
        next.setY(topPos + (mode == InspectorWorkspace.TESTS ? 174 : 220));
        previous.active = page > 0;
        next.active = page + 1 < pages;
        for (int i = 0; i < removeCases.length; i++) {
            // A remove button is shown only when its row holds a case on the current page. For
            // example, with 6 cases on page 1, rows 0 and 1 show buttons for cases 4 and 5.
            removeCases[i].visible = mode == InspectorWorkspace.TESTS && casePage * 4 + i < state.cases().size();
        }
        // Storing these values here means the reload checks above fire only when the selection or
        // mode actually changes.
        lastSet = state.selectedSet();
        lastMode = mode;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // If the JEI-dependent left position moves, the screen rebuilds its widgets. `init`
        // creates a new, empty name field and does not reset `lastMode`, so the draft text is
        // saved and put back by hand.
        if (leftPos != JeiBridge.left(width, imageWidth)) {
            String draft = nameField.getValue();
            init(minecraft, width, height);
            nameField.setValue(draft);
        }
        updateButtons();
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The trace is rebuilt before `super.render`, so `renderLabels` and the hover lookup below
        // use lists that match this frame's state.
        rebuildTrace();
        super.render(g, mx, my, partialTick);
        renderTooltip(g, mx, my);
        if (isHovering(12, TRACE_TOP, 290, TRACE_HEIGHT, mx, my)) {
            // While comparing, the pane is picked by whether the x position lies at or past the
            // right pane's left edge, 159.
            int pane = comparing() && mx >= leftPos + 159 ? 1 : 0;
            List<TraceLine> lines = pane == 0 ? linesA : linesB;
            int line = scroll[pane] + (my - topPos - TRACE_TOP - 3) / 10;
            // The tooltip shows the full unwrapped row, and only for a line that is inside the
            // visible window.
            if (line >= 0 && line < lines.size() && line < scroll[pane] + VISIBLE_LINES) CreateGui.tooltip(g, font, lines.get(line).fullText(), mx, my);
        } else if (help.isMouseOver(mx, my)) {
            CreateGui.tooltip(g, font, List.of(text("help_title"), text("help_filter"),
                    text("help_sample"), text("help_compare"), text("help_clear"), text("help_trace"),
                    text("help_preview")), mx, my);
        } else if (done.isMouseOver(mx, my)) {
            CreateGui.tooltip(g, font, text("done"), mx, my);
        } else if (previous.visible && previous.isMouseOver(mx, my)) {
            CreateGui.tooltip(g, font, text("previous_page"), mx, my);
        } else if (next.visible && next.isMouseOver(mx, my)) {
            CreateGui.tooltip(g, font, text("next_page"), mx, my);
        } else if (menu.workspaceMode() == InspectorWorkspace.TESTS && deleteSet.isMouseOver(mx, my)) {
            CreateGui.tooltip(g, font, work("delete_set"), mx, my);
        } else if (menu.workspaceMode() == InspectorWorkspace.TESTS && isHovering(69, 196, 210, 71, mx, my)) {
            int row = casePage * 4 + (my - topPos - 196) / 18;
            if (row < menu.workspaceState().cases().size()) {
                WorkspaceState.CaseResult test = menu.workspaceState().cases().get(row);
                CreateGui.tooltip(g, font, List.of(
                        Component.literal(test.label().getString()),
                        Component.translatable("workspace.filterinspector.case_detail",
                                resultName(test.expected()), resultName(test.actual())),
                        work("load_case")), mx, my);
            }
        } else if ((menu.hasFilter() || menu.workspaceMode() == InspectorWorkspace.AUDIT) && isHovering(191, 177, 46, 12, mx, my)) {
            CreateGui.tooltip(g, font, countTooltip(), mx, my);
        } else if (menu.workspaceMode() != InspectorWorkspace.TESTS && isHovering(77, 177, 112, 12, mx, my)) {
            CreateGui.tooltip(g, font, storageHeading(), mx, my);
        } else if (isHovering(68, 60, 94, 12, mx, my) && !menu.sample().isEmpty()) {
            CreateGui.tooltip(g, font, Component.literal(menu.sample().getHoverName().getString()), mx, my);
        } else if (menu.workspaceMode() < InspectorWorkspace.AUDIT && isHovering(168, 60, 134, 12, mx, my)) {
            if (menu.workspaceMode() == InspectorWorkspace.COMPARE && !menu.filterB().isEmpty()) {
                CreateGui.tooltip(g, font, Component.literal(menu.filterB().getHoverName().getString()), mx, my);
            } else if (menu.workspaceMode() == InspectorWorkspace.INSPECT && !menu.sampleB().isEmpty()) {
                CreateGui.tooltip(g, font, Component.literal(menu.sampleB().getHoverName().getString()), mx, my);
            }
        }
    }

    @Override
    protected void renderTooltip(GuiGraphics g, int mx, int my) {
        // Hovering the filter area of an installed filter shows the filter's own tooltip, a blank
        // line, its installed source and a hint. The early return skips the default slot tooltip.
        if (menu.isInstalled() && isHovering(16, 18, 46, 40, mx, my)) {
            List<Component> lines = new ArrayList<>();
            if (!menu.filter().isEmpty()) {
                lines.addAll(getTooltipFromContainerItem(menu.filter()));
                lines.add(Component.empty());
            }
            lines.add(menu.installedSource());
            lines.add(text("installed_hint"));
            CreateGui.tooltip(g, font, lines, mx, my);
            return;
        }
        super.renderTooltip(g, mx, my);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mx, int my) {
        // The upper panel is 170 pixels tall. The lower area is either a case panel in tests mode
        // or the player inventory texture.
        CreateGui.filterPanel(g, leftPos, topPos, imageWidth, 170);
        CreateGui.filterSlot(g, leftPos + 21, topPos + 39);
        CreateGui.filterSlot(g, leftPos + 75, topPos + 39);
        // The third slot frame is drawn only below audit mode. Audit mode and the modes above it
        // draw a name field frame instead.
        if (menu.workspaceMode() < InspectorWorkspace.AUDIT) CreateGui.filterSlot(g, leftPos + 175, topPos + 39);
        if (menu.workspaceMode() >= InspectorWorkspace.AUDIT) CreateGui.explanationField(g, leftPos + 164, topPos + 57, 140, 16);
        if (comparing()) {
            CreateGui.explanationField(g, leftPos + 12, topPos + 74, 143, 60);
            CreateGui.explanationField(g, leftPos + 159, topPos + 74, 143, 60);
        } else {
            CreateGui.explanationField(g, leftPos + 12, topPos + 74, 290, 60);
        }
        if (menu.workspaceMode() == InspectorWorkspace.TESTS) CreateGui.filterPanel(g, leftPos + 69, topPos + 174, 245, 108);
        else AllGuiTextures.PLAYER_INVENTORY.render(g, leftPos + 69, topPos + 174);
        // Draws a background behind the page label that `renderLabels` prints at y 247.
        if (menu.storageView && menu.pages() > 1) {
            CreateGui.button(g, AllGuiTextures.BUTTON_DISABLED, leftPos + 260, topPos + 242, 38);
        }
        for (Slot slot : menu.slots) {
            // Only active, occupied slots from `PLAYER_START` onward get a verdict outline.
            if (!slot.isActive() || slot.index < InspectorMenu.PLAYER_START || !slot.hasItem()) continue;
            int color = switch (menu.slotVerdict(slot.index)) {
                case InspectionReport.ACCEPTED -> 0xFF70A854;
                case InspectionReport.REJECTED -> 0xFFB06C5E;
                case InspectionReport.ERROR -> 0xFFC2A04E;
                default -> 0;
            };
            if (menu.workspaceMode() == InspectorWorkspace.COMPARE) color = categoryColor(menu.comparisonCategory(slot.index), false);
            // The audit category is read from the upper 16 bits of the mask. In compare and audit
            // modes the category colour replaces the verdict colour.
            if (menu.workspaceMode() == InspectorWorkspace.AUDIT) color = categoryColor(menu.auditMask(slot.index) >>> 16, true);
            // A colour of 0 means no category or verdict, so no outline is drawn for that slot.
            if (color == 0) continue;
            int x = leftPos + slot.x, y = topPos + slot.y;
            // These four fills draw a one-pixel frame around the 16-by-16 item: top, bottom, left
            // and right edges.
            g.fill(x - 1, y - 1, x + 17, y, color);
            g.fill(x - 1, y + 16, x + 17, y + 17, color);
            g.fill(x - 1, y, x, y + 16, color);
            g.fill(x + 16, y, x + 17, y + 16, color);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Label coordinates are relative to the screen's top-left corner, because container
        // screens translate the pose before calling `renderLabels`. The title is centred
        // horizontally.
        g.drawString(font, title, (imageWidth - font.width(title)) / 2, 4, INK, false);
        if (menu.workspaceMode() != InspectorWorkspace.COMPARE) g.drawString(font, text("filter"), 17, 21, INK, false);
        if (menu.isInstalled()) g.drawString(font, text("installed"), 14, 61, INK, false);
        // Audit mode shows no primary verdict, and only the modes below audit show the second
        // verdict.
        if (menu.workspaceMode() != InspectorWorkspace.AUDIT) verdict(g, menu.report(), 98, 44);
        if (menu.workspaceMode() < InspectorWorkspace.AUDIT) verdict(g, menu.comparison(), 198, 44);
        Component nameA = menu.sample().isEmpty() ? text("click_item") : menu.sample().getHoverName();
        Component nameB = menu.workspaceMode() == InspectorWorkspace.COMPARE
                ? (menu.filterB().isEmpty() ? text("choose_filter") : menu.filterB().getHoverName())
                : menu.sampleB().isEmpty() ? text("optional_sample") : menu.sampleB().getHoverName();
        // Names are cut to the width of their field so long names don't overlap the field next to
        // them.
        g.drawString(font, font.substrByWidth(nameA, 94).getString(), 68, 61, INK, false);
        if (menu.workspaceMode() < InspectorWorkspace.AUDIT) g.drawString(font, font.substrByWidth(nameB, 134).getString(), 168, 61, INK, false);
        drawTrace(g, linesA, 0, 16, comparing() ? 147 : 294);
        if (comparing()) drawTrace(g, linesB, 1, 163, 294);
        // Without a storage, the source-button row shows either the installed source or a hint to
        // open a storage.
        if (!menu.hasStorage() && menu.workspaceMode() < InspectorWorkspace.AUDIT) {
            Component hint = menu.isInstalled() ? menu.installedSource() : text("open_storage_hint");
            g.drawString(font, font.substrByWidth(hint, 238).getString(), 12, 151, INK, false);
        }
        // Tests mode replaces the source heading, the count and the page label with the case
        // table.
        if (menu.workspaceMode() == InspectorWorkspace.TESTS) {
            drawCases(g);
            return;
        }
        Component source = storageHeading();
        WorkspaceState state = menu.workspaceState();
        Component count = Component.literal(menu.acceptedStacks() + "/" + menu.checkedStacks());
        if (menu.workspaceMode() == InspectorWorkspace.COMPARE) {
            // In compare mode the total is the sum of all compare counts. View 0 shows that total
            // as "N tested". Any other view shows that view's count over the total.
            int total = Arrays.stream(state.compareCounts()).sum();
            count = Component.literal(state.view() == 0 ? total + " tested"
                    : state.compareCounts()[state.view()] + "/" + total);
        } else if (menu.workspaceMode() == InspectorWorkspace.AUDIT) {
            // In audit mode, `auditCounts()[0]` acts as the total stack count. Other views show
            // their own count over that total.
            count = Component.literal(state.view() == 0 ? state.auditCounts()[0] + " stacks"
                    : state.auditCounts()[state.view()] + "/" + state.auditCounts()[0]);
            g.drawString(font, state.scanned() + "/" + state.sourceSlots(), 256, 201, INK, false);
        }
        boolean showCount = menu.hasFilter() || menu.workspaceMode() == InspectorWorkspace.AUDIT;
        // The heading shrinks to leave room for the count. For example, a 50-pixel count leaves
        // min(112, 154-50) = 104 pixels. A 30-pixel count caps at 112.
        int sourceWidth = showCount ? Math.max(0, Math.min(112, 154 - font.width(count))) : 112;
        g.drawString(font, font.substrByWidth(source, sourceWidth).getString(), 77, 179, INK, false);
        if (showCount) g.drawString(font, count, 237 - font.width(count), 179, INK, false);
        if ((menu.storageView || menu.workspaceMode() == InspectorWorkspace.AUDIT) && menu.pages() > 1) {
            // `page()` counts from 0, so 1 is added before printing. The label is centred on x
            // 279.
            Component page = Component.literal(menu.page() + 1 + "/" + menu.pages());
            g.drawString(font, page, 279 - font.width(page) / 2, 247, INK, false);
        }
    }

    private Component storageHeading() {
        return menu.workspaceMode() == InspectorWorkspace.AUDIT ? work("audit_results")
                : menu.storageView ? Component.translatable(
                        "menu.filterinspector.block_contents", menu.storageName()) : text("your_inventory");
    }

    /**
     * Returns 0 for an unknown category, and `renderBg` then skips the outline. Audit categories
     * run from 1 to 4 and compare categories from 1 to 5.
     */
    private int categoryColor(int category, boolean audit) {
        if (audit) return switch (category) {
            case 1 -> 0xFFB06C5E; case 2 -> 0xFFC2A04E; case 3 -> 0xFF70A854;
            case 4 -> 0xFFB08FC0; default -> 0;
        };
        return switch (category) {
            case 1 -> 0xFF70A854; case 2 -> 0xFF57A5A9; case 3 -> 0xFFC2A04E;
            case 4 -> 0xFFB06C5E; case 5 -> 0xFFB08FC0; default -> 0;
        };
    }

    /**
     * Any verdict that is not accepted, rejected or error is labelled "empty_sample".
     */
    private Component resultName(int verdict) {
        return text(verdict == InspectionReport.ACCEPTED ? "accepted" : verdict == InspectionReport.REJECTED ? "rejected"
                : verdict == InspectionReport.ERROR ? "error" : "empty_sample");
    }

    /**
     * Inspect mode gives a single hint. Compare mode lists categories 1 to 5. Every other mode
     * falls through to the audit summary of categories 1 to 4.
     */
    private List<Component> countTooltip() {
        WorkspaceState state = menu.workspaceState();
        if (menu.workspaceMode() == InspectorWorkspace.INSPECT) {
            return List.of(text("count_hint"));
        }
        if (menu.workspaceMode() == InspectorWorkspace.COMPARE) return List.of(work("compare_page"),
                Component.translatable("workspace.filterinspector.compare_summary",
                        state.compareCounts()[1], state.compareCounts()[2], state.compareCounts()[3],
                        state.compareCounts()[4], state.compareCounts()[5]));
        return List.of(work("snapshot_notice"),
                Component.translatable("workspace.filterinspector.audit_summary",
                        state.auditCounts()[1], state.auditCounts()[2],
                        state.auditCounts()[3], state.auditCounts()[4]), work("routing_notice"));
    }

    /**
     * Draws at most four cases, starting at `casePage * 4`. The loop stops early on a short last
     * page.
     */
    private void drawCases(GuiGraphics g) {
        WorkspaceState state = menu.workspaceState();
        Component name = state.sets().isEmpty() ? work("no_sets")
                : Component.literal(state.sets().get(state.selectedSet()));
        g.drawString(font, font.substrByWidth(name, 165).getString(), 77, 178, INK, false);
        for (int row = 0; row < 4; row++) {
            int index = casePage * 4 + row;
            if (index >= state.cases().size()) break;
            WorkspaceState.CaseResult test = state.cases().get(index);
            int y = 200 + row * 18;
            g.drawString(font, font.substrByWidth(test.label(), 104).getString(), 77, y, INK, false);
            // The expected column shows "Pass" only for `ACCEPTED` and "Fail" for any other value.
            // The actual column separates error and "--" as well.
            g.drawString(font, test.expected() == InspectionReport.ACCEPTED ? "Pass" : "Fail", 187, y,
                    resultColor(test.expected()), false);
            String actual = test.actual() == InspectionReport.ACCEPTED ? "Pass" : test.actual() == InspectionReport.REJECTED ? "Fail"
                    : test.actual() == InspectionReport.ERROR ? "Error" : "--";
            g.drawString(font, actual, 237, y, resultColor(test.actual()), false);
        }
        g.drawString(font, work("expected_actual"), 77, 272, INK, false);
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // A left click on a case row asks the server to load that case. A click below the last
        // case falls through to the default handling.
        if (menu.workspaceMode() == InspectorWorkspace.TESTS && button == 0 && isHovering(69, 196, 210, 71, x, y)) {
            int row = casePage * 4 + ((int) y - topPos - 196) / 18;
            if (row < menu.workspaceState().cases().size()) {
                manage(InspectorWorkspace.LOAD_CASE, row);
                return true;
            }
        }
        return super.mouseClicked(x, y, button);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // While the name field has focus, every key except code 256 goes to the field and is
        // consumed. This keeps screen shortcuts from firing while the player types a name.
        if (key != 256 && nameField.isFocused()) {
            nameField.keyPressed(key, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    private void verdict(GuiGraphics g, InspectionReport report, int x, int y) {
        String key = switch (report.verdict()) {
            case InspectionReport.ACCEPTED -> "accepted";
            case InspectionReport.REJECTED -> "rejected";
            case InspectionReport.ERROR -> "error";
            // An unrecognised verdict reads "empty_sample" when a filter is present and
            // "no_filter" when none is.
            default -> menu.hasFilter() ? "empty_sample" : "no_filter";
        };
        g.drawString(font, text(key), x, y, resultColor(report.verdict()), false);
    }

    private static int resultColor(int verdict) {
        return switch (verdict) {
            case InspectionReport.ACCEPTED -> GREEN;
            case InspectionReport.REJECTED -> RED;
            case InspectionReport.ERROR -> GOLD;
            default -> INK;
        };
    }

    /**
     * One wrapped line of the trace. `visual` is the drawn fragment, and `fullText` is the whole
     * source row that the hover tooltip shows.
     */
    private record TraceLine(FormattedCharSequence visual, Component fullText, int indent, int color) {}

    /**
     * Draw one fixed window into a wrapped trace, with a scrollbar when the
     * trace has more lines than fit in the pane.
     */
    private void drawTrace(GuiGraphics g, List<TraceLine> lines, int pane, int x, int scrollbarX) {
        // Draws at most five lines, starting at the pane's scroll offset, and stops early when the
        // list ends.
        for (int i = 0; i < VISIBLE_LINES && scroll[pane] + i < lines.size(); i++) {
            TraceLine line = lines.get(scroll[pane] + i);
            g.drawString(font, line.visual(), x + line.indent(), TRACE_TOP + 3 + i * 10, line.color(), false);
        }
        if (lines.size() > VISIBLE_LINES) {
            // The scroll pad texture is repeated once per pixel row inside the pane's padded
            // height.
            for (int y = TRACE_TOP + 3; y < TRACE_TOP + TRACE_HEIGHT - 3; y++) {
                AllGuiTextures.STOCK_KEEPER_REQUEST_SCROLL_PAD.render(g, scrollbarX, y);
            }
            // The thumb offset grows linearly from 0 to 45 pixels as the scroll moves from 0 to
            // its maximum. For example, 14 lines with scroll 4 give 45*4/9 = 20. `max(1, …)`
            // guards the division.
            int offset = 45 * scroll[pane] / Math.max(1, lines.size() - VISIBLE_LINES);
            AllGuiTextures.STOCK_KEEPER_REQUEST_SCROLL_MID.render(g, scrollbarX, TRACE_TOP + 3 + offset);
        }
    }

    private void rebuildTrace() {
        boolean compare = comparing();
        // The rebuild is skipped when both reports, the compare flag, the storage view, the notice
        // and the aborted flag all match their cached values.
        if (menu.report().equals(lastA) && menu.comparison().equals(lastB)
                && lastCompare == compare && lastStorageView == menu.storageView
                && lastNotice.equals(menu.workspaceState().notice())
                && lastAborted == menu.workspaceState().aborted()) {
            return;
        }
        lastAborted = menu.workspaceState().aborted();
        lastA = menu.report();
        lastB = menu.comparison();
        lastCompare = compare;
        lastStorageView = menu.storageView;
        // The pane turns a filter that can see nothing into the recovery action.
        // Rebuilding on storageView makes a no-filter switch change the visible
        // text in the current frame instead of waiting for a report change.
        List<InspectionReport.Row> rowsA = menu.workspaceMode() < InspectorWorkspace.AUDIT && menu.storageView && !menu.hasFilter()
                ? List.of(new InspectionReport.Row(0, InspectionReport.Row.INFO, text("choose_filter_storage")))
                : lastA.rows();
        // The notice is cached here so the next frame's check can compare against it.
        lastNotice = menu.workspaceState().notice();
        // Inserting at index 0 puts the abort row above the notice, and both rows come before the
        // report rows.
        List<InspectionReport.Row> augmented = new ArrayList<>(rowsA);
        if (!lastNotice.getString().isBlank()) {
            augmented.add(0, new InspectionReport.Row(0, InspectionReport.Row.INFO, lastNotice));
        }
        if (menu.workspaceMode() == InspectorWorkspace.AUDIT && menu.workspaceState().aborted()) {
            augmented.add(0, new InspectionReport.Row(0, InspectionReport.Row.ERROR, work("audit_aborted")));
        }
        // A compare pane wraps at 128 pixels and the single pane at 275. The right pane is always
        // wrapped at 128, even when it is hidden.
        linesA = wrap(augmented, compare ? 128 : 275);
        linesB = wrap(lastB.rows(), 128);
        // Clamping after a rebuild keeps the window from pointing past the end of a shorter trace.
        // For example, 7 lines allow a scroll of at most 2.
        scroll[0] = Math.min(scroll[0], Math.max(0, linesA.size() - VISIBLE_LINES));
        scroll[1] = Math.min(scroll[1], Math.max(0, linesB.size() - VISIBLE_LINES));
    }

    private List<TraceLine> wrap(List<InspectionReport.Row> rows, int width) {
        List<TraceLine> result = new ArrayList<>();
        for (InspectionReport.Row row : rows) {
            // Depth is indented 7 pixels per level, with a limit of four levels. For example,
            // depth 6 gives 28 pixels and a wrap width of 275-28 = 247 in the single pane.
            int indent = Math.min(row.depth(), 4) * 7;
            String prefix = switch (row.kind()) {
                case InspectionReport.Row.MATCH -> "matches_prefix";
                case InspectionReport.Row.MISS -> "fails_prefix";
                case InspectionReport.Row.ERROR -> "error_prefix";
                default -> "info_prefix";
            };
            Component full = Component.translatable("menu.filterinspector." + prefix).append(row.label());
            int color = switch (row.kind()) {
                case InspectionReport.Row.MATCH -> GREEN;
                case InspectionReport.Row.MISS -> RED;
                case InspectionReport.Row.ERROR -> GOLD;
                default -> INK;
            };
            // The row is turned into plain text before splitting, so the colour comes only from
            // the row kind. Every fragment carries the same full text.
            for (FormattedCharSequence part : font.split(Component.literal(full.getString()), width - indent)) {
                result.add(new TraceLine(part, Component.literal(full.getString()), indent, color));
            }
        }
        // The result is copied into an immutable list so that later reads cannot alter the cached
        // lines.
        return List.copyOf(result);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // This rectangle matches the trace panes. Each notch moves three lines, scrolling up
        // lowers the offset, and the result stays between 0 and size minus five.
        if (isHovering(12, 74, 290, 60, x, y)) {
            int pane = comparing() && x >= leftPos + 159 ? 1 : 0;
            int size = pane == 0 ? linesA.size() : linesB.size();
            scroll[pane] = Math.max(0, Math.min(Math.max(0, size - VISIBLE_LINES),
                    scroll[pane] - (int) Math.signum(vertical) * 3));
            return true;
        }
        return super.mouseScrolled(x, y, horizontal, vertical);
    }

    /**
     * Builds a translation key under the `menu.filterinspector.` prefix. `work` does the same
     * under the `workspace.filterinspector.` prefix.
     */
    private static Component text(String key) {
        return Component.translatable("menu.filterinspector." + key);
    }
}
