package app.spinner;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import app.swing.AboutEditor;

class BeansTest {

	interface Body { void run() throws Exception; }

	static void onEdt(Body body) throws Exception {
		Exception[] failure = { null };
		Error[] error = { null };
		SwingUtilities.invokeAndWait(() -> {
			try { body.run(); } catch (Exception e) { failure[0] = e; } catch (Error e) { error[0] = e; }
		});
		if (failure[0] != null) throw failure[0];
		if (error[0] != null) throw error[0];
	}

	static void key(JComponent c, int code) {
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
	}

	static BufferedImage paint(JComponent c, int w, int h) {
		c.setSize(w, h);
		c.doLayout();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		c.paint(img.getGraphics());
		return img;
	}

	@Test
	void listSpinnerPicksAStringFromTheList() throws Exception {
		onEdt(() -> {
			ListSpinner s = new ListSpinner();
			s.setItems(new String[] { "one", "two", "three" });
			assertEquals("one", s.getText());
			int[] events = { 0 };
			s.addChangeListener(e -> events[0]++);
			key(s.getTextField(), KeyEvent.VK_UP);
			assertEquals("two", s.getText());
			s.selectItem("three");
			assertEquals(2, s.getSelectedIndex());
			assertEquals(2, events[0]);
		});
	}

	@Test
	void spinnersStepLongAndIntNumbers() throws Exception {
		onEdt(() -> {
			NumericSpinner2 longs = new NumericSpinner2();
			longs.setMaxValue(10000000000L);
			longs.setValue(5000000000L);
			key(longs.getTextField(), KeyEvent.VK_UP);
			assertEquals(5000000001L, longs.getValue());

			SpinnerField ints = new SpinnerField();
			ints.setMinimum(0);
			ints.setMaximum(9);
			ints.setValue(4);
			key(ints.getTextField(), KeyEvent.VK_DOWN);
			assertEquals(3, ints.getValue());
			paint(ints, 60, 20);
		});
	}

	@Test
	void spinnersTakeAValueAboveNineTypedDigitByDigit() throws Exception {
		onEdt(() -> {
			SpinnerField ints = new SpinnerField();
			ints.setMinimum(10);
			ints.setMaximum(20);
			ints.getTextField().setText("");
			ints.getTextField().replaceSelection("1");
			ints.getTextField().replaceSelection("5");
			assertEquals(15, ints.getValue());

			NumericSpinner2 longs = new NumericSpinner2();
			longs.setMinValue(10);
			longs.setMaxValue(50);
			longs.setValue(20);
			longs.getTextField().selectAll();
			for (String digit : new String[] { "3", "9", "0" }) longs.getTextField().replaceSelection(digit);
			assertEquals(39, longs.getValue());
		});
	}

	@Test
	void spinnersTakeBackANumberTooBigToHold() throws Exception {
		onEdt(() -> {
			NumericSpinner2 longs = new NumericSpinner2();
			longs.getTextField().setText("12");
			longs.getTextField().replaceSelection("345678901234567890");
			assertEquals("12", longs.getTextField().getText());

			SpinnerField ints = new SpinnerField();
			ints.getTextField().setText("12");
			ints.getTextField().replaceSelection("345678901");
			assertEquals("12", ints.getTextField().getText());
		});
	}

	@Test
	void dialSliderClampsItsValue() throws Exception {
		onEdt(() -> {
			DialSlider dial = new DialSlider();
			int[] events = { 0 };
			dial.addChangeListener(e -> events[0]++);
			dial.setValue(dial.getMaxAngle() + 50);
			assertEquals(dial.getMaxAngle(), dial.getValue());
			dial.setValue(-5);
			assertEquals(0, dial.getValue());
			assertEquals(2, events[0]);
		});
	}

	@Test
	void analogClockShowsTheTimeSet() throws Exception {
		onEdt(() -> {
			AnalogClock clock = new AnalogClock();
			clock.setBackground(null);
			Calendar c = Calendar.getInstance();
			c.set(2024, 0, 1, 3, 15, 30);
			clock.setTime(c.getTime());
			assertEquals(3, clock.getHours());
			assertEquals(15, clock.getMinutes());
			BufferedImage three = paint(clock, 180, 180);
			clock.setHours(9);
			BufferedImage nine = paint(clock, 180, 180);
			// The hour hand moves into the left half of the face.
			assertFalse(java.util.Arrays.equals(three.getRGB(0, 0, 80, 180, null, 0, 80), nine.getRGB(0, 0, 80, 180, null, 0, 80)));
		});
	}

	@Test
	void buttonsAreShapedAndLabelled() throws Exception {
		onEdt(() -> {
			PushButton push = new PushButton("OK");
			assertEquals("OK", push.getText());
			BufferedImage img = paint(push, 80, 30);
			assertTrue((img.getRGB(0, 0) >>> 24) < 64, "rounded corner stays clear");
			assertEquals(255, img.getRGB(40, 2) >>> 24);

			GradientArcButton ellipse = new GradientArcButton("E");
			ellipse.setCircular(true);
			ellipse.setBorderPainted(false);
			ellipse.setSize(60, 30);
			assertTrue(ellipse.contains(30, 15));
			assertFalse(ellipse.contains(1, 1));
		});
	}

	@Test
	void valueGaugeNeedlePointsAtTheValue() throws Exception {
		onEdt(() -> {
			ValueGauge gauge = new ValueGauge();
			assertEquals(80, gauge.getCurrentValue());
			gauge.setCurrentValue(100);
			BufferedImage max = paint(gauge, 160, 90);
			gauge.setCurrentValue(0);
			BufferedImage min = paint(gauge, 160, 90);
			// The needle runs from the pivot (80, 82) to the right at the maximum, to the left at 0.
			assertTrue(isNeedle(max.getRGB(110, 82)) && !isNeedle(max.getRGB(50, 82)));
			assertTrue(isNeedle(min.getRGB(50, 82)) && !isNeedle(min.getRGB(110, 82)));
		});
	}

	static boolean isNeedle(int rgb) {
		return (rgb >>> 24) > 100 && ((rgb >> 16) & 255) > 120 && ((rgb >> 8) & 255) < 60;
	}

	@Test
	void lookAndFeelMenuSelectsAndSwitchesTheLookAndFeel() throws Exception {
		onEdt(() -> {
			LookAndFeel original = UIManager.getLookAndFeel();
			LookAndFeelMenu menu = new LookAndFeelMenu();
			menu.setSelected(true);
			JMenuItem other = null;
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (item.getText().equals(original.getName()))
					assertTrue(item.isSelected());
				else if (item.isEnabled())
					other = item;
			}
			assertNotNull(other);
			try {
				other.doClick();
				assertEquals(other.getText(), UIManager.getLookAndFeel().getName());
			} finally {
				UIManager.setLookAndFeel(original);
			}
		});
	}

	@Test
	void beanPanelEditsTheDateOfTheDatePropertyEditor() throws Exception {
		onEdt(() -> {
			DateEditor editor = new DateEditor();
			Date d = new Date(1000000000000L);
			editor.setValue(d);
			BeanPanel panel = (BeanPanel) editor.getCustomEditor();
			assertEquals(d, panel.getSelectedDate());
			Date later = new Date(d.getTime() + 86400000L);
			panel.setSelectedDate(later);
			assertEquals(later, editor.getValue());
			editor.setValue(d);
			assertEquals(d, panel.getDate());
			for (MouseListener l : panel.getEditorComponents()[0].getMouseListeners())
				assertFalse(l instanceof EvaluationNag);

			panel.setDisplayMode(BeanPanel.CHOOSER_TIME);
			panel.setDateStyle(DateFormat.SHORT);
			JTextField field = (JTextField) panel.getEditorComponents()[0];
			assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(d), field.getText());
			panel.setEditing(false);
			assertEquals(d, panel.getDateTime());
		});
	}

	@Test
	void intRangeEditorOffersItsSpinnerPanel() throws Exception {
		onEdt(() -> {
			HourSpinnerEditor hours = new HourSpinnerEditor();
			hours.setValue(5);
			assertTrue(hours.supportsCustomEditor());
			SpinnerField field = (SpinnerField) ((JComponent) hours.getCustomEditor()).getComponent(0);
			assertEquals(5, field.getValue());
			hours.setValue(7);
			assertEquals(7, field.getValue());
			field.getTextField().setText("12");
			assertEquals(12, hours.getValue());

			SecondSpinnerEditor seconds = new SecondSpinnerEditor();
			seconds.setValue(0);
			field = (SpinnerField) ((JComponent) seconds.getCustomEditor()).getComponent(0);
			field.getTextField().setText("59");
			assertEquals(59, seconds.getValue());
		});
	}

	@Test
	void introspectorReadsEachBeanAndItsEditors() throws Exception {
		Class<?>[] beans = { AnalogClock.class, PushButton.class, GradientArcButton.class,
				ValueGauge.class, BeanProgressBar.class, LookAndFeelMenu.class,
				NumericSpinner2.class, SpinnerField.class, ListSpinner.class };
		onEdt(() -> {
			for (Class<?> c : beans) {
				BeanInfo info = Introspector.getBeanInfo(c);
				assertEquals(c, info.getBeanDescriptor().getBeanClass());
				assertNotNull(info.getIcon(BeanInfo.ICON_COLOR_16x16), c.getName());
				Object bean = c.getDeclaredConstructor().newInstance();
				for (PropertyDescriptor pd : info.getPropertyDescriptors())
					if (pd.getPropertyEditorClass() != null)
						assertNotNull(pd.createPropertyEditor(bean), c.getName() + "." + pd.getName());
			}
		});
		// The initialization strings name constants that hold the editors' values.
		for (AlignmentEditorBase e : new AlignmentEditorBase[] { new ClockBorderStyleEditor(),
				new BevelStyleTags(), new DateTimeChooserTypeEditor() }) {
			for (int v : e.getValues()) {
				e.setValue(v);
				String name = e.getJavaInitializationString();
				int dot = name.lastIndexOf('.');
				assertEquals(v, Class.forName(name.substring(0, dot)).getField(name.substring(dot + 1)).getInt(null));
			}
		}
	}

	@Test
	void introspectorFindsTheBevelTextDoubleSpinAndToggleBeansWithTheirEditors() throws Exception {
		Map<String, Class<?>> editors = Map.of("BevelText.about", AboutEditor.class,
				"BevelText.horizontalAlignment", HorizontalAlignmentEditor.class,
				"BevelText.verticalAlignment", VerticalAlignmentEditor.class, "DoubleSpinButton.about", AboutEditor.class,
				"DoubleSpinButton.horizontalAlignment", HorizontalAlignmentEditor2.class,
				"DoubleSpinButton.locale", LocaleEditor.class, "EllipticToggleButton.about", AboutEditor.class);
		onEdt(() -> {
			int found = 0;
			for (Class<?> c : new Class<?>[] { BevelText.class, DoubleSpinButton.class, EllipticToggleButton.class }) {
				BeanInfo info = Introspector.getBeanInfo(c);
				assertEquals(c, info.getBeanDescriptor().getBeanClass());
				Object bean = c.getDeclaredConstructor().newInstance();
				for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
					PropertyEditor editor = pd.createPropertyEditor(bean);
					if (editor == null)
						continue;
					assertEquals(editors.get(c.getSimpleName() + "." + pd.getName()), editor.getClass());
					editor.setValue(pd.getReadMethod().invoke(bean));
					if (editor instanceof HorizontalAlignmentEditor2)
						assertNotEquals("???", editor.getJavaInitializationString(), "the starting alignment is named");
					pd.getWriteMethod().invoke(bean, editor.getValue());
					found++;
				}
			}
			assertEquals(editors.size(), found);
		});
	}

	@Test
	void noticeIsShownOncePerRun() throws Exception {
		onEdt(() -> {
			paint(new BeanProgressBar(), 100, 20);
			paint(new SpinnerField(), 60, 20);
			paint(new GaugeBase(), 160, 90);
		});
		onEdt(() -> {});
		onEdt(() -> {
			EvaluationNag.NagDialog shown = null;
			for (Window w : Window.getWindows())
				if (w instanceof EvaluationNag.NagDialog && w.isShowing()) {
					assertNull(shown, "a second notice");
					shown = (EvaluationNag.NagDialog) w;
				}
			assertNotNull(shown);
			find(shown, JButton.class).doClick();
			assertFalse(shown.isShowing());
			paint(new ShapedButton(), 80, 30);
			paint(new BeanPanel(), 200, 24);
		});
		onEdt(() -> {});
		for (Window w : Window.getWindows())
			assertFalse(w instanceof EvaluationNag.NagDialog && w.isShowing());
	}

	static <T> T find(java.awt.Container c, Class<T> type) {
		for (java.awt.Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof java.awt.Container) {
				T t = find((java.awt.Container) k, type);
				if (t != null) return t;
			}
		}
		return null;
	}
}
