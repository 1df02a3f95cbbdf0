/*
 * Shows a notice dialog the first time a watched component is painted or gets a mouse event, and
 * only once for as long as this class is loaded, since the shown flag is static. The constructor
 * registers the instance as the component's mouse listener. Every listener method, and
 * paintOverlay when not at design time, ends in scheduleNag, which posts dialog creation to the
 * Swing event thread and sets the flag at once. NagDialog centers a fixed-size NagPanel on screen;
 * the panel lays out labels by hand over a gradient image, and its button's AgreeListener disposes
 * the dialog.
 */
package app.spinner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.Beans;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Each instance watches one component and acts as its MouseListener; the flag that stops repeat
 * dialogs is shared by all instances.
 */
class EvaluationNag implements MouseListener
    {
    /**
     * Static and never reset, so once any instance schedules the dialog, no other instance will
     * for as long as this class stays loaded.
     */
    private static      boolean nagShown        = false;
    private JComponent          target;
    /**
     * Read once when the class initializes, so a later change to the design-time setting does not
     * affect it.
     */
    private static      boolean designTime      = Beans.isDesignTime();
        
                                /**
                                 * Registering in the constructor means the first mouse event of
                                 * any kind on the component can raise the dialog. The listener
                                 * stays attached afterwards, and later events just find the flag
                                 * set.
                                 */
                                EvaluationNag        ( JComponent c )
                                {
                                target = c;
                                c.addMouseListener
                                    ( this );
                                }
            
    /**
     * The target must implement Paintable, or the cast throws ClassCastException. The dialog is
     * only queued here, so the content is painted now and the dialog appears later, on the event
     * thread.
     */
    protected final void        paintOverlay         ( Graphics gfx )
                                {
                                if ( !nagShown && !designTime )
                                    {
                                    scheduleNag();
                                    }
                                ( ( Paintable ) target ).paintContent( gfx );
                                }
            
    /**
     * Unlike paintOverlay, this does not check designTime, so mouse events raise the dialog even
     * inside a builder tool.
     */
    protected final void        showNagIfNeeded      ()
                                {
                                if ( !nagShown )
                                    scheduleNag();
                                }
            
    /**
     * Dialog creation is posted to the Swing event thread with invokeLater. The flag is set right
     * after posting rather than when the dialog opens, so events arriving before it runs do not
     * queue a second dialog.
     */
    private void                scheduleNag          ()
                                {
                                Runnable r  = new Runnable()
                                    {
                                    public void run ()
                                        {
                                        NagDialog dlg       = null;
                                        // getFrames lists the frames this application has created;
                                        // the first one, if any, becomes the dialog's owner.
                                        Frame[]   frameArr  = JFrame.getFrames();

                                        // With no frame, the no-owner constructor is used instead.
                                        if  ( frameArr.length != 0 )
                                            dlg = new NagDialog
                                                ( EvaluationNag.this, frameArr[ 0 ] );
                                        else
                                            dlg = new NagDialog( EvaluationNag.this );

                                        // For the modal dialog, show blocks until the dialog is
                                        // disposed, so the beep follows its closing; for the
                                        // modeless one, the beep sounds at once.
                                        dlg.show();
                                        Toolkit.getDefaultToolkit().beep        ();
                                        }
                                    };
                                SwingUtilities.invokeLater( r );
                                nagShown = true;
                                }
                                
    /**
     * Every MouseListener callback routes to showNagIfNeeded, so merely entering or leaving the
     * component is enough to raise the dialog.
     */
    public final void           mouseClicked    ( MouseEvent evt )
                                { showNagIfNeeded(); }

    public final void           mousePressed    ( MouseEvent evt )
                                { showNagIfNeeded(); }

    public final void           mouseReleased   ( MouseEvent evt )
                                { showNagIfNeeded(); }

    public final void           mouseEntered    ( MouseEvent evt )
                                { showNagIfNeeded(); }

    public final void           mouseExited     ( MouseEvent evt )
                                { showNagIfNeeded(); }

    /**
     * These two take a MouseEvent but are not MouseListener methods; they act only when called
     * directly.
     */
    public final void           handleMouse     ( MouseEvent evt )
                                { showNagIfNeeded(); }
                                
    public final void           handleMouseMove ( MouseEvent evt )
                                { showNagIfNeeded(); }

    /**
     * Returns c itself when it is a Window, otherwise its nearest Window ancestor, and null when c
     * is null or no ancestor is a Window.
     */
    protected static final Window   findWindow  ( Component c )
                                {
                                Component w = c;

                                // Find enclosing window.
                                while   (   !( w instanceof Window )
                                        &&  w != null
                                        )
                                    {
                                    w = w.getParent();
                                    }
                                return( ( Window ) w );
                                }
    /**
     * Whether the dialog is modal depends on which constructor runs; both then build the content
     * and center the dialog.
     */
    static class NagDialog extends JDialog
        {
        Window  owner;
        JLabel  messageLabel;
    	private final EvaluationNag outer;
                                        NagDialog       ( EvaluationNag outer, Frame owner )
                                        {
                                        // super(owner, true) makes the dialog modal to the given
                                        // frame.
                                        super( owner, true );
                                        this.outer = outer;
                                        buildAndCenter();
                                        }

                                        /**
                                         * Falls back to JDialog's no-argument constructor, which
                                         * gives a modeless dialog with a shared hidden owner.
                                         */
                                        NagDialog       ( EvaluationNag outer )
                                        {
                                        this.outer = outer;
                                        buildAndCenter();
                                        }

        /**
         * Must run before the dialog is shown: setUndecorated is only allowed while the dialog is
         * not displayable, and pack below makes it displayable.
         */
        private void                    buildAndCenter  ()
                                        {
                                        // The version check is a plain string comparison against
                                        // the java.version property; setUndecorated is called only
                                        // when it passes.
                                        if  ( System.getProperty
                                                ( "java.version" ).compareTo( "1.4" ) >= 0
                                            )
                                            {
                                            setUndecorated( true );
                                            }
                                        // location stays at the origin, so the dialog's position
                                        // comes only from the centering math below.
                                        Point       location    = new Point( 0, 0 );
                                        Dimension   screenSize  = getToolkit().getScreenSize();
                                        NagPanel    panel       = new NagPanel( this );

                                        Color       color       = new Color( 134, 134, 179 );

                                        panel.setBackground                 ( color );
                                        this.setBackground                  ( color );
                                        this.setContentPane                 ( panel );
                                        // pack sizes the dialog to the panel's preferred size,
                                        // fixed at 440 by 280, and must come before the centering,
                                        // which reads getSize.
                                        this.pack                           ();

                                        // screenSize is reused to hold the top-left corner: half
                                        // the screen minus half the dialog. On a 1920 by 1080
                                        // screen with a 440 by 280 dialog, this gives 960 - 220 =
                                        // 740 and 540 - 140 = 400.
                                        screenSize.width                    /= 2;
                                        screenSize.width                    -= this.getSize().width / 2;
                                        screenSize.height                   /= 2;
                                        screenSize.height                   -= this.getSize().height / 2;
                                        this.setLocation
                                            ( location.x + screenSize.width, location.y + screenSize.height );
                                        }
        /**
         * Draws the notice content: a gradient image behind labels and a button placed at fixed
         * coordinates, since the layout manager is removed.
         */
        static class NagPanel extends JComponent
            {
            ImageIcon       background;
            String          title;
            String          notice;
            RenderingHints  renderingHints;															
    		private final NagDialog dialog;
                                    NagPanel    ( NagDialog dialog )
                                    {
                                        this.dialog = dialog;

                                    // Stays null unless the version check below passes; HintLabel
                                    // applies the hints only when they are set.
                                    this.renderingHints = null;
                                    String              title           = "SwingBeans";
                                    String              notice          = "Unregistered Software for evaluation purposes only.";
                                    Font                normalFont;
                                    Font                smallFont;
                                    Font                monoFont;
                                    Font                labelFont;
        
                                    labelFont       = new Font( "SansSerif", Font.BOLD, 64 );
                                    smallFont       = new Font( "SansSerif", Font.PLAIN, 12 );
                                    monoFont        = new Font( "SansSerif", Font.PLAIN, 14 );
                                    normalFont      = new Font( "SansSerif", Font.BOLD, 16 );

                                    // Turns on anti-aliased text and fractional font metrics in
                                    // one hints map. Only HintLabel children use it; ordinary
                                    // JLabels draw without it.
                                    if  ( System.getProperty( "java.version" ).compareTo( "1.3" ) >= 0 )
                                        {
                                        // Enable anti-aliased text.
                                        Object object = RenderingHints.VALUE_TEXT_ANTIALIAS_ON;
                                        Object object1 = RenderingHints.VALUE_FRACTIONALMETRICS_ON;
                                            
                                        renderingHints = new RenderingHints
                                            ( RenderingHints.KEY_TEXT_ANTIALIASING, object );
                                        
                                        renderingHints.put
                                            ( RenderingHints.KEY_FRACTIONALMETRICS, object1 );
                                        }

                                    this.title= title;
                                    this.notice= notice;
                                    // The fixed 440 by 280 size, copied to preferred, minimum and
                                    // maximum, is what pack gives the dialog. It must be set
                                    // before createBackgroundIcon, which sizes its image from
                                    // getWidth and getHeight and would fail at zero size.
                                    this.setSize( 440, 280 );
                                    this.setPreferredSize ( this.getSize() );
                                    this.setMaximumSize ( this.getSize  () );
                                    this.setMinimumSize ( this.getSize  () );
                                    this.background = createBackgroundIcon  ();
                                    // With no layout manager, each child keeps the location and
                                    // size set on it here.
                                    this.setLayout(  null );
    
                                    Color textColor= Color.white;
                                    // posY is a running top edge: each row is placed at it, then
                                    // it advances by the row's height plus a 5-pixel gap.
                                    int posY = 10;
                                    // dim first holds the panel width for the first two title
                                    // labels, then is reused for each row's height.
                                    int  dim= this.getSize().width;
                                    JLabel label= null;
    
                                    // Title drawn three times with offsets for a bevel effect.
                                    HintLabel hintLabel = new HintLabel    ( this );
                                        hintLabel.setForeground        ( new Color( 132, 132, 204 ) );
                                        hintLabel.setHorizontalAlignment       ( SwingConstants.CENTER );
                                        hintLabel.setLocation      ( 1, posY + 1 );
                                        hintLabel.setFont      ( labelFont );
                                        hintLabel.setText      ( title );
                                        hintLabel.setSize      ( dim, hintLabel.getPreferredSize().height );
                                        this.add( hintLabel );
    
                                        hintLabel = new HintLabel( this );
                                        hintLabel.setForeground( textColor );
                                        hintLabel.setHorizontalAlignment   ( SwingConstants.CENTER );
                                        hintLabel.setLocation          ( 0, posY + 0 );
                                        hintLabel.setFont          ( labelFont );
                                        hintLabel.setText          ( title );
                                        hintLabel.setSize
                                            ( dim, hintLabel.getPreferredSize().height );
                                        this.add( hintLabel );
    
                                        hintLabel = new HintLabel    ( this );
                                        // Applying darker twice deepens the base color used by the
                                        // first copy, for the copy at the farthest offset.
                                        hintLabel.setForeground      ( ( new Color( 132, 132, 204 ) ).darker().darker() );
                                        hintLabel.setHorizontalAlignment     ( SwingConstants.CENTER );
                                        hintLabel.setLocation        ( 2, posY + 2 );
                                        hintLabel.setFont        ( labelFont );
                                        hintLabel.setText        ( title );
                                        // dim now takes the title height, so the third copy is
                                        // sized with the panel width read directly.
                                        dim= hintLabel.getPreferredSize().height;
                                        hintLabel.setSize        ( this.getSize().width, dim );
                                        this.add( hintLabel );
    
                                        // The next row starts below the title: if the title were
                                        // 75 pixels high, posY would become 10 + 5 + 75 = 90.
                                        posY+= 5 + dim;
                                        textColor= new Color( 240, 240, 255 );
                                        label= new JLabel();
                                        label.setForeground       ( textColor );
                                        label.setHorizontalAlignment      ( SwingConstants.CENTER );
                                        label.setLocation         ( 0, posY );
                                        label.setFont         ( smallFont );
                                        label.setText         ( "(c) Copyright Example Vendor 1999-2004." );
                                        dim= label.getPreferredSize().height;
                                        label.setSize         ( this.getSize().width, dim );
                                        posY+= 5 + dim;
                                        this.add( label );
                                        label= new JLabel();
                                        label.setForeground       ( textColor );
                                        label.setHorizontalAlignment      ( SwingConstants.CENTER );
                                        label.setLocation         ( 0, posY );
                                        label.setFont         ( smallFont );
                                        label.setText         ( "Licensed Materials - All Rights Reserved." );
                                        dim= label.getPreferredSize().height;
                                        label.setSize         ( this.getSize().width, dim );
                                        posY+= 5 + dim;
                                        this.add( label );
                                        label= new JLabel();
                                        label.setForeground       ( textColor );
                                        label.setHorizontalAlignment      ( SwingConstants.CENTER );
                                        label.setLocation         ( 0, posY );
                                        label.setFont         ( monoFont );
                                        label.setText         ( "www.vendor.example" );
                                        dim= label.getPreferredSize (  ).height;
                                        label.setSize         ( this.getSize().width, dim );
                                        posY+= 5 + dim;
                                        this.add( label );
                                        // Adds 10 more pixels to set the notice apart from the
                                        // lines above it.
                                        posY+= 10;
                                        textColor= new Color( 240, 240, 255 );
                                        label= new JLabel();
                                        label.setForeground       ( textColor );
                                        label.setHorizontalAlignment      ( SwingConstants.CENTER );
                                        label.setLocation         ( 0, posY );
                                        label.setFont         ( normalFont );
                                        label.setText         ( notice );
                                        dim= label.getPreferredSize (  ).height;
                                        label.setSize         ( this.getSize().width, dim );
                                        posY+= 5 + dim;
                                        this.add( label );
                                        // Takes back the 5-pixel gap so the red underscore row
                                        // sits directly under the notice text.
                                        posY-= 5;
                                        textColor= Color.red;
                                        label= new JLabel     (  );
                                        label.setForeground       ( textColor );
                                        label.setHorizontalAlignment      ( SwingConstants.CENTER );
                                        label.setLocation         ( 0, posY );
                                        label.setFont         ( normalFont );
                                        label.setText         ( "____________________" );
                                        dim= label.getPreferredSize (  ).height;
                                        label.setSize         ( this.getSize().width, dim );
                                        posY+= 5 + dim;
                                        this.add( label );
                                        posY+= 10;
                                        textColor= new Color( 240, 240, 255 );
                                        // The button is placed 100 pixels in from the left and is
                                        // 200 pixels narrower than the panel, so at width 440 it
                                        // spans 240 pixels and is centered.
                                        JButton button= new JButton (  );
                                        // AgreeListener closes the dialog by disposing the window
                                        // found above the button.
                                        button.addActionListener( new AgreeListener (this) );
                                        button.setLocation        ( 100, posY );
                                        button.setFont        ( normalFont );
                                        button.setText        ( "I agree" );
                                        dim= button.getPreferredSize (  ).height;
                                        button.setSize        ( this.getSize().width - 200, dim );
                                        posY+= 5 + dim;
                                        this.add( button );

                                        }

            /**
             * Renders a gradient into an image the size of the panel at call time, so the panel
             * must already be sized; the image is not rebuilt if the size later changes.
             */
            public ImageIcon            createBackgroundIcon
                                            (  )
                                            {
                                            int         posX        = 0;
                                            int         posY        = 0;
                                            int         width       = this.getWidth  (  );
                                            int         height      = this.getHeight (  );
                                            Color       color1      = new Color( 190, 190, 255 );
                                            Color       color2      = new Color( 57, 57, 77 );

                                            // The gradient runs from the top-left corner to two
                                            // thirds of the width at the bottom edge. Integer
                                            // division gives 440 / 3 * 2 = 292, so at 440 by 280
                                            // the end point is (292, 280). Past that point the
                                            // second color holds, since the paint is not cyclic.
                                            GradientPaint   gradientPaint   = new GradientPaint
                                                (
                                                (   float   ) posX,
                                                (   float   ) posY,
                                                color1,
                                                width / 3 * 2,
                                                height,
                                                color2
                                                );

                                            BufferedImage   bufferedImage   = new BufferedImage
                                                (
                                                (   int     ) width,
                                                (   int     ) height,
                                                (   int     ) 1
                                                );

                                            // The image's graphics are filled with the gradient
                                            // once; the icon then just wraps the finished image.
                                            Graphics2D  graphics2D  = bufferedImage.createGraphics ();
                                                graphics2D.setPaint         ( gradientPaint );
                                                graphics2D.fillRect         ( 0, 0, width, height );

                                            ImageIcon returnValue = new ImageIcon();
                                                returnValue.setImage        ( bufferedImage );

                                            return returnValue;
                                            }

            /**
             * Paints in layers: the background image first, then a one-pixel white frame, then
             * super.paint, which draws the child labels and button on top.
             */
            public void                 paint           ( Graphics gfx )
                                            {
                                            int     posX    = 0;
                                            int     posY    = 0;
                                            int     width   = this.getWidth();
                                            int     height  = this.getHeight();
    
                                            this.background.paintIcon( this, gfx, posX, posY );
    
                                            gfx.setColor        ( Color.white );
                                            // Using width - 1 and height - 1 keeps the right and
                                            // bottom edges of the frame inside the component.
                                            gfx.drawRect        ( posX, posY, width - 1, height - 1 );
    
                                            super.paint         ( gfx );
                                            }
                                            
            /**
             * A JLabel that copies the panel's hints onto its Graphics2D before painting, so only
             * the title copies get the smoothed text.
             */
            static class        HintLabel extends JLabel
                {
                private     final   NagPanel    panel;
                                                HintLabel           ( NagPanel p )
                                                { panel = p; }
        
                public          void            paint               ( Graphics gfx )
                                                {
                                                // setRenderingHints replaces any hints already on
                                                // the graphics object with the panel's map; when the
                                                // map is null, the label paints with the graphics
                                                // unchanged.
                                                if  ( panel.renderingHints != null )
                                                    ( ( Graphics2D ) gfx ).setRenderingHints ( panel.renderingHints );
        
                                                super.paint( gfx );
                                                }
                }
            }
        }
    }
