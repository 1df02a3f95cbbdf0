/*
 * Builds a menu with one radio item per installed look-and-feel name, enabled only when that
 * look-and-feel reports itself supported, and re-marks the active one each time the menu opens. A
 * single inner listener does three jobs: it refreshes the marks when the menu is selected,
 * switches UIManager to the clicked item's class, and, once registered with UIManager by
 * addNotify, redraws every frame and this menu's top container after a look-and-feel change.
 */
package app.spinner;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * LookAndFeelMenu
 *  This class creates a menu, by default labeled 'Look and Feel', with radio buttons 
 *  for all of the usable installed look-and-feels.
 */
public class LookAndFeelMenu extends JMenu
    implements Paintable
{
    private final EvaluationNag painter;

    private final LookAndFeelListener lafListener;

    /**
     * Filled before the constructor body runs. Both the items and the name-to-class lookup in
     * actionPerformed use this snapshot, so look-and-feels installed later never appear.
     */
    UIManager.LookAndFeelInfo lookAndFeels[] = UIManager.getInstalledLookAndFeels();

    public LookAndFeelMenu()
    {
        this("Look and Feel");
    }
    
    public LookAndFeelMenu(String name)
    {
        super(name);
        painter = new EvaluationNag(this);
        lafListener = new LookAndFeelListener(this);
        addMenuListener(lafListener);
        ButtonGroup lafGroup = new ButtonGroup();
        // Tracks display names already seen, so only the first installed entry with a given name
        // is tried, even if a later entry with that name has a different class.
        Vector names = new Vector(lookAndFeels.length);
        for (int j = 0; j < lookAndFeels.length; j++)
        {
            if (!names.contains(lookAndFeels[j].getName()))
            {
                names.add(lookAndFeels[j].getName());
                try
                {
                    // This instance is used only to ask isSupportedLookAndFeel. A missing class,
                    // an inaccessible constructor or a failed cast all land in the catch below,
                    // and no item is added.
                    LookAndFeel lnf = (LookAndFeel)Class.forName(lookAndFeels[j].
                                                                 getClassName()).newInstance();
                    String strName = lookAndFeels[j].getName();
                    JRadioButtonMenuItem mi = new JRadioButtonMenuItem(strName);
                    // The LAF- prefix lets actionPerformed recognise these items and recover the
                    // name by dropping the first four characters.
                    mi.setActionCommand("LAF-" + strName);
                    mi.setEnabled(lnf.isSupportedLookAndFeel());
                    mi.addActionListener(lafListener);
                    // Matches the active look-and-feel by display name, and the ButtonGroup keeps
                    // at most one item selected.
                    mi.setSelected(UIManager.getLookAndFeel().getName().equals(strName));
                    add(mi);
                    lafGroup.add(mi);
                }
                    catch (Exception exc)
                {
                    //
                    // Skip look-and-feels that cannot be instantiated.
                    //
                }
            }
        }
    }

    public LookAndFeelMenu(Action a)
    {
        this();
        setAction(a);
    }

    public void addNotify()
    {
        super.addNotify();
        // Registration happens only outside design time. Removing before adding keeps a single
        // registration if addNotify runs more than once.
        if(!Beans.isDesignTime())
        {
            UIManager.removePropertyChangeListener(lafListener);
            UIManager.addPropertyChangeListener(lafListener);
        }
    }

    public void removeNotify()
    {
        // A submenu is removed each time its parent popup closes, before the clicked item's
        // action runs, so it keeps listening.
        if(!(getParent() instanceof JPopupMenu))
            UIManager.removePropertyChangeListener(lafListener);
        super.removeNotify();
    }
    
    public void applyAboutText(String label) {}
    public String aboutText()
    {
        return "JbcBeans...";
    }

    /**
     * Paints the menu itself; paint() hands the work to the painter,
     * which calls back here.
     */  
    public final void paintContent(Graphics g)
    {
        super.paint(g);
    }

    /**
     * Hands all painting to the painter, so super.paint runs only through paintContent.
     */
    public void paint(Graphics g)
    {
        painter.paintOverlay(g);
    }
    
 
    private class LookAndFeelListener implements MenuListener, ActionListener,
        PropertyChangeListener
    {
        /**
         * The menu this listener was created for; propertyChange climbs from it to the top
         * container.
         */
        JComponent component;

        LookAndFeelListener(JComponent component)
        {
            this.component = component;
        }

        public void menuCanceled(MenuEvent evt)
        {
        }

        public void menuDeselected(MenuEvent evt)
        {
        }

        /**
         * Runs each time the menu is about to show, so the marks reflect look-and-feel changes
         * made elsewhere. Items are matched by their text.
         */
        public void menuSelected(MenuEvent evt)
        {
            int count = getItemCount();

            for (int j = 0; j < count; j++)
            {
                JMenuItem item = getItem(j);

                if (item instanceof JRadioButtonMenuItem)
                {
                    JRadioButtonMenuItem rb = (JRadioButtonMenuItem)item;
                    String name = rb.getText();
                    rb.setSelected(UIManager.getLookAndFeel().getName().equals(name));
                }
            }
        }

        public void actionPerformed(ActionEvent evt)
        {
            Object obj = evt.getSource();
            if (obj instanceof JMenuItem)
            {
                JMenuItem mi = (JMenuItem)obj;
                if (mi.getActionCommand().startsWith("LAF-"))
                {
                    // Drops the four-character prefix, so LAF-Metal gives Metal.
                    String name = mi.getActionCommand().substring(4,
                        mi.getActionCommand().length());
                    // The cross-platform class is the fallback if no installed entry has this
                    // name.
                    String className = UIManager.getCrossPlatformLookAndFeelClassName();

                    for (int j = 0; j < lookAndFeels.length; j++)
                    {
                        if (name.equals(lookAndFeels[j].getName()))
                        {
                            className = lookAndFeels[j].getClassName();
                            break;
                        }
                    }
                    try
                    {
                        // Any Throwable is discarded, so a failed switch is silent. A successful
                        // one makes UIManager fire the lookAndFeel property change handled in
                        // propertyChange.
                        UIManager.setLookAndFeel(className);
                    }
                        catch (Throwable t)
                    {
                    }
                }
            }
        }

        public void propertyChange(PropertyChangeEvent e)
        {
            if(e.getPropertyName().equals("lookAndFeel"))
            {
                try
                {
                    // Frame.getFrames returns every frame the application created, so each is
                    // redrawn under the new look-and-feel.
                    Frame frames[] = JFrame.getFrames();

                    for(int i = 0; i < frames.length; i++)
                        SwingUtilities.updateComponentTreeUI(frames[i]);
                }
                catch(Throwable t)
                {
                    // failures while updating the frames are ignored
                }
            
                // update the topmost container of this menu as well
            
                Container container;
                
                // Every parent is a Container, so this test only checks for null. The loop stops
                // at the root, which may be a popup's window or the menu itself if it is detached.
                for(container = component;
                    (container.getParent() instanceof Container);
                    container = container.getParent())
                {
                    ;
                }

                // Covers a root that the frame loop above may not reach, such as a separate popup
                // window.
                SwingUtilities.updateComponentTreeUI(container);
            }
        }
    }
}
