/*
 * Holds the verdict constants and the flat list of rows, where each row's depth gives its indent.
 */
package com.lorvivik.filterinspector.inspection;

import java.util.List;

import net.minecraft.network.chat.Component;

public record InspectionReport(int verdict, List<Row> rows) {
	public static final int REJECTED = 0;
	public static final int ACCEPTED = 1;
	public static final int ERROR = 2;
	public static final int UNSELECTED = 3;

	public record Row(int depth, int kind, Component label) {
		/**
		 * Row kinds form their own numbering, separate from the report verdicts.
		 */
		public static final int INFO = 0;
		public static final int MATCH = 1;
		public static final int MISS = 2;
		public static final int ERROR = 3;
	}
}
