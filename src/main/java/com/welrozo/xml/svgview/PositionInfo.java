package com.welrozo.xml.svgview;

import java.awt.FlowLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The read-out below the SVG canvas: the position of the pointer and the 
 * size of the view.
 */
class PositionInfo extends JPanel {
	private static final DecimalFormat FORMAT = new DecimalFormat( "0.##");

	JLabel xLabel = new JLabel( "X: 0");
	JLabel yLabel = new JLabel( "Y: 0");
	JLabel widthLabel = new JLabel( "W: 0");
	JLabel heightLabel = new JLabel( "H: 0");

	PositionInfo() {
		super( new FlowLayout( FlowLayout.LEFT, 10, 2));

		add( xLabel);
		add( yLabel);
		add( widthLabel);
		add( heightLabel);
	}

	void setXPosition( float x) {
		xLabel.setText( "X: " + FORMAT.format( x));
	}

	void setYPosition( float y) {
		yLabel.setText( "Y: " + FORMAT.format( y));
	}

	void setWidth( float width) {
		widthLabel.setText( "W: " + FORMAT.format( width));
	}

	void setHeight( float height) {
		heightLabel.setText( "H: " + FORMAT.format( height));
	}
}
