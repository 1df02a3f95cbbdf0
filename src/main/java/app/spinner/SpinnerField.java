/*
 * An integer spinner component: a numeric text field with a diagonally split arrow button beside
 * it, placed by hand in setSize and setBounds. Typing is filtered by a document that accepts only
 * digits with an optional leading minus, and it rejects values outside minimum..maximum. Arrow
 * keys, page keys and presses on the button all go through step, which adds to the current value
 * and then clamps or wraps it. A button press steps once and then starts a background thread that
 * keeps stepping on the event thread until the press ends. Text changes accepted by the document,
 * once the field is inside this component, are reported to registered ChangeListeners.
 */
package app.spinner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The text field and button are children under a null layout, so their size and position come only
 * from the overridden setSize and setBounds.
 */
public class SpinnerField 
    extends JComponent
    implements Paintable, SwingConstants {
    
    /**
     * Pause in milliseconds between auto-repeat steps while the button is held; -1 skips the pause
     * entirely.
     */
    int repeatDelay = 50;
    /**
     * Both bounds are inclusive and default to the whole int range; step and NumberDocument read
     * these fields directly.
     */
    int minimum = Integer.MIN_VALUE;
    int maximum = Integer.MAX_VALUE;
    /**
     * When true, step carries past one bound to the other; when false it clamps at the bound.
     */
    boolean wrapAround = false;
    boolean accelerate = false;
    /**
     * Refreshed from a client property on each setEnabled call; while TRUE the arrow button draws
     * its glyphs in the enabled shadow color even when disabled.
     */
    Boolean tableCellEditor = Boolean.FALSE;

    /**
     * Receives every paint call made on this component; see paint.
     */
    private final EvaluationNag painter;

	public void setLabel(final String labelParam) {
		// intentionally does nothing
	}

    public String getAbout() {
        return "JbcBeans...";
    }

    public SpinnerField() {
        this(5);
    }

    /**
     * digits sets the preferred width: a plain text field holding a minus followed by digits
     * copies of M is measured, then replaced by the NumberField, which takes that size. For digits
     * 5 the measured text is -MMMMM.
     */
    public SpinnerField(final int digits) {

        painter = new EvaluationNag( this );
        
        // With no layout manager, the children are placed only by setSize and setBounds below.
        setLayout(null);
        // No parent exists yet, so getBackground returns this component's own default, which is
        // stored here.
        setBackground(getBackground());
        textField = new JTextField();
        String textFieldWidthString = "-";
        for (int i=0; i<digits; i++) textFieldWidthString = textFieldWidthString+"M";
        textField.setText(textFieldWidthString);
		final Dimension d = textField.getPreferredSize();
        textField = new NumberField(this);
        textField.setPreferredSize(d);
        textField.setText("0");
        textField.setHorizontalAlignment(JTextField.CENTER);
        add(textField);
        arrowButton = new ArrowButton(this);
        add(arrowButton);
        d.height += 0;
        // Adds a one-pixel gap and room for a square button as wide as the field is tall; a 60x20
        // field gives an 81x20 component.
        d.width = d.width + 1 + d.height;
        // Must run after both children exist, because the overridden setSize resizes and places
        // them.
        setSize(d);
        setPreferredSize(d);
        setVisible(true);
    }
    
    /**
     * When opaque, fills the whole area with the background (the parent's color if there is one),
     * then lets JComponent paint this component, its border and its children.
     */
    public final void paintContent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paint(g);
    }

    /**
     * Drawing is handed to painter rather than done here.
     */
    public void paint(final Graphics g) {
        painter.paintOverlay( g );
    }

    /**
     * The children are refreshed as well; the null checks cover calls made before they exist.
     */
    public void updateUI() {
        super.updateUI();
        if (textField != null) textField.updateUI();
        if (arrowButton != null) arrowButton.updateUI();
    }
    
    /**
     * Focus goes to the text field, because the arrow button is never focusable.
     */
    public void requestFocus() {
        if (textField != null) textField.requestFocus();
        else super.requestFocus();
    }
    
    public void setEditable(boolean editable) {
        if (textField != null) textField.setEditable(editable);
    }
    
    public boolean isEditable() {
        if (textField != null) return textField.isEditable();
        else return true;
    }

    /**
     * Copied to both children so the same tip appears over either one.
     */
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        if (textField != null) textField.setToolTipText(text);
        if (arrowButton != null) arrowButton.setToolTipText(text);
    }
    
    /**
     * Follows the parent's background whenever there is a parent, ignoring any color given to
     * setBackground.
     */
    public Color getBackground() {
        if (getParent() != null) return getParent().getBackground();
        else return super.getBackground();
    }
    
    public void setBackground(Color c) {
        super.setBackground(c);
    }
    
    /**
     * Field colors live on the inner text field; the matching getters below return null when it
     * does not exist.
     */
    public void setFieldBackground(Color c) {
        if (textField != null) textField.setBackground(c);
    }
    
    public void setFieldForeground(Color c) {
        if (textField != null) textField.setForeground(c);
    }
    
    public void setCaretColor(Color c) {
        if (textField != null) textField.setCaretColor(c);
    }
    
    public void setDisabledTextColor(Color c) {
        if (textField != null) textField.setDisabledTextColor(c);
    }
    
    public void setSelectionColor(Color c) {
        if (textField != null) textField.setSelectionColor(c);
    }
    
    public Color getCaretColor() {
        if (textField != null) return textField.getCaretColor();
        else return null;
    }
    
    public Color getDisabledTextColor() {
        if (textField != null) return textField.getDisabledTextColor();
        else return null;
    }
    
    public Color getSelectionColor() {
        if (textField != null) return textField.getSelectionColor();
        else return null;
    }
    
    public Color getFieldBackground() {
        if (textField != null) return textField.getBackground();
        else return null;
    }
    
    public Color getFieldForeground() {
        if (textField != null) return textField.getForeground();
        else return null;
    }
    
    /**
     * Only the text field receives the font, because the button draws no text.
     */
    public void setFont(Font font) {
        super.setFont(font);
        if (textField != null) textField.setFont(font);
    }
    
    /**
     * The button always follows the enabled state. The text field follows it too, except when the
     * spinner is marked as a table cell editor.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (arrowButton != null) arrowButton.setEnabled(enabled);
        // The value is cached in tableCellEditor for ArrowButton.paintComponent; a missing
        // property counts as FALSE.
        tableCellEditor = (Boolean) getClientProperty("JbcBeans.isTableCellEditor");
        if (tableCellEditor == null) tableCellEditor = Boolean.FALSE;
        if (tableCellEditor.equals(Boolean.TRUE)) return;
        if (textField != null) textField.setEnabled(enabled);
    }
    
    public void setRepeatDelay(int repeatDelay) {
        this.repeatDelay = repeatDelay;
    }
    
    public int getRepeatDelay() {
        return repeatDelay;
    }
    
    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }
    
    public int getMinimum() {
        return minimum;
    }
    
    public int getMaximum() {
        return maximum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }
    
    /**
     * Sets the displayed value. A value below the minimum is replaced by the
     * maximum, a value above the maximum by the minimum.
     *
     * @param   value the new value
     */
    public void setValue(final int value) {
        // The text goes through NumberField.setText, which skips identical text, and then through
        // NumberDocument, which fires a change event once the field is attached.
        if (value < minimum) 
            textField.setText(new StringBuffer().append("").append(maximum).toString());
        else if (value > maximum)
            textField.setText(new StringBuffer().append("").append(minimum).toString());
        else
            textField.setText(new StringBuffer().append("").append(value).toString());
    }    

    /**
     * Empty text and text that does not parse, such as a lone minus, both give 0.
     */
    public int getValue() {
        int value = 0;

        if (textField.getText().length() == 0)
            return value;

        try {
            value = new Integer(textField.getText()).intValue();
        } catch (Exception e) {}
        
        return value;
    }

    public boolean isAccelerate() {
        return accelerate;
    }
    
    public void setAccelerate(boolean accelerate) {
        this.accelerate = accelerate;
    }
    
    public boolean isWrapAround() {
        return wrapAround;
    }
    
    public void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }
    
    /**
     * Sets the bounds of this component to the specified x,y,width,height.
     */
    public void setBounds(final int x, final int y, final int width, final int height) {
        // The field is width - height - 1 wide and the button is a (height-2) square inset one
        // pixel. For 80x20 the field is 59x20 at x 0 and the button 18x18 at (61,1). In
        // right-to-left orientation the button sits at x 0 and the field at x height.
        super.setBounds(x, y, width, height);
        textField.setSize(width - height -1, height);
        arrowButton.setSize(height -2, height -2);
        if (getComponentOrientation().isLeftToRight()) {
            textField.setLocation(0, 0);
            arrowButton.setLocation(width - height +1, 1);
        }
        else {
            arrowButton.setLocation(0, 1);
            textField.setLocation(height, 0);
        }
    }
    
    public void setBounds(Rectangle r) {
        this.setBounds(r.x, r.y, r.width, r.height);
    }
    
    /**
     * Sets the size of this component to the specified width and height.
     */
    public void setSize(final int width, final int height) {
        // Same layout as setBounds; the two must stay in step, since either one may be the call
        // that sizes this component.
        super.setSize(width, height);
        textField.setSize(width - height -1, height);
        arrowButton.setSize(height -2, height -2);
        if (getComponentOrientation().isLeftToRight()) {
            textField.setLocation(0, 0);
            arrowButton.setLocation(width - height +1, 1);
        }
        else {
            arrowButton.setLocation(0, 1);
            textField.setLocation(height, 0);
        }
    }

    public void setSize(final Dimension d) {this.setSize(d.width, d.height);}
    
    public JTextField getTextField() {
        return textField;
    } 
    
    /**
     * Adds amount to the current value and writes the result back as text; it runs on the key
     * handler's event and, through invokeAndWait, for the repeat thread.
     */
    private synchronized void step(int amount) {
        int val = getValue() + amount;
        if (wrapAround) {
            // Carries the overshoot to the other end. With range 0..9, a value of 9 stepped by 3
            // gives 12, which becomes 0 + (12 - 9 - 1) = 2; 0 stepped by -1 gives -1, which
            // becomes 9 - (0 + 1 - 1) = 9.
            if (val < minimum) val = maximum - (minimum - val - 1);
            if (val > maximum) val = minimum + (val - maximum - 1);
            // A step larger than the range can still be outside after one carry; such a value
            // snaps to the opposite bound.
            if (val < minimum) val = maximum;
            if (val > maximum) val = minimum;
        }
        else {
            if (val < minimum) val = minimum;
            if (val > maximum) val = maximum;
        }
        // When minimum is at most maximum the written value lies in range, so NumberDocument
        // accepts it.
        textField.setText(new StringBuffer().append("").append(val).toString());
    }
    
    /**
     * Filled lazily by the three listener methods below and shared by all instances.
     */
    static Class changeListenerClass = null;

    /**
     * Listeners are kept in JComponent's listenerList, keyed by the ChangeListener class.
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add( (changeListenerClass == null) ? 
            (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : 
            changeListenerClass, l);
    }
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove( (changeListenerClass == null) ? 
            (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : 
            changeListenerClass, l);
    }
    /**
     * listenerList holds class and listener pairs, so the scan steps by two from the end and calls
     * the most recently added listener first. One ChangeEvent is created lazily and shared by all
     * matching listeners, and none is made when nothing matches.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ( (changeListenerClass == null) ? 
                (changeListenerClass = classForName("javax.swing.event.ChangeListener")) : 
                changeListenerClass)) {
                if (e == null) e = new ChangeEvent(this);
                ((ChangeListener)listeners[i+1]).stateChanged(e);
            }
        }
    }     
    
    /**
     * Assigned in the constructor before it is added; NumberDocument checks both this field and
     * its parent before firing events.
     */
    JTextField textField;
    JButton arrowButton;
    
    /**
     * Keyboard stepping for the text field; speed and tickCount carry over across repeated
     * keyPressed events while a key is held and reset on release.
     */
    static class ArrowKeyHandler extends KeyAdapter {
        int speed;
        int tickCount;

        private final NumberField numberField;
        
        ArrowKeyHandler(final NumberField numberField) {
            super();
            this.numberField = numberField;
            speed = 1;
            tickCount = 0;
        }
        public void keyReleased(KeyEvent e) {
            speed = 1;
            tickCount = 0;
        }
        public void keyPressed(KeyEvent e) {
            if (numberField.isEnabled()) {
                int direction = 0;
                switch(e.getKeyCode()) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_PAGE_UP:
                    direction = 1;
                    break;
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_PAGE_DOWN:
                    direction = -1;
                    break;
                default:
                    return;
                }
                // Consumed so the text field does not also act on these keys; all other keys pass
                // through untouched.
                e.consume();
                // When isAccelerate is false, every eleventh press raises speed by one: presses 1
                // to 10 step by 1, press 11 steps by 2, and press 22 steps by 3.
                if (!numberField.spinner.isAccelerate()) {
                    tickCount++;
                    if (tickCount > 10) {
                        tickCount = 0;
                        speed++;
                    }
                }
                int val = numberField.spinner.getValue();
                numberField.spinner.step(direction * speed);
                if (numberField.spinner.isWrapAround()) {
                    // With wrapping, a step that lands back on the same value drops speed to 1.
                    // For example, range 0..9 at 3 with speed 10 gives 13, which wraps back to 3.
                    if (val == numberField.spinner.getValue()) speed = 1;
                }
            }
        }
    }
    
    /**
     * Text field whose document is a NumberDocument tied back to the owning spinner.
     */
    static class NumberField extends JTextField {

        private final SpinnerField spinner;
        
        NumberField(final SpinnerField spinner) {
            super();
            this.spinner = spinner;
            addKeyListener(new ArrowKeyHandler(this));
        }
        
        NumberField(final SpinnerField spinner, final int column) {
            super(column);
            this.spinner = spinner;
            addKeyListener(new ArrowKeyHandler(this));
        }
        
        /**
         * Identical text is left alone, so rewriting the current value causes no document edit and
         * no change event.
         */
        public void setText(final String what) {
            if (what.equals(getText())) return;
            super.setText(what);
        }
        
        /**
         * The JTextField constructor calls this before spinner is assigned, so NumberDocument
         * keeps the field and reaches the spinner through it later.
         */
        protected Document createDefaultModel() {
            return new NumberDocument(this);
        }

        static class NumberDocument extends PlainDocument {
            private final NumberField numberField;
            
            NumberDocument(final NumberField numberField) {
                super();
                this.numberField = numberField;
            }
            
            /**
             * A deletion that empties the field is always allowed and fires no event. Otherwise
             * the rest is parsed (unparsable text counts as 0) and, if out of bounds, the saved
             * text is put back. With 10..99 and text 15, deleting 5 leaves 1, which is below 10,
             * so 15 is restored.
             */
            public void remove(int offs, int len) throws BadLocationException {
                String savetext = getText(0, getLength());
                super.remove(offs, len);
                if (getLength() == 0) return;
                int val = 0;
                try {val = new Integer(getText(0, getLength())).intValue();}catch (Exception e) {}
                if (val < numberField.spinner.minimum || val > numberField.spinner.maximum) {
                    // Restoring goes through setText, which means another remove and insert on
                    // this document.
                    numberField.setText(savetext);
                    return;
                }
                // No events fire before the field exists or before it has been added to the
                // spinner, which covers the constructor's setText("0").
                if (numberField.spinner.textField == null) return;
                if (numberField.spinner.textField.getParent() == null) return;
                numberField.spinner.fireStateChanged();
            }
            
            /**
             * Accepts only a run of digits, optionally led by a minus when inserted at offset 0;
             * any other character rejects the whole string and leaves the text unchanged.
             */
            public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException {
                if (str == null) return;
                int length = str.length();
                if (length == 0) return;
                // Nothing may be inserted in front of an existing minus sign.
                if (offs == 0 && getLength() > 0 && getText(0,1).equals("-")) return;
                char[] source = str.toCharArray();
                int i=0;
                if (offs == 0 && source[0] == '-') i++;
                for (; i<source.length; i++) {
                    if (source[i] < '0') return;
                    if (source[i] > '9') return;
                }
                super.insertString(offs, new String(source), a);
                int val = 0;
                try {val = new Integer(getText(0, getLength())).intValue();}catch (Exception e) {
                    // A number too big for an int is taken back; only a lone minus may stay.
                    if (!getText(0, getLength()).equals("-")) {super.remove(offs, length); return;}
                }
                // More digits move the value away from zero, so a partial entry is rejected only
                // when it is already past the bound on its own side of zero.
                final boolean loneMinus = getLength() == 1 && getText(0, 1).equals("-");
                // With minimum -50 and maximum 100, typing -, 6 and 0 gives -60, which is below
                // -50, so the 0 is taken back. A lone minus is refused only when minimum is above
                // 0.
                if (loneMinus ? numberField.spinner.minimum > 0
                        : (val < 0 ? val < numberField.spinner.minimum : val > numberField.spinner.maximum)) {
                    super.remove(offs, length);
                    return;
                }
                // As in remove, events fire only once the field is attached to the spinner.
                if (numberField.spinner.textField == null) return;
                if (numberField.spinner.textField.getParent() == null) return;
                numberField.spinner.fireStateChanged();
            }
        }
    }
    
    /**
     * Alignment is that of the inner text field, centered by the constructor.
     */
    public void setAlignment(int align) {
        textField.setHorizontalAlignment(align);
    }
    
    public int getAlignment() {
        return textField.getHorizontalAlignment();
    }
    
    /**
     * One button serves both directions. contains splits it along the diagonal into an upper-left
     * triangle that steps up and a lower-right triangle that steps down, and records which one was
     * hit in direction.
     */
    static class ArrowButton extends JButton implements MouseListener {
        GradientPaint gradient;
        Shape leftArrow;
        Shape rightArrow;
        /**
         * Bounds the arrow shapes were last built for; the shapes are rebuilt whenever getBounds
         * differs.
         */
        Shape cachedBounds;
        String direction;
        RepeatTask repeatTask;
        /**
         * The current repeat thread; an older thread that finds itself replaced here exits.
         */
        Thread repeatThread;
        /**
         * Written by the event thread and read by the repeat thread, hence volatile; clearing it
         * ends the repeat loop.
         */
        volatile boolean pressed;

        Color darkShadow;
        Color shadow;

        private final SpinnerField spinner;

        public ArrowButton(final SpinnerField spinner) {
            super();
            this.spinner = spinner;
            direction = "";
            repeatTask = null;
            pressed = false;
            // Fallback shadow colors used when the UIManager supplies none.
            darkShadow = new ColorUIResource(Color.black);
            shadow = new ColorUIResource(Color.darkGray);
            addMouseListener(this);
            // The look and feel does not fill the content area; paint and paintComponent draw the
            // face instead.
            setContentAreaFilled(false);
            // The size is still zero here, so this yields null; a real gradient comes once setSize
            // is called.
            gradient = createGradient();
        }
        
        public void updateUI() {
            super.updateUI();
            gradient = createGradient();
        }
        
        /**
         * Builds the face gradient by painting a throwaway combo box's arrow button, with the same
         * enabled state, into an image over a dark gray background and sampling its colors.
         */
        private GradientPaint createGradient() {
            if (getWidth() == 0 || getHeight() == 0) return null;
            
            GradientPaint scratchB;
            final JComboBox cb = new JComboBox();
            cb.setEnabled(isEnabled());
            for (int i=0; i<cb.getComponentCount(); i++) {
                final Component c = cb.getComponent(i);
                final String className = c.getClass().getName();
                // Only a child JButton whose class name ends with XPComboBoxButton is sampled.
                // Under look-and-feels without one the result is null, and paintComponent fills a
                // solid control color instead.
                if (c instanceof JButton && className.endsWith("XPComboBoxButton")) {
                    c.setSize(c.getPreferredSize());
                    final int width = c.getWidth();
                    final int height = c.getHeight();
		    		final BufferedImage bimg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		    		final Graphics2D g = bimg.createGraphics();
		    		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		            g.setColor(Color.darkGray);
		    		g.fillRect(0,0, width, height);
		    		c.paint(g);
		    		g.dispose();
		    		final BufferedImage bi = bimg.getSubimage(0, 0, width, height);
		    		Color lighter = null;
		    		Color darker = null;
		    		long xr = 0, xg = 0, xb = 0;
		    		int first = 12;
		    		int last = 17;
		    		// Averages the pixels in the middle column over rows first to last - 1 (five
		    		// rows). That average is the darker end and its brighter() the lighter end,
		    		// running from this button's top-left to its bottom-right.
		    		for (int j=first; j<last; j++) {
		    			Color color = new Color(bi.getRGB(width / 2, j));
		    			xr += color.getRed();
		    			xg += color.getGreen();
		    			xb += color.getBlue();
		    		}
		    		xr = xr / (last-first);
		    		xg = xg / (last-first);
		    		xb = xb / (last-first);
		    		darker = new Color((int)xr, (int)xg, (int)xb);
		    		lighter = darker.brighter();
                    scratchB = new GradientPaint(0,0,lighter,getWidth(), getHeight(), darker);
                    return scratchB;
                }
            }
            return null;
        }
        
        /**
         * Rebuilt because the sampled combo box takes on the enabled state.
         */
        public void setEnabled(final boolean enabled) {
            super.setEnabled(enabled);
            gradient = createGradient();
        }

        /**
         * Sets the size of this component to the specified width and height.
         */
        public void setSize(final int width, final int height) {
            // Rebuilt because the gradient's end points span the button's size.
            super.setSize(width, height);
            gradient = createGradient();
        }

        public void setSize(final Dimension d) {this.setSize(d.width, d.height);}

        /**
         * Paints the gradient under the whole button before the normal button painting.
         */
        public void paint(final Graphics g) {
            if (g instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setPaint(gradient);
                g2.fillRect(0,0,getWidth(), getHeight());
            }
            super.paint(g);
        }
        
        public boolean isFocusTraversable() {
            return isFocusable();
        }
        
        /**
         * Never focusable, so clicking the button leaves focus in the text field.
         */
        public boolean isFocusable() {
            return false;
        }

        /**
         * A press that arrives while one is still active only cancels it. Otherwise this steps
         * once at once (+1 for the upper-left half, -1 for the lower-right) and starts a new
         * repeat thread; pressed is set before the start so the loop runs.
         */
        public void mousePressed(MouseEvent e) {
            if (pressed) {
                pressed = false;
                return;
            }
            if (!isEnabled()) return;
            
            int sign = 1;
            if (!direction.equals("left")) {sign = -1 ;}

            spinner.step(sign);

            final RepeatTask rt = new RepeatTask(sign);
            pressed = true;
            repeatThread = new Thread(rt);
            repeatThread.start();
        }

        /**
         * Release, click and exit each clear pressed, so the repeat loop ends at its next check.
         */
        public void mouseClicked(MouseEvent e) {
            pressed = false;
        }
        public void mouseReleased(MouseEvent e) {
            pressed = false;
        }
        public void mouseEntered(MouseEvent e) {
        }
        public void mouseExited(MouseEvent e) {
            pressed = false;
        }

        /**
         * leftArrow is the triangle (0,0),(w,0),(0,h) and rightArrow the triangle
         * (w,h),(0,h),(w,0). The null test runs first, so cachedBounds is never read before it is
         * set.
         */
        protected void updateShapes() {
            if ((leftArrow == null) || 
                (!cachedBounds.getBounds().equals(getBounds()))) {
                cachedBounds = getBounds();
                final int count = 3;
                final int x[] = new int[count];
                final int y[] = new int[count];
                x[0] = 0;
                y[0] = 0;
                x[1] = getWidth();
                y[1] = 0;
                x[2] = 0;
                y[2] = getHeight();
                leftArrow = new Polygon(x, y, count);
                x[0] = getWidth();
                y[0] = getHeight();
                x[1] = 0;
                y[1] = getHeight();
                x[2] = getWidth();
                y[2] = 0;
                rightArrow = new Polygon(x, y, count);
            }
        }
        /**
         * Picks controlDkShadow for glyphs when enabled or acting as a table cell editor,
         * otherwise controlShadow, using the fixed colors when the UIManager has none.
         */
        protected void paintComponent(Graphics g) {
            
            Color shadowColor = darkShadow;
            Color fillColor = UIManager.getColor("control");
            if (isEnabled() || spinner.tableCellEditor) {
                shadowColor = UIManager.getColor("controlDkShadow");
                if (shadowColor == null) shadowColor = darkShadow;
            }
            else {
                shadowColor = UIManager.getColor("controlShadow");
                if (shadowColor == null) shadowColor = shadow;
            }
            g.setColor(fillColor);
            // The solid control fill is drawn only when there is no gradient.
            if (gradient == null) g.fillRect(0,0,getWidth()-1,getHeight()-1);
            // Glyph size follows the height. For height 18, leftx is 6 and three nested corners
            // are drawn at (6,6), (5,5) and (4,4), each with arms growing right and down, forming
            // a chevron that points up-left.
            int leftx = getHeight() / 3;
            int height = leftx / 2;
            int lefty = leftx;
            
            // Shifts that glyph by one pixel while its half is pressed.
            if (pressed && direction.equals("left")) {
                leftx += 1;
            }
            lefty = leftx;
            
            g.setColor(shadowColor);
            for (int i=0; i<height; i++) {
                g.drawLine(leftx, leftx, leftx, lefty);
                g.drawLine(leftx, leftx, lefty, leftx);
                
                leftx -= 1;
                lefty += 1;
            }
            
            
            // Mirrored glyph near the bottom-right. For width 18 and height 18 it starts at
            // (11,11) and its arms grow up and left, pointing down-right.
            int rightx = getWidth() - getHeight() / 3 - 1;
            int righty = rightx;

            if (pressed && direction.equals("right")) {
                rightx += 1;
            }
            righty = rightx;
            
            
            for (int i=0; i<height; i++) {
                g.drawLine(rightx, rightx, rightx, righty);
                g.drawLine(rightx, rightx, righty, rightx);
                rightx += 1;
                righty -= 1;
            }
        }
    
    /**
     * size is reduced by one so lines fall inside the last pixel row and column. On the square
     * button the two diagonal lines run along the split between the triangles. Not pressed gives a
     * raised 3D frame, the upper half pressed gives light diagonals in a dark frame, and the lower
     * half pressed reverses those colors.
     */
    protected void paintBorder(final Graphics g) {
        final Dimension size = getSize();
        size.width --; size.height--;
        if (!pressed) {
            // normal
            g.setColor(Color.lightGray.darker());
            g.drawLine(0,size.width-1,size.height-1,0);
            g.setColor(Color.lightGray.brighter());
            g.drawLine(0,size.width,size.height,0);
            g.setColor(Color.lightGray);
            g.draw3DRect(0,0,size.width,size.height,true);
        } else if (pressed && direction.equals("left")) {
            // inward
            g.setColor(Color.lightGray.brighter());
            g.drawLine(0,size.width-1,size.height-1,0);
            g.drawLine(0,size.width,size.height,0);
            g.setColor(Color.lightGray.darker());
            g.drawRect(0,0,size.width,size.height);
        } else {
            //outward
            g.setColor(Color.lightGray.darker());
            g.drawLine(0,size.width-1,size.height-1,0);
            g.drawLine(0,size.width,size.height,0);
            g.setColor(Color.lightGray.brighter());
            g.drawRect(0,0,size.width,size.height);
        }
    }
    
        
    /**
     * Mouse events reach this button only at points inside one of the triangles. Each call records
     * the half that was hit, so direction is already set when mousePressed reads it.
     */
    public boolean contains(final int x, final int y) {
        updateShapes();
        if (leftArrow.contains(x,y)) {
            direction = "left";
            return true;
        }
        if (rightArrow.contains(x,y)) {
            direction = "right";
            return true;
        }
        return false;
    }
    
        /**
         * Runs on its own thread and steps repeatedly while the press lasts, starting after an
         * initial delay.
         */
        class RepeatTask implements Runnable {
            int direction;
            int speed = 1;
            int accelCount = 0;
            
            RepeatTask(final int direction) {
                this.direction = direction;
            }
            public void run() {
                final Thread ct = Thread.currentThread();
                try {

                    // initial delay before auto-repeat starts
                    Thread.sleep(333);

                    // lower the priority of the repeat thread
                    if (ct.getPriority() != Thread.MIN_PRIORITY){
                    	// The new thread inherits its creator's priority; this lowers it by one
                    	// level unless it is already at the minimum.
                    	ct.setPriority(ct.getPriority() - 1);
                    }

                    final Component parent = getParent();
                    // Ends at once when the button has no parent.
                    if (!(parent instanceof Component)) return;
                    while (pressed) {
                        if (!parent.isVisible()) return;
                        // A newer press has replaced this thread, so this one exits.
                        if (ct != repeatThread)
                            return;
                        // Same acceleration rule as the key handler: when isAccelerate is false,
                        // speed grows by one every eleventh iteration.
                        if (!spinner.isAccelerate()) {
                            accelCount++;
                            if (accelCount > 10) {
                                accelCount = 0;
                                speed++;
                            }
                        }
                        // Steps on the event thread and waits for it to finish, so the text is
                        // changed only there; the wrap check resets speed exactly as the key
                        // handler does.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                int val = spinner.getValue();
                                spinner.step(direction * speed);
                                if (spinner.isWrapAround()) {
                                    if (val == spinner.getValue()) speed = 1;
                                }
                            }
                        });
                        
                        // a repeat delay of -1 disables the pause between steps
                        if (spinner.repeatDelay != -1) 
                        	Thread.sleep(spinner.repeatDelay);
                    }
                } catch (Exception e) {}
            }
        }

    }
    
    /**
     * A missing class is raised as NoClassDefFoundError carrying the original message.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
