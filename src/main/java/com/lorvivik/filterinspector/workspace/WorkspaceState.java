/*
 * Carries one snapshot of the workspace for display, including selections, compare results, pin
 * labels, set names, case results, audit progress, masks and a notice. empty uses zeroed arrays
 * sized as InspectorWorkspace fills them.
 */
package com.lorvivik.filterinspector.workspace;

import java.util.List;

import net.minecraft.network.chat.Component;

public record WorkspaceState(int mode, int filterTarget, int view, int[] secondResults, int[] compareCounts, List<Component> pins, List<String> sets, int selectedSet, List<CaseResult> cases, int[] auditCounts, int scanned, int sourceSlots, boolean running, boolean aborted, int[] masks, Component notice) {
   public static WorkspaceState empty() {
      return new WorkspaceState(0, 0, 0, new int[72], new int[6], List.of(), List.of(), 0, List.of(), new int[5], 0, 0, false, false, new int[36], Component.empty());
   }

   public record CaseResult(Component label, int expected, int actual) {
   }
}
