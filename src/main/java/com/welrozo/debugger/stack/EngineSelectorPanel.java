/*
 * Shows a debugger status strip: the current transformation engine's name beside a blinking icon,
 * two buttons for the source and output files, and a status text on the right. A Swing timer
 * started in the constructor calls updateIcon every 200 ms, and updateIcon picks frames from the
 * engine field that setEngine sets. setSourcePath and setOutputPath store the paths that the
 * buttons' double-click handlers hand to the host's source and output views. Until a setter runs,
 * its handler passes null.
 */
package com.welrozo.debugger.stack;

import com.welrozo.xngreditor.FileIcons;
import com.welrozo.xngreditor.FileNames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.bounce.QButton;
import org.bounce.event.DoubleClickListener;
import org.bounce.image.ImageLoader;

public class EngineSelectorPanel extends JPanel {
	private static final boolean					DEBUG = false;

	private final static ImageIcon TRANSFORMATION_ICON 
						= ImageLoader.get().getImage( 
						"/com/welrozo/xslt/debugger/ui/icons/Transformation16.gif");

	/**
	 * The Xalan and Saxon icons are the same object as TRANSFORMATION_ICON, so updateIcon's
	 * identity checks compare against that one instance for every engine.
	 */
	private final static ImageIcon TRANSFORMATION_ICON_XALAN 
						= TRANSFORMATION_ICON;	

	private final static ImageIcon TRANSFORMATION_ROTATE_ICON 
						= ImageLoader.get().getImage( 
						"/com/welrozo/xslt/debugger/ui/icons/TransformationRotate16.gif");

	private final static ImageIcon TRANSFORMATION_ICON_SAXON 
						= TRANSFORMATION_ICON;	

	private final static ImageIcon TRANSFORMATION_SMALL_ICON 
						= ImageLoader.get().getImage( 
						"/com/welrozo/xslt/debugger/ui/icons/TransformationSmall16.gif");

	public static final int 		ENGINE_NONE = -1;
	public static final int 		ENGINE_XALAN = 0;
	public static final int 		ENGINE_SAXON = 1;
	
	private int engine = ENGINE_NONE;
	
	public static final String		XALAN_NAME = "Xalan";
	public static final String		SAXON_1_NAME = "Saxon (XSLT 1.*)";
	public static final String		SAXON_2_NAME = "Saxon (XSLT 2.0)";

	/**
	 * The outer empty border leaves a 2 pixel gap on the left between neighbouring items, and the
	 * inner lowered bevel with its own 2 pixel inset frames each item as a sunken field.
	 */
	private static final Border BORDER = new CompoundBorder( new EmptyBorder( 0, 2, 0, 0), 
		new CompoundBorder( 
			new BevelBorder( BevelBorder.LOWERED, Color.white, UIManager.getColor( "control"), UIManager.getColor( "control"), UIManager.getColor( "controlDkShadow")),
			new EmptyBorder( 0, 2, 0, 0)
	));


	// The host to get helper function from
	DebugContext				host = null;
	
	
	private JLabel			statusLabel = null;
	String					outputPath = null;
	String					sourcePath = null;
	
	
	private QButton 	outputButton = null;
	private QButton 	sourceButton = null;

	private JLabel			iconLabel = null;
	private Timer			timer = null;


	public EngineSelectorPanel( DebugContext host) {
		super( new BorderLayout());
		
		this.host = host;
		
		JPanel panel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0, 0));
		
		// The label is first given a sample text one character longer than the Saxon 2.0 name, so
		// its preferred width fits that name. The height is then fixed at 20 and the text cleared,
		// and the width stays the same whatever status is shown later.
		statusLabel = new JLabel( SAXON_2_NAME + "X");
		statusLabel.setForeground( Color.black);
		statusLabel.setFont( statusLabel.getFont().deriveFont( Font.PLAIN));
		
		statusLabel.setBorder( BORDER);
		statusLabel.setHorizontalAlignment( JLabel.CENTER);
		statusLabel.setPreferredSize( new Dimension( statusLabel.getPreferredSize().width, 20));
		
		statusLabel.setText( "");
		
		sourceButton = new QButton();
		sourceButton.setPreferredSize( new Dimension( 150, 20));
		
		sourceButton.setHorizontalAlignment( JLabel.LEFT);
		// A double-click opens whatever path was last set, looked up through the host at click
		// time.
		sourceButton.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent e) {
				EngineSelectorPanel.this.host.getSourceView().openSource( sourcePath);
			}
	    });

	    sourceButton.setOpaque( false);
		sourceButton.setFont( sourceButton.getFont().deriveFont( Font.PLAIN));
	    sourceButton.setBorder(	BORDER);
		sourceButton.setFocusPainted( false);
		
		outputButton = new QButton();
		outputButton.setPreferredSize( new Dimension( 150, 20));
		
		outputButton.setHorizontalAlignment( JLabel.LEFT);
		outputButton.addMouseListener( new DoubleClickListener() {
			public void doubleClicked( MouseEvent e) {
				EngineSelectorPanel.this.host.getOutputView().openOutput( outputPath);
			}
	    });

	    outputButton.setBorder( BORDER);
		outputButton.setOpaque( false);
		outputButton.setFont( outputButton.getFont().deriveFont( Font.PLAIN));
		outputButton.setFocusPainted( false);
		
		iconLabel = new JLabel();
		iconLabel.setBorder( null);
		iconLabel.setBackground(getBackground());
		
		

		panel.add( sourceButton);
		panel.add( outputButton);
		panel.add( statusLabel);
		
		add( iconLabel, BorderLayout.CENTER);
		add( panel, BorderLayout.EAST);
		
		// Each 200 ms tick advances the icon by one frame, so with an engine set the icon
		// completes a two-frame blink every 400 ms.
		timer = new Timer( 200, new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				updateIcon();
			}
		});
		
		timer.start();	
		
		setBorder( new EmptyBorder( 2, 2, 2, 2));
	}

	public void setEngine( int engine, String engineName) {
		this.engine = engine;
		
		// Redraws at once instead of waiting up to 200 ms for the next tick.
		updateIcon();
		
		iconLabel.setText( engineName);				
	}

	public void setSourcePath( String filename) {
		if ( filename == null) {
			sourceButton.setText( "");
			sourceButton.setIcon( null);
		} else {
			sourceButton.setText( FileNames.getName( filename));
			sourceButton.setIcon( FileIcons.getIcon( FileNames.getIconKey( filename)));
		}
		
		// The tooltip carries the full path while the button shows only what FileNames.getName
		// returns; a null name removes the tooltip.
		sourceButton.setToolTipText( filename);
		sourcePath = filename;		
	}

	
	public void setOutputPath( String filename) {
		if ( filename == null) {
			outputButton.setText( "");
			outputButton.setIcon( null);
		} else {
			outputButton.setText( FileNames.getName( filename));
			outputButton.setIcon( FileIcons.getIcon( FileNames.getIconKey( filename)));
		}
		
		outputButton.setToolTipText( filename);
		outputPath = filename;		
	}

	/**
	 * The animation stops with the window that holds the strip.
	 */
	public void removeNotify() {
		super.removeNotify();
		// Without this the timer would keep calling updateIcon on a panel that is no longer
		// displayed.
		timer.stop();
	}

	public void setStatus( String status) {
		statusLabel.setText( status);
	}
	
	/**
	 * Toggles between two frames by comparing the current icon by identity: for Saxon the base
	 * icon alternates with the small one, and for Xalan with the rotated one. Example with Saxon:
	 * the label holds the base icon, so the tick sets the small icon; on the next tick the small
	 * icon does not match, so the base icon returns.
	 */
	public void updateIcon() {
		
		Icon previousIcon = iconLabel.getIcon();
		
		if ( engine == ENGINE_SAXON) {
			if ( previousIcon == TRANSFORMATION_ICON_SAXON) {
				iconLabel.setIcon( TRANSFORMATION_SMALL_ICON);				
			} else {
				iconLabel.setIcon( TRANSFORMATION_ICON_SAXON);
			}
		} else if ( engine == ENGINE_XALAN) {
			if ( previousIcon == TRANSFORMATION_ICON_XALAN) {
				iconLabel.setIcon( TRANSFORMATION_ROTATE_ICON);
			} else {
				iconLabel.setIcon( TRANSFORMATION_ICON_XALAN);
			}
		} else {
			// With no known engine the base image is set again on every tick, so the icon stays
			// still.
			iconLabel.setIcon( TRANSFORMATION_ICON);
		}
	}
	
}
