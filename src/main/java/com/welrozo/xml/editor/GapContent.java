package com.welrozo.xml.editor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * An implementation of the bulk content buffer model.  This implements a 
 * simple array of characters that can be used to represent the content of 
 * a document.  It also manages a collection of Position implementations 
 * (GapContent.GapPosition) that are useful for tracking an offset through 
 * changes made to the content.
 * <p>
 * The buffer always leaves a gap in the allocated memory so that additions
 * don't always require moving memory.  Deletions just increase the gap size.
 * The buffer will grow as necessary to support the demand.
 */
public class GapContent extends GapBuffer
  implements AbstractDocument.Content, Serializable {

  /**
   * Zero-length source handed to copyIn when remove deletes characters without inserting any.
   */
  private static final char[] EMPTY_CHARS = new char[0];

  private transient MarkArray marks;
  private transient Vector positions = null;
  /**
   * A re-usable Mark instance, used as the search key when looking up
   * marks by offset.
   */
  private transient Mark searchMark;
  private transient int deletedMarks;

  /**
   * Creates a new GapContent object.
   */
  public GapContent() {
    // Default initial capacity of ten characters.
    this(10);
  }

  /**
   * Creates a new GapContent object, with the initial
   * size specified.
   */
  public GapContent(int length) {
    // At least two slots, so the sentinel fits and the gap is never empty at creation.
    super(Math.max(length, 2));

    // The first character is the sentinel.
    char[] buff = new char[1];
    // This newline is always the last character: insertString rejects offsets at or past it and
    // remove rejects ranges reaching it, so length() never drops below 1.
    buff[0] = '\n';
    this.copyIn(0, 0, buff, buff.length);

    marks = new MarkArray();

    searchMark = new Mark(0);
    positions = new Vector();
  }

  // --- GapBuffer methods --------------------------------------

  protected Object newArray(int size) {
    return new char[size];
  }

  protected int capacity() {
    return ((char[])this.getBuffer()).length;
  }

  // --- AbstractDocument.Content methods -----------------------

  /**
   * This length of the content.
   */
  public int length() {
    // Example: capacity 10 with the gap at [3, 7) gives 10 - 4 = 6 characters.
    return capacity() - (getGapEnd() - getGapStart());
  }

  /**
   * Inserts a string into the content.
   *
   * @param where the starting position >= 0
   * @param str the non-null string to insert
   * @return an UndoableEdit object for undoing
   * @exception BadLocationException  the specified position is invalid
   */
  public UndoableEdit insertString(int where, String str) throws
    BadLocationException {
    // An offset equal to length() would land after the sentinel, so it is rejected.
    if(where >= length() || where<0) {
      throw new BadLocationException("Invalid insert", length());
    }

    char[] chars = str.toCharArray();
    copyIn(where, 0, chars, chars.length);
    return new InsertEdit(this, where, str.length());
  }

  /**
   * Remove some content.
   *
   * @exception BadLocationException  Thrown if the area covered by
   * the arguments is not contained in the character sequence of
   * the content.
   */
  public UndoableEdit remove(int where, int nitems) throws
    BadLocationException {
    // The range may not touch the sentinel. A negative where is rejected later by getChars,
    // through getString.
    if((where + nitems) >= length()) {
      throw new BadLocationException("Invalid remove", length() + 1);
    }

    String removedString = getString(where, nitems);
    // The edit is built before copyIn so it records the text and mark positions from before the
    // removal.
    RemoveEdit edit = new RemoveEdit(this, where, removedString);
    copyIn(where, nitems, EMPTY_CHARS, 0);
    return edit;
  }

  /**
   * Fetch a reference to a portion of a character.
   *
   * @param where the starting position >= 0
   * @param len the length to retrieve >= 0
   * @return the string
   * @exception BadLocationException  Thrown if the area covered by
   * the arguments is not contained in the character sequence of
   * the content.
   */
  public String getString(int where, int len) throws BadLocationException {
    Segment s = new Segment();
    getChars(where, len, s);
    return new String(s.array, s.offset, s.count);
  }

  /**
   * Fetch a reference to a portion of the content.
   *
   * @param where the starting position >= 0
   * @param len the length to retrieve >= 0
   * @param txt the Segment object to return the characters in
   * @exception BadLocationException  Thrown if the area covered by
   * the arguments is not contained in the character sequence of
   * the content.
   */
  public void getChars(int where, int len, Segment txt) throws
    BadLocationException {
    if(where < 0) {
      throw new BadLocationException("Invalid location", -1);
    }

    if(((where + len) < 0)) {
      throw new BadLocationException("Invalid location", -1);
    }

    if((where + len) > length()) {
      throw new BadLocationException("Invalid location", length() + 1);
    }

    if(where > length()) {
      throw new BadLocationException("Invalid location", length() + 1);
    }

    int g0 = getGapStart();
    int g1 = getGapEnd();
    char[] dst = ((char[])getBuffer());

    // Wholly contained in the first chunk, shallow copy
    if((where + len) <= g0) {
      // The Segment shares the live buffer: callers must not write to it, and its contents change
      // on the next edit.
      txt.array = dst;
      txt.offset = where;
    }

    // Wholly contained in the second chunk, shallow copy
    else if(where >= g0) {
      txt.array = dst;
      txt.offset = g1 + where - g0;
    }

    // The requested interval is spread across both chunks
    else {
      // preserve document order
      int g = g0 - where;

      // A partial return holds only the part below the gap (count g). The caller asks again for
      // the rest.
      if(txt.isPartialReturn()) {
        txt.array = dst;
        txt.offset = where;
        txt.count = g;

        return;
      }

      // Only a span that crosses the gap costs a copy. Example: g0 = 3, g1 = 7, where = 1, len = 4
      // copies buffer[1..2] and buffer[7..8].
      txt.array = new char[len];
      txt.offset = 0;

      //					first chunk
      System.arraycopy(dst, where, txt.array, 0, g);

      //					second chunk
      System.arraycopy(dst, g1, txt.array, g, len - g);
    }

    txt.count = len;
  }

  /**
   * Return a character at the given position.
   *
   * @param index the index to get the character
   * @return the character
   */
  public char charAt(int index) {
    char[] array = (char[])(getBuffer());
    int g0 = getGapStart();
    int g1 = getGapEnd();

    if(index < g0) {
      // below gap
      return array[index];
    }
    else {
      // above gap
      return array[index + (g1 - g0)];
    }
  }

  /**
   * Creates a position within the content that will
   * track change as the content is mutated.
   */
  public Position createPosition(int offset) throws BadLocationException {
    // Deleted marks are dropped once there are more than max(5, count/10) of them. Example: with
    // 200 marks, compaction starts at 21.
    if(deletedMarks > Math.max(5, marks.count() / 10)) {
      compactMarks();
    }

    int g0 = getGapStart();
    int g1 = getGapEnd();

    // normalize offset to real mark storage coordinates
    int adjustedOffset = (offset < g0) ? offset : offset + (g1 - g0);

    Mark mark = new Mark(adjustedOffset);
    int res = binarySearch(mark);
    // Inserting at the search result keeps marks sorted by stored offset, which binarySearch
    // relies on.
    marks.insertMark(mark, res);

    GapPosition pos = new GapPosition(mark);
    positions.addElement(pos);
    return pos;
  }

  // --- local methods ------------------------------------------

  /**
   * Since the document coordinates ignore the gap
   * we need to notice any mark that might reside in the
   * gap position and slide them up above the gap so
   * the document coordinates (and original creation locations)
   * are preserved.
   */
  protected void grow(int newSize) {
    // Read before super.grow, which relocates the part above the gap.
    int offset0 = getGapEnd();
    super.grow(newSize);

    int offsetAdjustment = getGapEnd() - offset0;
    int i = firstMarkAtOrAfter(offset0), N = marks.count();

    for(; i < N; i++) {
      // Example: gap end moves from 7 to 17, so a mark at 8 becomes 18.
      marks.markAt(i).offset += offsetAdjustment;
    }
  }

  /**
   * Since the document coordinates ignore the gap
   * we need to notice any mark that might reside in the
   * gap position and slide them below the gap so
   * the document coordinates (and original creation locations)
   * are preserved.
   */
  protected void moveGap(int dstOffset) {

    int g0 = getGapStart();
    int g1 = getGapEnd();

    // The old gap bounds are read before super.moveGap changes them.
    int bulkShift = dstOffset - g0;
    int newGapEnd = g1 + bulkShift;
    int gapSize = g1 - g0;

    super.moveGap(dstOffset);

    if(bulkShift > 0) {
      int i = this.firstMarkAtOrAfter(g0), N = marks.count();

      for(; i < N; i++) {
        Mark mark = marks.markAt(i);

        // Gap moving up: characters from g1 to newGapEnd move below the gap. Example: gap [3, 7)
        // moved to 5 gives gapSize 4, and a mark at 8 becomes 4.
        if(mark.offset < newGapEnd) mark.offset -= gapSize;
        else break;
      }
    }
    else if(bulkShift < 0) {
      int i = this.firstMarkAtOrAfter(dstOffset), N = marks.count();

      for(; i < N; i++) {
        Mark mark = marks.markAt(i);

        // Gap moving down: characters from dstOffset to g0 move above the gap, so their marks gain
        // gapSize.
        if(mark.offset < g1) mark.offset += gapSize;
        else break;
      }
    }

    normalizeMarks();
  }

  /**
   * When the gap starts at the beginning of the buffer, resets
   * the marks that lie up to the end of the gap to offset 0.
   */
  protected void normalizeMarks() {
    // The null check covers the state clear() leaves behind.
    if((marks == null) || (getGapStart() != 0)) return;

    int g1 = getGapEnd();
    int i = 0, N = marks.count();

    for(; i < N; i++) {
      Mark mark = marks.markAt(i);

      if(mark.offset > g1) break;

      // Stored offset 0 is how document offset 0 is kept while the gap starts at 0. getOffset2
      // clamps the resulting negative value to 0.
      mark.offset = 0;
    }
  }

  protected void setGapStart(int newGapStart) {
    // The gap bounds are read before super.setGapStart changes them. When the start moves down,
    // marks in [newGapStart, g0] are moved to the gap end, so they collapse onto the point of
    // removal.
    int i = firstMarkAtOrAfter(newGapStart), N = marks.count();
    int g0 = getGapStart();
    int g1 = getGapEnd();

    for(; i < N; i++) {
      Mark mark = marks.markAt(i);

      if(mark.offset > g0) break;

      mark.offset = g1;
    }

    super.setGapStart(newGapStart);
    normalizeMarks();
  }

  protected void setGapEnd(int newGapEnd) {
    // Read before super.setGapEnd. Marks between the old and new gap end are moved up to the new
    // end.
    int bottomShadowEnd = getGapEnd();
    int i = firstMarkAtOrAfter(bottomShadowEnd), N = marks.count();

    for(; i < N; i++) {
      Mark mark = marks.markAt(i);

      if(mark.offset < newGapEnd) mark.offset = newGapEnd;
      else break;
    }

    super.setGapEnd(newGapEnd);
    normalizeMarks();
  }

  /**
   * Compares two marks objects, returns a value as specified by
   * Comparable
   */
  final int compare(Mark markA, Mark markB) {
    if(markA.offset < markB.offset) {
      return -1;
    }
    else if(markA.offset > markB.offset) {
      return 1;
    }
    else {
      return 0;
    }
  }

  /**
   * Returns the index of the first Mark whose offset is at or after
   * the given offset (an offset below 1 is treated as 1).
   */
  final int firstMarkAtOrAfter(int offset) {
    Mark searchRec = searchMark;
    // Marks at stored offset 0 are never found from here, which is why marksInRange and
    // restoreMarks use index 0 for a start of 0.
    searchRec.offset = Math.max(offset, 1);

    int newIndex = binarySearch(searchRec);
    int i = newIndex - 1;

    // binarySearch may land on any of several equal marks, so this walks back to the first one.
    for(; ((i >= 0) && (marks.markAt(i).offset == searchRec.offset)); i--)
      newIndex--;

    return newIndex;
  }

  /**
   * Finds the closest rec using binary search, runs in logarithmic time.
   * This relies on the marks array being sorted.
   *
   * <p> Cost: lg(N)
   *
   * @return the index of the closest match to offset
   */
  final int binarySearch(Mark key) {
    int l = 0, n = marks.count() - 1, f = 0, c = 0;

    // No marks at all
    if(n == (-1)) return 0;

    // Test for out of bounds (off to the right)
    if((c = compare(key, marks.markAt(n))) > 0) return n + 1;

    while(l <= n) {
      f = l + ((n - l) / 2);

      Mark mark = marks.markAt(f);

      if((c = compare(key, mark)) == 0) {
        return f;
      }
      else if(c < 0) {
        n = f - 1;
      }
      else {
        l = f + 1;
      }
    }

    // With no exact match, this is the insertion index that keeps the array sorted.
    return ((c < 0) ? (f) : (f + 1));
  }

  final void compactMarks() {
    int N = marks.count();
    // Marks keep their sorted order, and GapPosition objects still refer to the same Mark
    // instances.
    MarkArray newMarks = new MarkArray(N);

    for(int i = 0; i < N; i++) {
      Mark mark = marks.markAt(i);

      if(!mark.deleted) {
        newMarks.addMark(mark);
      }
    }

    this.marks = newMarks;
    deletedMarks = 0;
  }

  public void clear() {
    if(marks != null) {

      marks.clear();
      marks = null;

      // After clear, marks, positions and searchMark are all null.
      for(int i = 0; i < positions.size(); i++)((GapContent.GapPosition)
        positions.elementAt(i)).release();

      positions = null;
      searchMark = null;
      deletedMarks = 0;
    }
  }

  /**
   * Recreates the transient mark structures after deserialization.
   */
  private void readObject(ObjectInputStream in) throws
    ClassNotFoundException, IOException {
    in.defaultReadObject();
    marks = new MarkArray();
    searchMark = new Mark(0);
    positions = new Vector();
  }

  /**
   * Fetches any marks that overlap an area of the mark array.
   * <p>
   * Mark elements that fall in the range [low, high] will be included. Those
   * at index high will also be included.
   */
  protected Vector marksInRange(Vector placeIn, int rangeLow, int rangeSize) {
    // Document offsets are converted to stored offsets by adding the gap size when they lie at or
    // above the gap. Example: gap [3, 7), range 5 with size 2 searches stored offsets 9 to 12.
    int high = rangeLow + rangeSize;

    int g0 = getGapStart();
    int g1 = getGapEnd();
    int low0; // the index of the first useful mark
    int high0; // the index after the last useful mark

    //  We need to grab the marks that are in the range INCLUDING
    //  the end points, which is handled by the +1 being added
    //  into high0.
    if(rangeLow < g0) {
      if(rangeLow == 0) {
        // Index 0 so that marks stored at offset 0 are included, since firstMarkAtOrAfter skips
        // them.
        low0 = 0;
      }
      else {
        low0 = firstMarkAtOrAfter(rangeLow);
      }

      if(high >= g0) {
        // the range is split across the gap
        high0 = firstMarkAtOrAfter(high + (g1 - g0) + 1);
      }
      else {
        high0 = firstMarkAtOrAfter(high + 1);
      }
    }
    else {
      low0 = firstMarkAtOrAfter(rangeLow + (g1 - g0));
      high0 = firstMarkAtOrAfter(high + (g1 - g0) + 1);
    }

    Vector res;

    if(placeIn != null) {
      res = placeIn;
    }
    else {
      res = new Vector(Math.max(1, high0 - low0));
    }

    for(int i = low0; i < high0; i++) {
      res.addElement(new PositionSnapshot(marks.markAt(i)));
    }

    return res;
  }

  /**
   * Restores the saved mark positions after an undo or redo operation
   */
  protected void restoreMarks(Vector record, int start, int size) {

    int completeEnd = start + size;
    int g1 = getGapEnd();
    int gapBottom = firstMarkAtOrAfter(g1 + 1);

    // Marks between gapTop and gapBottom sit on the gap-end boundary, and restoring can leave them
    // out of order.
    int gapTop = (start != 0) ? (firstMarkAtOrAfter(g1)) : (0);

    for(int i = record.size() - 1; i >= 0; i--) {
      PositionSnapshot psnap = (PositionSnapshot)record.elementAt(i);

      // A mark that was at the end of the range goes to the gap end. Every other mark gets its
      // recorded offset back.
      psnap.restore(completeEnd, g1);
    }

    // keep the marks at the gap boundary in order
    if((gapTop < gapBottom)) {
      Object[] tmpMark = new Object[gapBottom - gapTop];

      // At the start of the document, marks at 0 come first. Elsewhere, marks at g1 go last, so
      // the array stays sorted for binarySearch.
      if(start == 0) {
        int node = 0, j = gapTop;

        for(; j < gapBottom; j++) {
          Mark mark = marks.markAt(j);

          if(mark.offset == 0) {
            tmpMark[node++] = mark;
          }
        }

        j = gapTop;

        for(; j < gapBottom; j++) {
          Mark mark = marks.markAt(j);

          if(mark.offset != 0) {
            tmpMark[node++] = mark;
          }
        }
      }
      else {
        int node = 0, j = gapTop;

        for(; j < gapBottom; j++) {
          Mark mark = marks.markAt(j);

          if(mark.offset != g1) tmpMark[node++] = mark;
        }

        j = gapTop;

        for(; j < gapBottom; j++) {
          Mark mark = marks.markAt(j);

          if(mark.offset == g1) {
            tmpMark[node++] = mark;
          }
        }
      }

      marks.replaceRange(gapTop, gapBottom, tmpMark);
    }
  }

  // --- member variables ------------------------------------------

  /**
   * An object holding data about an edit.
   * This can be sublassed to extend the information held
   * about the edit.
   */
  static class RemoveEdit extends AbstractUndoableEdit {

    protected int offset;
    protected int length;
    protected String text;
    protected Vector savedMarks;

    private final GapContent content;

    protected RemoveEdit(GapContent content, int offset, String text) {
      super();
      this.content = content;
      this.offset = offset;
      this.text = text;
      length = text.length();

      // Snapshot taken before the text is removed, so undo can put positions inside the range back
      // where they were.
      savedMarks = content.marksInRange(null, offset, length);
    }

    public void undo() throws CannotUndoException {
      super.undo();

      try {
        // put back the removed text
        content.insertString(offset, text);

        // restore position references
        if(savedMarks != null) {
          content.restoreMarks(savedMarks, offset, length);
          savedMarks = null;
        }

        // Dropped after reinsertion; redo reads the text from the content again.
        text = null;
      }
      catch(BadLocationException bl) {
        throw new CannotUndoException();
      }
    }

    public void redo() throws CannotRedoException {
      super.redo();

      try {

        // pull the text back out again
        text = content.getString(offset, length);
        // Marks are re-captured each time, because undo released the earlier snapshot.
        savedMarks = content.marksInRange(null, offset, length);

        // remove it again
        content.remove(offset, length);
      }
      catch(BadLocationException bl) {
        throw new CannotRedoException();
      }
    }
  }

  /**
   * An object holding data about an insert edit.
   * This can be sublassed to extend the information held
   * about the edit.
   */
  static class InsertEdit extends AbstractUndoableEdit {

    protected int offset;
    protected int length;
    protected String text;
    protected Vector savedMarks;

    private final GapContent content;

    protected InsertEdit(GapContent content, int offset, int length) {
      super();
      this.content = content;
      this.offset = offset;
      this.length = length;
    }

    public void undo() throws CannotUndoException {
      super.undo();

      try {
        // pull the text back out again
        // save the marks to sync them back to redo if they all happen
        // to be in inserted range; save all the marks in the range
        savedMarks = content.marksInRange(null, offset, length);
        text = content.getString(offset, length);
        content.remove(offset, length);
      }
      catch(BadLocationException bl) {
        throw new CannotUndoException();
      }
    }

    public void redo() throws CannotRedoException {
      super.redo();

      try {

        // put back the text
        content.insertString(offset, text);
        text = null;

        // restore mark positions
        if(savedMarks != null) {
          content.restoreMarks(savedMarks, offset, length);
          savedMarks = null;
        }
      }
      catch(BadLocationException bl) {
        throw new CannotRedoException();
      }
    }
  }

  /**
   * The old value of a position
   */
  final class PositionSnapshot {

    protected int offset;
    protected Mark mark;

    PositionSnapshot(Mark mark) {
      this.mark = mark;
      // Recorded in document coordinates, not stored coordinates.
      this.offset = mark.getOffset2();
    }

    protected void restore(int r0, int r1) {
      if(this.offset != r0) {
        mark.offset = this.offset;
      }
      else {
        mark.offset = r1;
      }
    }
  }

  /**
   * A holder for a Mark structure.
   */
  final class Mark
  {

    int offset;
    boolean deleted;

    Mark(int r) {
      offset = r;
    }

    /**
     * Returns the offset of this mark in document coordinates,
     * never less than 0.
     */
    public final int getOffset2() {
      int g0 = getGapStart();
      int g1 = getGapEnd();
      int newOffset = (offset < g0) ? offset : offset - (g1 - g0);

      // Marks stored below the gap end while the gap starts at 0 would come out negative, so they
      // are clamped to 0.
      return Math.max(newOffset, 0);
    }

    /**
     * Flags the mark as deleted; it is dropped when the marks are compacted.
     */
    public final void markDeleted() {
      deleted = true;
      // This counter is what createPosition checks to decide on compaction.
      deletedMarks++;
    }
  }

  static class MarkArray extends GapBuffer {

    /**
     * Shared one-slot array, so insertMark must not be reentered.
     */
    Mark[] marks = new Mark[1]; // scratch array used to insert a single mark

    MarkArray() {
    }

    MarkArray(int capacity) {
      super(capacity);
    }

    protected Object newArray(int size) {
      return new Mark[size];
    }

    protected int capacity() {
      return ((Mark[])getBuffer()).length;
    }

    public int count() {
      return capacity() - (getGapEnd() - getGapStart());
    }

    public void insertMark(Mark mark, int where) {
      marks[0] = mark;
      copyIn(where, 0, marks, 1);
    }

    public void addMark(Mark mark) {
      int end = count();
      insertMark(mark, end);
    }

    public Mark markAt(int where) {
      int g0 = getGapStart();
      int g1 = getGapEnd();
      Mark[] array = (Mark[])(getBuffer());

      if(where < g0) {
        // below gap
        return array[where];
      }
      else {
        // above gap
        return array[where + (g1 - g0)];
      }
    }

    /**
     * Overwrites the slots in place, skipping the gap when the range crosses it. marks must hold
     * exactly rangeEnd - rangeStart entries.
     */
    protected void replaceRange(int rangeStart, int rangeEnd, Object[] marks) {
      int g0 = getGapStart();
      int g1 = getGapEnd();
      int src = 0;
      int dst = rangeStart;
      Object[] array = (Object[])(getBuffer());

      if(rangeStart >= g0) {
        // range is above gap
        dst += (g1 - g0);
        rangeEnd += (g1 - g0);
      }
      else if(rangeEnd >= g0) {
        // range spans the gap
        rangeEnd += (g1 - g0);

        while(dst < g0) {
          array[dst++] = marks[src++];
        }

        dst = g1;
      }

      while(dst < rangeEnd) {
        array[dst++] = marks[src++];
      }
    }
  }

  final class GapPosition implements Position {

    GapPosition(Mark mark) {
      this.mark = mark;
    }

    public void release() {
      try {
        // This is Object.finalize, declared to throw Throwable, hence the catch.
        finalize();
      }
      catch(Throwable t) {}
    }

    public final int getOffset() {
      return mark.getOffset2();
    }

    public String toString() {
      return Integer.toString(getOffset());
    }

    Mark mark;
  }
}
