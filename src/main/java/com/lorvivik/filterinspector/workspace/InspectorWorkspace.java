/*
 * Holds the working state behind one inspector menu across four modes: inspect, compare, audit and
 * tests. manage applies one operation code with an int and a text argument. update recomputes
 * compare results and steps a running audit. state copies everything into a WorkspaceState. Pins
 * and test sets live in an InspectorMemory that is read from the menu's tool at construction and
 * written back by save after each persistent change. Test results stay valid only while the filter
 * and installed flag they were computed against stay unchanged, and update discards them
 * otherwise.
 */
package com.lorvivik.filterinspector.workspace;

import com.lorvivik.filterinspector.InspectorMenu;
import com.lorvivik.filterinspector.inspection.FilterExplanation;
import com.lorvivik.filterinspector.inspection.FilterExplanation.Prepared;
import com.lorvivik.filterinspector.inspection.InspectionReport;
import com.lorvivik.filterinspector.inspection.InspectionReport.Row;
import com.lorvivik.filterinspector.workspace.FilterAudit.Entry;
import com.lorvivik.filterinspector.workspace.InspectorMemory.Pin;
import com.lorvivik.filterinspector.workspace.InspectorMemory.TestCase;
import com.lorvivik.filterinspector.workspace.InspectorMemory.TestSet;
import com.lorvivik.filterinspector.workspace.WorkspaceState.CaseResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class InspectorWorkspace {
   /**
    * Mode values for manage(MODE, ...). The range 0 to 3 is checked there.
    */
   public static final int INSPECT = 0;
   public static final int COMPARE = 1;
   public static final int AUDIT = 2;
   public static final int TESTS = 3;
   /**
    * Operation codes for manage's op argument. An unknown code matches no case, so nothing happens
    * apart from the text being cleaned.
    */
   public static final int MODE = 0;
   public static final int FILTER_TARGET = 1;
   public static final int VIEW = 2;
   public static final int PIN = 3;
   public static final int REMOVE_PIN = 4;
   public static final int USE_PIN = 5;
   public static final int NEW_SET = 6;
   public static final int RENAME_SET = 7;
   public static final int DELETE_SET = 8;
   public static final int SELECT_SET = 9;
   public static final int ADD_CASE = 10;
   public static final int REMOVE_CASE = 11;
   public static final int RUN_TESTS = 12;
   public static final int RUN_AUDIT = 13;
   public static final int LOAD_CASE = 14;
   private final InspectorMenu menu;
   private final Inventory inventory;
   private final InspectorMemory memory;
   private int mode;
   private int filterTarget;
   private int view;
   private int selectedSet;
   /**
    * Filter B's verdict for each of the 72 slots counted from PLAYER_START. It is filled only in
    * compare mode and starts as UNSELECTED.
    */
   private final int[] secondResults = new int[72];
   /**
    * Per-category tallies, indexed by the value FilterAudit.compare returns, over the occupied
    * slots of the displayed half.
    */
   private final int[] compareCounts = new int[6];
   /**
    * One packed value per preview position on the audit page. update writes PAGE_SIZE entries, so
    * PAGE_SIZE must not exceed 36.
    */
   private final int[] masks = new int[36];
   /**
    * Verdicts from the last RUN_TESTS, one per case of the selected set. An empty array means
    * there are no current results.
    */
   private int[] actual = new int[0];
   /**
    * The filter copy and installed flag that actual was computed against. update compares them
    * with the menu to detect a change.
    */
   private ItemStack testedFilter;
   private boolean testedInstalled;
   /**
    * null when no audit exists. auditStorage picks the storage handler over the player inventory
    * as the scanned source.
    */
   private FilterAudit audit;
   private boolean auditStorage;
   private Component notice;

   /**
    * Pins and sets are read from the menu's tool, so the tool must be available when the workspace
    * is built.
    */
   public InspectorWorkspace(InspectorMenu menu, Inventory inventory) {
      this.testedFilter = ItemStack.EMPTY;
      this.notice = Component.empty();
      this.menu = menu;
      this.inventory = inventory;
      this.memory = InspectorMemory.read(menu.tool(), inventory.player.registryAccess());
      Arrays.fill(this.secondResults, InspectionReport.UNSELECTED);
   }

   public int mode() {
      return this.mode;
   }

   public int filterTarget() {
      return this.filterTarget;
   }

   public int view() {
      return this.view;
   }

   /**
    * The returned list cannot be modified, but its Pin elements are the same objects held in
    * memory.
    */
   public List<Pin> pins() {
      return List.copyOf(this.memory.pins);
   }

   /**
    * update only steps an audit in AUDIT mode, so switching modes pauses a running audit rather
    * than stopping it.
    */
   public boolean running() {
      return this.mode == AUDIT && this.audit != null && this.audit.running();
   }

   public int auditSlots() {
      return this.audit == null ? 0 : this.audit.visible(this.view).size();
   }

   private Component text(String key) {
      return Component.translatable("workspace.filterinspector." + key);
   }

   /**
    * Writes pins and sets back onto the tool stack, then marks the inventory changed so the edited
    * tool is saved.
    */
   private void save() {
      this.memory.write(this.menu.tool(), this.inventory.player.registryAccess());
      this.inventory.setChanged();
   }

   private void clearTests() {
      this.actual = new int[0];
   }

   /**
    * The page count depended on the audit's entries, so the page is reset together with the audit.
    */
   private void clearAudit() {
      this.audit = null;
      Arrays.fill(this.masks, 0);
      this.menu.resetPage();
   }

   private Prepared prepared() {
      return this.menu.isInstalled() && this.menu.filter().isEmpty() ? FilterExplanation.prepareEmptyInstalled() : FilterExplanation.prepare(this.menu.filter());
   }

   /**
    * Invalid indexes or data return silently and leave the notice as it was. Unmet conditions,
    * such as no filter or a limit reached, set a notice and break instead.
    */
   public void manage(int op, int data, String textData) {
      String name = InspectorMemory.cleanName(textData);
      switch(op) {
      case MODE:
         if (data < 0 || data > 3) {
            return;
         }

         this.mode = data;
         this.view = 0;
         // Compare mode targets slot 3 by default and every other mode targets 0. These are the
         // only two values FILTER_TARGET accepts.
         this.filterTarget = data == COMPARE ? 3 : 0;
         this.menu.resetPage();
         this.notice = Component.empty();
         break;
      case FILTER_TARGET:
         if (data != 0 && data != 3) {
            return;
         }

         this.filterTarget = data;
         break;
      case VIEW:
         // Views 0 to 4 are accepted, and only in audit or compare mode.
         if (data < 0 || data > 4 || this.mode != AUDIT && this.mode != COMPARE) {
            return;
         }

         this.view = data;
         this.menu.resetPage();
         break;
      case PIN:
         if (!this.menu.hasFilter()) {
            this.notice = this.text("choose_filter");
            break;
         }

         if (!InspectorMemory.persistable(this.menu.filter(), this.inventory.player.registryAccess())) {
            this.notice = this.text("cannot_save");
            break;
         }

         // A blank name falls back to the installed source's name, or to the filter stack's hover
         // name when the filter is not installed.
         Component label = name.isBlank() ? (this.menu.isInstalled() ? this.menu.installedSource() : this.menu.filter().getHoverName()) : Component.literal(name);
         boolean saved = this.memory.addPin(label, this.menu.filter(), this.menu.isInstalled() && this.menu.filter().isEmpty());
         this.notice = this.text(saved ? "pin_saved" : "pin_limit");
         if (saved) {
            this.save();
            // The audit snapshot was built from the previous pin list, so it is dropped.
            this.clearAudit();
         }
         break;
      case REMOVE_PIN:
         if (data < 0 || data >= this.memory.pins.size()) {
            return;
         }

         // Removing a pin shifts every later pin index down by one.
         this.memory.pins.remove(data);
         this.save();
         this.clearAudit();
         this.notice = this.text("pin_removed");
         break;
      case USE_PIN:
         if (data < 0 || data >= this.memory.pins.size()) {
            return;
         }

         Pin pin = this.memory.pins.get(data);
         // A pin holding an empty filter cannot be loaded into a filter slot.
         if (pin.filter().isEmpty()) {
            this.notice = this.text("empty_pin_compare");
            break;
         }

         this.menu.loadFilter(this.filterTarget, pin.filter());
         this.notice = this.text("pin_loaded");
         break;
      case NEW_SET:
         if (this.memory.sets.size() >= InspectorMemory.MAX_SETS) {
            this.notice = this.text("set_limit");
            break;
         }

         // The default name numbers sets from 1. With two sets already present, the new one
         // becomes "Test set 3". The new set becomes selected.
         this.memory.sets.add(new TestSet(name.isBlank() ? "Test set " + (this.memory.sets.size() + 1) : name));
         this.selectedSet = this.memory.sets.size() - 1;
         this.clearTests();
         this.save();
         this.notice = this.text("set_created");
         break;
      case RENAME_SET:
         if (this.selectedSet >= this.memory.sets.size() || name.isBlank()) {
            return;
         }

         this.memory.sets.get(this.selectedSet).name = name;
         this.save();
         this.notice = this.text("set_renamed");
         break;
      case DELETE_SET:
         if (this.selectedSet >= this.memory.sets.size()) {
            return;
         }

         this.memory.sets.remove(this.selectedSet);
         // Deleting index 2 of three sets leaves two, and the selection moves to 1. Deleting the
         // only set leaves 0 selected with no sets, which the bound checks then reject.
         this.selectedSet = Math.max(0, Math.min(this.selectedSet, this.memory.sets.size() - 1));
         this.clearTests();
         this.save();
         this.notice = this.text("set_deleted");
         break;
      case SELECT_SET:
         if (data < 0 || data >= this.memory.sets.size()) {
            return;
         }

         this.selectedSet = data;
         this.clearTests();
         this.notice = Component.empty();
         break;
      case ADD_CASE:
         // data is the expected result stored with the case, and only 0 or 1 is accepted.
         if (data < 0 || data > 1) {
            return;
         }

         if (!InspectorMemory.persistable(this.menu.sample(), this.inventory.player.registryAccess())) {
            this.notice = this.text("cannot_save");
            break;
         }

         // selectedSet is passed unchecked. Whether the case is stored is decided by addCase's
         // return value.
         boolean added = this.memory.addCase(this.selectedSet, this.menu.sample(), data);
         if (added) {
            this.clearTests();
            this.save();
            this.notice = this.text("case_saved");
         } else {
            this.notice = this.text("case_not_saved");
         }
         break;
      case REMOVE_CASE:
         if (this.selectedSet >= this.memory.sets.size()) {
            return;
         }

         List<TestCase> cases = this.memory.sets.get(this.selectedSet).cases;
         if (data < 0 || data >= cases.size()) {
            return;
         }

         cases.remove(data);
         this.clearTests();
         this.save();
         this.notice = this.text("case_removed");
         break;
      case RUN_TESTS:
         if (!this.menu.hasFilter() || this.selectedSet >= this.memory.sets.size()) {
            this.notice = this.text("choose_filter_set");
            break;
         }

         List<TestCase> tests = this.memory.sets.get(this.selectedSet).cases;
         Prepared filter = this.prepared();
         // The array is resized to the current case count, so results always line up with the case
         // indexes.
         this.actual = new int[tests.size()];
         int passed = 0;

         for(int index = 0; index < tests.size(); ++index) {
            this.actual[index] = filter.verdict(this.inventory.player.level(), tests.get(index).sample());
            // Verdict 3 is recorded as 2 when compared against the expected result
            if (this.actual[index] == InspectionReport.UNSELECTED) {
               this.actual[index] = InspectionReport.ERROR;
            }

            // A case passes only when the verdict exactly equals the stored expected value.
            if (this.actual[index] == tests.get(index).expected()) {
               ++passed;
            }
         }

         // Recording the filter here keeps the results alive until update sees a different filter
         // or installed state.
         this.testedFilter = this.menu.filter().copy();
         this.testedInstalled = this.menu.isInstalled();
         this.notice = Component.translatable("workspace.filterinspector.test_summary", passed, tests.size());
         break;
      case RUN_AUDIT:
         // A single notice covers wrong mode, bad data and having no pins. data 0 audits the
         // player inventory and 1 audits the storage.
         if (data < 0 || data > 1 || this.mode != AUDIT || this.memory.pins.isEmpty()) {
            this.notice = this.text("pin_first");
            break;
         }

         if (data == 1 && !this.menu.hasStorage()) {
            this.notice = this.text("no_storage");
            break;
         }

         this.auditStorage = data == 1;
         // The player source is sized 36, matching the slot mapping used in update.
         this.audit = new FilterAudit(this.memory.pins, this.auditStorage ? this.menu.storageSlots() : 36);
         this.menu.resetPage();
         this.notice = this.text("snapshot_notice");
         break;
      case LOAD_CASE:
         if (this.selectedSet >= this.memory.sets.size()) {
            return;
         }

         List<TestCase> selected = this.memory.sets.get(this.selectedSet).cases;
         if (data < 0 || data >= selected.size()) {
            return;
         }

         // The case's sample is loaded into the menu, and the notice is left unchanged.
         this.menu.loadSample(selected.get(data).sample());
      }

   }

   /**
    * Change detection uses isSameItemSameComponents, so a change in stack count alone keeps the
    * test results.
    */
   public void update(Prepared filter, IItemHandler storage) {
      if (!ItemStack.isSameItemSameComponents(this.testedFilter, this.menu.filter()) || this.testedInstalled != this.menu.isInstalled()) {
         // The notice is shown only when there were results to lose.
         if (this.actual.length != 0) {
            this.notice = this.text("tests_changed");
         }

         this.clearTests();
         this.testedFilter = this.menu.filter().copy();
         this.testedInstalled = this.menu.isInstalled();
      }

      if (this.mode == COMPARE) {
         Prepared b = FilterExplanation.prepare(this.menu.filterB());

         // secondResults is indexed relative to PLAYER_START, the same offset the slot verdicts
         // use below.
         for(int i = 0; i < 72; ++i) {
            this.secondResults[i] = b.verdict(this.inventory.player.level(), this.menu.getSlot(i + InspectorMenu.PLAYER_START).getItem());
         }

         Arrays.fill(this.compareCounts, 0);
         // Only the displayed half is tallied. When storageView is set, relative slots PAGE_SIZE
         // through 2*PAGE_SIZE-1 are counted, otherwise slots 0 through PAGE_SIZE-1. Empty slots
         // are skipped.
         int start = this.menu.storageView ? InspectorMenu.PAGE_SIZE : 0;

         for(int slot = start; slot < start + InspectorMenu.PAGE_SIZE; ++slot) {
            if (this.menu.getSlot(slot + InspectorMenu.PLAYER_START).hasItem()) {
               int category = FilterAudit.compare(this.menu.slotVerdict(slot + InspectorMenu.PLAYER_START), this.secondResults[slot]);
               this.compareCounts[category]++;
            }
         }

         // The sample is explained under filter B so the menu can show it beside the main report.
         this.menu.setComparison(b.explain(this.inventory.player.level(), this.menu.sample()));
      }

      if (this.mode == AUDIT) {
         if (this.audit != null && this.audit.running()) {
            // A storage audit whose handler has gone is aborted rather than stepped.
            if (this.auditStorage && storage == null) {
               this.audit.abort();
            } else {
               // In inventory mode, audit slots 0 to 26 map to inventory 9 to 35 and slots 27 to
               // 35 map to the hotbar, 0 to 8. For example, slot 30 reads inventory slot 3.
               // Storage slots past the handler's size read as empty.
               this.audit.step(this.inventory.player.level(), slot -> this.auditStorage ? (slot < storage.getSlots() ? storage.getStackInSlot(slot) : ItemStack.EMPTY) : this.inventory.getItem(slot < 27 ? slot + 9 : slot - 27));
            }
         }

         List<Entry> entries = this.audit == null ? List.of() : this.audit.visible(this.view);
         // The page is clamped before the index arithmetic below, so a shrinking entry list cannot
         // leave the page past its end.
         this.menu.clampPage(entries.size());
         this.menu.storageView = true;
         Arrays.fill(this.masks, 0);

         for(int i = 0; i < InspectorMenu.PAGE_SIZE; ++i) {
            // Page p shows entries p*PAGE_SIZE through p*PAGE_SIZE+PAGE_SIZE-1. Positions past the
            // list get an empty preview and a zero mask.
            int index = this.menu.page() * InspectorMenu.PAGE_SIZE + i;
            Entry entry = index < entries.size() ? entries.get(index) : null;
            // Passing a copy means changes to the preview stack cannot alter the audit's entry.
            this.menu.setPreview(i, entry == null ? ItemStack.EMPTY : entry.stack().copy());
            if (entry != null) {
               // Packs mask (bits 0-7), errors (bits 8-15) and category (bits 16+)
               this.masks[i] = entry.mask() | entry.errors() << 8 | entry.category() << 16;
            }
         }

         // Each pin gets one row showing its verdict on the sample. A single info row replaces
         // them when there are no pins or no sample.
         List<Row> rows = new ArrayList<>();
         if (this.memory.pins.isEmpty()) {
            rows.add(new Row(0, Row.INFO, this.text("pin_first")));
         } else if (this.menu.sample().isEmpty()) {
            rows.add(new Row(0, Row.INFO, this.text("audit_click")));
         } else {
            for(Pin pin : this.memory.pins) {
               Prepared pinFilter = pin.emptyAll() && pin.filter().isEmpty() ? FilterExplanation.prepareEmptyInstalled() : FilterExplanation.prepare(pin.filter());
               int verdict = pinFilter.verdict(this.inventory.player.level(), this.menu.sample());
               // Any verdict other than accepted or rejected is shown with the error icon.
               int icon = verdict == InspectionReport.ACCEPTED ? Row.MATCH : (verdict == InspectionReport.REJECTED ? Row.MISS : Row.ERROR);
               rows.add(new Row(0, icon, pin.label()));
            }
         }

         this.menu.setReport(new InspectionReport(InspectionReport.UNSELECTED, List.copyOf(rows)));
      }

   }

   /**
    * The arrays are cloned so later updates cannot change a snapshot already handed out. Audit
    * fields fall back to zeros when no audit exists.
    */
   public WorkspaceState state() {
      List<CaseResult> results = new ArrayList<>();
      if (this.selectedSet < this.memory.sets.size()) {
         List<TestCase> cases = this.memory.sets.get(this.selectedSet).cases;

         for(int index = 0; index < cases.size(); ++index) {
            // A case with no result yet, such as one added after the last run, reports UNSELECTED.
            results.add(new CaseResult(cases.get(index).sample().getHoverName(), cases.get(index).expected(), index < this.actual.length ? this.actual[index] : InspectionReport.UNSELECTED));
         }
      }

      return new WorkspaceState(this.mode, this.filterTarget, this.view, this.secondResults.clone(), this.compareCounts.clone(), this.memory.pins.stream().map(Pin::label).toList(), this.memory.sets.stream().map(set -> set.name).toList(), this.selectedSet, List.copyOf(results), this.audit == null ? new int[5] : this.audit.counts(), this.audit == null ? 0 : this.audit.scanned(), this.audit == null ? 0 : this.audit.total(), this.running(), this.audit != null && this.audit.aborted(), this.masks.clone(), this.notice);
   }
}
