/*
 * Turns a chosen filter item stack and a sample item into an InspectionReport with a verdict and
 * an indented tree of rows. prepare checks the nesting of FILTER_ITEMS once and wraps a copy of
 * the stack, or keeps a translated problem message instead. Prepared.verdict gives only the
 * outcome, while explain also has describe walk the filter recursively. Each row goes through add,
 * so a report never holds more than MAX_ROWS rows. Each stage catches runtime and linkage errors
 * and stack overflows, and turns them into an error verdict or error row.
 */
package com.lorvivik.filterinspector.inspection;

import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.logistics.filter.AttributeFilterItem;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.logistics.filter.ListFilterItem;
import com.simibubi.create.content.logistics.item.filter.attribute.ItemAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.createmod.catnip.data.Pair;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

public final class FilterExplanation {

	/**
	 * Bounds both the number of stacks that checkSize visits and the number of rows in a report.
	 */
	public static final int MAX_ROWS = 256;
	public static final int MAX_DEPTH = 16;

	private FilterExplanation() {}

	/**
	 * An empty selection never reaches checkSize and reports choose_filter. Any failure while
	 * checking or wrapping gives invalid_filter. The stack is copied before wrapping, so later
	 * changes to the caller's stack do not reach the wrapper.
	 */
	public static Prepared prepare(ItemStack selected) {
		if (selected.isEmpty()) return new Prepared(null, text("choose_filter"));
		try {
			checkSize(selected, 0, new int[] {0});
			return new Prepared(FilterItemStack.of(selected.copy()), null);
		} catch (RuntimeException | LinkageError | StackOverflowError ignored) {
			return new Prepared(null, text("invalid_filter"));
		}
	}

	public static Prepared prepareEmptyInstalled() {
		return new Prepared(FilterItemStack.empty(), null);
	}

	/**
	 * The one-element array is a counter shared by the whole recursion. It counts every stack, the
	 * root included, so a root with 300 nested items throws once the 257th is visited. A stack at
	 * depth 17 throws as well, even if the count is low.
	 */
	private static void checkSize(ItemStack stack, int depth, int[] count) {
		if (depth > MAX_DEPTH || ++count[0] > MAX_ROWS)
			throw new IllegalArgumentException("Filter nesting exceeds inspection budget");
		ItemContainerContents container = stack.get(AllDataComponents.FILTER_ITEMS);
		if (container != null) {
			container.nonEmptyItems().forEach(child -> checkSize(child, depth + 1, count));
		}
	}

	/**
	 * Exactly one of wrapper and problem is set by prepare, while prepareEmptyInstalled sets only
	 * an empty wrapper.
	 */
	public record Prepared(FilterItemStack wrapper, Component problem) {
		public int verdict(Level level, ItemStack sample) {
			// Both a missing filter and a missing sample count as unselected, not rejected.
			if (wrapper == null || sample.isEmpty()) return InspectionReport.UNSELECTED;
			try {
				return FilterCompatibility.test(wrapper, level, sample)
					? InspectionReport.ACCEPTED : InspectionReport.REJECTED;
			} catch (RuntimeException | LinkageError | StackOverflowError ignored) {
				return InspectionReport.ERROR;
			}
		}

		/**
		 * The checks run in order, so a missing filter message wins over a missing sample. A test
		 * error then stops the walk with a single row, and an installed slot with no item gets one
		 * info row instead of a tree.
		 */
		public InspectionReport explain(Level level, ItemStack sample) {
			if (wrapper == null) return new InspectionReport(InspectionReport.UNSELECTED, List.of(
				new InspectionReport.Row(0, InspectionReport.Row.INFO, problem)));
			if (sample.isEmpty()) return new InspectionReport(InspectionReport.UNSELECTED, List.of(
				new InspectionReport.Row(0, InspectionReport.Row.INFO, text("choose_sample"))));
			int verdict = verdict(level, sample);
			if (verdict == InspectionReport.ERROR) return new InspectionReport(verdict, List.of(
				new InspectionReport.Row(0, InspectionReport.Row.ERROR, text("test_error"))));

			List<InspectionReport.Row> rows = new ArrayList<>();
			if (wrapper.item().isEmpty()) add(rows, 0, InspectionReport.Row.INFO, text("empty_installed"));
			else describe(wrapper, level, sample.copy(), false, 0, rows);
			return new InspectionReport(verdict, List.copyOf(rows));
		}
	}

	/**
	 * Adds one header row at depth for this filter, then child rows at depth + 1. Lists recurse
	 * into their entries, so depth equals nesting level. The respecting flag carries the parent
	 * list's component setting down to its entries.
	 */
	private static void describe(FilterItemStack filter, Level level, ItemStack sample, boolean respecting,
		int depth, List<InspectionReport.Row> rows) {
		// The check stops at MAX_ROWS - 1 so that one slot stays free for the trace_limit marker.
		if (rows.size() >= MAX_ROWS - 1 || depth > MAX_DEPTH) {
			if (rows.size() < MAX_ROWS) add(rows, depth, InspectionReport.Row.INFO, text("trace_limit"));
			return;
		}
		try {
			// Only the root filter is treated as foreign and tested through FilterCompatibility;
			// nested entries use their own test. Each test gets a fresh copy of the sample, so no
			// test can change the sample shared by later rows.
			boolean thirdParty = depth == 0 && FilterCompatibility.foreign(filter.item());
			boolean matches = thirdParty
				? FilterCompatibility.test(filter, level, sample)
				: filter.test(level, sample.copy(), respecting);
			int verdict = matches ? InspectionReport.Row.MATCH : InspectionReport.Row.MISS;
			boolean createFilter = BuiltInRegistries.ITEM.getKey(filter.item().getItem()).getNamespace().equals("create");

			// The exact class is compared, so subclasses of the list wrapper fall through to the
			// generic branches.
			if (createFilter && filter.getClass() == FilterItemStack.ListFilterItemStack.class) {
				var list = (FilterItemStack.ListFilterItemStack) filter;
				boolean fullListAccepted = FilterCompatibility.matchAll(filter.item());
				Set<String> exclusions = list.shouldRespectNBT
					? FilterCompatibility.exclusions(filter.item()) : Set.of();
				// An addon mismatch needs all three at once: a full-list match, component
				// exclusions and a non-empty list. In that case the entries are not traced at all.
				boolean addonMismatch = fullListAccepted
					&& !exclusions.isEmpty() && !list.containedItems.isEmpty();
				// For example, a list that is not a full match and is a blacklist gets deny_list,
				// while a full-match allow list gets allow_list_all.
				String type = addonMismatch ? "addon_list" : fullListAccepted
					? (list.isBlacklist ? "deny_list_all" : "allow_list_all")
					: (list.isBlacklist ? "deny_list" : "allow_list");
				add(rows, depth, verdict, text(type));
				add(rows, depth + 1, InspectionReport.Row.INFO,
					text(list.shouldRespectNBT ? "components_on" : "components_off"));
				if (addonMismatch) {
					add(rows, depth + 1, InspectionReport.Row.INFO, text("addon_conflict"));
					return;
				}
				if (!exclusions.isEmpty()) {
					add(rows, depth + 1, InspectionReport.Row.INFO, text("extended_mode"));
					// Paths are sorted so the output is stable, and only the first 24 are listed.
					exclusions.stream().sorted().limit(24).forEach(path -> add(rows, depth + 1, InspectionReport.Row.INFO,
						Component.translatable("inspection.filterinspector.excluded_path", path)));
				}
				if (list.containedItems.isEmpty()) {
					add(rows, depth + 1, InspectionReport.Row.INFO, text(list.isBlacklist ? "empty_deny" : "empty_allow"));
				}
				for (var child : list.containedItems) {
					if (rows.size() >= MAX_ROWS - 1) {
						add(rows, depth + 1, InspectionReport.Row.INFO, text("trace_limit"));
						break;
					}
					// With exclusions, entries go through describeExcluded, which does not
					// recurse. Without them, each entry is described with this list's component
					// setting.
					if (exclusions.isEmpty()) describe(child, level, sample, list.shouldRespectNBT, depth + 1, rows);
					else describeExcluded(child, level, sample, exclusions, depth + 1, rows);
				}
				return;
			}

			if (createFilter && filter.getClass() == FilterItemStack.AttributeFilterItemStack.class) {
				var attributes = (FilterItemStack.AttributeFilterItemStack) filter;
				String type = switch (attributes.whitelistMode) {
					case WHITELIST_DISJ -> "attributes_any";
					case WHITELIST_CONJ -> "attributes_all";
					case BLACKLIST -> "attributes_deny";
				};
				add(rows, depth, verdict, text(type));
				if (attributes.attributeTests.isEmpty()) {
					add(rows, depth + 1, InspectionReport.Row.INFO, text("empty_attributes"));
				}
				// Each attribute has its own try, so one failing attribute adds a rule_error row
				// and the rest are still shown.
				for (Pair<ItemAttribute, Boolean> test : attributes.attributeTests) {
					if (rows.size() >= MAX_ROWS - 1) {
						add(rows, depth + 1, InspectionReport.Row.INFO, text("trace_limit"));
						break;
					}
					try {
						ItemAttribute attribute = test.getFirst();
						boolean negated = test.getSecond();
						// The negation flag inverts the result. For example, an attribute that
						// applies while negated gives false and shows as a miss.
						boolean attributeMatches = attribute.appliesTo(sample.copy(), level) != negated;
						Component attributeLabel = Component.translatable("create.item_attributes."
							+ attribute.getTranslationKey() + (negated ? ".inverted" : ""),
							attribute.getTranslationParameters());
						add(rows, depth + 1, attributeMatches
							? InspectionReport.Row.MATCH : InspectionReport.Row.MISS, attributeLabel);
					} catch (RuntimeException | LinkageError | StackOverflowError ignored) {
						add(rows, depth + 1, InspectionReport.Row.ERROR, text("rule_error"));
					}
				}
				return;
			}

			// These are list or attribute filter items held in a plain wrapper, which the branch
			// reports as unconfigured.
			if (createFilter && filter.getClass() == FilterItemStack.class
				&& (filter.item().getItem() instanceof ListFilterItem
					|| filter.item().getItem() instanceof AttributeFilterItem)) {
				add(rows, depth, verdict, filter.item().getHoverName().copy());
				add(rows, depth + 1, InspectionReport.Row.INFO, text("unconfigured"));
			} else if (thirdParty) {
				add(rows, depth, verdict, filter.item().getHoverName().copy());
				add(rows, depth + 1, InspectionReport.Row.INFO, text("cfa_basic_only"));
			} else if (filter.getClass() == FilterItemStack.class && !filter.isFilterItem()) {
				add(rows, depth, verdict, filter.item().getHoverName().copy());
				// Reported only when a component-respecting miss would pass the direct test called
				// with false, so the components are the cause.
				if (!matches && respecting && FilterItem.testDirect(filter.item(), sample, false)) {
					add(rows, depth + 1, InspectionReport.Row.MISS, text("components_differ"));
				}
				ComponentDifferences.append(level, filter.item(), sample, respecting, Set.of(), depth + 1, rows);
			} else {
				add(rows, depth, verdict, filter.item().getHoverName().copy());
				add(rows, depth + 1, InspectionReport.Row.INFO, text("basic_only"));
			}
		} catch (RuntimeException | LinkageError | StackOverflowError ignored) {
			add(rows, depth, InspectionReport.Row.ERROR, text("rule_error"));
		}
	}

	/**
	 * Tests one list entry with the excluded component paths left out, then lists component
	 * differences ignoring those paths. Failures here are reported as addon API errors, not rule
	 * errors.
	 */
	private static void describeExcluded(FilterItemStack filter, Level level, ItemStack sample,
		Set<String> exclusions, int depth, List<InspectionReport.Row> rows) {
		try {
			boolean matches = FilterCompatibility.testExcluded(filter.item(), sample, exclusions);
			add(rows, depth, matches ? InspectionReport.Row.MATCH : InspectionReport.Row.MISS, filter.item().getHoverName().copy());
			if (filter.isFilterItem()) add(rows, depth + 1, InspectionReport.Row.INFO, text("extended_direct"));
			ComponentDifferences.append(level, filter.item(), sample, true, exclusions, depth + 1, rows);
		} catch (RuntimeException | LinkageError | StackOverflowError ignored) {
			add(rows, depth, InspectionReport.Row.ERROR, text("addon_api_error"));
		}
	}

	/**
	 * Rows past MAX_ROWS are dropped silently, so callers can add without checking the size.
	 */
	private static void add(List<InspectionReport.Row> rows, int depth, int kind, Component text) {
		if (rows.size() < MAX_ROWS) rows.add(new InspectionReport.Row(depth, kind, text));
	}

	private static Component text(String key) {
		return Component.translatable("inspection.filterinspector." + key);
	}
}
