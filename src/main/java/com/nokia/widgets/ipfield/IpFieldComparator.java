/*
 * Orders IP address strings by the numeric value of each dot-separated group, where a missing or
 * non-numeric group counts as -1 and so sorts before 0.
 */
package com.nokia.widgets.ipfield;

import java.util.Comparator;

/**
 * Compares two IP addresses group by group by their numeric values, so that "010.0.0.1" equals "10.0.0.1".
 * <code>null</code> equals the empty address; an empty or missing group comes before 0.
 */
public class IpFieldComparator implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		String[] a=split(o1);
		String[] b=split(o2);
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int c=Long.compare(value(a, i), value(b, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static String[] split(Object o) {
		// The limit -1 keeps trailing empty groups, so "10." has two groups, the second counting
		// as -1.
		return o == null ? new String[0] : o.toString().trim().split("\\.", -1);
	}

	private static long value(String[] groups, int i) {
		try {
			return i < groups.length ? Long.parseLong(groups[i]) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
