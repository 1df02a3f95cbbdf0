package app.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumnModel;

import app.spinner.AnalogClock;
import app.spinner.BeanPanel;
import app.spinner.BeanProgressBar;
import app.spinner.BevelText;
import app.spinner.DialSlider;
import app.spinner.DoubleSpinButton;
import app.spinner.EllipticToggleButton;
import app.spinner.GradientArcButton;
import app.spinner.ListSpinner;
import app.spinner.LookAndFeelMenu;
import app.spinner.NumericSpinner2;
import app.spinner.PushButton;
import app.spinner.SpinnerField;
import app.spinner.ValueGauge;

/**
 * Example: every component of the library in one frame. The dial drives the gauge, the int
 * spinner the progress bar, and a timer the clock. In the grid, a click on a row header opens
 * the row's nested detail grid.
 */
public class LibraryExample
{
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                createFrame().setVisible(true);
            }
        });
    }

    static JFrame createFrame()
    {
        JFrame frame = new JFrame("Component library");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(new LookAndFeelMenu());
        frame.setJMenuBar(menuBar);

        JPanel beans = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JPanel dials = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        ListSpinner list = new ListSpinner();
        list.setItems(new String[] { "red", "green", "blue" });
        NumericSpinner2 longSpinner = new NumericSpinner2();
        longSpinner.setMinValue(0);
        longSpinner.setMaxValue(9999999999L);
        final SpinnerField intSpinner = new SpinnerField();
        intSpinner.setMinimum(0);
        intSpinner.setMaximum(100);
        final BeanProgressBar progress = new BeanProgressBar();
        progress.setStringPainted(true);
        intSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                progress.setValue(intSpinner.getValue());
            }
        });
        final DialSlider dial = new DialSlider();
        final ValueGauge gauge = new ValueGauge();
        gauge.setRedLine(90);
        dial.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                gauge.setCurrentValue(dial.getValue() * 100 / dial.getMaxAngle());
            }
        });
        final AnalogClock clock = new AnalogClock();
        new Timer(1000, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                clock.setTime(new Date());
            }
        }).start();
        GradientArcButton ellipse = new GradientArcButton("Elliptic");
        ellipse.setCircular(true);

        addLabeled(beans, "ListSpinner", list);
        addLabeled(beans, "NumericSpinner2", longSpinner);
        addLabeled(beans, "SpinnerField", intSpinner);
        addLabeled(beans, "DoubleSpinButton", new DoubleSpinButton());
        addLabeled(beans, "BeanProgressBar", progress);
        addLabeled(beans, "BeanPanel", new BeanPanel());
        beans.add(new GradientArcButton("Gradient"));
        beans.add(ellipse);
        beans.add(new EllipticToggleButton("Toggle"));
        beans.add(new PushButton("Push"));
        beans.add(new BevelText("Bevelled", AnalogClock.SHADE_RAISED));
        dials.add(dial);
        dials.add(gauge);
        dials.add(clock);

        GridTable grid = new GridTable(new ExampleModel());
        TableColumnModel columns = grid.getColumnModel();
        columns.getColumn(1).setCellEditor(new ComboEditor(new String[] { "red", "green", "blue" }));
        columns.getColumn(2).setCellEditor(new BooleanCellEditor());
        columns.getColumn(2).setCellRenderer(new CheckBoxRenderer());
        columns.getColumn(3).setCellEditor(new IntegerCellEditor(0, 100));
        columns.getColumn(3).setCellRenderer(new ProgressRenderer());
        columns.getColumn(4).setCellEditor(new DateCellEditor(DateFormat.MEDIUM));
        columns.getColumn(4).setCellRenderer(new DateRenderer(DateFormat.MEDIUM));
        columns.getColumn(5).setCellEditor(new NumberEditor());
        columns.getColumn(5).setCellRenderer(new NumberRenderer());

        JPanel top = new JPanel(new BorderLayout());
        top.add(beans, BorderLayout.NORTH);
        top.add(dials, BorderLayout.CENTER);
        frame.getContentPane().add(top, BorderLayout.NORTH);
        frame.getContentPane().add(new JScrollPane(grid), BorderLayout.CENTER);
        frame.pack();
        return frame;
    }

    private static void addLabeled(JPanel panel, String label, JComponent component)
    {
        JPanel p = new JPanel(new BorderLayout());
        p.add(new JLabel(label), BorderLayout.NORTH);
        p.add(component, BorderLayout.CENTER);
        panel.add(p);
    }

    /**
     * Every row can open a nested grid of its own.
     */
    static class ExampleModel extends GridModel
    {
        ExampleModel()
        {
            super(new Object[][] {
                { "first", "red", Boolean.TRUE, Integer.valueOf(30), new Date(), Double.valueOf(1234.5) },
                { "second", "green", Boolean.FALSE, Integer.valueOf(60), new Date(), Double.valueOf(0.25) },
                { "third", "blue", Boolean.TRUE, Integer.valueOf(90), new Date(), Double.valueOf(-7) } },
                new Object[] { "Name", "Colour", "Done", "Progress", "Due", "Amount" });
        }

        public boolean isEditable(int row)
        {
            return true;
        }

        public JComponent getRendererComponent(int row)
        {
            GridTable detail = new GridTable(new Object[][] {
                { getValueAt(row, 0) + ".1", "detail" },
                { getValueAt(row, 0) + ".2", "detail" } },
                new Object[] { "Part", "Note" });
            return new JScrollPane(detail);
        }
    }
}
