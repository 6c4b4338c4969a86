package com.f1j.data;

import com.f1j.data.query.DataQuery;
import com.f1j.data.query.DataQueryImpl;
import com.f1j.data.source.Source;
import com.f1j.spreadsheet.BookImpl;
import com.f1j.spreadsheet.Sheet;
import com.f1j.spreadsheet.SheetImpl;
import com.f1j.spreadsheet.SheetRange;
import com.f1j.util.F1Exception;
import com.f1j.util.Obj;
import com.f1j.util.ObjectList;

/**
 * <p>DataRangeCollectionImpl class.</p>
 *
 */
public class DataRangeCollectionImpl extends ObjectList implements DataRangeCollection {
	/**
	 * The sheet that owns these ranges. Names are checked against its book group, and move
	 * compares against it to tell whether the target sheet differs.
	 */
	SheetImpl sheet;

	/**
	 * <p>Constructor for DataRangeCollectionImpl.</p>
	 *
	 * @param sheet a {@link com.f1j.spreadsheet.SheetImpl} object.
	 */
	public DataRangeCollectionImpl(SheetImpl sheet) {
		super(256);
		this.sheet = sheet;
	}

	/**
	 * Rejects a blank or whitespace-only name. It also rejects one equal to an existing range name
	 * under the book group's case-insensitive comparison.
	 */
	public void validateName(String rname) throws F1Exception {
		if (rname.trim().length() == 0) {
			throw new F1Exception((short) 31);
		}
		String[] names = getNames();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (sheet.getBook().getGroup().equalsSafeIgnoreCase(names[i], rname)) {
					throw new F1Exception((short) 57);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#delete(com.f1j.data.DataRange)
	 */
	/** {@inheritDoc} */
	public void delete(DataRange range) throws F1Exception {
		// Detach and defined-name removal run under the book lock. The name is removed in the form
		// "Sheet!Range", for example "Sheet1!Sales".
		sheet.getBook().getLock();
		try {
			((DataRangeImpl) range).detach();
			sheet.getBook().deleteDefinedName(sheet.getName() + "!" + range.getName());
		} finally {
			sheet.getBook().releaseLock();
		}
		// Runs after the lock is released: the range is unlinked from its query before it leaves
		// the list.
		setDataQuery(range, null);
		super.removeObject((Obj) range);
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#factory(java.lang.String, int, int)
	 */
	/** {@inheritDoc} */
	public DataRange factory(String name, int leftColumn, int topRow) throws F1Exception {
		// Single-cell range, so the top-left corner is also the bottom-right one.
		return addRange(name, leftColumn, topRow, leftColumn, topRow, true);
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#factory(java.lang.String, int, int, int, int)
	 */
	/** {@inheritDoc} */
	public DataRange factory(String name, int leftColumn, int topRow, int rightColumn, int bottomRow) throws F1Exception {
		return addRange(name, leftColumn, topRow, rightColumn, bottomRow, true);
	}

	public DataRange addRange(String name, int leftColumn, int topRow, int rightColumn, int bottomRow, boolean isNew) throws F1Exception {
		// Negative coordinates or corners in reverse order are rejected before the name is
		// checked.
		if (leftColumn < 0 || rightColumn < 0 || topRow < 0 || bottomRow < 0 || rightColumn < leftColumn || bottomRow < topRow) {
			throw new F1Exception((short) 1);
		} else {
			validateName(name);
			// The range is listed before the book is marked modified, and the flag is set only
			// under the book lock.
			DataRangeImpl impl = new DataRangeImpl(sheet, name, leftColumn, topRow, rightColumn, bottomRow, isNew);
			super.addObject((Obj) impl);
			((BookImpl) sheet.getBook()).getLock();
			try {
				((BookImpl) sheet.getBook()).setModified(true);
			} finally {
				((BookImpl) sheet.getBook()).releaseLock();
			}
			return impl;
		}
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#find(int, int)
	 */
	/** {@inheritDoc} */
	public DataRange find(int column, int row) {
		// Only the first count slots of items hold live ranges.
		Obj[] objs = super.items;
		int count = this.count;
		for (int index = 0; index < count; index++) {
			DataRange range = (DataRange) objs[index];
			if (range.intersects(column, row)) {
				return range;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#find(java.lang.String)
	 */
	/** {@inheritDoc} */
	public DataRange find(String name) {
		Obj[] objs = super.items;
		int count = this.count;
		for (int index = 0; index < count; index++) {
			DataRange range = (DataRange) objs[index];
			if (range.getSheet().getBook().getGroup().equalsSafeIgnoreCase(range.getName(), name)) {
				return range;
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#get()
	 */
	/** {@inheritDoc} */
	public DataRange[] get() {
		Obj[] objs = super.items;
		// Returns null, not an empty array, when there are no ranges.
		DataRange[] arrayRange = new DataRange[this.count];
		for (int i = 0; i < arrayRange.length; i++) {
			arrayRange[i] = (DataRange) objs[i];

		}

		if (arrayRange.length > 0) {
			return arrayRange;
		}
		return null;
	}

	/**
	 * <p>getDataRange.</p>
	 *
	 * @param index a int.
	 * @return a {@link com.f1j.data.DataRange} object.
	 */
	public DataRange getDataRange(int index) {
		return (DataRange) super.items[index];
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#getNames()
	 */
	/** {@inheritDoc} */
	public String[] getNames() {
		Obj[] objs = super.items;
		int count = this.count;
		// Null when empty, which validateName checks for.
		if (count > 0) {
			String[] arrayStrings = new String[count];
			for (int i = 0; i < count; i++) {
				arrayStrings[i] = ((DataRangeImpl) objs[i]).getName();
			}
			return arrayStrings;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#intersects(com.f1j.spreadsheet.SheetRange)
	 */
	/** {@inheritDoc} */
	public boolean intersects(SheetRange sheetRange) {
		Obj[] objs = super.items;
		int count = this.count;
		for (int index = 0; index < count; index++) {
			DataRange range = (DataRange) objs[index];
			if (range.intersects(sheetRange)) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#move(com.f1j.data.query.DataQuery, com.f1j.data.DataRange, com.f1j.spreadsheet.Sheet, int, int)
	 */
	/** {@inheritDoc} */
	public void move(DataQuery query, DataRange range, Sheet sheet2, int column, int row) throws F1Exception {
		// Only a move to another sheet re-homes the range. delete detaches it and drops its query,
		// so the query is attached again afterwards. A move on the same sheet only shifts
		// position.
		if (sheet2 != sheet) {
			delete(range);
			DataRangeCollectionImpl renamedCollection = (DataRangeCollectionImpl) sheet2.getDataRangeCollection();
			DataRangeImpl myImpl = (DataRangeImpl) range;
			// Changed after delete, so the defined name removed is the one on the old sheet.
			myImpl.sheet = (SheetImpl) sheet2; // adjust the pointer to the new sheet.
			renamedCollection.addObject((Obj) range);// add to the new sheet's range collection
			setDataQuery(range, query);
		}
		range.move(column, row);
	}

    /* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#move(com.f1j.data.source.Source, com.f1j.data.DataRange, com.f1j.spreadsheet.Sheet, int, int)
	 */
	/** {@inheritDoc} */
	public void move(Source source, DataRange range, Sheet sheet2, int column, int row) throws F1Exception {
		if (sheet2 != sheet) {
			delete(range);
			DataRangeCollectionImpl renamedCollection = (DataRangeCollectionImpl) sheet2.getDataRangeCollection();
			DataRangeImpl myImpl = (DataRangeImpl) range;
			myImpl.sheet = (SheetImpl) sheet2; // adjust the pointer to the new sheet.
			renamedCollection.addObject((Obj) range);// add to the new sheet's range collection
			// This variant hands the range to the source instead of attaching a query.
			source.registerDataRangeListener(range); // register the moved range with the source.
		}
		range.move(column, row);
	}


	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#setDataQuery(com.f1j.data.DataRange, com.f1j.data.query.DataQuery)
	 */
	/** {@inheritDoc} */
	public void setDataQuery(DataRange dataRange, DataQuery dataQuery) throws F1Exception {
		// A null range is ignored. The old query lets go of the range before the new one takes it,
		// and a null query only detaches.
		if (dataRange != null) {
			//unregister old listener
			DataQueryImpl oldDataQuery = (DataQueryImpl) dataRange.getQuery();
			DataQueryImpl myDataQuery = (DataQueryImpl) dataQuery;
			if (oldDataQuery != null) {
				oldDataQuery.removeDataRange(dataRange);
			}
			// register new datarange listener.
			if (myDataQuery != null) {
				myDataQuery.addDataRange(dataRange);
			}
			((DataRangeImpl) dataRange).setQuery(myDataQuery);
		}
	}

	/* (non-Javadoc)
	 * @see com.f1j.data.DataRangeCollection#setDataSource(com.f1j.data.DataRange, com.f1j.data.source.Source)
	 */
	/** {@inheritDoc} */
	public void setDataSource(DataRange dataRange,Source source) {
		if (dataRange != null) {
			//But first grab the datasource's dataquery thats defined.
			DataQuery dq = null;
			// Uses the first query of the source. A null source, or one with no queries, leaves
			// the range with no query. Any F1Exception is dropped.
			if (source != null) {
				DataQueryCollection dqc = source.getDataQueryCollection();
				DataQuery q[] = dqc.get();
				if (q != null) {
					dq = q[0];
				}
			} // We don't have a data source so we don't have data queries so set to null.
			try {
				setDataQuery(dataRange, dq);
			}catch (F1Exception e) { }
		}
	}

}
