package com.welrozo.xml.editor;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

class DocumentInputStream extends InputStream {
	private Segment segment = null;
    private Document document = null;
    private int endOffset = 0;
    private int currentOffset = 0;
    private int bufferIndex = 0;
    
    
    /**
     * Constructs a new DocumentInputStream for the provided document.
     *
     * @param document a Document that must not be null
     *
     */
    public DocumentInputStream(Document document) {
    	this.segment = new Segment();

    	this.document = document;
        this.endOffset = document.getLength();
        this.currentOffset = 0;
        
        try {
			fillBuffer();
		} catch (IOException ioe) {
			throw new Error("unexpected: " + ioe);
        }
    }
 
    
    /**
     * Sets the range of the document which should be read.
     *
     * @param startOffset a starting offset (>=0)
     * @param endOffset an ending offset (endOffset >= startOffset)
     *
     */
    public void setRange(int startOffset, int endOffset) {
        // Any unread buffered chars are discarded by the refill.
        this.endOffset = endOffset;
        this.currentOffset = startOffset;
        
        try {
			fillBuffer();
		} catch (IOException ioe) {
			throw new Error("unexpected: " + ioe);
        }
    }
 
    
    /**
     * Read the next character from the document stream.
     *
     * @return the next char as an int value or -1 when the end of the stream is reached.
     *
     * @exception IOException if the document text cannot be read.
     *
     */
    public int read() throws IOException {
        // The segment may be a window into a larger array, so its end is segment.offset +
        // segment.count, not the array length.
        if (bufferIndex >= segment.offset + segment.count) {
            if (currentOffset >= endOffset) {
            	return -1;
            }
            
            fillBuffer();
        }

        // Each char is returned whole, from 0 to 65535, not split into bytes, so callers get
        // UTF-16 units.
        return (int)segment.array[bufferIndex++];
    }

	
	/**
	 * Read in the next 1024 characters, or less at the end of the stream.
	 *
	 * @exception IOException if the document text cannot be read.
	 *
	 */
	private void fillBuffer() throws IOException {
        try {
			// At most 1024 chars per fill; once currentOffset reaches endOffset the count is 0 and
			// the segment is empty.
			int count = Math.min(1024, endOffset - currentOffset);
			
			document.getText(currentOffset, count, segment);
            currentOffset = currentOffset + count;
            // Indices start at segment.offset for the same reason.
            bufferIndex = segment.offset;

        } catch (BadLocationException ble) {
            throw new IOException("Bad location");
        }
    }
    
    
	/**
	 * Disposes this DocumentInputStream, make available for Garbage Collection.
	 *
	 */
	public void dispose() {
		finalize();
	}
	
	
	/**
	 * Disposes this DocumentInputStream, make available for Garbage Collection.
	 *
	 */
	protected void finalize() {
		// After this, read and setRange throw NullPointerException.
		segment = null;
		document = null;
	}
}
