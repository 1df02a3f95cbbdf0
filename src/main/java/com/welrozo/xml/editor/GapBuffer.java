package com.welrozo.xml.editor;

import java.io.Serializable;

/**
 * Stores items in one array with a gap [gapStart, gapEnd) of free slots; moving the gap to the
 * edit point makes repeated inserts and deletes there cheap. Subclasses supply the array type and
 * its length.
 */
abstract class GapBuffer implements Serializable {
	private Object buffer;
	private int gapStart;
	private int gapEnd;

	public GapBuffer() {
		this(10);
	}

	public GapBuffer(int size) {
		// create buffer
		buffer = newArray(size);
		gapStart = 0;
		gapEnd = size;
	}

	protected abstract Object newArray(int size);

	protected abstract int capacity();

	protected final Object getBuffer() {
		return buffer;
	}

	protected final int getGapStart() {
		return gapStart;
	}

	protected final int getGapEnd() {
		return gapEnd;
	}

	/**
	 * Replaces olen items at start with the first newlen items of newstuff.
	 */
	protected void copyIn(int start, int olen, Object newstuff, int newlen) {
		if (newlen == 0) {
			/* Simple deletion */
			removeRange(start, olen);
			return;
		}
		int pos = 0;
		if (olen > newlen) {
			// too long, cut end
			// Remove extras: removeRange expects segment position and count
			removeRange(start + newlen, olen - newlen);
		} else {
			// too short, extra goes into gap
			int extra = newlen - olen;
			// The surplus goes in at the end of the old range. After this the gap lies past start
			// + olen, so the old range stays contiguous for the overwrite below.
			moveGap(start + olen);
			pos = openGap(start + olen, extra);
			System.arraycopy(newstuff, olen, this.buffer, pos, extra);

			// the rest overwrites the old range
			newlen = olen;
		}
		System.arraycopy(newstuff, 0, this.buffer, start, newlen);
	}

	void removeRange(int offset, int nItems) {

		//
		// If length of removed region is zero, do nothing
		//
		if (nItems == 0) {
			return;
		}

		int rangeEnd = offset + nItems;
		// Computed before any gap change. moveGap keeps the gap size, so this stays the gap size
		// after removal in every branch.
		int alterGap = gapEnd - gapStart + nItems;
		//
		// Removed range ends before gap
		//
		if (rangeEnd <= gapStart) {
			if (gapStart != rangeEnd) {
				moveGap(rangeEnd);
			}
			setGapStart(gapStart - nItems);
		} else {
			//
			// Removed range begins after gap
			//
			if (offset >= gapStart) {
				if (gapStart != offset) {
					moveGap(offset);
				}
				setGapEnd(gapStart + alterGap);
			} else {
				//
				// Removed range spans the gap start; blow away the
				// gap boundaries

				setGapStart(offset);
				setGapEnd(gapStart + alterGap);
			}
		}
	}

	/**
	 * With newSize 0, only maps a position on the far side of the gap to its array index.
	 * Otherwise it returns the start of the newly claimed slots.
	 */
	int openGap(int offset, int newSize) {
		int gapSize = gapEnd - gapStart;
		//
		// Nothing to open: map the offset past the gap
		//
		if (newSize == 0) {
			if (offset > gapStart) {
				offset += gapSize;
			}
		} else {
			//
			// Opening or expanding
			//
			moveGap(offset);

			// Also grows when newSize equals the gap size, so the gap is never left empty.
			if (newSize >= gapSize) {
				grow(capacity() - gapSize + newSize);
				gapSize = gapEnd - gapStart;
			}
			gapStart += newSize;
		}
		return offset;
	}

	void resizeBuffer(int newSize) {
		Object newBuffer = newArray(newSize);
		System.arraycopy(buffer, 0, newBuffer, 0, Math.min(newSize, capacity()));
		buffer = newBuffer;
	}

	protected void grow(int nsize) {
		// Grow the array

		int oldSize = capacity();
		int oldGapEnd = gapEnd;
		int newGapEnd;
		int upperLen = oldSize - oldGapEnd;
		// Doubles the request with a margin. For example, capacity 10, gap 2, insert 5 gives nsize
		// 13 and a new array of 28.
		int newSize = (nsize + 1) * 2;
		newGapEnd = newSize - upperLen;

		resizeBuffer(newSize);
		gapEnd = newGapEnd;

		/* Copy the second section and reposition the gap */
		if (upperLen != 0) {
			// Shifts the text after the gap to the new end, so the gap absorbs all the added
			// space.
			System.arraycopy(buffer, oldGapEnd, buffer, newGapEnd, upperLen);
		}
	}

	protected void moveGap(int newGapStart) {
		if (newGapStart == gapStart) {
			return;
		}
		int oldGapStart = gapStart;
		int change = newGapStart - oldGapStart;
		int newGapEnd = gapEnd + change;
		int gapSize = gapEnd - gapStart;

		gapStart = newGapStart;
		gapEnd = newGapEnd;

		// System.arraycopy handles the overlapping source and target within the same array.
		if (change > 0) {
			// moving upper chunk down
			System.arraycopy(buffer,
					// from upper chunk
					newGapEnd - change,
					// to lower chunk
					buffer, oldGapStart, change);
		} else if (change < 0) {
			// moving lower chunk up
			System.arraycopy(buffer,
					// from lower chunk
					newGapStart,
					// to upper chunk
					buffer, newGapEnd, -change);
		}
	}

	protected void setGapStart(int start) {
		gapStart = start;
	}

	protected void setGapEnd(int end) {
		gapEnd = end;
	}

	public void clear() {
		buffer = newArray(capacity());
		gapStart = 0;
		gapEnd = capacity();
	}
}
