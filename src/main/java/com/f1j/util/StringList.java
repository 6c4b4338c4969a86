/*
 * Keeps a growable array of strings, items, whose first count slots are in use, with options for
 * sorted order, case-insensitive comparison and duplicate removal. Lookups go through findIndex,
 * which first checks lastFound, then binary-searches a sorted list or scans an unsorted one. A
 * failed sorted search leaves the insertion point in lastFound, and add reads it to place the new
 * string. Turning sorting on re-sorts the list at once, and turning duplicates off removes them at
 * once.
 */
package com.f1j.util;

public class StringList extends Obj {
	private String[] items;
	private int count;
	private boolean sorted = false;
	private boolean ignoreCase = true;
	private boolean allowDuplicates = true;

	private int lastFound;

	public StringList() {
	}

	public StringList(String[] items, boolean sorted, boolean ignoreCase, boolean allowDuplicates) {
		if( items != null && items.length != 0 ) {
			int newCount = items.length;

			resize(newCount);
			count = newCount;
			System.arraycopy(items, 0, this.items, 0, items.length);
		}
		else {
			resize(0);
			count = 0;
		}
		setSortOptions(sorted, ignoreCase);
		setAllowDuplicates(allowDuplicates);
	}

	public int add(String s) {
		int idx;

		// An unsorted list that allows duplicates skips the search and appends. When duplicates
		// are not allowed, the index of an equal string is returned and nothing is added. In a
		// sorted list a duplicate is inserted at the found index, ahead of the equal string.
		idx = allowDuplicates && !sorted ? -1 : indexOf(s);
		if( idx >= 0 && !allowDuplicates ) {
			return idx;
		}

		grow(1);	// grow list by 1

		if( sorted ) {
			// Example: with items ["a","c"] sorted, adding "b" makes the search end with row1=1
			// and row2=0, so lastFound is 1. grow makes count 3, "c" moves to slot 2 and "b" goes
			// into slot 1.
			if( idx < 0 )
				idx = lastFound;

			for( int i = count - 1; i > idx; i-- )
				items[i] = items[i-1];
		}
		else
			idx = count - 1;
		items[idx] = s;

		return idx;
	}

	public void clear() {
		resize(0);
		count = 0;
	}

	public Obj clone(CopyInfo c) throws F1Exception {
		StringList l = new StringList();

		l.copy(this, c);

		return l;
	}

	/**
	 * Returns only 0 for equal lists or -1 otherwise, so it tests equality, not order. Items are
	 * compared using this list's ignoreCase setting.
	 */
	public int compare(Obj o, CopyInfo c) {
		StringList src = (StringList)o;
		if( count != src.count )
			return -1;

		for( int i = 0; i < count; i++ ) {
			if( compareStrings(src.get(i), get(i)) != 0 )
				return -1;
		}

		return 0;
	}

	private int compareStrings(String s1, String s2) {
		if( s1 == s2 )
			return 0;
		if( s1 == null || s2 == null )
			return -1;

		if( ignoreCase )
			return compareIgnoreCase(s1, s2);
		else
			return s1.compareTo(s2);
	}

	/**
	 * Characters that differ are compared after uppercasing and then lowercasing, so "ab" and "AB"
	 * give 0. When one string is a prefix of the other, the length difference decides, so "abc"
	 * against "AB" gives 1.
	 */
	private int compareIgnoreCase(String s1, String s2) {
		char c1, c2;

		if( s1 == s2 )
			return 0;
		if( s1 != null && s2 != null ) {
			int n1 = s1.length(), n2 = s2.length();
			int len = Math.min(n1, n2);

			for( int i = 0; i < len; i++ ) {
				if( (c1 = s1.charAt(i)) != (c2 = s2.charAt(i)) ) {
					c1 = Character.toUpperCase(c1);
					c2 = Character.toUpperCase(c2);
					if( c1 != c2 ) {
						c1 = Character.toLowerCase(c1);
						c2 = Character.toLowerCase(c2);
						if( c1 != c2 )
							return (int)c1 - (int)c2;
					}
				}
			}
			// string are equal up to len chars so return diff in length
			return n1 - n2;
		}

		return -1;
	}

	public void copy(Obj o, CopyInfo c) throws F1Exception {
		super.copy(o, c);
		StringList cl = (StringList)o;

		items = new String[cl.count];
		if( cl.items != null )
			System.arraycopy(cl.items, 0, items, 0, cl.count);
		count = cl.count;

		sorted = cl.sorted;
		ignoreCase = cl.ignoreCase;
		allowDuplicates = cl.allowDuplicates;
	}

	public int indexOf(String s) {
		return findIndex(s, 0, count - 1);
	}

	/**
	 * Searches rows row1..row2 inclusive. An unsorted miss resets lastFound to 0.
	 */
	private int findIndex(String key, int row1, int row2) {
		int row, result;

		if( lastFound >= row1 && lastFound <= row2 && compareStrings(key, get(lastFound)) == 0 )
			return lastFound;

		if( sorted ) {
			while( row1 <= row2 ) {
				row = (row1 + row2) / 2;
				result = compareStrings(key, get(row));
				if( result == 0 ) {
					lastFound = row;
					return row;
				}
				else if( result < 0 )
					row2 = row - 1;
				else
					row1 = row + 1;
			}
			// remember the insertion point for a missing key
			lastFound = row2 < row1 ? row1 : row2;
			return -1;
		}
		else for( row = row1; row <= row2; row++ ) {
			if( compareStrings(key, get(row)) == 0 ) {
				lastFound = row;
				return row;
			}
		}

		lastFound = 0;
		return -1;
	}

	/**
	 * Shrinks first so the array's length equals count. The array returned is items itself, so
	 * writing to it changes the list.
	 */
	public String[] getItems()			{ shrink(); return items; }
	public int getCount()				{ return count; }
	public String get(int i)			{ return items[i]; }

	/**
	 * count is raised before the caller stores into the new slot. An empty list gets 8 slots;
	 * otherwise the array doubles, adding at most 1024 slots, so count 9 over 8 slots resizes to
	 * 18.
	 */
	private void grow(int cnt) {
		if( count == 0 ) {
			resize(8);
			count = cnt;
		}
		else {
			count += cnt;
			if( count > items.length )
				resize(Math.min(count << 1, count + 1024));
		}
	}

	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Keeps the first min(old length, n) entries, and n of 0 drops the array entirely.
	 */
	private void resize(int n) {
		String[] old;

		if( items == null || items.length != n ) {
			if( n == 0 )
				items = null;
			else {
				old = items;
				items = new String[n];
				if( old != null )
					System.arraycopy(old, 0, items, 0, Math.min(old.length, n));
			}
		}
	}

	/**
	 * Shifts later items up one slot, so i must be below count.
	 */
	public void removeAt(int i) {
		int n = count - 1;

		for( int j = i; j < n; j++ )
			items[j] = items[j+1];

		count--;
		items[count] = null;	// clear removed item for Garbage Collection
	}

	/**
	 * For each row, findIndex is called over the rows after it until it finds no match, and every
	 * later equal string is deleted.
	 */
	private void removeDuplicates() {
		int idx;

		if( count > 1 )
			// find duplicates
			for( int row1 = 0; row1 < count; row1++ )
				// remove all duplicates of current row
				for( idx = findIndex(get(row1), row1 + 1, count - 1); idx >= 0; idx = findIndex(get(row1), row1 + 1, count - 1) )
					removeAt(idx);
	}

	public void setAllowDuplicates(boolean b) {
		if( b != allowDuplicates ) {
			allowDuplicates = b;
			if( !b )
				removeDuplicates();
		}
	}

	public void setSortOptions(boolean sort, boolean ignCase) {
		if( sorted != sort || ignoreCase != ignCase ) {
			sorted = sort;
			ignoreCase = ignCase;
			if( sort )
				sort();
		}
	}

	public void shrink() {
		resize(count);
	}

	/**
	 * Selection sort, which does O(n²) comparisons using the current ignoreCase setting.
	 */
	private void sort() {
		int row, row2, minRow;

		/* Selection Sort */
		for( row = 0; row < count - 1; row++ ) {
			minRow = row;
			for( row2 = row + 1; row2 < count; row2++ ) {
				if( compareStrings(get(minRow), get(row2)) > 0 )
					minRow = row2;
			}
			swap(row, minRow);
		}
	}

	private void swap(int row1, int row2) {
		if( row1 != row2 ) {
			String tmp = items[row1];
			items[row1] = items[row2];
			items[row2] = tmp;
		}
	}

	public String toString() {
		return super.toString();
	}
}
