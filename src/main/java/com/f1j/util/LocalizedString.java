/*
 * Pairs a string's characters with parse weights from a WeightTable picked for a locale. Every
 * constructor ends in the char-array constructor, which stores chars and asks the table for their
 * weights.
 */
package com.f1j.util;

public final class LocalizedString {
	public char[] chars;
	public short[] weights;

	//
	// Constructor
	//
	public LocalizedString(Group g, int l, String s) {
		this(WeightTable.getForLocale(g, l), s.toCharArray());
	}
	public LocalizedString(Group g, String s) {
		this(WeightTable.getForLocale(g, g == null ? 0 : g.getUILocale()),
			s.toCharArray());
	}
	public LocalizedString(WeightTable wt, String s) {
		this(wt, s.toCharArray());
	}
	public LocalizedString(WeightTable wt, String s, int start, int length) {
		// The substring is trimmed before weighting, so chars can be shorter than length.
		this(wt, s.substring(start, start + length).trim().toCharArray());
	}
	public LocalizedString(WeightTable wt, char[] s) {
		chars = s;
		weights = wt.getParseWeights(s);
	}

	public String toString() { return new String(chars); }
}
