package app.spinner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Arc2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;

/**
 * Round dial control whose value is chosen by dragging a thumb along an arc
 * or by the two step buttons below it.
 */
public class DialSlider extends JComponent implements Paintable {

	private final EvaluationNag painter = new EvaluationNag(this);

	static Class class$javax$swing$event$ChangeListener;

	boolean outlineVisible = true;
	boolean sticky = true;

	boolean pressed = false;

	int maxAngle = 260;

	int startAngle = 140;

	int knobSize = 14;
	int thumbSize = 14;
	int margin = 4;
	int ringOffset = 6;
	int innerInset = 0;
	int trackRadius = 0;
	int value = 0;
	int tickStep = 10;

	boolean showTicks = true;
	boolean showValue = true;
	boolean reversed = false;

	Color foregroundColor = null;
	Color defaultColor = Color.black;

	JButton increaseButton;
	JButton decreaseButton;

	public DialSlider() {
		// The buttons must exist before setSize, because setSize calls layoutButtons.
		increaseButton = new ArrowButton(this, 1);
		decreaseButton = new ArrowButton(this, -1);
		setLayout(null);
		add(increaseButton);
		add(decreaseButton);
		setSize(new Dimension(90, 90));
		setPreferredSize(getSize());
		updateGeometry();
		setBackground(backgroundColor);
		setForeground(foregroundColor);

		MouseHandler mouseHandler = new MouseHandler();
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
		updateUI();
	}

	public void setLabel(String text) {
	}

	public String getDisplayName() {
		return "JbcBeans...";
	}

	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		layoutButtons();
	}

	public void setBounds(Rectangle aRectangle) {
		setBounds(aRectangle.x, aRectangle.y, aRectangle.width,
				aRectangle.height);
	}

	public void setSize(int w, int h) {
		super.setSize(w, h);
		layoutButtons();
	}

	public void setSize(Dimension aDimension) {
		setSize(aDimension.width, aDimension.height);
	}

	/**
	 * The increase button goes at the lower left and the decrease button at the lower right, both
	 * centered on the bottom edge of the circle. At 90 by 90 this is x 4 and x 72, both at y 75.
	 */
	private void layoutButtons() {
		Point center = computeCenter();
		int h = knobSize;
		int x = center.x - computeRadius();
		int y = center.y + computeRadius() - h / 2 - 1;
		increaseButton.setBounds(x, y, h, h);
		x = center.x + computeRadius() - h;
		decreaseButton.setBounds(x, y, h, h);

	}

	public void setEnabled(boolean aBoolean) {
		super.setEnabled(aBoolean);
		increaseButton.setEnabled(aBoolean);
		decreaseButton.setEnabled(aBoolean);
	}

	Color backgroundColor = null;

	public Color getBackground() {
		return backgroundColor;
	}

	/**
	 * A null or look-and-feel color is replaced by the current "control" color, so updateUI picks
	 * up theme changes.
	 */
	public void setBackground(Color aColor) {
		backgroundColor = aColor;
		if (backgroundColor == null || backgroundColor instanceof ColorUIResource) {
			backgroundColor = UIManager.getColor("control");
		}
		super.setBackground(backgroundColor);
	}

	public Color getForeground() {
		return foregroundColor;
	}

	public void setForeground(Color aColor) {
		try {
			foregroundColor = aColor;
			if (foregroundColor == null
					|| foregroundColor instanceof ColorUIResource) {
				// Wrapping the default in ColorUIResource marks it as replaceable by the next null
				// or look-and-feel update.
				foregroundColor = new ColorUIResource(defaultColor);
			}
			super.setForeground(foregroundColor);
		} catch (Exception e) {
		}

	}

	/**
	 * Maps a point to a dial angle in degrees clockwise from the start angle, in screen
	 * coordinates where y grows downward. Offsets are scaled to percent of the radius, with y
	 * holding the horizontal and x the vertical offset. For example, a point straight above the
	 * center gives theta 270, and with start angle 140 the result is 130. The result can be
	 * negative; moveToMouse wraps it.
	 */
	private float angleOf(Point mousePoint) {
		Point aCenter = computeCenter();
		int aRadius = computeRadius();
		double y = mousePoint.x - aCenter.x;
		y *= 100.0;
		y /= aRadius;
		double x = mousePoint.y - aCenter.y;
		x *= 100.0;
		x /= aRadius;
		double magnitude = Math.sqrt(y * y + x * x);
		// A click exactly on the center would give a zero magnitude and divide by zero in acos and
		// asin.
		magnitude = magnitude == 0.0 ? 0.001 : magnitude;
		double theta = Math.acos(y / magnitude) * 180.0 / Math.PI;
		double phi = Math.asin(x / magnitude) * 180.0 / Math.PI;
		// acos alone only covers 0 to 180, so points above the center (negative asin) are mirrored
		// to 180 to 360.
		if (phi < 0.0)
			theta = (180.0 - theta + 180.0);
		return ((float) theta - getStartAngle());
	}

	/**
	 * Returns the point on the thumb track for the given angle.
	 */
	private Point pointAt(float anAngle) {
		Point aCenter = computeCenter();
		int aRadius = computeRadius();
		Point result = new Point();
		double theta = anAngle + getStartAngle();
		// The track lies inside the ring, half a thumb in from innerInset. When no ring is drawn
		// it moves 4 more pixels inward.
		double radius = aRadius - innerInset - 2 - thumbSize / 2;
		if (ringOffset < 0 || ringOffset > computeRadius() / 2) {
			radius -= 4;
		}
		result.x = (int) (Math.cos((theta * Math.PI) / 180.0) * radius) + aCenter.x;
		result.y = (int) (Math.sin((theta * Math.PI) / 180.0) * radius) + aCenter.y;
		// Clamped so the thumb bounds never start at negative coordinates.
		if (result.x < 0) {
			result.x = 0;
		}
		if (result.y < 0) {
			result.y = 0;
		}
		return result;
	}

	private Point computeCenter() {
		Point center = new Point();
		Insets insets = getInsets();
		int x = insets.left;
		int y = insets.top;
		int w = getWidth() - insets.right - insets.left;
		int h = getHeight() - insets.bottom - insets.top;
		center.x = x + w / 2;
		// The center is raised by a quarter knob so the step buttons can straddle the bottom of
		// the circle. At 90 by 90 with knob 14 this is (45, 42).
		center.y = y + h / 2 - knobSize / 4;
		return center;
	}

	/**
	 * The radius fits the smaller of the width and the height, with the height reduced by half a
	 * knob so the buttons fit below. For example, 90 by 90 with no insets and knob 14 gives
	 * min(89, 82) / 2 = 41.
	 */
	private int computeRadius() {

		Insets insets = getInsets();
		int x = insets.left;
		int y = insets.top;
		int w = getWidth() - 1 - insets.right - insets.left;
		int h = getHeight() - 1 - insets.bottom - insets.top - knobSize / 2;
		int aRadius = w < h ? w / 2 : h / 2;
		return aRadius;
	}

	private Point pointInward(int margin) {
		Point center = computeCenter();
		int radius = computeRadius();
		return new Point(center.x - radius + margin, center.y - radius + margin);
	}

	/**
	 * Returns the full circle of the dial, shrunk by the given margin.
	 */
	private Shape arcShape(int margin) {
		return createArc(margin, 0.0F, 360.0F, Arc2D.CHORD);
	}

	private Shape createArc(int margin, float startAngle, float endAngle,
			int type) {
		Point center = computeCenter();
		int radius = computeRadius();
		Point corner = pointInward(margin);

		return new Arc2D.Float(corner.x, corner.y, radius * 2 - margin * 2,
				radius * 2 - margin * 2, startAngle, endAngle, type);
	}

	private Point thumbCenter() {
		Point result = pointAt((float) getValue());
		result.x -= thumbSize / 2;
		result.y -= thumbSize / 2;
		return result;
	}

	/**
	 * Returns the circle of the thumb at the current value.
	 */
	private Shape thumbShape() {
		Point corner = thumbCenter();
		return new Arc2D.Float(corner.x, corner.y, thumbSize, thumbSize, 0.0F,
				(float) 360, Arc2D.CHORD);
	}

	public void updateUI() {
		super.updateUI();
		setBackground(backgroundColor);
		repaint();
	}

	/**
	 * trackRadius is the inset of the inner dead zone used by mouseDragged. With margin 4,
	 * ringOffset 6 and thumb 14, innerInset is 10 and trackRadius is 24 when sticky, or 38
	 * otherwise.
	 */
	private void updateGeometry() {
		innerInset = margin + ringOffset;
		if (sticky) {
			trackRadius = innerInset + thumbSize * 1;
		} else {
			trackRadius = innerInset + thumbSize * 2;
		}
	}

	public synchronized void repaint() {
		super.repaint();
	}

	/**
	 * Runs the standard JComponent painting, which paint itself does not call directly.
	 */
	public final void paintContent(Graphics graphics) {
		super.paint(graphics);
	}

	public synchronized void paint(Graphics graphics) {
		painter.paintOverlay(graphics);
	}

	private Color brighten(Color c) {
		return brightenBy(c, 0.7);
	}

	private Color brightenBy(Color c, double frac) {
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();
		// With frac 0.7, min is 3. Black becomes (3, 3, 3), and small nonzero channels are raised
		// to 3 so the division still brightens them. For example, 100 becomes 142, capped at 255.
		int min = (int) (1.0 / (1.0 - frac));
		if (red == 0 && green == 0 && blue == 0) {
			return new Color(min, min, min);
		}
		if (red > 0 && red < min)
			red = min;
		if (green > 0 && green < min)
			green = min;
		if (blue > 0 && blue < min)
			blue = min;
		return new Color(Math.min((int) (red / frac), 255), Math.min(
				(int) (green / frac), 255), Math.min((int) (blue / frac), 255));
	}

	private Color darken(Color c) {
		return darkenBy(c, 0.7);
	}

	/**
	 * Each channel is scaled down. For example, 100 times 0.8 gives 80.
	 */
	private Color darkenBy(Color c, double frac) {
		int red = c.getRed();
		int green = c.getGreen();
		int blue = c.getBlue();
		return new Color(Math.max((int) (red * frac), 0), Math.max(
				(int) (green * frac), 0), Math.max((int) (blue * frac), 0));
	}

	protected synchronized void paintComponent(Graphics graphics) {

		// -- Paint component background first.
		if (isOpaque()) {
			Rectangle clipB = graphics.getClipBounds();
			Color aColor = getBackground();
			if (aColor == null) {
				aColor = UIManager.getColor("control");
			}
			graphics.setColor(aColor);
			graphics.fillRect(clipB.x, clipB.y, clipB.width, clipB.height);
		}
		// -- Rest of painting code assumes Graphics2D object.
		if (graphics instanceof Graphics2D == false) {
			return;
		}

		// -- Convenience vars.
		Graphics2D g2 = (Graphics2D) graphics;
		Paint save = g2.getPaint();

		// -- Turn on antialiasing.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// -- Draw the tick marks.
		if (showTicks) {
			g2.setColor(Color.gray);
			// Ticks run from the start angle to start plus maxAngle inclusive, every tickStep
			// degrees. For example, 140 to 400 in steps of 10 gives 27 ticks.
			int tickCount = maxAngle + getStartAngle() + 1;
			int i = getStartAngle();
			// -- A full circle would draw the first tick twice.
			if (maxAngle == 360) {
				tickCount--;
			}
			// -- Draw alternating white & gray ticks.
			g2.setColor(Color.red);
			boolean white = true;
			int len = 0;
			while (i < tickCount) {
				// Arc2D angles run counter-clockwise, so the tick angle is negated to match the
				// clockwise angles of pointAt. The tiny PIE extent draws a single radial line.
				// Ticks are painted before the dial face, and the face fill at the margin covers
				// their inner part, so only the rim band stays visible. Keep this order.
				g2.draw(createArc(len, (float) ((float) -i + 0.001), 0.001f, Arc2D.PIE));
				if (white) {
					g2.setColor(Color.white);
					len = margin / 2;
				} else {
					g2.setColor(Color.gray);
					len = 0;
				}
				white = !white;
				i += tickStep;
			}
		}



		// -- Retrieve background color.
		Color c = getBackground();
		Color light = c.brighter();
		Color dark = c.darker();

		// -- Draw the normal background.
		Point pInward = pointInward(0);
		int t = 0;
		int r = computeRadius() * 2;
		if (ringOffset >= 0 && ringOffset <= computeRadius() / 2) {
			light = brightenBy(c, 0.7);
			dark = darkenBy(c, 0.8);
			// With radius 41, the gradient runs from corner plus 13 to corner plus 54 on both
			// axes.
			t = computeRadius() / 3;
			r = computeRadius() + t;
		}
		GradientPaint gradient = new GradientPaint(pInward.x + t, pInward.y + t,
				light, pInward.x + r, pInward.y + r, dark);
		g2.setPaint(gradient);
		// -- With no ring offset, fill with the plain background.
		if (ringOffset == 0) {
			// setColor replaces the gradient, so a dial with ring offset 0 is filled flat.
			g2.setColor(c);
		}
		// -- Outer arc shape.
		g2.fill(arcShape(margin));
		// -- Outline?
		if (isOutlineVisible()) {
			g2.setColor(Color.darkGray);
			g2.draw(arcShape(margin));
		}
		// -- Paint an inner arc to simulate a ring?
		if (ringOffset >= 0
				&& ringOffset <= computeRadius() / 2) {
			// -- Clear the inner arc with background color.
			g2.setColor(c);
			// Filling the inner circle in the background color leaves only the band between margin
			// and innerInset shaded, which reads as a ring.
			g2.fill(arcShape(innerInset + 1));
			g2.setColor(darkenBy(c, 0.94));
			g2.draw(arcShape(innerInset + 1));
		}
		if (isShowValue()) {
			g2.setColor(getForeground());
			g2.setFont(getFont());
			FontMetrics fm = g2.getFontMetrics();
			String string = "" + getValue();
			Point center = computeCenter();
			// Text is centered horizontally, with its baseline one ascent below the center so it
			// sits under the middle.
			g2.drawString(string, center.x - fm.stringWidth(string) / 2,
					center.y + fm.getMaxAscent());
		}
		// A disabled dial draws no thumb. The saved Paint is restored on this path too.
		if (isEnabled() == false) {
			g2.setPaint(save);
			return;
		}

		// -- Local var.
		Point corner = thumbCenter();

		// -- Check for one of the four thumb cases, and use gradient to draw,
		// -- then restore Paint at end.
		if (!isPressed() && !isReversed()) {
			gradient = new GradientPaint(corner.x, corner.y, dark,
					corner.x + thumbSize, corner.y + thumbSize, light);
		} else if (!isPressed() && isReversed()) {
			gradient = new GradientPaint(corner.x, corner.y, light,
					corner.x + thumbSize, corner.y + thumbSize, dark);
		} else if (isPressed() && !isReversed()) {
			gradient = new GradientPaint(corner.x, corner.y, light,
					corner.x + thumbSize, corner.y + thumbSize, dark);
		} else if (isPressed() && isReversed()) {
			gradient = new GradientPaint(corner.x, corner.y, dark,
					corner.x + thumbSize, corner.y + thumbSize, light);
		}
		g2.setPaint(gradient);
		g2.fill(thumbShape());
		g2.setPaint(save);
	}

	/**
	 * Sets the value, clamped to the range from 0 to the maximum angle.
	 * 
	 * @param newValue
	 *            New value.
	 */
	public void setValue(int newValue) {
		int finalValue = newValue;
		// -- Clamp if needed.
		if (newValue < 0) {
			finalValue = 0;
		}
		if (newValue > maxAngle) {
			finalValue = maxAngle;
		}
		// if new value same as old value, ignore.
		if (value == finalValue) {
			return;
		}
		this.value = finalValue;
		fireStateChanged();
		repaint();
	}

	/**
	 * Getter for property value.
	 * 
	 * @return Value of property value.
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Getter for property maxAngle.
	 * 
	 * @return Value of property maxAngle.
	 */
	public int getMaxAngle() {
		return maxAngle;
	}

	/**
	 * Setter for property maxAngle.
	 * 
	 * @param maxAngle
	 *            New value of property maxAngle.
	 */
	public void setMaxAngle(int maxAngle) {
		// maxAngle is kept within 0 to 360, and a value beyond the new maximum is pulled back,
		// which notifies listeners.
		if (maxAngle > 360) {
			this.maxAngle = 360;
		} else {
			if (maxAngle < 0) {
				this.maxAngle = 0;
			} else {
				this.maxAngle = maxAngle;
			}
		}
		if (getValue() > this.maxAngle) {
			setValue(this.maxAngle);
		}
		repaint();
	}

	/**
	 * Returns the start angle.
	 * 
	 * @return Start angle.
	 */
	public int getStartAngle() {
		return startAngle;
	}

	/**
	 * Sets the start angle.
	 * 
	 * @param startAngle
	 *            Start angle.
	 */
	public void setStartAngle(int startAngle) {
		if (startAngle > 360) {
			this.startAngle = 360;
		} else {
			if (startAngle < 0) {
				this.startAngle = 0;
			} else {
				this.startAngle = startAngle;
			}
		}
		repaint();
	}

	/**
	 * Returns true if the thumb shading is reversed.
	 * 
	 * @return True if the thumb shading is reversed.
	 */
	public boolean isReversed() {
		return reversed;
	}

	/**
	 * Setter for property reverse.
	 * 
	 * @param reverse
	 *            New value of property reverse.
	 */
	public void setReversed(boolean reverse) {
		this.reversed = reverse;
		repaint();
	}

	/**
	 * Getter for property showTicks.
	 * 
	 * @return Value of property showTicks.
	 */
	public boolean isShowTicks() {
		return showTicks;
	}

	/**
	 * Setter for property showTicks.
	 * 
	 * @param showTicks
	 *            New value of property showTicks.
	 */
	public void setShowTicks(boolean showTicks) {
		this.showTicks = showTicks;
		repaint();
	}

	/**
	 * Returns true if the knob is sticky.
	 * 
	 * @return True if the knob is sticky.
	 */
	public boolean isSticky() {
		return sticky;
	}

	/**
	 * Setter for property sticky.
	 * 
	 * @param sticky
	 *            New value of property sticky.
	 */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
		updateGeometry();
		repaint();
	}

	/**
	 * Getter for property showValue.
	 * 
	 * @return Value of property showValue.
	 */
	public boolean isShowValue() {
		return showValue;
	}

	/**
	 * Setter for property showValue.
	 * 
	 * @param showValue
	 *            New value of property showValue.
	 */
	public void setShowValue(boolean showValue) {
		this.showValue = showValue;
		repaint();
	}

	/**
	 * Returns true if the outline is visible.
	 * 
	 * @return True if the outline is visible.
	 */
	public boolean isOutlineVisible() {
		return outlineVisible;
	}

	/**
	 * Setter for property outlineVisible.
	 * 
	 * @param outlineVisible
	 *            New value of property outlineVisible.
	 */
	public void setOutlineVisible(boolean outlineVisible) {
		this.outlineVisible = outlineVisible;
		repaint();
	}

	public void setRingOffset(int ringOffset) {
		this.ringOffset = ringOffset;
		updateGeometry();
		repaint();
	}

	public int getRingOffset() {
		return ringOffset;
	}

	public void setThumbSize(int thumbSize) {
		this.thumbSize = thumbSize;
		updateGeometry();
		repaint();
	}

	public int getThumbSize() {
		return thumbSize;
	}

	/**
	 * Step buttons are shown only when the knob is larger than 7 pixels; smaller knobs remove
	 * them. layoutButtons runs only when they are re-added.
	 */
	public void setKnobSize(int knobSize) {
		this.knobSize = knobSize;
		increaseButton.setSize(this.knobSize, this.knobSize);
		decreaseButton.setSize(this.knobSize, this.knobSize);
		remove(increaseButton);
		remove(decreaseButton);
		if (isKnobLarge()) {
			add(increaseButton);
			add(decreaseButton);
			layoutButtons();
		}
		repaint();
	}

	public int getKnobSize() {
		return knobSize;
	}

	private boolean isKnobLarge() {
		return knobSize > 7;
	}

	/**
	 * Returns true while the thumb is being dragged.
	 */
	private boolean isPressed() {
		return pressed;
	}

	/**
	 * Sets the dragging state of the thumb and repaints.
	 * 
	 * @param aStatus
	 *            New dragging state.
	 */
	private void setPressed(boolean aStatus) {
		pressed = aStatus;
		repaint();
	}

	/**
	 * Adds listener to the list.
	 * 
	 * @param aListener
	 *            Listener to add.
	 */
	public void addChangeListener(ChangeListener aListener) {
		listenerList.add(class$javax$swing$event$ChangeListener == null ? (class$javax$swing$event$ChangeListener = class$("javax.swing.event.ChangeListener"))
				: class$javax$swing$event$ChangeListener, aListener);
	}

	/**
	 * Remove this listener from listener list.
	 * 
	 * @param aListener
	 *            Listener to remove.
	 */
	public void removeChangeListener(ChangeListener aListener) {
		listenerList.remove(class$javax$swing$event$ChangeListener == null ? (class$javax$swing$event$ChangeListener = class$("javax.swing.event.ChangeListener"))
				: class$javax$swing$event$ChangeListener, aListener);
	}

	/**
	 * Notifies all change listeners, the last added first.
	 */
	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		ChangeEvent changeEvent = null;
		// The listener array holds pairs of class and listener, walked from the end. One event is
		// created lazily and shared by all listeners.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] != (class$javax$swing$event$ChangeListener == null ? (class$javax$swing$event$ChangeListener = class$("javax.swing.event.ChangeListener"))
					: class$javax$swing$event$ChangeListener)) {
				continue;
			}
			if (changeEvent == null) {
				changeEvent = new ChangeEvent(this);
			}
			((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
		}
	}

	/**
	 * Wrap handling: the value cannot jump across the gap between the maximum and zero. Dragging
	 * past the top pins the value to the maximum, and dragging past zero pins it to 0.
	 * Overshooting by more than about 30 degrees ends the drag. Angles that fall in the unused gap
	 * are clamped by setValue.
	 */
	private void moveToMouse(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		Point mouse = e.getPoint();
		setPressed(true);
		int newVal = (int) angleOf(mouse);
		if (newVal < 0) {
			newVal += 360;
		}
		if (newVal < 90 && getValue() > 270) {
			if (newVal > 60) {
				setPressed(false);
			}
			newVal = getMaxAngle();
		}
		if (getValue() < 90 && newVal > 270) {
			if (newVal < 300) {
				setPressed(false);
			}
			newVal = 0;
		}
		setValue(newVal);
	}

	/**
	 * Resolves the ChangeListener class once; the result is cached in the static field. A missing
	 * class surfaces as NoClassDefFoundError.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * This class handles the incrementing or decrementing of the value until the
	 * button is released.
	 */
	private static class ArrowButton extends JButton implements MouseListener {

		GradientPaint shading;
		RepeatTask repeater;
		volatile Thread repeatThread;
		volatile boolean held;
		int direction;
		private final DialSlider dial;

		/**
		 * Creates a step button for the given dial.
		 * 
		 * @param aDirection
		 *            Step added to the value on each repeat: 1 or -1.
		 */
		public ArrowButton(final DialSlider dial, int aDirection) {
			this.dial = dial;
			repeater = null;
			held = false;
			direction = aDirection;
			addMouseListener(this);
			addKeyListener(new KeyHandler(this));
			setContentAreaFilled(false);
			setSize(dial.knobSize, dial.knobSize);
			shading = createShading();
		}

		public void updateUI() {
			super.updateUI();
			shading = createShading();
		}

		/**
		 * Returns null until the button has a size. The shading is taken from the combo box button
		 * whose class name ends in "XPComboBoxButton". Under look and feels without one, it stays
		 * null and paintComponent fills with the control color.
		 */
		private GradientPaint createShading() {
			if (getWidth() == 0 || getHeight() == 0) {
				return null;
			}
			// -- Instantiate a dummy combo box.
			JComboBox dummy = new JComboBox<>();
			dummy.setEnabled(isEnabled());
			for (int i = 0; i < dummy.getComponentCount(); i++) {
				Component child = dummy.getComponent(i);
				String componentClassName = child.getClass().getName();
				if (child instanceof JButton == false
						|| componentClassName.endsWith("XPComboBoxButton") == false) {
					continue;
				}
				child.setSize(child.getPreferredSize());
				// -- We found our combo button, now interrogate its shading.
				int x = child.getWidth();
				int y = child.getHeight();
				BufferedImage bi = new BufferedImage(x, y, BufferedImage.TYPE_INT_ARGB);
				Graphics2D bg2d = bi.createGraphics();
				bg2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				bg2d.setColor(Color.darkGray);
				bg2d.fillRect(0, 0, x, y);
				child.paint(bg2d);
				bg2d.dispose();

				// --We now have the button painted into a BufferedImage. Extract
				// sub-image.
				BufferedImage paintedButton = bi.getSubimage(0, 0, x, y);

				// -- Interrogate the painted button.
				int startY = 12;
				int stopY = 17;
				Color c;
				long redTotal = 0;
				long greenTotal = 0;
				long blueTotal = 0;
				// Averages five pixels down the middle column, rows 12 through 16.
				for (int n = startY; n < stopY; n++) {
					c = new Color(paintedButton.getRGB(x / 2, n));
					redTotal += c.getRed();
					greenTotal += c.getGreen();
					blueTotal += c.getBlue();
				}
				redTotal /= (stopY - startY);
				greenTotal /= (stopY - startY);
				blueTotal /= (stopY - startY);

				c = new Color((int) redTotal, (int) greenTotal, (int) blueTotal);
				Color brighter = c.brighter();
				int w = getWidth();
				int h = getHeight();
				GradientPaint gradient = new GradientPaint(0, 0, brighter, w, h, c);
				return gradient;
			}
			return null;
		}

		/**
		 * Enables/Disables the button and recomputes its shading.
		 * 
		 * @param aBoolean
		 *            State of the button.
		 */
		public void setEnabled(boolean aBoolean) {
			super.setEnabled(aBoolean);
			shading = createShading();
		}

		/**
		 * Sets the width and height of the button.
		 * 
		 * @param w
		 *            Width of the button.
		 * @param h
		 *            Height of the button.
		 */
		public void setSize(int w, int h) {
			super.setSize(w, h);
			shading = createShading();
		}

		/**
		 * Sets the size of the button.
		 * 
		 * @param aDimension
		 *            Dimension of the button.
		 */
		public void setSize(Dimension aDimension) {
			setSize(aDimension.width, aDimension.height);
		}

		/**
		 * Fills the button with its shading before the normal painting.
		 */
		public void paint(Graphics grphcs) {
			if (grphcs instanceof Graphics2D) {
				Graphics2D g2 = (Graphics2D) grphcs;
				g2.setPaint(shading);
				g2.fillRect(0, 0, getWidth(), getHeight());
			}
			super.paint(grphcs);
		}

		/**
		 * Starts repeating the step while the button is held.
		 * 
		 * @param aEvent
		 *            Event of the button.
		 */
		public void mousePressed(MouseEvent aEvent) {
			// A press while still held only clears the flag and starts no new repeat.
			if (held) {
				held = false;
				return;
			}
			if (!isEnabled()) {
				return;
			}
			// Each press starts a new thread. An older thread stops once repeatThread no longer
			// refers to it.
			RepeatTask task = new RepeatTask();
			held = true;
			repeatThread = new Thread(task);
			repeatThread.start();
		}

		/**
		 * Required for the event interface.
		 * 
		 * @param aEvent
		 *            Event of the button.
		 */
		public void mouseClicked(MouseEvent aEvent) {
			held = false;
			repaint();
		}

		/**
		 * Required for the event interface.
		 * 
		 * @param aEvent
		 *            Event of the button.
		 */
		public void mouseReleased(MouseEvent aEvent) {
			held = false;
			repaint();
		}

		/**
		 * Required for the event interface.
		 * 
		 * @param aEvent
		 *            Event of the button.
		 */
		public void mouseEntered(MouseEvent aEvent) {
		}

		/**
		 * Required for the event interface.
		 * 
		 * @param aEvent
		 *            Event of the button.
		 */
		public void mouseExited(MouseEvent aEvent) {
			held = false;
		}

		/**
		 * Draws a dotted rectangle outline.
		 */
		private void drawDottedBorder(Graphics g, int x, int y, int w, int h) {
			// -- Draw top and bottom dashes.
			int i = x;
			// Draws every second pixel to give a dotted line.
			while (i < (x + w)) {
				g.drawLine(i, y, i, y);
				g.drawLine(i, y + h, i, y + h);
				i += 2;
			}
			// -- Draw left and right dashes.
			i = y;
			while (i < (y + h)) {
				g.drawLine(x, i, x, i);
				g.drawLine(x + w, i, x + w, i);
				i += 2;
			}
		}

		/**
		 * Returns a grayscaled version of the passed in color, made brighter or
		 * darker by the given percentage.
		 * 
		 * @param brighter
		 *            True to move towards white, false to move towards black.
		 * @param factor
		 *            Percentage of the adjustment.
		 * @param startColor
		 *            Starting color.
		 * @return The adjusted color.
		 */
		protected Color dimColor(boolean brighter, int factor, Color startColor) {
			int rgb = startColor.getRGB();
			// The alpha of the start color is kept.
			int gray = (int) (((0.3 * (rgb >> 16 & 0xff)) + (0.59 * (rgb >> 8 & 0xff)) + (0.11 * (rgb & 0xff))) / 3);
			if (brighter) {
				// Moves gray toward white by factor percent. For example, gray 60 with factor 90
				// gives 255 - 195 * 10 / 100 = 236.
				gray = 255 - (255 - gray) * (100 - factor) / 100;
			} else {
				gray = gray * (100 - factor) / 100;
			}
			if (gray < 0) {
				gray = 0;
			}
			if (gray > 255) {
				gray = 255;
			}
			return new Color(rgb & 0xff000000 | gray << 16 | gray << 8
					| gray << 0);
		}

		protected synchronized void paintComponent(Graphics grphcs) {
			// -- Enable antialiasing.
			if (grphcs instanceof Graphics2D) {
				((Graphics2D) grphcs).setRenderingHint(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			}
			Color borderColor = UIManager.getColor("control");
			Color shadowColor;
			if (isEnabled()) {
				shadowColor = UIManager.getColor("controlDkShadow");
			} else {
				shadowColor = UIManager.getColor("controlShadow");
			}
			// -- Paint disabled colors.
			if (isEnabled() == false) {
				borderColor = dimColor(true, 90, borderColor);
			}
			grphcs.setColor(borderColor);


			// -- Fill the button when there is no shading or it is disabled.
			int aX = 0;
			int aY = 0;
			if (shading == null || isEnabled() == false) {
				grphcs.fillRect(aX, aY, getWidth() - 1, getHeight() - 1);
			}
			int w = getWidth() - 1;
			// Assumes a square button; the height follows the width.
			int h = w;
			int midVert = w / 2;

			int gap = 3;
			grphcs.setColor(Color.lightGray);
			grphcs.draw3DRect(aX, aY, w, h, true);
			grphcs.setColor(Color.darkGray);
			// Draw the horizontal bar of the sign.
			grphcs.drawLine(aX + (gap), aY + (midVert),
					(aX + w) - (gap), aY + (midVert));
			grphcs.setColor(Color.white);
			grphcs.drawLine(aX + (gap), aY + (midVert) + 1,
					(aX + w) - (gap), aY + (midVert) + 1);
			if (direction > 0) {
				grphcs.setColor(Color.darkGray);
				grphcs.drawLine(aX + (midVert), aY + (gap),
						aX + (midVert), (aY + w) - (gap));
				grphcs.setColor(Color.white);
				grphcs.drawLine(aX + (midVert) + 1, aY + (gap),
						aX + (midVert) + 1, (aY + w) - (gap));
			}
		}

		protected synchronized void paintBorder(Graphics grphcs) {
			Dimension size = getSize();
			int w = size.width - 1;
			int h = size.height - 1;
			grphcs.setColor(getBackground());
			// The border is raised when idle and sunken while held.
			grphcs.draw3DRect(0, 0, w, h, !held);
			// -- Draw the focus outline.
			if (hasFocus() == false) {
				return;
			}
			grphcs.setColor(Color.darkGray);
			drawDottedBorder(grphcs, 2, 2, w - 4, h - 4);
		}

		/**
		 * This class is used by the arrow button to increment or decrement the slider's
		 * value when the mouse button is pressed. The run method does it over and over
		 * until the mouse button is released.
		 */
		private class RepeatTask implements Runnable {

			/**
			 * Run method of this thread.
			 */
			public void run() {
				final Thread t = Thread.currentThread();
				try {
					t.setPriority(Thread.MIN_PRIORITY);
					// Steps the dial every 50 milliseconds while held. setValue clamps the value,
					// so holding at either end changes nothing. Any exception, including an
					// interrupt, ends the loop silently.
					while (held) {

						if (t != repeatThread) {
							break;
						}
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (held && t == repeatThread) {
									dial.setValue(dial.getValue() + direction);
								}
							}
						});
						Thread.sleep(50);
					}
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Steps the value once when Enter or Space is pressed.
		 */
		static class KeyHandler extends KeyAdapter {

			private final ArrowButton button;

			KeyHandler(ArrowButton button) {
				this.button = button;
			}

			public void keyReleased(KeyEvent event) {
				button.held = false;
				button.repaint();
			}

			public void keyPressed(KeyEvent event) {
				if (!button.isEnabled()) {
					return;
				}
				int code = event.getKeyCode();
				// Each Enter or Space press steps the value once, and key auto-repeat repeats it.
				// held only drives the sunken look until the key is released.
				if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_SPACE) {
					button.held = true;
					button.repaint();
					button.dial.setValue(button.dial.getValue() + button.direction);
				}
			}
		}
	}

	protected class MouseHandler implements MouseListener, MouseMotionListener {

		public void mousePressed(MouseEvent e) {

			Point thePoint = e.getPoint();

			// -- Start dragging only when the thumb is hit.
			if (thumbShape().contains(thePoint.x, thePoint.y)) {
				DialSlider.this.moveToMouse(e);
			}
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
			if (isPressed()) {
				setPressed(false);
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		/**
		 * Dragging only counts inside the ring between the outer circle and the trackRadius inset.
		 * Outside it, a sticky dial drops the drag, and a non-sticky one keeps the drag but
		 * ignores the point.
		 */
		public final void mouseDragged(MouseEvent e) {
			if (isPressed() == false) {
				return;
			}
			Point thePoint = e.getPoint();
			if (arcShape(0).contains(thePoint.x, thePoint.y) == false) {
				if (sticky) {
					setPressed(false);
				}
				return;
			}
			if (arcShape(trackRadius).contains(thePoint.x, thePoint.y)) {
				if (sticky) {
					setPressed(false);
				}
				return;
			}
			DialSlider.this.moveToMouse(e);
		}

		public final void mouseMoved(MouseEvent e) {
		}
	}
}
