/*
 * Walks a string as a sequence of runs for a RecordSource consumer. Each run is a type char and,
 * unless the type is 4, an index char and a flags char. For each index, the record data and label
 * are fetched from the resource passed to start, so start must be called before next.
 */
package com.f1j.util;

public class TextRunReader implements RecordSource {
	RscBase resource;
	protected String text;
	protected int offset;
	protected int length;

	public short type;
	public short index;
	public byte[] data;
	public int flags;
	public String label;

	public TextRunReader(String s) {
		text = s;
	}

	public boolean start(RscBase r) {
		resource = r;
		if( text == null || (length = text.length()) < 1 )
			return false;
		offset = 0;
		return true;
	}

	public boolean next() {
		if( offset >= length )
			return false;

		type = (short)text.charAt(offset++);

		// type 4 runs carry no index or flags
		if( type == 4 ) {
			return true;
		}

		// A run cut off after its type char ends the walk, returning false.
		if( offset + 2 > length )
			return false;

		index = (short)text.charAt(offset++);
		flags = (int)text.charAt(offset++);
		data = resource.getRecordData(index);
		label = resource.getRecordLabel(index);

		return true;
	}
}
