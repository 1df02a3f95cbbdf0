/*
 * Keeps one shared, synchronized stack of reusable Segment objects: acquire pops the most recently
 * released segment or makes a new one, and release clears a segment and pushes it back.
 */
package com.welrozo.xml.editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

class SegmentPool {
	private static SegmentPool instance = new SegmentPool();

	private List segments;

	public static SegmentPool getInstance() {
		return instance;
	}

	public static Segment acquire() {
		return getInstance().take();
	}

	public static void release(Segment seg) {
		getInstance().give(seg);
	}

	public SegmentPool() {
		this.segments = new ArrayList(11);
	}

	public Segment take() {
		synchronized (this) {
			int size = segments.size();

			if (size > 0) {
				return (Segment) segments.remove(size - 1);
			}
		}

		// Reached only when the list is empty; the new segment is made outside the lock.
		return new PooledSegment();
	}

	public void give(Segment segment) {
		// Only segments this pool created are kept; any other Segment is ignored.
		if (segment instanceof PooledSegment) {
			synchronized (this) {
				// Be nice to the garbage collector.
				segment.array = null;
				segment.count = 0;

				segments.add(segment);
			}
		}
	}

	private static class PooledSegment extends Segment {

	}
}
