/*
 * A Swing spinner that steps through an array of strings shown in a text field next to a two-sided
 * triangular arrow button. The selection can change in three ways: presses on the button, where a
 * background thread keeps stepping while the press is held; up, down and page keys in the field;
 * and typed text, which a custom document matches against the items and completes by prefix. The
 * button and key paths go through moveSelection and setSelectedIndex, while the document sets
 * selectedIndex directly. All three paths then notify ChangeListeners through fireStateChanged.
 * The shared updating flag marks text the spinner writes itself, so the document does not treat it
 * as a user edit and nested updates fire only one event.
 */
package app.spinner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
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

public class ListSpinner extends javax.swing.JComponent implements Paintable, SwingConstants {
    /**
     * Every paint call on the spinner is handed to this object, which the constructor creates with
     * the spinner itself.
     */
    private final EvaluationNag renderer;

    /** The component displaying the value.
     */
    JTextField textField;

    /** The component representing the arrows
     */
    JButton button;

    /** The selection repeat rate in milliseconds
     */
    int repeatDelay = 50;

    /** Does the selection wrap around
     */
    boolean wrapAround = false;

    /** Does the selection repeat at a steady rate
     */
    boolean steadyRepeat = false;

    /**
     * A null or empty array means there is nothing to select, and setSelectedIndex then forces
     * selectedIndex to -1.
     */
    String[] items = null;

    /**
     * The value is -1 when nothing is selected, including when typed text matches no item.
     */
    int selectedIndex = -1;
    /**
     * True while the spinner itself writes to the text field, and EntryDocument skips editability
     * checks, matching and events while it is set. Each writer records whether it was the
     * outermost one, and only that writer fires and clears the flag.
     */
    boolean updating = false;
    boolean editable = true;
    /**
     * setEnabled refreshes this from the JbcBeans.isTableCellEditor client property. While it is
     * TRUE, the text field keeps its enabled state and ArrowButton draws its arrows in the enabled
     * color.
     */
    Boolean tableCellEditor = Boolean.FALSE;

    /**
     * The listener methods load this on first use and cache it, and it is the key for
     * ChangeListener entries in listenerList.
     */
    static Class changeListenerClass;

    public ListSpinner() {
        this(5);
    }

    /**
     * Sizes the component by putting a minus sign followed by visibleChars letter M characters
     * into a throwaway JTextField and measuring it, so visibleChars 5 measures -MMMMM.
     */
    public ListSpinner(int visibleChars) {
        renderer = new EvaluationNag(this);
        setLayout(null);
        setBackground(getBackground());

        // Create the text entry field
        String maxText = "-";
        for (int k = 0; k < visibleChars; k++)
            maxText = maxText + "M";

        textField = new JTextField();
        textField.setText(maxText);

        Dimension tfSize = textField.getPreferredSize();

        // Replace the measuring field with the real entry field
        textField = new EntryField(this);
        // The entry field takes the measured preferred size, so its width does not depend on the
        // text it holds later.
        textField.setPreferredSize(tfSize);
        textField.setText("");
        add(textField);

        // Create the button component.
        button = new ArrowButton(this);
        add(button);

        // Set the size
        tfSize.height += 0;
        // Adds room for a square button as wide as the field is high plus a one-pixel gap,
        // matching the layout in setSize; a 100x20 field gives a 121x20 spinner.
        tfSize.width += 1 +  tfSize.height;

        // Calling the overridden setSize also lays out the field and the button for the first
        // time.
        setSize(tfSize);
        setPreferredSize(tfSize);

        setVisible(true);
    }

    /**
     * This is the write half of the about bean property, and it ignores its argument.
     */
    public void setLabel(java.lang.String label) {
    }

    /**
     * This is the read half of the about property that ListSpinnerBeanInfo declares.
     */
    public java.lang.String getTitle() {
        return "JbcBeans...";
    }

    /**
     * Fills the background when the spinner is opaque, then paints the component and its children
     * through JComponent.paint, which skips this class's paint override.
     */
    public final void paintContent(java.awt.Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0,0,getWidth(), getHeight());
        }
        super.paint(g);
    }

    public void paint(java.awt.Graphics g) {
        renderer.paintOverlay(g);
    }

    /**
     * Passes look-and-feel changes on to both children, so the button also rebuilds its gradient.
     */
    public void updateUI() {
        super.updateUI();

        if (textField != null)
            textField.updateUI();

        if (button != null)
            button.updateUI();
    }

    /**
     * Focus goes to the text field because the arrow button is never focusable.
     */
    public void requestFocus() {
        if (textField != null)
            textField.requestFocus();
        else
            super.requestFocus();
    }

    /** Changes the editable state of the field.
     */
    public void setEditable(boolean e) {
        // Only the flag changes here; EntryDocument drops user inserts and removals while it is
        // false, but the spinner's own updates still go through.
        editable = e;
    }

    public boolean isEditable() {
        return editable;
    }

    /** Set the tooltip text of all the components comprising this component.
     */
    public void setToolTipText(java.lang.String text) {
        super.setToolTipText(text);

        if (textField != null)
            textField.setToolTipText(text);

        if (button != null)
            button.setToolTipText(text);
    }

    /** Uses the parent's background color when there is a parent.
     */
    public Color getBackground() {
        // With no parent yet, the constructor's setBackground(getBackground()) stores the
        // component's own default background.
        if (this.getParent() != null)
            return this.getParent().getBackground();
        else
            return super.getBackground();
    }

    /** The background color of this component.
     */
    public void setBackground(Color color) {
        super.setBackground(color);
    }

    /** The background color of the text field.
     */
    public void setFieldBackground(Color color) {
        if (textField != null)
            textField.setBackground(color);
    }

    /** The foreground color of the text field.
     */
    public void setFieldForeground(Color color) {
        if (textField != null)
            textField.setForeground(color);
    }

    /** The caret color of the text field.
     */
    public void setCaretColor(Color color) {
        if (textField != null)
            textField.setCaretColor(color);
    }

    /** The disabled text color of the text field.
     */
    public void setDisabledTextColor(Color color) {
        if (textField != null)
            textField.setDisabledTextColor(color);
    }

    /** The selection color of the text field.
     */
    public void setSelectionColor(Color color) {
        if (textField != null)
            textField.setSelectionColor(color);
    }

    /** The caret color of the text field.
     */
    public Color getCaretColor() {
        if (textField != null)
            return textField.getCaretColor();
        else
            return null;
    }

    /** The disabled text color of the text field.
     */
    public Color getDisabledTextColor() {
        if (textField != null)
            return textField.getDisabledTextColor();
        else
            return null;
    }

    /** The selection color of the text field.
     */
    public Color getSelectionColor() {
        if (textField != null)
            return textField.getSelectionColor();
        else
            return null;
    }

    /** The background color of the text field.
     */
    public Color getFieldBackground() {
        if (textField != null)
            return textField.getBackground();
        else
            return null;
    }

    /** The foreground color of the text field.
     */
    public Color getFieldForeground() {
        if (textField != null)
            return textField.getForeground();
        else
            return null;
    }

    /** Set the font of this component and of the text field.
     */
    public void setFont(java.awt.Font font) {
        super.setFont(font);
        if (textField != null)
            textField.setFont(font);
    }

    /**
     * The button always follows the new state, but the text field only does so when the spinner is
     * not a table cell editor.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        if (button != null)
            button.setEnabled(enable);

        // The cast expects the client property, if it is set, to be a Boolean, and an absent
        // property counts as FALSE.
        tableCellEditor = (Boolean) getClientProperty("JbcBeans.isTableCellEditor");

        if (tableCellEditor == null)
            tableCellEditor = Boolean.FALSE;

        if (tableCellEditor.equals(Boolean.TRUE))
            return;

        if (textField != null)
            textField.setEnabled(enable);
    }

    /** The delay in milliseconds between repeated selection changes.
     */
    public void setRepeatDelay(int r) {
        repeatDelay = r;
    }

    public int getRepeatDelay() {
        return repeatDelay;
    }

    /** The set of String objects to display as the possible
     *  selections on the list.
     */
    public String[] getItems() {
        return items;
    }

    public void setItems(String[] newItems) {
        items = newItems;

        // With no selection yet, or one past the new end, a non-empty list starts on the first item.
        if (items == null || items.length == 0)
            selectedIndex = -1;
        else if (selectedIndex < 0 || selectedIndex >= items.length)
            selectedIndex = 0;

        // Applying the index again writes the chosen item into the field and fires one change
        // event unless an update is already running; with an empty list the field text stays as it
        // was.
        setSelectedIndex(selectedIndex);
    }

    /**
     * The toString of each element becomes an item, and a null or empty vector clears the items
     * the same way an empty array does in setItems.
     */
    public void setItemsFromVector(Vector newItems) {
        if (newItems == null || newItems.size() == 0) {
            items = null;
            selectedIndex = -1;
        } else {
            items = new String[newItems.size()];

            for (int i = 0; i < newItems.size(); i++)
                items[i] = newItems.get(i).toString();

            if (selectedIndex < 0 || selectedIndex >= items.length)
                selectedIndex = 0;
        }

        setSelectedIndex(selectedIndex);
    }

    /** Select an item from the items list with the given label.
     *  If no item matches, the label is shown as free text.
     */
    public void selectItem(String item) {
        boolean fireEvent = false;

        if (items != null && items.length != 0) {
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(item)) {
                    setSelectedIndex(i);
                    return;
                }
            }
        }

        // With no exact match, the selection is cleared and the label is shown as free text, with
        // one change event if this is the outermost update.
        selectedIndex = -1;
        fireEvent = !updating;
        updating = true;
        textField.setText(item);

        if (fireEvent)
            fireStateChanged();

        // Resets updating to false only if this call set it, so an enclosing update keeps it true.
        updating = !fireEvent;
    }

    public String getText() {
        return textField.getText();
    }

    /** Sets the current item index of the spinner.
     */
    public void setSelectedIndex(int i) {
        // Out-of-range indices wrap regardless of wrapAround: with three items, -1 selects index 2
        // and 3 selects index 0.
        if (items == null || items.length == 0)
            selectedIndex = -1;
        else {
            if (i < 0)
                selectedIndex = items.length - 1;
            else if (i > items.length - 1)
                selectedIndex = 0;
            else
                selectedIndex = i;

            // The text is written while updating is true, so EntryDocument neither matches it nor
            // fires, and each call fires at most one change.
            boolean fireEvent = !updating;
            updating = true;
            textField.setText(items[selectedIndex]);

            if (fireEvent)
                fireStateChanged();

            updating = !fireEvent;
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isSteadyRepeat() {
        return steadyRepeat;
    }

    public void setSteadyRepeat(boolean b) {
        steadyRepeat = b;
    }

    public boolean isWrapAround() {
        return wrapAround;
    }

    public void setWrapAround(boolean b) {
        wrapAround = b;
    }

    /**
     * Lays out the children from the height: the button is a square of side height-2 inset by one
     * pixel, and the field gets width-height-1. At 121x20 left to right, the field is 100 wide at
     * x 0 and the button is 18x18 at (102, 1); right to left, the button sits at (0, 1) and the
     * field at x 20.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        textField.setSize(width - height - 1, height);
        button.setSize(height - 2, height - 2);

        if (getComponentOrientation().isLeftToRight()) {
            textField.setLocation(0, 0);
            button.setLocation(width - height + 1, 1);
        }
        else {
            button.setLocation(0, 1);
            textField.setLocation(height, 0);
        }
    }


    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }


    /**
     * Repeats the setBounds layout because size changes can arrive through either method.
     */
    public void setSize(int width, int height) {
        super.setSize(width, height);
        textField.setSize(width - height - 1, height);
        button.setSize(height - 2, height - 2);

        if (getComponentOrientation().isLeftToRight()) {
            textField.setLocation(0, 0);
            button.setLocation(width - height + 1, 1);
        }
        else {
            button.setLocation(0, 1);
            textField.setLocation(height, 0);
        }
    }

    public void setSize(Dimension d) {
        setSize(d.width, d.height);
    }

    public JTextField getTextField() {
        return textField;
    }

    /**
     * Steps by dir, which grows above one when repeats accelerate. With wrapAround, an overshoot
     * lands on the opposite end: with five items, index 3 and dir +4 gives 7, which wraps to 0,
     * while without wrapAround it clamps to 4. With no selection (-1), a step of +1 selects the
     * first item, and no event fires when the index does not change.
     */
    private synchronized void moveSelection(int dir) {
        int i;

        if (items == null || items.length == 0)
            return;

        int maxIndex = items.length - 1;
        i = getSelectedIndex() + dir;
        if (wrapAround) {
            if (i < 0) i = maxIndex;
            if (i > maxIndex) i = 0;
        }
        else {
            if (i < 0) i = 0;
            if (i > maxIndex) i = maxIndex;
        }
        if (getSelectedIndex() != i)
            setSelectedIndex(i);
    }

    /**
     * listenerList is inherited from JComponent, and the class object is the key that
     * fireStateChanged looks for.
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add((changeListenerClass == null) ? (changeListenerClass = ListSpinner.classForName("javax.swing.event.ChangeListener")) : changeListenerClass, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove((changeListenerClass == null) ? (changeListenerClass = ListSpinner.classForName("javax.swing.event.ChangeListener")) : changeListenerClass, l);
    }

    /**
     * The listener list holds class keys and listeners in alternating slots, hence the step of
     * two. A single ChangeEvent is created only when needed and shared by every ChangeListener.
     */
    protected void fireStateChanged() {
        ChangeEvent e = null;
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ((changeListenerClass == null) ? (changeListenerClass = ListSpinner.classForName("javax.swing.event.ChangeListener")) : changeListenerClass)) {
                if(e == null)
                    e = new ChangeEvent(this);
                ((ChangeListener)listeners[i+1]).stateChanged(e);
            }
        }
    }

    /**
     * The value is passed straight to the text field's horizontal alignment, such as LEFT, CENTER
     * or RIGHT.
     */
    public void setAlignment(int i) {
        textField.setHorizontalAlignment(i);
    }

    public int getAlignment() {
        return textField.getHorizontalAlignment();
    }

    /**
     * Turns a missing class into a NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A single button split along its diagonal. contains records whether a point falls in the
     * upper-left or lower-right triangle, mousePressed steps +1 or -1 from that and starts a
     * RepeatTask, and the pressing flag (cleared on release, click or exit) stops the repeat and
     * drives the pressed look.
     */
    static class ArrowButton extends javax.swing.JButton implements java.awt.event.MouseListener {
        /**
         * This is null when the button has no size or no suitable combo box button is found, and
         * paintComponent then fills the plain control color instead.
         */
        GradientPaint shine;
        Shape leftShape;
        Shape rightShape;
        Shape lastBounds;
        /**
         * contains sets this on each hit test, and any value other than left, including the
         * initial empty string, makes a press step by -1.
         */
        String pressedSide;
        RepeatTask repeater;
        /**
         * Holds the newest repeater thread, and older RepeatTask threads compare themselves to it
         * and stop once they have been replaced.
         */
        Thread repeatThread;
        /**
         * Volatile because the repeat thread polls this flag while the event thread clears it.
         */
        volatile boolean pressing;
        Color shadowColor;

        Color fallbackShadow;

        private final ListSpinner spinner;

        public ArrowButton(ListSpinner spinner) {
            this.spinner = spinner;
            pressedSide = "";
            repeater = null;
            pressing = false;
            shadowColor = new ColorUIResource(java.awt.Color.black);
            fallbackShadow = new ColorUIResource(java.awt.Color.darkGray);
            addMouseListener(this);
            setContentAreaFilled(false);
            // The result is null here because the button has no size yet, and setSize computes it
            // again later.
            shine = createShineGradient();
        }

        public void updateUI() {
            super.updateUI();
            shine = createShineGradient();
        }

        /**
         * Paints a new JComboBox's arrow button off screen and samples its colors. Returns null
         * when this button has zero width or height, or when no JButton child has a class name
         * ending in XPComboBoxButton.
         */
        private GradientPaint createShineGradient() {
            if (getWidth() != 0 && getHeight() != 0) {
                JComboBox combo = new JComboBox();
                combo.setEnabled(isEnabled());

                for (int i = 0; i < combo.getComponentCount(); i++) {
                    Component c = combo.getComponent(i);
                    String className = c.getClass().getName();

                    if ((c instanceof JButton) && className.endsWith("XPComboBoxButton")) {
                        c.setSize(c.getPreferredSize());

                        int w = c.getWidth();
                        int h = c.getHeight();
                        // Image type 2 is BufferedImage.TYPE_INT_ARGB, and the dark gray fill
                        // shows wherever the combo button paints nothing.
                        BufferedImage buffy = new BufferedImage(w, h, 2);
                        Graphics2D g2 = buffy.createGraphics();
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        g2.setColor(Color.darkGray);
                        g2.fillRect(0, 0, w, h);
                        c.paint(g2);
                        g2.dispose();
                        BufferedImage area = buffy.getSubimage(0, 0, w, h);
                        Object color1 = null;
                        Object color2 = null;
                        long redSum = 0L;
                        long greenSum = 0L;
                        long blueSum = 0L;

                        // Averages five pixels from the centre column, in rows 12 through 16.
                        int samples = 12;
                        int samplesEnd = 17;

                        for (int p = samples; p < samplesEnd; ++p) {
                            Color c2 = new Color(area.getRGB(w / 2, p));
                            redSum += c2.getRed();
                            greenSum += c2.getGreen();
                            blueSum += c2.getBlue();
                        }

                        redSum = redSum / (long)(samplesEnd - samples);
                        greenSum = greenSum / (long)(samplesEnd - samples);
                        blueSum = blueSum / (long)(samplesEnd - samples);

                        Color avgColor = new Color((int)redSum, (int)greenSum, (int)blueSum);
                        Color lighter = avgColor.brighter();

                        int endX = this.getWidth();
                        int endY = this.getHeight();
                        // The gradient runs from a brighter version of the average at the top-left
                        // corner to the average itself at the bottom-right, so it depends on the
                        // current size.
                        return new GradientPaint(0.0F, 0.0F, lighter, (float)endX, (float)endY, avgColor);
                    }
                }

                return null;
            }
            else {
                return null;
            }
        }

        /**
         * The gradient is rebuilt because the combo box is sampled in the same enabled state and
         * the gradient spans the current size.
         */
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            shine = createShineGradient();
        }

        public void setSize(int width, int height) {
            super.setSize(width, height);
            shine = createShineGradient();
        }

        public void setSize(Dimension d) {
            setSize(d.width, d.height);
        }

        /**
         * Fills the whole button with the gradient before normal painting, since the constructor
         * turns off the content area fill.
         */
        public void paint(Graphics g) {
            if (g instanceof Graphics2D) {
                Graphics2D g2d = (Graphics2D)g;
                g2d.setPaint(shine);
                g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
            }

            super.paint(g);
        }

        public boolean isFocusTraversable() {
            return isFocusable();
        }

        /**
         * The button never takes focus, so clicks leave keyboard input in the text field.
         */
        public boolean isFocusable() {
            return false;
        }

        /**
         * A press while pressing is already true only clears the flag, which ends the running
         * repeat without taking a step.
         */
        public void mousePressed(MouseEvent e) {
            int deltaDirection;
            if (pressing) {
                pressing = false;
                return;
            }
            else {
                if (!isEnabled())
                    return;

                if (pressedSide.equals("left"))
                    deltaDirection = +1;
                else
                    deltaDirection = -1;

                // First change the selection
                spinner.moveSelection(deltaDirection);
                // Now wait and continue moving selection
                RepeatTask repeater = new RepeatTask(deltaDirection);
                // The flag must be set before the thread starts, because RepeatTask's loop exits
                // as soon as it finds the flag false after its initial pause.
                pressing = true;
                repeatThread = new Thread(repeater);
                repeatThread.start();
            }
        }

        public void mouseClicked(MouseEvent e) {
            pressing = false;
        }

        public void mouseReleased(MouseEvent e) {
            pressing = false;
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
            pressing = false;
        }

        /**
         * Rebuilds both triangles only when the bounds change: leftShape has corners (0,0), (w,0)
         * and (0,h), and rightShape has the opposite three, so the two share the diagonal.
         */
        protected void updateShapes() {
            if (leftShape == null || !lastBounds.getBounds().equals(getBounds())) {
                lastBounds = getBounds();

                int size = 3;
                int[] xp = new int[size];
                int[] yp = new int[size];

                xp[0] = 0;
                yp[0] = 0;
                xp[1] = this.getWidth();
                yp[1] = 0;
                xp[2] = 0;
                yp[2] = this.getHeight();

                leftShape = new Polygon(xp, yp, 3);

                xp[0] = this.getWidth();
                yp[0] = this.getHeight();
                xp[1] = 0;
                yp[1] = this.getHeight();
                xp[2] = this.getWidth();
                yp[2] = 0;

                rightShape = new Polygon(xp, yp, 3);
            }
        }

        /**
         * Draws two chevrons out of short horizontal and vertical lines. off is a third of the
         * height and numLines is half of off, so an 18-pixel button gives off 6 and 3 lines per
         * chevron. One chevron starts at (off, off) and the other at width-off-1 on both axes, and
         * the pressed side shifts by one pixel.
         */
        protected void paintComponent(Graphics g) {
            Color control = UIManager.getColor("control");

            Color color;
            // Disabled arrows use controlShadow and enabled ones controlDkShadow, each falling
            // back to a fixed color when the look and feel lacks the key; a table cell editor
            // always gets the enabled color.
            if (!this.isEnabled() && !spinner.tableCellEditor) {
                color = UIManager.getColor("controlShadow");
                if (color == null)
                    color = fallbackShadow;
            }
            else {
                color = UIManager.getColor("controlDkShadow");
                if (color == null)
                    color = shadowColor;
            }

            g.setColor(control);

            // The plain fill shows only when there is no gradient, because paint has already
            // filled the area otherwise.
            if (shine == null)
                g.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);

            int off = this.getHeight() / 3;
            int numLines = off / 2;

            int x = off;

            // If its pressed, need to shift one pixel right
            if (pressing && pressedSide.equals("left"))
                x++;

            int y = x;

            g.setColor(color);
            for (int i = 0; i < numLines; i++) {
                g.drawLine(x, x, x, y);
                g.drawLine(x, x, y, x);
                x--;
                y++;
            }

            x = this.getWidth() - off - 1;

            // If its pressed, need to shift one pixel right
            if (pressing && pressedSide.equals("right"))
                x++;

            y = x;
            for (int i = 0; i < numLines; i++) {
                g.drawLine(x, x, x, y);
                g.drawLine(x, x, y, x);
                x++;
                y--;
            }
        }

        /**
         * Draws a two-line diagonal divider and an outline: unpressed, it uses a raised 3D
         * rectangle, and pressed, it swaps light and dark depending on which side is held.
         */
        protected void paintBorder(Graphics g) {
            Dimension dim = this.getSize();

            int w = dim.width - 1;
            int h = dim.height -1;

            if (!pressing) {
                g.setColor(java.awt.Color.lightGray.darker());
                g.drawLine(0, w - 1, h - 1, 0);
                g.setColor(java.awt.Color.lightGray.brighter());
                g.drawLine(0, w, h, 0);
                g.setColor(java.awt.Color.lightGray);
                g.draw3DRect(0, 0, w, h, true);
            }
            else if (pressing && pressedSide.equals("left")) {
                g.setColor(java.awt.Color.lightGray.brighter());
                g.drawLine(0, w - 1, h - 1, 0);
                g.drawLine(0, w, h, 0);
                g.setColor(java.awt.Color.lightGray.darker());
                g.drawRect(0, 0, w, h);
            }
            else {
                g.setColor(java.awt.Color.lightGray.darker());
                g.drawLine(0, w - 1, h - 1, 0);
                g.drawLine(0, w, h, 0);
                g.setColor(java.awt.Color.lightGray.brighter());
                g.drawRect(0, 0, w, h);
            }
        }

        /**
         * Hit testing also records which side was hit. Swing's mouse dispatch checks contains when
         * it picks a target, so pressedSide reflects where the press landed, and points outside
         * both triangles miss the button.
         */
        public boolean contains(int x, int y) {
            updateShapes();

            if (leftShape.contains(x, y)) {
                pressedSide = "left";
                return true;
            }
            else if (rightShape.contains(x, y)) {
                pressedSide = "right";
                return true;
            }
            else
                return false;
        }

        /**
         * After a 333 ms pause, steps the selection on the event thread until pressing clears, the
         * parent is hidden, or a newer repeater takes over. Unless steadyRepeat is set, moves 1 to
         * 10 step by 1, moves 11 to 21 step by 2, and move 22 steps by 3.
         */
        class RepeatTask implements Runnable {
            int deltaDirection;

            int accelCounter = 1;
            int counter = 0;

            RepeatTask(int dir) {
                deltaDirection = dir;
            }

            public void run() {
                Thread us = Thread.currentThread();

                Component comp;
                try {
                    // Wait 333 ms, then start repeating.
                    Thread.sleep(333);

                    // Lowers this thread's priority by one step unless it is already at the
                    // minimum.
                    if (us.getPriority() != Thread.MIN_PRIORITY)
                        us.setPriority(us.getPriority() - 1);

                    comp = getParent();

                    // getParent returns a Container, so this check fails only when there is no
                    // parent.
                    if (!(comp instanceof Component))
                        return; // No parent

                    while (pressing && comp.isVisible()) {
                        if (us != repeatThread) // Another repeater started, bail.
                            return;

                        if (!spinner.isSteadyRepeat()) {
                            counter++;
                            if (counter > 10) {
                                counter = 0;
                                accelCounter++;
                            }
                        }

                        // invokeAndWait runs each move on the event thread and blocks, so moves
                        // cannot be queued faster than they are applied.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                int lastIndex = spinner.getSelectedIndex();
                                spinner.moveSelection(deltaDirection * accelCounter);

                                // With wrapping, a step that lands back on the starting index
                                // resets the step size to one; for example, index 0 of five items
                                // with step 5 wraps back to 0.
                                if (spinner.isWrapAround() && lastIndex == spinner.getSelectedIndex())
                                    accelCounter = 1;
                            }
                        });

                        if (spinner.repeatDelay != -1)
                            Thread.sleep(spinner.repeatDelay);
                    }
                }
                catch(Exception e) {
                }
            }
        }
    }

    /**
     * A text field whose document matches typed text against the spinner's items and whose key
     * handler steps the selection.
     */
    static class EntryField extends JTextField {
        private final ListSpinner spinner;

        EntryField(ListSpinner spinner) {
            this.spinner = spinner;
            addKeyListener(new EntryKeyHandler(this));
        }

        EntryField(ListSpinner spinner, int columns) {
            super(columns);
            this.spinner = spinner;
            addKeyListener(new EntryKeyHandler(this));
        }

        /**
         * Installs EntryDocument as the model, so every edit, whether typed or written by code,
         * passes through its insertString and remove.
         */
        protected Document createDefaultModel() {
            return new EntryDocument(this);
        }

        static class EntryDocument extends PlainDocument {
            private final EntryField entryField;

            EntryDocument(EntryField entryField) {
                this.entryField = entryField;
            }

            /**
             * Returns the first item equal to the text, or the first longer item that starts with
             * it, checking items in order. With items Blueberry and Blue, typing Blue completes to
             * Blueberry at index 0. On completion, setText runs with updating set, and the text
             * from the saved caret position to the end is selected. Empty text or no match gives
             * -1.
             */
            protected int matchItem() {
                int i;
                boolean fireEvent = false;

                if (entryField.spinner.items != null && entryField.spinner.items.length != 0) {
                    String s = entryField.getText();

                    if (s == null || s.length() == 0)
                        return -1;

                    for (i = 0; i < entryField.spinner.items.length; i++) {
                        if (entryField.spinner.items[i].equals(s))
                            return i;

                        if (entryField.spinner.items[i].length() > s.length() && entryField.spinner.items[i].startsWith(s)) {
                            int pos = entryField.getCaretPosition();
                            fireEvent = !entryField.spinner.updating;
                            entryField.spinner.updating = true;
                            entryField.setText(entryField.spinner.items[i]);

                            entryField.spinner.updating = !fireEvent;
                            entryField.setSelectionStart(s.length());
                            entryField.setSelectionEnd(entryField.spinner.items[i].length());
                            entryField.setCaretPosition(entryField.spinner.items[i].length());
                            entryField.moveCaretPosition(pos);
                            return i;
                        }
                    }

                    return -1;
                }
                else
                    return -1;
            }

            /**
             * User deletions clear the selection and fire a change, and they are dropped when the
             * spinner is not editable; the spinner's own updates are always applied.
             */
            public void remove(int offs, int len) throws BadLocationException {
                if (!entryField.spinner.updating)
                    if (!entryField.spinner.isEditable())
                        return;

                super.remove(offs, len);

                if (!entryField.spinner.updating) {
                    entryField.spinner.selectedIndex = -1;
                    entryField.spinner.fireStateChanged();
                }
            }

            /**
             * After user input, the selection becomes the matched index or -1, and listeners are
             * notified once.
             */
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (!entryField.spinner.updating)
                    if (!entryField.spinner.isEditable())
                        return;

                super.insertString(offs, str, a);

                if (!entryField.spinner.updating) {
                    entryField.spinner.selectedIndex = matchItem();
                    entryField.spinner.fireStateChanged();
                }
            }
        }

        /**
         * Up and Page Up step +1, and Down and Page Down step -1. Holding a key accelerates the
         * step the same way RepeatTask does, and releasing any key resets the step to one.
         */
        static class EntryKeyHandler extends KeyAdapter {
            int multiplier;
            int ticks;

            private final EntryField entryField;

            EntryKeyHandler(EntryField entryField) {
                this.entryField = entryField;
                multiplier = 1;
                ticks = 0;
            }

            public void keyReleased(KeyEvent e) {
                multiplier = 1;
                ticks = 0;
            }

            public void keyPressed(KeyEvent e) {
                int direction;
                if (!entryField.isEnabled())
                    return;

                switch (e.getKeyCode()) {
                    case KeyEvent.VK_PAGE_UP:
                    case KeyEvent.VK_UP:
                        direction = +1;
                        break;

                    case KeyEvent.VK_DOWN:
                    case KeyEvent.VK_PAGE_DOWN:
                        direction = -1;
                        break;

                    default:
                        return;
                }

                // Consume the event to remove further processing.
                e.consume();

                // Accelerate while the key is held down.
                if (!entryField.spinner.isSteadyRepeat()) {
                    ticks++;

                    if (ticks > 10) {
                        ticks = 0;
                        multiplier++;
                    }
                }

                int lastIndex = entryField.spinner.getSelectedIndex();
                entryField.spinner.moveSelection(direction * multiplier);

                // This is the same reset RepeatTask uses when a wrapped step ends on the starting
                // index.
                if (entryField.spinner.isWrapAround() && lastIndex == entryField.spinner.getSelectedIndex())
                    multiplier = 1;
            }
        }
    }
}
