/*
 * Scans a searched item list against the open menu's filters on the server and shows each item's
 * verdict in a paged 14 by 6 grid. start() takes up to CatalogueNetwork.MAX_ITEMS items from
 * JeiBridge, makes a new ticket and sends a Control packet announcing the count. The server's
 * replies reach receive(), which init() registers once through menu.listenCatalogue. After a READY
 * reply, tick() sends one Batch at a time and waits for its RESULTS before sending the next. The
 * ticket, the in-order processed counter and the total check keep stale or reordered replies out
 * of the result list. Typing, mode changes and JeiBridge revision changes cancel the scan, and a
 * selected item can be explained, saved as a pass or fail case, or opened in recipe views.
 */
package com.lorvivik.filterinspector.client;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.network.CatalogueNetwork;
import com.lorvivik.filterinspector.network.InspectorNetwork;
import com.lorvivik.filterinspector.workspace.CatalogueSession;
import com.lorvivik.filterinspector.workspace.InspectorWorkspace;
import com.mojang.blaze3d.systems.RenderSystem;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CatalogueScreen extends Screen {
  private static final int INK = 0xFF171717;
  private static final int COLUMNS = 14;
  private static final int ROWS = 6;
  /**
   * 14 columns times 6 rows gives 84 slots per page.
   */
  private static final int PAGE = COLUMNS * ROWS;
  private final InspectorScreen parent;
  private final InspectorMenu menu;
  private int left;
  private int top;
  /**
   * 0 is inspect, 1 is compare and 2 is audit, matching the order of the mode buttons and of
   * viewKeys().
   */
  private int mode;
  /**
   * Index into viewKeys() and the category number it shows; 0 shows every candidate, including
   * ones still pending.
   */
  private int view;
  private int page;
  /**
   * Identifies the current scan; replies carrying any other ticket are dropped, except save
   * replies matched by pendingSave.
   */
  private int ticket;
  /**
   * Count of candidates already sent in batches, while processed counts the results received in
   * order; sent is never behind processed.
   */
  private int sent;
  private int processed;
  /**
   * Ticks left before a typed query restarts the scan; 0 means no restart is armed.
   */
  private int debounce;
  private int selected = -1;
  /**
   * JeiBridge revision seen when the scan began; tick() clears results when it changes.
   */
  private int revision;
  private boolean initialized;
  private boolean ready;
  /**
   * True while a batch is sent but not yet fully answered, which holds tick() back from sending
   * the next.
   */
  private boolean sending;
  private boolean limited;
  /**
   * Ticket of the outstanding save request from JeiBridge.saveCase, or 0 when none is pending.
   */
  private int pendingSave;
  private String query;
  private List<ItemStack> candidates = List.of();
  private List<CatalogueNetwork.Entry> results = new ArrayList<>();
  private List<Integer> visible = List.of();
  /**
   * Per candidate, set in tick() when the stack cannot be sent and an empty stack went in its
   * place.
   */
  private boolean[] unsupported = new boolean[0];
  /**
   * Slot 0 counts every result received and slots 1 to 5 count each category, enough for compare
   * mode's five non-all views.
   */
  private final int[] counts = new int[6];
  private Component message = Component.empty();
  private EditBox search;
  private CreateTextButton scan;
  private CreateTextButton views;
  private CreateTextButton savePass;
  private CreateTextButton saveFail;
  private CreateTextButton recipes;
  private CreateTextButton uses;
  private CreateTextButton explain;
  private final CreateTextButton[] modes = new CreateTextButton[3];
  private IconButton previous;
  private IconButton next;
  private List<Component> destinations = List.of();

  public CatalogueScreen(InspectorScreen parent) {
    super(text("title"));
    this.parent = parent;
    this.menu = parent.getMenu();
    // Keeps the workspace mode only when it is at most AUDIT; any higher mode falls back to
    // inspect.
    this.mode = menu.workspaceMode() <= InspectorWorkspace.AUDIT ? menu.workspaceMode() : InspectorWorkspace.INSPECT;
    this.query = JeiBridge.search();
    this.revision = JeiBridge.revision();
  }

  @Override
  protected void init() {
    left = JeiBridge.left(width, 314);
    top = (height - 282) / 2;
    search = new PlainEditBox(font, left + 14, top + 24, 186, 14, text("search"));
    search.setBordered(false);
    search.setMaxLength(128);
    search.setTextColor(INK);
    search.setTextColorUneditable(INK);
    search.setHint(text("search_hint").copy().withColor(INK));
    search.setValue(query);
    // Each edit stores the query, arms a 6-tick debounce and drops the running scan, so fast
    // typing restarts the scan only once, after the typing pauses.
    search.setResponder(value -> {
      query = value;
      debounce = 6;
      cancel();
      clearResults();
    });
    addRenderableWidget(search);
    scan = addRenderableWidget(new CreateTextButton(left + 208, top + 20, 48, text("scan"), __ -> start()));
    scan.setTooltip(Tooltip.create(text("scan_hint")));
    addRenderableWidget(new CreateTextButton(left + 260, top + 20, 44, text("back"), __ -> onClose()));
    for (int i = 0; i < modes.length; i++) {
      int choice = i;
      // Categories depend on the mode, so a mode change resets view and page and starts a fresh
      // scan.
      modes[i] = addRenderableWidget(new CreateTextButton(left + 10 + i * 98, top + 43, 94, work(new String[]{"inspect", "compare", "audit"}[i]), __ -> {
        mode = choice;
        page = 0;
        view = 0;
        start();
      }));
    }
    views = addRenderableWidget(new CreateTextButton(left + 218, top + 84, 86, work("all"), __ -> {
      // Cycles through this mode's views, e.g. inspect has four keys, so view goes 0, 1, 2, 3,
      // then back to 0.
      view = (view + 1) % viewKeys().length;
      page = 0;
      selected = -1;
      rebuildVisible();
      updateButtons();
    }));
    explain = addRenderableWidget(new CreateTextButton(left + 10, top + 256, 52, text("explain"), __ -> inspectSelected()));
    explain.setTooltip(Tooltip.create(text("explain_hint")));
    savePass = addRenderableWidget(new CreateTextButton(left + 66, top + 256, 38, text("save_pass"), __ -> save(1)));
    saveFail = addRenderableWidget(new CreateTextButton(left + 108, top + 256, 38, text("save_fail"), __ -> save(0)));
    savePass.setTooltip(Tooltip.create(text("save_hint")));
    saveFail.setTooltip(Tooltip.create(text("save_hint")));
    recipes = addRenderableWidget(new CreateTextButton(left + 150, top + 256, 48, text("recipes"), __ -> recipe(false)));
    uses = addRenderableWidget(new CreateTextButton(left + 202, top + 256, 42, text("uses"), __ -> recipe(true)));
    previous = addRenderableWidget(new IconButton(left + 260, top + 256, AllIcons.I_CONFIG_PREV));
    previous.withCallback(() -> page = Math.max(0, page - 1));
    next = addRenderableWidget(new IconButton(left + 282, top + 256, AllIcons.I_CONFIG_NEXT));
    next.withCallback(() -> page = Math.min(pages() - 1, page + 1));
    // init() runs again when the window is resized; the flag keeps the listener registration and
    // the first scan to one time.
    if (!initialized) {
      initialized = true;
      menu.listenCatalogue(this::receive);
      start();
    }
    updateButtons();
  }

  /**
   * Leaves ticket unchanged; with candidates emptied, old RESULTS replies then fail the total
   * check in receive().
   */
  private void clearResults() {
    results = new ArrayList<>();
    candidates = List.of();
    visible = List.of();
    Arrays.fill(counts, 0);
    sending = ready = false;
    processed = sent = page = 0;
    selected = -1;
    unsupported = new boolean[0];
  }

  /**
   * A count of -1 tells the server to stop the scan; local flags are cleared even when no ticket
   * was ever issued.
   */
  private void cancel() {
    if (ticket > 0) {
      PacketDistributor.sendToServer(new CatalogueNetwork.Control(menu.containerId, ticket, mode, -1));
    }
    sending = ready = false;
  }

  public void start() {
    cancel();
    clearResults();
    debounce = 0;
    limited = false;
    if (!JeiBridge.available()) {
      message = text("not_available");
      return;
    }
    // JeiBridge calls may fail, including with a LinkageError, and any such failure shows
    // not_available and clears the results.
    try {
      List<ItemStack> items = JeiBridge.items(query);
      limited = items.size() > CatalogueNetwork.MAX_ITEMS;
      // Items past MAX_ITEMS are dropped and limited turns on, which adds the limited note to the
      // status tooltips.
      candidates = List.copyOf(items.subList(0, Math.min(items.size(), CatalogueNetwork.MAX_ITEMS)));
      // Filled with nulls so results.set(index) works for every position; null marks a pending
      // item.
      results = new ArrayList<>(Collections.nCopies(candidates.size(), null));
      unsupported = new boolean[candidates.size()];
      destinations = menu.workspaceState().pins();
      rebuildVisible();
      revision = JeiBridge.revision();
      ticket = JeiBridge.ticket();
      message = candidates.isEmpty() ? text("no_items") : text("waiting");
      // An empty search sends nothing and only shows no_items.
      if (!candidates.isEmpty()) {
        PacketDistributor.sendToServer(new CatalogueNetwork.Control(menu.containerId, ticket, mode, candidates.size()));
      }
    } catch (RuntimeException | LinkageError failure) {
      message = text("not_available");
      clearResults();
    }
    updateButtons();
  }

  private void receive(CatalogueNetwork.Response response) {
    // Save replies are matched by their own ticket before the scan ticket check, since they do not
    // belong to the scan.
    if (response.state() == CatalogueNetwork.SAVED && response.ticket() == pendingSave) {
      pendingSave = 0;
      message = response.message();
      updateButtons();
      return;
    } else if (response.ticket() != ticket) {
      return;
    } else if (response.state() == CatalogueNetwork.STALE || response.state() == CatalogueNetwork.DENIED) {
      clearResults();
      message = response.message();
      updateButtons();
      return;
    } else if (response.total() != candidates.size()) {
      return;
    } else if (response.state() == CatalogueNetwork.READY) {
      // READY lets tick() begin sending batches and replaces the destinations with the server's
      // list.
      ready = true;
      message = Component.empty();
      destinations = response.destinations();
    } else if (response.state() == CatalogueNetwork.RESULTS) {
      for (CatalogueNetwork.Entry row : response.entries()) {
        // Rows must arrive contiguous and in order: with processed at 40, a row indexed 41 instead
        // of 40 aborts the scan as changed.
        if (row.index() != processed || row.index() >= results.size()) {
          cancel();
          clearResults();
          message = text("changed");
          return;
        }
        results.set(row.index(), row);
        processed++;
        counts[0]++;
        int category = CatalogueSession.category(mode, row);
        if (category > 0) {
          counts[category]++;
        }
        // In view 0, visible already holds every index, so only filtered views append newly
        // arrived matches here.
        if (view > 0 && category == view) {
          visible.add(row.index());
        }
      }
      // The server's done count must equal the rows taken so far, otherwise the scan is treated as
      // changed.
      if (response.done() != processed) {
        cancel();
        clearResults();
        message = text("changed");
        return;
      }
      // Once processed catches up with sent, sending clears and the next tick sends another batch.
      sending = processed < sent;
    }
    updateButtons();
  }

  @Override
  public void tick() {
    // If the player no longer has this menu open, the screen unregisters its listener and closes.
    if (minecraft.player == null || minecraft.player.containerMenu != menu) {
      menu.listenCatalogue(null);
      minecraft.setScreen(null);
      return;
    }
    // A changed JeiBridge revision invalidates the candidate list; results are cleared without
    // starting a new scan.
    if (revision != JeiBridge.revision()) {
      cancel();
      clearResults();
      revision = JeiBridge.revision();
      message = text("changed");
    }
    // Counts down once per tick and restarts the scan on the tick it reaches zero.
    if (debounce > 0 && --debounce == 0) {
      start();
    }
    // Sends at most one batch per tick, and only after READY and once the previous batch is
    // answered.
    if (ready && !sending && sent < candidates.size()) {
      int end = Math.min(candidates.size(), sent + CatalogueNetwork.BATCH);
      List<ItemStack> batch = new ArrayList<>();
      for (int i = sent; i < end; i++) {
        ItemStack stack = candidates.get(i);
        // Unsendable stacks go out as empty stacks so batch positions still match candidate
        // indices; others are sent with a count of 1.
        unsupported[i] = !CatalogueNetwork.transferable(stack, menu.owner().level().registryAccess(), CatalogueNetwork.ITEM_BYTES);
        batch.add(unsupported[i] ? ItemStack.EMPTY : stack.copyWithCount(1));
      }
      PacketDistributor.sendToServer(new CatalogueNetwork.Batch(menu.containerId, ticket, sent, List.copyOf(batch)));
      sent = end;
      sending = true;
    }
    updateButtons();
  }

  /**
   * Index 0 is all and each later index equals the category number CatalogueSession.category
   * returns for this mode.
   */
  private String[] viewKeys() {
    return mode == 0 ? new String[]{"all", "accepted", "rejected", "errors"} :
      mode == 1 ? new String[]{"all", "both", "only_a", "only_b", "neither", "errors"} :
        new String[]{"all", "gaps", "overlaps", "single", "errors"};
  }

  private void rebuildVisible() {
    List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < candidates.size(); i++) {
      CatalogueNetwork.Entry result = results.get(i);
      // Results still pending (null) appear only in view 0.
      if (view == 0 || result != null && CatalogueSession.category(mode, result) == view) {
        indices.add(i);
      }
    }
    visible = indices;
    // Pulls the page back in range when the filtered list shrinks.
    page = Math.min(page, pages() - 1);
  }

  private int pages() {
    // Rounded-up division with a floor of 1, e.g. 85 visible gives (85 + 83) / 84 = 2 pages, and 0
    // visible gives 1 page.
    return Math.max(1, (visible.size() + PAGE - 1) / PAGE);
  }

  private ItemStack selection() {
    return selected >= 0 && selected < candidates.size() ? candidates.get(selected) : ItemStack.EMPTY;
  }

  private void updateButtons() {
    // Buttons exist only after init(), so calls made before that do nothing.
    if (scan == null) return;
    for (int i = 0; i < modes.length; i++) {
      modes[i].selected = mode == i;
    }
    scan.active = JeiBridge.available();
    // Inspect mode's accepted and rejected views use menu keys; the other views use workspace
    // keys.
    views.setMessage(view == 0 ? work("all") : mode == 0 && view < 3
      ? Component.translatable("menu.filterinspector." + viewKeys()[view]) : work(viewKeys()[view]));
    explain.active = !selection().isEmpty();
    // Saving needs no save in flight, a selection and at least one set in the workspace state.
    savePass.active = saveFail.active = pendingSave == 0 && !selection().isEmpty() && !menu.workspaceState().sets().isEmpty();
    recipes.active = uses.active = !selection().isEmpty() && JeiBridge.available();
    previous.active = page > 0;
    next.active = page + 1 < pages();
  }

  private void save(int expected) {
    // expected is 1 for pass and 0 for fail; a returned 0 means no request went out, so no saving
    // message is shown.
    pendingSave = JeiBridge.saveCase(menu, selection(), expected);
    if (pendingSave != 0) {
      message = text("saving");
    }
  }

  private void recipe(boolean uses) {
    if (!selection().isEmpty()) {
      JeiBridge.recipes(selection(), uses);
    }
  }

  public record Hovered(ItemStack stack, Rect2i area, int index) {
  }

  public Hovered hovered(double x, double y) {
    // Cells are 20 pixels apart from (left + 14, top + 106), e.g. x = left + 55 gives column
    // floor(41 / 20) = 2; the reported area is the inner 18 by 18.
    int col = (int)Math.floor((x - left - 14.0) / 20.0), row = (int)Math.floor((y - top - 106.0) / 20.0);
    if (col < 0 || col >= COLUMNS || row < 0 || row >= ROWS) return null;
    // Position in visible, counting earlier pages, so page 1, row 0, column 3 is offset 87.
    int offset = page * PAGE + row * COLUMNS + col;
    if (offset >= visible.size()) return null;
    int index = visible.get(offset);
    return new Hovered(candidates.get(index), new Rect2i(left + 14 + col * 20, top + 106 + row * 20, 18, 18), index);
  }

  @Override
  public boolean mouseClicked(double x, double y, int button) {
    Hovered hover = hovered(x, y);
    if (hover != null && (button == 0 || button == 1)) {
      // Clicking the selected item again inspects it, a right click opens recipes, and a shift
      // left click opens uses.
      boolean repeat = selected == hover.index();
      selected = hover.index();
      // Keeps the saving message on screen until the save reply arrives.
      if (pendingSave == 0) {
        message = Component.empty();
      }
      updateButtons();
      if (button == 1) {
        recipe(false);
      } else if (hasShiftDown()) {
        recipe(true);
      } else if (repeat) {
        inspect();
      }
      return true;
    }
    return super.mouseClicked(x, y, button);
  }

  @Override
  public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
    if (hovered(x, y) != null) {
      // Scrolling up (positive vertical) goes to the previous page and scrolling down to the next,
      // clamped to the page range.
      page = Math.max(0, Math.min(pages() - 1, page - (int)Math.signum(vertical)));
      return true;
    }
    return super.mouseScrolled(x, y, horizontal, vertical);
  }

  @Override
  public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partial) {
    super.renderBackground(g, mouseX, mouseY, partial);
    RenderSystem.enableDepthTest();
    CreateGui.filterPanel(g, left, top, 314, 282);
    g.drawString(font, title, left + (314 - font.width(title)) / 2, top + 4, INK, false);
    CreateGui.explanationField(g, left + 10, top + 20, 194, 18);
    // Compare mode splits the row between filter A and filter B.
    drawFilter(g, menu.filter(), "A", left + 14, top + 66, mode == 1 ? 142 : 284);
    if (mode == 1) drawFilter(g, menu.filterB(), "B", left + 164, top + 66, 136);
    Component heading = Component.translatable("catalogue.filterinspector.visible", visible.size(), candidates.size());
    g.drawString(font, font.substrByWidth(heading, 200).getString(), left + 14, top + 89, INK, false);
    for (int i = 0; i < PAGE && page * PAGE + i < visible.size(); i++) {
      int index = visible.get(page * PAGE + i);
      int x = left + 14 + i % COLUMNS * 20, y = top + 106 + i / COLUMNS * 20;
      CreateGui.filterSlot(g, x, y);
      // The selected item gets a light border; other items get their category color, and pending
      // ones none.
      int color = selected == index ? 0xFFEEEEEE : border(results.get(index));
      if (color != 0) {
        g.fill(x - 1, y - 1, x + 19, y, color);
        g.fill(x - 1, y + 18, x + 19, y + 19, color);
        g.fill(x - 1, y, x, y + 18, color);
        g.fill(x + 18, y, x + 19, y + 18, color);
      }
      g.renderItem(candidates.get(index), x + 1, y + 1);
    }
    // Before READY the message line replaces the progress line; after READY it replaces the item
    // line instead.
    Component status = !ready && !message.getString().isBlank() ? message
      : Component.translatable("catalogue.filterinspector.progress", processed, candidates.size(), page + 1, pages());
    g.drawString(font, font.substrByWidth(status, 286).getString(), left + 14, top + 232, INK, false);
    Component item = ready && !message.getString().isBlank() ? message
      : selection().isEmpty() ? text(limited ? "limited" : "variants") : selection().getHoverName();
    g.drawString(font, font.substrByWidth(item, 286).getString(), left + 14, top + 243, INK, false);
    g.flush();
  }

  private void drawFilter(GuiGraphics g, ItemStack stack, String label, int x, int y, int width) {
    // Audit mode shows the tool and the number of pinned destinations in place of a filter.
    if (mode == 2) {
      g.renderItem(menu.tool(), x, y);
      g.drawString(font, Component.translatable("catalogue.filterinspector.destinations",
          menu.workspaceState().pins().size()), x + 24, y + 5, INK, false);
      return;
    }
    g.drawString(font, label, x, y + 5, INK, false);
    g.renderItem(stack, x + 12, y);
    Component name = mode == 2 ? text("pinned_filters") : stack.isEmpty() ? text("choose_filter") : stack.getHoverName();
    g.drawString(font, font.substrByWidth(name, width - 34).getString(), x + 32, y + 5, INK, false);
  }

  /**
   * Colors follow each mode's category numbers; a pending entry returns 0, which draws no border.
   */
  private int border(CatalogueNetwork.Entry entry) {
    if (entry == null) return 0;
    int category = CatalogueSession.category(mode, entry);
    if (mode == 0) return category == 1 ? 0xFF70A854 : category == 2 ? 0xFFB06C5E : 0xFFC2A04E;
    if (mode == 1) return switch (category) {
      case 1 -> 0xFF70A854;
      case 2 -> 0xFF57A5A9;
      case 3 -> 0xFFC2A04E;
      case 4 -> 0xFFB06C5E;
      default -> 0xFFB08FC0;
    };
    return switch (category) {
      case 1 -> 0xFFB06C5E;
      case 2 -> 0xFFC2A04E;
      case 3 -> 0xFF70A854;
      default -> 0xFFB08FC0;
    };
  }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partial) {
    super.render(g, mouseX, mouseY, partial);
    Hovered hover = hovered(mouseX, mouseY);
    if (hover != null) {
      List<Component> tooltip = new ArrayList<>();
      tooltip.add(Component.literal(hover.stack().getHoverName().getString()));
      CatalogueNetwork.Entry entry = results.get(hover.index());
      if (entry == null) tooltip.add(text("pending"));
      else {
        int category = CatalogueSession.category(mode, entry);
        // Falls back to workspace keys for categories outside inspect's accepted and rejected.
        tooltip.add(mode == 0 && category < 3 ? Component.translatable("menu.filterinspector." + (category == 1 ? "accepted" : "rejected")) : work(viewKeys()[category]));
        if (unsupported[hover.index()]) tooltip.add(text("scan_variant_limit"));
        // Bit i of the errors and matches masks belongs to destination i, and an error wins over a
        // match, e.g. errors 0 and matches 0b10 show destination 0 rejects and 1 accepts.
        if (mode == 2) for (int i = 0; i < destinations.size(); i++) {
          tooltip.add(Component.translatable("catalogue.filterinspector.destination", Component.literal(destinations.get(i).getString()),
            text((entry.errors() & 1 << i) != 0 ? "error" : (entry.matches() & 1 << i) != 0 ? "accepts" : "rejects")));
        }
      }
      tooltip.add(text("select_hint"));
      tooltip.add(text("variants"));
      CreateGui.tooltip(g, font, tooltip, mouseX, mouseY);
    } else if (views.isMouseOver(mouseX, mouseY)) {
      List<Component> totals = new ArrayList<>();
      // Lists each category's count, skipping index 0, which holds the total.
      for (int i = 1; i < viewKeys().length; i++) {
        totals.add(Component.translatable("catalogue.filterinspector.count", mode == 0 && i < 3 ? Component.translatable("menu.filterinspector." + viewKeys()[i]) : work(viewKeys()[i]), counts[i]));
      }
      totals.add(text("snapshot"));
      if (limited) totals.add(text("limited"));
      CreateGui.tooltip(g, font, totals, mouseX, mouseY);
    } else if (mouseX >= left + 14 && mouseX < left + 300 && mouseY >= top + 230 && mouseY < top + 252) {
      List<Component> lines = new ArrayList<>();
      if (!message.getString().isBlank()) lines.add(Component.literal(message.getString()));
      lines.add(Component.translatable("catalogue.filterinspector.progress", processed, candidates.size(), page + 1, pages()));
      lines.add(text("variants"));
      lines.add(text("snapshot"));
      if (limited) lines.add(text("limited"));
      CreateGui.tooltip(g, font, lines, mouseX, mouseY);
    } else if (mode < 2 && mouseY >= top + 66 && mouseY < top + 82) {
      // In compare mode the right half of the row refers to filter B.
      ItemStack filter = mouseX >= left + 164 && mode == 1 ? menu.filterB() : menu.filter();
      if (mouseX >= left + 14 && mouseX < left + 304 && !filter.isEmpty()) g.renderTooltip(font, filter, mouseX, mouseY);
    }
  }

  @Override
  public boolean keyPressed(int key, int scanCode, int modifiers) {
    // Key 257 is GLFW Enter; it inspects the selection only when the search box is not taking the
    // input.
    if (!search.isFocused() && key == 257 && !selection().isEmpty()) {
      inspect();
      return true;
    }
    return super.keyPressed(key, scanCode, modifiers);
  }

  private void inspect() {
    // Tells the server the catalogue's mode first, then places the selection in slot 1, closing
    // only when that placement succeeds.
    PacketDistributor.sendToServer(new InspectorNetwork.Manage(menu.containerId, InspectorWorkspace.MODE, mode, ""));
    if (JeiBridge.ghost(menu, 1, selection())) onClose();
  }

  public void inspectSelected() {
    if (!selection().isEmpty()) inspect();
  }

  @Override
  public void onClose() {
    // Stops the scan and unregisters the listener before returning to the parent screen.
    cancel();
    menu.listenCatalogue(null);
    minecraft.setScreen(parent);
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }

  public int left() {
    return left;
  }

  public int top() {
    return top;
  }

  public int processed() {
    return processed;
  }

  public int candidateCount() {
    return candidates.size();
  }

  public int[] counts() {
    // A copy, so callers cannot change the live tallies.
    return counts.clone();
  }

  /**
   * Goes through the search responder, so it clears results and arms the debounced restart.
   */
  public void query(String value) {
    search.setValue(value);
  }

  private static Component text(String key) {
    return Component.translatable("catalogue.filterinspector." + key);
  }

  private static Component work(String key) {
    return Component.translatable("workspace.filterinspector." + key);
  }
}
