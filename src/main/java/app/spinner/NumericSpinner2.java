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
 * Integer spinner made of a numeric text field plus one square arrow button, placed by hand
 * because the layout is null. The value lives only in the text field's text. Listeners get a
 * ChangeEvent whenever the field's document accepts an edit while the field has a parent.
 */
public class NumericSpinner2
		extends JComponent
		implements Paintable, SwingConstants {
	// -----------------------------------------------------------------------
	private final EvaluationNag painter;

      JTextField textField;
      JButton arrowButton;
      int repeatDelay = 50;
      long minValue = Long.MIN_VALUE;
      long maxValue = Long.MAX_VALUE;
      boolean wrap = false;
      boolean accelerate = false;
      Boolean tableCellEditor = Boolean.FALSE;

      /**
       * Create a new instance with a text field sized for 5 digits.
       */
      public NumericSpinner2() {
          this(5);
      }

      /**
       * Create a new instance with a text field sized for the number of
       * digits supplied.
       * @param digits Number of digits the text field is sized for.
       */
      public NumericSpinner2(int digits) {
          // The painter is created first, because paint() delegates to it.
          painter = new EvaluationNag(this);
          setLayout(null);
          setBackground(getBackground());
          // This plain field is used only to measure width. The SpinnerField created below would
          // reject the "-MMMMM" sample text, so it cannot be measured directly.
          textField = new JTextField();
          String text = "-";
          for (int i = 0; i < digits; ++i)
                text = text + "M";
          textField.setText(text);
          Dimension size = textField.getPreferredSize();

          // The measured size is kept, but the field is replaced. No ChangeEvent fires for the "0"
          // set below, because the field has no parent until add() runs.
          textField = new NumericSpinner2.SpinnerField(this);
          textField.setPreferredSize(size);
          textField.setText("0");
          textField.setHorizontalAlignment(JTextField.CENTER);
          add(textField);
          arrowButton = new NumericSpinner2.ArrowButton(this);
          add(arrowButton);
          size.height += 0;
          // Extra width holds a square arrow button plus a 1 px gap. For example, a 60x20 field
          // gives an 81x20 spinner.
          size.width += 1 + size.height;
          setSize(size);
          setPreferredSize(size);
          setVisible(true);
      }


    public void setHint(String s) {
	}

    public String getBeanName() {
		return "JbcBeans...";
	}

	/**
	 * Does the actual drawing of this component and its children, filling the background first
	 * when opaque.
	 */
	public final void paintContent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		super.paint(g);
	}

	/**
	 * Every paint request goes through the painter rather than being drawn directly.
	 */
	public void paint(Graphics g) {
		painter.paintOverlay(g);
	}

	// -----------------------------------------------------------------------
	@Override
	public void updateUI() {
		super.updateUI();
		// The children can still be null if this runs before the constructor has created them.
		if (textField != null) {
			textField.updateUI();
		}
		if (arrowButton != null) {
			arrowButton.updateUI();
		}
	}

	// -----------------------------------------------------------------------
	@Override
	public void requestFocus() {
		// Focus is forwarded to the text field, because the arrow button never accepts focus.
		if (textField != null) {
			textField.requestFocus();
		}
		else {
			super.requestFocus();
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Allow/disallow manual editing of the digit field. This method passes its single
	 * argument directly to the JTextField subcomponent.
	 * @param b True to allow editable, False to disallow.
	 */
	public void setEditable(boolean b) {
		if (textField != null) {
			textField.setEditable(b);
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Return whether or not the digit field is editable.
	 * @return True if editable, false if not.
	 */
	public boolean isEditable() {
		if (textField != null) {
			return textField.isEditable();
		} else {
			return true;
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Set tool tip text the NumericSpinner as well as the embedded text field
	 * and the arrow button.
	 * @param s String to use as tool tip text.
	 */
	@Override
	public void setToolTipText(String s) {
		super.setToolTipText(s);
		if (textField != null) {
			textField.setToolTipText(s);
		}
		if (arrowButton != null) {
			arrowButton.setToolTipText(s);
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Returns the background color of the parent, if there is one, else the
	 * component's own background color.
	 */
	@Override
	public Color getBackground() {
		// A spinner with a parent always reports the parent's background, whatever was passed to
		// setBackground.
		if (getParent() != null) {
			return getParent().getBackground();
		}
		else {
			return super.getBackground();
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Sets the background of the NumericSpinner.
	 */
	@Override
	public void setBackground(Color c) {

		super.setBackground(c);

	}


	// -----------------------------------------------------------------------
	/**
	 * Sets the background color of the text field only
	 */
	public void setTextBackground(Color c) {
		if (textField != null) {
			textField.setBackground(c);
		}

	}

	// -----------------------------------------------------------------------
	/**
	 * Sets the foreground color of the textField
	 */
	public void setTextForeground(Color c) {
		if (textField != null) {
			textField.setForeground(c);
		}
	}

	// -----------------------------------------------------------------------
	public void setCaretColor(Color c) {
		if (textField != null) {
			textField.setCaretColor(c);
		}
	}

	// -----------------------------------------------------------------------
	public void setDisabledTextColor(Color c) {
		if (textField != null) {
			textField.setDisabledTextColor(c);
		}
	}

	// -----------------------------------------------------------------------
	public void setSelectionColor(Color c) {
		if (textField != null) {
			textField.setSelectionColor(c);
		}
	}

	// -----------------------------------------------------------------------
	public Color getCaretColor() {
		if (textField != null) {
			return textField.getCaretColor();
		}
		else {
			return null;
		}
	}

	// -----------------------------------------------------------------------
	public Color getDisabledTextColor() {
		if (textField != null) {
			return textField.getDisabledTextColor();
		}
		else {
			return null;
		}
	}

	// -----------------------------------------------------------------------
	public Color getSelectionColor() {
		if (textField != null) {
			return textField.getSelectionColor();
		}
		else {
			return null;
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Returns the background color of the text field only
	 */
	public Color getTextBackground() {
		if (textField != null) {
			return textField.getBackground();
		}
		else {
			return null;
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * Returns the foreground color of the textField
	 */
	public Color getTextForeground() {
		if (textField != null) {
			return textField.getForeground();
		}
		else {
			return null;
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * This sets the Font of the NumericSpinner.
	 */
	@Override
	public void setFont(Font f) {
		super.setFont(f);
		if (textField != null) {
			textField.setFont(f);
		}
	}

	// -----------------------------------------------------------------------
	/**
	 * This sets the enabled status of the NumericSpinner and its
	 * subcomponents (textField and arrow button).
	 */
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		if (arrowButton != null) {
			arrowButton.setEnabled(b);

		}
		//Cell Editor check
		tableCellEditor = (Boolean) getClientProperty(
		   "JbcBeans.isTableCellEditor");
		if (tableCellEditor == null) {
			tableCellEditor = Boolean.FALSE;
		}
		if (tableCellEditor.equals(Boolean.TRUE)) {
			return;
		}
		if (textField != null) {
			textField.setEnabled(b);
		}

	}

	// -----------------------------------------------------------------------
	/**
	 * This sets the time delay between "clicks" when the arrow button is
	 * pressed and held down. A value of -1 disables the delay.
	 */
	public void setRepeatDelay(int m) {
		this.repeatDelay = m;

	}

	// -----------------------------------------------------------------------
	/**
	 * This gets the time delay between "clicks" when the arrow button is
	 * pressed and held down.
	 */
	public int getRepeatDelay() {
		return repeatDelay;

	}

	/**
	 * Set the smallest integer that this editor will accept.
	 * @param l Smallest and most negative integer. Default is Long.MIN_VALUE.
	 */
      public void setMinValue(long l) {
            this.minValue = l;
      }

      /**
       * Get the smallest integer that this editor will accept.
       * @return Smallest and most negative integer. Default is
       * Long.MIN_VALUE.
       */
      public long getMinValue() {
            return minValue;
      }

      /**
       * Get the largest integer that this editor will accept.
       * @return Largest and most positive integer. Default is
       * Long.MAX_VALUE.
       */
      public long getMaxValue() {
            return maxValue;
      }

      /**
       * Set the largest integer that this editor will accept.
       * @param l Largest and most positive integer. Default is
       * Long.MAX_VALUE.
       */
      public void setMaxValue(long l) {
            maxValue = l;
      }

      /**
       * Set the value of the numeric(integer) editor. A value below the
       * minimum is shown as the maximum, a value above the maximum as the
       * minimum.
       * @param l Numeric value of this editor represented by a long integer.
       */
      public void setValue(long l) {
            // Out-of-range input is swapped to the opposite bound. For example, with bounds 0..9,
            // setValue(-1) shows 9 and setValue(12) shows 0.
            if (l < minValue)
                  textField.setText(maxValue+"");
            else if (l > maxValue)
                  textField.setText(minValue+"");
            else
                  textField.setText(l+"");
      }

      /**
       * Get the numeric value of the editor as an integer(long).
       * @return The editor's value returned as a long integer.
       */
      public long getValue() {
            // Empty text reads as 0. Text that does not parse as a long, such as a lone "-", also
            // reads as 0.
            long tmpValue = 0;
            if (textField.getText().length() == 0)
                  return tmpValue;
            try {
                  tmpValue = new Long(textField.getText()).longValue();
            }
            catch (Exception e) {
            }
            return tmpValue;
      }

      /**
       * Get the flag determining whether or not the increment/decrement
       * step stays constant while an arrow is held down.
       * @return True if the step stays constant, false if it grows with
       * hold-down.
       */
      public boolean isAccelerate() {
          return accelerate;
      }

      /**
       * Set the flag determining whether or not the increment/decrement
       * step stays constant while an arrow is held down.
       * @param b True to keep the step constant, false to let it grow with
       * hold-down.
       */
      public void setAccelerate(boolean b) {
            accelerate = b;
      }

      /**
       * Get the flag determining whether or not the value in the field will wrap
       * around when it has reached its upper bound and the user increments it.
       * @return True will wrap when maximum bound is reached.
       */
      public boolean isWrap() {
            return wrap;
      }

      /**
       * Set the flag determining whether or not the value in the field will wrap
       * around when it has reached its upper bound and the user increments it.
       * @param b True will wrap when maximum bound is reached.
       */
      public void setWrap(boolean b) {
            wrap = b;
      }

      /**
       * Overridden to reshape the buttons so that they fit nicely.
       */
      public void setBounds(int x, int y, int w, int h) {
            super.setBounds(x, y, w, h);

            // The text field takes the width left after the square button and a 1 px gap. The
            // button is inset 1 px on every side. For example, w=81 and h=20 gives a 60x20 field
            // and an 18x18 button at (62,1).
            textField.setSize(w-h-1, h);
            arrowButton.setSize(h-2, h-2);

            if (getComponentOrientation().isLeftToRight()) {
                  textField.setLocation(0, 0);
                  arrowButton.setLocation(w-h+1, 1);
            }
            else {
                  // In right-to-left orientation the button sits at x=0, and the field starts at
                  // x=h, so it still ends at w-1.
                  arrowButton.setLocation(0,1);
                  textField.setLocation(h, 0);
            }
      }

      /**
       * Overridden to reshape the buttons so that they fit nicely.
       */
      public void setBounds(Rectangle r) {
            setBounds(r.x, r.y, r.width, r.height);
      }

      /**
       * Overridden to reshape the buttons so that they fit nicely.
       */
      public void setSize(int w, int h) {
            super.setSize(w, h);

            textField.setSize(w-h-1, h);
            arrowButton.setSize(h-2, h-2);

            if (getComponentOrientation().isLeftToRight()) {
                  textField.setLocation(0, 0);
                  arrowButton.setLocation(w-h+1, 1);
            }
            else {
                  arrowButton.setLocation(0,1);
                  textField.setLocation(h, 0);
            }
      }

      /**
       * Overridden to reshape the buttons so that they fit nicely.
       */
      public void setSize(Dimension d) {
            setSize(d.width, d.height);
      }

      /**
       * Get the subcomponent JTextField.
       * The spinner consists of a JTextField for display and
       * manual entry of the integer value and a JButton with two arrows for
       * incrementing or decrementing the integer. You may need to
       * access the JTextField in order to dynamically modify its
       * properties such as its background and foreground color,
       * or even its font. You can do this by making a call to
       * this method and then modifying the JTextField property
       * directly.
       * @return The embedded JTextField instance.
       */
      public JTextField getTextField() {
            return textField;
      }

      /**
       * Increment or decrement the integer value by an amount represented by
       * the argument. This method also takes into account the minimum and
       * maximum integer bounds and will wrap if "wrap" is specified.
       * @param n Amount to increment or decrement the integer.
       */
      private synchronized void step(int n) {
            // Each bound is inclusive.
            long l = getValue() + n;

            if (wrap) {
                  // With wrapping, the overshoot carries past the opposite bound. For example,
                  // with bounds 0..9, value 0 and step -3: l=-3 becomes 9-(0+3-1)=7, and value 8
                  // with step +4 becomes 0+(12-9-1)=2.
                  if (l < minValue)
                        l = maxValue - (minValue - l - 1);
                  if (l > maxValue)
                        l = minValue + (l - maxValue - 1);
                  // A step larger than the whole range can still overshoot after one wrap, so it
                  // falls back to the opposite bound.
                  if (l < minValue)
                        l = maxValue;
                  if (l > maxValue)
                        l = minValue;
            }
            else {
                  if (l < minValue)
                        l = minValue;
                  if (l > maxValue)
                        l = maxValue;
            }
            // Any change event comes from the document edit this text change causes, not from
            // step() itself.
            textField.setText(l+"");
      }

      static Class class$javax$swing$event$ChangeListener;

      /**
       * The ChangeListener class is looked up once through class$() and cached in the static
       * field.
       */
      public void addChangeListener(ChangeListener l) {
            listenerList.add((class$javax$swing$event$ChangeListener
                  == null
                  ? class$javax$swing$event$ChangeListener = class$("javax.swing.event.ChangeListener")
                  : class$javax$swing$event$ChangeListener), l);
      }

      public void removeChangeListener(ChangeListener l) {
            listenerList.remove((class$javax$swing$event$ChangeListener
                  == null
                  ? class$javax$swing$event$ChangeListener = class$("javax.swing.event.ChangeListener")
                  : class$javax$swing$event$ChangeListener), l);
      }

      /**
       * Sends a "fireStateChanged" ChangeEvent to all objects listening for
       * changes in this NumericSpinner. This should be called from any method in
       * the NumericSpinner that changes its state or value.
       */
      protected void fireStateChanged() {

            // The listener array holds (class, listener) pairs, walked from last to first. One
            // event object is created lazily and shared by every listener it reaches.
            Object[] listeners = listenerList.getListenerList();
            ChangeEvent e = null;
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                  if (listeners[i] == (class$javax$swing$event$ChangeListener
                         == null
                         ? class$javax$swing$event$ChangeListener
                         = class$("javax.swing.event.ChangeListener")
                         : class$javax$swing$event$ChangeListener)) {
                        if (e == null) {
                              e = new ChangeEvent(this);
                        }
                        ( (ChangeListener) listeners[i + 1])
                              .stateChanged(e);
                  }
            }
      }

      /**
	 * Sets the horizontal alignment of the JTextField within the
	 * NumericSpinner component. This can be set to JTextField.RIGHT,
	 * JTextField.LEFT, or JTextField.CENTER.
	 *
	 * @param a Indicates if right, left or center aligned.
	 */
      public void setAlignment(int a) {
          textField.setHorizontalAlignment(a);
      }

      /**
       * Get the horizontal alignment of the JTextField within the
       * NumericSpinner component.
       *
       * @return Indicates if right, left or center aligned: JTextField.RIGHT,
       * JTextField.LEFT, or JTextField.CENTER.
       */
      public int getAlignment() {
          return textField.getHorizontalAlignment();
      }

      /**
       * A missing class is rethrown as NoClassDefFoundError.
       */
      static Class class$(String s) {
            try {
                  return Class.forName(s);
            }
            catch (ClassNotFoundException m) {
                  throw new NoClassDefFoundError(m.getMessage());
            }
      }

      /**
       * A single button split along its diagonal. The top-left triangle steps +1 and the
       * bottom-right triangle steps -1. contains() records which half was hit in direction.
       */
      static class ArrowButton
              extends JButton
              implements MouseListener {
            GradientPaint gradient;
            Shape leftArrow, rightArrow, lastBounds;
            String direction;
            NumericSpinner2.ArrowButton.AutoRepeater repeater;
            java.lang.Thread repeatThread;
            volatile boolean pressed;
            Color dkShadowFallback, shadowFallback;
            private final NumericSpinner2 spinner2;

            public ArrowButton(NumericSpinner2 spinner2) {
                  this.spinner2 = spinner2;
                  direction = "";
                  repeater = null;
                  pressed = false;
                  dkShadowFallback =
                        new ColorUIResource(java.awt.Color.black);
                  shadowFallback =
                        new ColorUIResource(java.awt.Color.darkGray);
                  this.addMouseListener(this);this.setContentAreaFilled(false);
                // Returns null before the button has a size. setSize, setEnabled and updateUI
                // rebuild it.
                gradient = createGradient();
            }

            @Override
            public void updateUI() {
                super.updateUI();
                gradient = createGradient();
            }

            private GradientPaint createGradient() {
                    // Without a gradient, paintComponent falls back to a flat fill in the
                    // "control" colour.
                    if (this.getWidth() == 0 || this.getHeight() == 0) {
                        return null;
                    }
                    //--- look for the arrow button on the JComboBox ---
                    JComboBox cb = new JComboBox();
                    cb.setEnabled(this.isEnabled());
                    for (int x = 0; x < cb.getComponentCount(); x++) {
                          Component component = cb.getComponent(x);
                          String className = component.getClass().getName();
                          //--- get the color of the arrow button on the combo ---
                          if (component instanceof JButton && className.endsWith("XPComboBoxButton")) {
                                 //--- force the size ---
                                 component.setSize(component.getPreferredSize());
                                 int width = component.getWidth();
                                 int height = component.getHeight();
                                 BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                                 Graphics2D g2 = image.createGraphics();
                                   g2.setRenderingHint(RenderingHints.
                                                   KEY_ANTIALIASING,
                                         RenderingHints.VALUE_ANTIALIAS_ON);
                                   g2.setColor(Color.darkGray);
                                   g2.fillRect(0, 0, width, height);
                                 component.paint(g2);
                                 g2.dispose();
                                 BufferedImage newImage = image.
                                         getSubimage(0,
                                       0, width, height);
                                 Color color = null;
                                 Color color1 = null;
                                 long red = 0;
                                 long green = 0;
                                 long blue = 0;
                                 //--- get the arrowbutton color from the middle top ---
                                 int startY = 12;
                                 int endY = 17;
                                 for (int y = startY; y < endY; y++) {
                                       color = new Color(newImage.getRGB(width / 2, y));
                                       red += (long) color.getRed();
                                       green += (long) color.getGreen();
                                       blue += (long) color.getBlue();
                                 }
                                 //--- average the colors ---
                                 red = red / (endY - startY);
                                 green = green / (endY - startY);
                                 blue = blue / (endY - startY);
                                 Color buttonColor = new Color(
                                       (int) red, (int) green,
                                       (int) blue);
                                 Color buttonColor2 = buttonColor.brighter();
                                 int width2 = this.getWidth();
                                 int height2 = this.getHeight();
                                 // The gradient runs from a brighter tint at the top-left corner
                                 // to the sampled colour at the bottom-right. It spans the current
                                 // size, which is why a resize rebuilds it.
                                 GradientPaint
                                         gp = new GradientPaint(0, 0, buttonColor2, width2, height2, buttonColor);
                                 return gp;
                          }
                    }
                    return null;
            }

            public void setEnabled(boolean en) {
                super.setEnabled(en);
                gradient = createGradient();
            }

            public void setSize(int w, int h) {
                super.setSize(w, h);
                gradient = createGradient();
            }

            public void setSize(Dimension d) {
                setSize(d.width, d.height);
            }

            public void paint(Graphics g) {
                if (g instanceof Graphics2D) {
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setPaint(gradient);
                    g2.fillRect(0, 0, this.getWidth(),
                            this.getHeight());
                }
                super.paint(g);
            }


            public boolean isFocusTraversable() {
                  return this.isFocusable();
            }
            /**
             * The button never takes focus, so keyboard focus stays in the text field.
             */
            public boolean isFocusable() {
                  return false;
            }
            public void mousePressed(MouseEvent e) {
                  // A press that arrives while the pressed flag is still set only clears the flag.
                  if (pressed) {
                        pressed = false;
                        return;
                  }
                  if (!isEnabled()) { return; }
                  int initialStep = 0;
                  if (direction.equals("left")) {
                        initialStep = 1;
                  }
                  else {
                        initialStep = -1;
                  }
                  // One step happens immediately. The repeater thread adds further steps only
                  // after its initial pause.
                  spinner2.step(initialStep);
                  NumericSpinner2.ArrowButton.AutoRepeater newRepeater = new NumericSpinner2.ArrowButton.
                        AutoRepeater(initialStep);
                  pressed = true;
                  // Each press installs a new thread as repeatThread. Any older repeater sees it
                  // is no longer current and exits.
                  repeatThread = new java.lang.Thread(newRepeater);
                  repeatThread.start();
            }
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
            protected void updateShapes() {
                  // Shapes are rebuilt only when the bounds change. lastBounds is set together
                  // with leftArrow, so it is non-null once leftArrow is.
                  if (leftArrow == null ||
                      !lastBounds.getBounds().equals(this.getBounds())) {
                        lastBounds = this.getBounds();
                        int[] xPoly = new int[3];
                        int[] yPoly = new int[3];

                        xPoly[0] = 0;
                        yPoly[0] = 0;
                        xPoly[1] = this.getWidth();
                        yPoly[1] = 0;
                        xPoly[2] = 0;
                        yPoly[2] = this.getHeight();
                        leftArrow = new Polygon(xPoly, yPoly, 3);

                        xPoly[0] = this.getWidth();
                        yPoly[0] = this.getHeight();
                        xPoly[1] = 0;
                        yPoly[1] = this.getHeight();
                        xPoly[2] = this.getWidth();
                        yPoly[2] = 0;
                        rightArrow = new Polygon(xPoly, yPoly, 3);
                  }
            }
            protected void paintComponent(Graphics g) {
                  int spacing, arrowSize, startX, startY;
                  Color buttonColor = UIManager.getColor("control");
                  Color shadowColor;
                  // Arrows draw in the enabled shadow colour when the spinner is a table cell
                  // editor, even if disabled.
                  if (isEnabled() || spinner2.tableCellEditor) {
                        shadowColor = UIManager.getColor("controlDkShadow");
                        if (shadowColor == null) {
                              shadowColor = dkShadowFallback;
                        }
                  }
                  else {
                        shadowColor = UIManager.getColor("controlShadow");
                        if (shadowColor == null) {
                              shadowColor = shadowFallback;
                        }
                  }

                  g.setColor(buttonColor);
                  if (gradient == null) {
                      g.fillRect(0, 0, this.getWidth() - 1,
                              this.getHeight() - 1);
                  }
                  // Arrow size scales with the height. For example, h=18 gives spacing 6 and
                  // arrows 3 lines deep. The pressed half is offset by 1 px.
                  spacing = this.getHeight() / 3;
                  arrowSize = spacing / 2;
                  startX = spacing;
                  if (pressed && direction.equals("left")) { startX++; }
                  startY = startX;
                  //--- left arrow ---
                  g.setColor(shadowColor);
                  for (int i = 0; i < arrowSize; i++) {
                        // x is reused as y, which relies on the button being square, as the
                        // spinner's layout makes it.
                        g.drawLine(startX, startX, startX, startY);
                        g.drawLine(startX, startX, startY, startX);
                        startX--;
                        startY++;
                  }
                  //--- right arrow ---
                  startX = this.getWidth() - spacing - 1;
                  if (pressed && direction.equals("right")) { startX++; }
                  startY = startX;
                  for (int i = 0; i < arrowSize; i++) {
                      g.drawLine(startX, startX, startX, startY);
                      g.drawLine(startX, startX, startY, startX);
                      startX++;
                      startY--;
                  }
            }
            protected void paintBorder(Graphics g) {
                  Dimension d = getSize();
                  int w = d.width - 1;
                  int h = d.height - 1;
                  if (!pressed) {
                        g.setColor(Color.lightGray.darker());
                        // This diagonal separates the two halves. Its coordinates mix w and h and
                        // also assume a square button.
                        g.drawLine(0, w - 1, h - 1, 0);
                        g.setColor(Color.lightGray.brighter());
                        g.drawLine(0, w, h, 0);
                        g.setColor(Color.lightGray);
                        g.draw3DRect(0, 0, w, h, true);
                  }
                  else if (pressed && direction.equals("left")) {
                        g.setColor(Color.lightGray.brighter());
                        g.drawLine(0, w - 1, h - 1, 0);
                        g.drawLine(0, w, h, 0);
                        g.setColor(Color.lightGray.darker());
                        g.drawRect(0, 0, w, h);
                  }
                  else {
                        g.setColor(Color.lightGray.darker());
                        g.drawLine(0, w - 1, h - 1, 0);
                        g.drawLine(0, w, h, 0);
                        g.setColor(Color.lightGray.brighter());
                        g.drawRect(0, 0, w, h);
                  }
            }
            /**
             * Beyond hit-testing, this sets direction as a side effect. A point outside both
             * triangles does not count as inside the button.
             */
            public boolean contains(int x, int y) {

                  updateShapes();
                  if (leftArrow.contains(x, y)) {
                        direction = "left";
                        return true;
                  }
                  else if (rightArrow.contains(x, y)) {
                        direction = "right";
                        return true;
                  }

                  return false;
            }
            class AutoRepeater
                    implements Runnable {
                  int initialStep;
                  int iStep = 1;
                  int i = 0;
                  AutoRepeater(int in) {
                        initialStep = in;
                  }
                  public void run() {
                        java.lang.Thread ct =
                              java.lang.Thread.currentThread();
                        try {
                              // Waits 333 ms before auto-repeat starts, then lowers this thread's
                              // priority by one unless it is already at the minimum.
                              java.lang.Thread.sleep(333);
                              if (ct.getPriority() != java.lang.Thread.MIN_PRIORITY) {
                                    ct.setPriority(ct.getPriority() - 1);

                              }
                              // The spinner holding the button; the loop stops if it is missing or
                              // hidden.
                              java.awt.Component c = getParent();
                              if (! (c instanceof java.awt.Component)) {
                                    return;
                              }
                              while (pressed && c.isVisible()) {
                                    // Stops once a newer press has replaced this thread.
                                    if (ct != repeatThread) {
                                          return;
                                    }
                                    //every 10 repetitions the step grows unless the accelerate flag is set
                                    if (spinner2.isAccelerate()) { }
                                    else if (++i > 10) {
                                          i = 0;
                                          iStep++;
                                    }
                                    SwingUtilities.invokeAndWait(new Runnable() {
                                          public void run() {
                                                long prevVal = spinner2.getValue();
                                                spinner2.step(initialStep * iStep);
                                                // If a wrapped step lands back on the starting value, the step
                                                // drops back to 1.
                                                if (spinner2.isWrap() &&
                                                    prevVal == spinner2.getValue()) {
                                                      iStep = 1;
                                                }
                                          }
                                    });
                                    //a delay of -1 repeats without pausing
                                    if (spinner2.repeatDelay != -1) {
                                          java.lang.Thread.sleep(spinner2.repeatDelay);
                                    }
                              }
                        }
                        catch (Exception e) {
                        }
                  }
            }
      }



      static class SpinnerField
              extends JTextField {
        private final NumericSpinner2 spinnerField2;

            SpinnerField(NumericSpinner2 this2) {
                  spinnerField2 = this2;
                  SpinnerField.ArrowKeyAdapter ka = new
                        SpinnerField.ArrowKeyAdapter(this);
                  addKeyListener(ka);
            }
            SpinnerField(NumericSpinner2 this2, int i) {
                  super(i);
                  spinnerField2 = this2;
                  SpinnerField.ArrowKeyAdapter ka = new
                          SpinnerField.ArrowKeyAdapter(this);
                  addKeyListener(ka);
            }
            /**
             * Unchanged text is ignored. Replacing it would run the document's remove and insert,
             * each of which can fire a ChangeEvent.
             */
            public void setText(String t) {
                  if (t.equals(this.getText())) { return; }
                  super.setText(t);
            }
            /**
             * Every edit, typed or set in code, goes through NumericDocument's filtering.
             */
            protected Document createDefaultModel() {
                  return new SpinnerField.NumericDocument(this);
            }
            static class NumericDocument
                    extends PlainDocument {
                  private final SpinnerField spinnerField;

                  NumericDocument(SpinnerField spinnerField) {
                        this.spinnerField = spinnerField;
                  }
                  /**
                   * Deleting all text is allowed and fires no event. Any other result that leaves
                   * the bounds, including unparsable text read as 0, restores the previous text.
                   */
                  public void remove(int offset, int length) throws
                          BadLocationException {

                        String oldText = this.getText(0, this.getLength());
                        super.remove(offset, length);
                        if (getLength() == 0) {
                              return;
                        }
                        long tmpValue = 0;
                        try {
                              tmpValue = new Long(this.getText(0, this.getLength())).
                                    longValue();
                        }
                        catch (Exception e) {}
                        if (tmpValue < spinnerField.spinnerField2.minValue ||
                            tmpValue > spinnerField.spinnerField2.maxValue) {
                              spinnerField.setText(oldText);
                              return;
                        }
                        // Events fire only once the spinner's text field exists and has been added
                        // to the spinner.
                        if (spinnerField.spinnerField2.textField == null) {
                              return;
                        }
                        if (spinnerField.spinnerField2.textField.getParent() == null) {
                              return;
                        }
                        spinnerField.spinnerField2.fireStateChanged();
                  }
                  public void insertString(int offset, String str, AttributeSet a) throws
                          BadLocationException {
                        if (str == null) {
                              return;
                        }
                        int len = str.length();
                        if (len == 0) { return; }
                        //offset == 0 (begin) length > 0 (has length) begin == "-"
                        if (offset == 0 &&
                            this.getLength() > 0 &&
                            this.getText(0, 1).equals("-")) {
                              return;
                        }
                        char[] chars = str.toCharArray();
                        int i = 0;
                        // A minus sign is accepted only as the first character inserted at offset
                        // 0. Any other non-digit rejects the whole insertion.
                        if (offset == 0 && chars[0] == '-') {
                              i++;
                        }
                        for (; i < chars.length; ++i) {
                              if (chars[i] < '0') {
                                    return;
                              }
                              if (chars[i] > '9') {
                                    return;
                              }
                        }
                        super.insertString(offset, new String(chars), a);
                        // After the insert, a lone "-" counts as 0, and a number too big for a
                        // long is removed again. For example, with a minimum of
                        // 1, typing "-" alone is removed again.
                        long tmpValue = 0;
                        try {
                              tmpValue = new Long(this.getText(0, this.getLength())).
                                    longValue();
                        }
                        catch (Exception e) {
                              if (!this.getText(0, this.getLength()).equals("-")) {
                                    super.remove(offset, len);
                                    return;
                              }
                        }
                        // More digits move the value away from zero, so a partial entry is
                        // rejected only when it is already past the bound on its own side of zero.
                        if (this.getText(0, 1).equals("-") ?
                            tmpValue < spinnerField.spinnerField2.minValue :
                            tmpValue > spinnerField.spinnerField2.maxValue) {
                              // Only the inserted characters are taken back, so the text
                              // returns to its previous value, which may be a partial entry.
                              super.remove(offset, len);
                              return;
                        }
                        if (spinnerField.spinnerField2.textField == null) {
                              return;
                        }
                        if (spinnerField.spinnerField2.textField.getParent() == null) {
                              return;
                        }
                        spinnerField.spinnerField2.fireStateChanged();
                  }
            }
            /**
             * Up and Page Up step +1, Down and Page Down step -1. The key is consumed so the text
             * field does not handle it.
             */
            static class ArrowKeyAdapter
                    extends KeyAdapter {
                  int step, i;
                  private final SpinnerField spinnerField;

                  ArrowKeyAdapter(SpinnerField spinnerField) {
                      this.spinnerField = spinnerField;
                        i = 1;
                        step = 0;
                  }
                  public void keyReleased(KeyEvent e) {
                        //reset the step when the key is released
                        i = 1;
                        step = 0;
                  }
                  public void keyPressed(KeyEvent e) {
                        if (!spinnerField.isEnabled()) {
                              return;
                        }

                        int code = e.getKeyCode();
                        int direction = 0;
                        if (code == KeyEvent.VK_UP ||
                            code == KeyEvent.VK_PAGE_UP) { direction = 1; }
                        else if (code == KeyEvent.VK_DOWN ||
                                 code == KeyEvent.VK_PAGE_DOWN) { direction = -1; }
                        else { return; }
                        e.consume();

                        //every 10 presses the step grows unless the accelerate flag is set
                        if (spinnerField.spinnerField2.isAccelerate()) { }
                        else if (++step > 10) {
                              step = 0;
                              i++;
                        }
                        long prevVal = spinnerField.spinnerField2.getValue();

                        spinnerField.spinnerField2.step(direction * i);
                          if (spinnerField.spinnerField2.isWrap() &&
                            prevVal == spinnerField.spinnerField2.getValue()) {
                              i = 1;
                        }

                  }
            }
      }

}
