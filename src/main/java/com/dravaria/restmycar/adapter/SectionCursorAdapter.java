package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * CursorAdapter with sections and an alphabet indexer.
 * 
 * It looks a bit awkward (especially when looking at the code of the getView method),
 * but this is how it works: we insert headers in the list view
 * 
 * You must subclass this class and implement the following methods:
 * * -<code>String getSortColumn() </code>
 * * -<code>View getHeaderView() </code>
 * 
 */
public abstract class SectionCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
	/** Threshold for table size to become sectioned **/
	public static final int SHOW_SECTIONS_THRESHOLD = 50;


	/**
	 * indexer maps cursor rows to sections. sectionToPosition maps a used section to its header's
	 * list position. sectionToOffset maps it to the number of headers before it.
	 * usedSectionNumbers holds the used sections in ascending order.
	 */
	protected AlphabetIndexer indexer;
	protected Map<Integer, Integer> sectionToPosition;
	protected Map<Integer, Integer> sectionToOffset;
	protected int[] usedSectionNumbers;
	protected boolean showSections = false;

	protected OnCursorChangedListener onCursorChangedListener;

	/**
	 * The leading space is section 0.
	 */
	protected static final String ALPHABET = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	protected static final int TYPE_NORMAL = 0;
	protected static final int TYPE_HEADER = 1;
	protected static final int TYPE_COUNT = 2;

	protected boolean useIndexer = true;

	// -----------------------------------------------
	// Methods that should be overriden by subclasses
	// -----------------------------------------------

	/**
	 * Column name that shall be used for indexer
	 * 
	 * @return
	 */
	protected abstract String getSortColumn();

	/**
	 * Return any view that will be used as header for a sectioned list.
	 * 
	 * @param position
	 * @param headerView
	 * @param parent
	 * @return
	 */
	protected abstract View getHeaderView(int position, View headerView, ViewGroup parent);

	// -----------------------------------------------
	// Construction
	// -----------------------------------------------

	public SectionCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		// The base constructor runs first so the cursor is installed before the index is built.
		super(context, layout, c, from, to, flags);
		if (c != null) {
			updateAlphaIndexer(c);
		}
	}

	// -----------------------------------------------
	// Implementation of list view
	// -----------------------------------------------

	@Override
	public int getCount() {
		if (showSections) {
			if (super.getCount() != 0) {
				// One extra row per used section, e.g. 60 units over 5 letters gives 65 rows.
				return super.getCount() + usedSectionNumbers.length;
			} else {
				return 0;
			}
		} else {
			return super.getCount();
		}
	}

	@Override
	public Object getItem(int pos) {
		if (showSections) {
			if (getItemViewType(pos) == TYPE_NORMAL) {
				int sect = getSectionForPosition(pos);
				// Skips the headers up to and including this section's own, e.g. in the third
				// section the cursor row is pos - 2 - 1.
				return super.getItem(pos - sectionToOffset.get(sect) - 1);
			} else
				return null;
		} else {
			return super.getItem(pos);
		}
	}

	/**
	 * Skips the headers as getItem does, so clicks and checked states name the row's own record. A
	 * header has no record and gives 0.
	 */
	@Override
	public long getItemId(int pos) {
		if (showSections) {
			if (getItemViewType(pos) == TYPE_NORMAL) {
				int sect = getSectionForPosition(pos);
				return super.getItemId(pos - sectionToOffset.get(sect) - 1);
			} else
				return 0;
		} else {
			return super.getItemId(pos);
		}
	}

	// -----------------------------------------------
	// Implementation of SectionIndexer
	// -----------------------------------------------

	@Override
	public int getPositionForSection(int section) {
		if (indexer == null) {
			return -1;
		}
		if (showSections) {
			// A section with no rows maps to the next used section's header. Past the last used
			// section, it maps to the end of the list.
			if (!sectionToOffset.containsKey(section)) {
				int i = 0;
				int maxLength = usedSectionNumbers.length;
				while (i < maxLength && section > usedSectionNumbers[i]) {
					i++;
				}
				if (i == maxLength) {
					return getCount();
				}
				return indexer.getPositionForSection(usedSectionNumbers[i]) + sectionToOffset.get(usedSectionNumbers[i]);
			} else {
				return indexer.getPositionForSection(section) + sectionToOffset.get(section);
			}
		} else {
			return indexer.getPositionForSection(section);
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		if (indexer == null) {
			return -1;
		}
		if (showSections) {
			int lastSection = 0;
			int maxLength = usedSectionNumbers.length;
			for (int i = 0; i < maxLength; i++) {
				// Counts the headers at or before position. With headers at 0 and 11, positions
				// 0-10 give the first section and 11 onward the second.
				if (position < sectionToPosition.get(usedSectionNumbers[i])) {
					break;
				}
				lastSection++;
			}
			return usedSectionNumbers[lastSection - 1];
		} else {
			return indexer.getSectionForPosition(position);
		}

	}

	@Override
	public Object[] getSections() {
		return indexer == null ? new Object[] {} : indexer.getSections();
	}

	// -----------------------------------------------
	// Additional methods
	// -----------------------------------------------

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if (showSections) {
			int sec = getSectionForPosition(position);
			return (position == getPositionForSection(sec) ? TYPE_HEADER : TYPE_NORMAL);
		} else {
			return TYPE_NORMAL;
		}
	}

	public boolean isUseIndexer() {
		return useIndexer;
	}

	public void setUseIndexer(boolean useIndexer) {
		this.useIndexer = useIndexer;
	}

	public boolean isShowSections() {
		return showSections;
	}

	/**
	 * When a cursor exists, updateAlphaIndexer recomputes the flag from the row count, so the
	 * value passed here is overwritten.
	 */
	public void setShowSections(boolean showSections) {
		this.showSections = showSections;
		if (getCursor() != null) {
			updateAlphaIndexer(getCursor());
			notifyDataSetChanged();
		}
	}

	@Override
	public void changeCursor(Cursor c) {
		// Base class first, so the index is built on the installed cursor. A null cursor keeps the
		// old maps, but getCount still returns 0 because the base count is 0.
		super.changeCursor(c);
		if (c != null) {
			updateAlphaIndexer(c);
		}
		if (onCursorChangedListener != null) {
			onCursorChangedListener.onCursorChanged(c);
		}
	}

	/**
	 * This overriden method disables all headers so they can't be clicked on
	 */
	@Override
	public boolean isEnabled(int position) {
		return !showSections || getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		Cursor result = super.swapCursor(c);
		if (c != null) {
			updateAlphaIndexer(c);
		}
		if (onCursorChangedListener != null) {
			onCursorChangedListener.onCursorChanged(c);
		}

		return result;
	}

	public OnCursorChangedListener getOnCursorChangedListener() {
		return onCursorChangedListener;
	}

	public void setOnCursorChangedListener(OnCursorChangedListener onCursorChangedListener) {
		this.onCursorChangedListener = onCursorChangedListener;
	}

	/*
	 * Final method: make sure this stays untouched in order to keep this class
	 * as final layer for section views
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// ListView recycles views per view type, so convertView here is a header only for header
		// rows.
		if (showSections) {
			int type = getItemViewType(position);

			if (type == TYPE_HEADER) {
				return getHeaderView(position, convertView, parent);
			} else {
				int sec = getSectionForPosition(position);
				return super.getView(position - sectionToOffset.get(sec) - 1, convertView, parent);
			}
		} else {
			return super.getView(position, convertView, parent);
		}
	}

	/**
	 * Updates the alphabetical indexer for fast scroll
	 * 
	 * @param cursor
	 */
	private void updateAlphaIndexer(Cursor cursor) {
		// The old indexer observes its cursor until it is let go.
		if (indexer != null) {
			indexer.setCursor(null);
		}

		// A null or empty cursor, a disabled indexer, or no sort column clears all section state.
		if (cursor == null || cursor.getCount() <= 0 || !useIndexer || getSortColumn() == null) {
			indexer = null;
			showSections = false;
			sectionToPosition = null;
			sectionToOffset = null;
			usedSectionNumbers = null;
		} else {
			indexer = new AlphabetIndexer(cursor, cursor.getColumnIndex(getSortColumn()), ALPHABET);
			// Only lists with more than 50 rows get header rows.
			if (cursor.getCount() > SHOW_SECTIONS_THRESHOLD) {
				showSections = true;
			} else {
				showSections = false;
			}
			if (showSections) {
				sectionToPosition = new TreeMap<Integer, Integer>();
				sectionToOffset = new HashMap<Integer, Integer>();
				// Put all sections with correct position into the sectionToPosition map
				for (int i = cursor.getCount() - 1; i >= 0; i--) {
					sectionToPosition.put(indexer.getSectionForPosition(i), i);
				}
				usedSectionNumbers = new int[sectionToPosition.keySet().size()];
				int cnt = 0;
				// Sections are sorted
				for (Integer sectNum : sectionToPosition.keySet()) {
					// Put header offset for each section
					sectionToOffset.put(sectNum, cnt);
					usedSectionNumbers[cnt] = sectNum;
					cnt++;
				}
				// Now alter the positions (which made space for all our headers)
				for (Integer sectNum : sectionToPosition.keySet()) {
					// Shifts each first row by the headers above it, e.g. A at row 0 becomes 0 and
					// B at row 10 becomes 11.
					sectionToPosition.put(sectNum, (sectionToPosition.get(sectNum) + sectionToOffset.get(sectNum)));
				}
			}
		}
	}

	public static interface OnCursorChangedListener{
		void onCursorChanged(Cursor c);

	}


}
