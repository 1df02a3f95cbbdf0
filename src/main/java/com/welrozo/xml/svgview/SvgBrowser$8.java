package com.welrozo.xml.svgview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

class SvgBrowser$8
extends MouseMotionAdapter {
    private final SvgBrowser svgBrowser;

    SvgBrowser$8(SvgBrowser svgBrowser) {
        this.svgBrowser = svgBrowser;
    }

    /**
     * While a transformer is set, the pointer is reported in document units; otherwise it is
     * reported in canvas pixels.
     */
    public void mouseMoved(MouseEvent mouseEvent) {
        if (this.svgBrowser.transformer == null) {
            this.svgBrowser.positionInfo.setXPosition(mouseEvent.getX());
            this.svgBrowser.positionInfo.setYPosition(mouseEvent.getY());
        } else {
            try {
                AffineTransform affineTransform = this.svgBrowser.canvas.getRenderingTransform();
                if (affineTransform != null) {
                    // Inverting maps pixels back to document units. With x' = 2x + 10 and y' = 2y,
                    // pixel (50, 20) becomes (20, 10).
                    affineTransform = affineTransform.createInverse();
                    Point2D point = affineTransform.transform(new Point2D.Float(mouseEvent.getX(), mouseEvent.getY()), null);
                    this.svgBrowser.positionInfo.setXPosition((float)point.getX());
                    this.svgBrowser.positionInfo.setYPosition((float)point.getY());
                    return;
                }
            }
            catch (NoninvertibleTransformException e) {
                // fall back to the untransformed position
            }
            // Used when there is no rendering transform or it is singular.
            this.svgBrowser.positionInfo.setXPosition(mouseEvent.getX());
            this.svgBrowser.positionInfo.setYPosition(mouseEvent.getY());
        }
    }
}
