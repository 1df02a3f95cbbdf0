package com.welrozo.xml.editor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.bounce.event.DoubleClickListener;

/**
 * Displays line numbers alongside the rows in an XmlTextArea component using
 * the component's current font.
 */
public class LineNumberGutter extends JComponent {

	private static final int LEFT_PADDING = 2;
	private static final int RIGHT_PADDING = 3;

	private int lineHeight = 16;
	private int topMargin = 3;
	private FontMetrics fontMetrics = null;

	/**
	 * The gutter width follows the line count, so a caret listener triggers relayout whenever that
	 * count changes.
	 */
	XmlTextArea textArea = null;
	XmlEditorPanel parent = null;

	private int lastCaret = 0;

	public LineNumberGutter(XmlTextArea textArea) {
		this(null, textArea);
	}

	/**
	 * Create a new line number gutter for the <code>textArea</code>
	 * argument.
	 * 
	 * @param parent
	 *            the panel notified when the gutter is clicked, may be null.
	 * @param textArea
	 *            the text area for which this object provides line numbers.
	 */
	public LineNumberGutter(XmlEditorPanel parent, XmlTextArea textArea) {
		this.textArea = textArea;
		this.parent = parent;

		setBackground(UIManager.getColor("control"));
		setForeground(UIManager.getColor("textText"));
		setFont(textArea.getFont());

		Insets margin = textArea.getMargin();

		if (margin != null) {
			topMargin = margin.top;
		} else {
			topMargin = 0;
		}

		// listens to caret events...
		textArea.addCaretListener(new CaretListener() {

			/**
			 * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
			 */
			public void caretUpdate(CaretEvent e) {
				// Relayout and repaint happen only when the line count changes, not on every caret
				// move.
				if (LineNumberGutter.this.textArea.getLineCount() != LineNumberGutter.this.lastCaret) {
					revalidate();
					repaint();

					LineNumberGutter.this.lastCaret = LineNumberGutter.this.textArea.getLineCount();
				}
			}

		});

		addMouseListener(new DoubleClickListener() {

			/**
			 * @see org.bounce.event.DoubleClickListener#doubleClicked(java.awt.event.MouseEvent)
			 */
			public void doubleClicked(MouseEvent e) {
				LineNumberGutter.this.textArea.handleDoubleClick(e.getY());
			}

		});
		
		if (parent != null) {
			// Any click toggles a bookmark, so a double click also reaches this listener on top of
			// the double-click handler.
			addMouseListener(new MouseAdapter() {

				/**
				 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
				 */
				public void mouseClicked(MouseEvent e) {
					LineNumberGutter.this.parent.toggleBookmark();
				}
	
			});
		}
	}

	/**
	 * Returns the preferred size of the line number margin.
	 * <p>
	 * <b>Note: </b> This method is not to be called from outside the AWT or
	 * Swing frameworks.
	 * </p>
	 * 
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// The height matches the text area's preferred height so both scroll together. When the
		// gutter is hidden, no size is given.
		if (isVisible()) {
			super.getPreferredSize();

			return new Dimension(LEFT_PADDING + getDigitWidth() + RIGHT_PADDING, textArea.getPreferredSize().height);
		} else {
			return null;
		}
	}

	public Dimension getMaximumSize() {
		if (isVisible()) {
			super.getMaximumSize();

			return new Dimension(LEFT_PADDING + getDigitWidth() + RIGHT_PADDING, textArea.getPreferredSize().height);
		} else {
			return null;
		}
	}

	/**
	 * Reserves room for 3 to 7 digits, chosen from the total line count. Returns 0 until a font
	 * has set the metrics.
	 */
	private int getDigitWidth() {
		int lineCount = textArea.getLineCount();
		int w = 0;

		if (fontMetrics != null) {
			if (lineCount >= 1000000) {
				w = fontMetrics.stringWidth("9999999");
			} else if (lineCount >= 100000) {
				w = fontMetrics.stringWidth("999999");
			} else if (lineCount >= 10000) {
				w = fontMetrics.stringWidth("99999");
			} else if (lineCount >= 1000) {
				w = fontMetrics.stringWidth("9999");
			} else {
				w = fontMetrics.stringWidth("999");
			}
		}

		return w;
	}

	/**
	 * Returns the minimum size of the line number margin.
	 * <p>
	 * <b>Note: </b> This method is not to be called from outside the AWT or
	 * Swing frameworks.
	 * </p>
	 * 
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		if (isVisible()) {
			super.getMinimumSize();

			return new Dimension(LEFT_PADDING + getDigitWidth() + RIGHT_PADDING, textArea.getPreferredSize().height);
		} else {
			return null;
		}
	}

	/**
	 * Sets the font for this gutter based on <code>font</code> and calculates
	 * the line height.
	 */
	public void setFont(Font font) {
		super.setFont(font);

		if (font != null) {
			fontMetrics = getFontMetrics(font);
			lineHeight = fontMetrics.getHeight();
		}
	}

	/**
	 * Returns the height of a line based on the gutter's current font.
	 * 
	 * @return the height of a line.
	 */
	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Returns the fixed offset of the baseline from the bottom of a line.
	 * 
	 * @return the baseline offset.
	 */
	public int getBaselineOffset() {
		return 4;
	}

	/**
	 * Paints the line numbers at their specific positions relativ to the
	 * viewport borders. Only the rows visible in the clipping range are
	 * rendered.
	 * <p>
	 * <b>Note: </b> This method is not to be called from outside the AWT or
	 * Swing frameworks.
	 * </p>
	 * 
	 * @param g
	 *            the graphic object to paint on.
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics g) {
		if (fontMetrics != null) {
			int lineHeight = getLineHeight();
			int baseLineOffset = getBaselineOffset();
			Rectangle clip = g.getClipBounds();
			Dimension size = getPreferredSize();

			// These values apply only if lineAtY throws below.
			int firstLine = 0;
			int lastLine = firstLine + (clip.height / lineHeight);

			int y = ((clip.y / lineHeight) * lineHeight) + lineHeight - baseLineOffset + 3;

			try {
				firstLine = textArea.lineAtY(clip.y);

				// Starts one line earlier so a row only partly inside the clip still gets its
				// number.
				if (firstLine > 1) {
					firstLine = firstLine - 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				int lineCount = textArea.getLineCount();
				lastLine = textArea.lineAtY(clip.y + clip.height);
				
				// Adds one line to cover a partly visible last row, but never goes past the last
				// line.
				if (lastLine <= (lineCount - 1)) {
					lastLine++;
				} else {
					lastLine = lineCount;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			g.setColor(getBackground());
			g.fillRect(clip.x, clip.y, clip.width, clip.height);

			g.setColor(UIManager.getColor("controlShadow"));
			g.drawLine(size.width - 1, clip.y, size.width - 1, clip.y + clip.height);
			g.setColor(getForeground());

			int i = firstLine;
			int lastLineNo = -1;
			
			while (i < lastLine) {
				String lineNumber = String.valueOf(i + 1);
				
				try {
					int line = textArea.lineY(i); 
					
					// Rows that lineY reports as -1 are stepped over without drawing.
					if (line != -1) {
						// mark skipped lines with a separator
						if (lastLineNo != -1 && (i - lastLineNo) > 1) {
							g.setColor(UIManager.getColor("controlShadow"));
							g.drawLine(1, line - 1, LEFT_PADDING + getDigitWidth(), line - 1);
							g.setColor(getForeground());
						}
						
						int w = fontMetrics.stringWidth(lineNumber);
						// Right-aligns the number in the digit column. With a digit width of 21
						// and "7" 7 wide, x = 2 + 14 = 16.
						g.drawString(lineNumber, LEFT_PADDING + (getDigitWidth() - w), line + (lineHeight - baseLineOffset));
					}
					
					lastLineNo = i;
				
					i = textArea.nextLine(i);
				} catch (Exception e) {
					e.printStackTrace();
					// Stops painting, because i would not advance if nextLine failed.
					break;
				}
			}
		}
	}

	/**
	 * Removes and disposes all listeners.
	 */
	protected void removeAllListeners() {
		MouseListener mls[] = getMouseListeners();

		for (int i = 0; i < mls.length; i++) {
			removeMouseListener(mls[i]);
		}

		Object listenerList[] = this.listenerList.getListenerList();

		// The listener list alternates class and listener entries, so it is walked backwards two
		// at a time.
		for (int i = listenerList.length - 2; i >= 0; i -= 2) {
			this.listenerList.remove((Class) listenerList[i], (EventListener) listenerList[i + 1]);
		}
	}

	/**
	 * Disposes the gutter making it unusable.
	 * <p>
	 * Removes all listeners registered on the gutter and releases the
	 * references it holds.
	 * </p>
	 */
	public void dispose() {
		removeAllListeners();
		// Called directly here to drop the text area and font references.
		finalize();
	}

	/**
	 * Tidies up the instance.
	 */
	protected void finalize() {
		fontMetrics = null;
		textArea = null;
	}
}
