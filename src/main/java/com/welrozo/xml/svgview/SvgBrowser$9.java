package com.welrozo.xml.svgview;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

class SvgBrowser$9
extends MouseAdapter {
    private final SvgBrowser svgBrowser;

    SvgBrowser$9(SvgBrowser svgBrowser) {
        this.svgBrowser = svgBrowser;
    }

    /**
     * Leaving the canvas reports the view size again, computed the same way as on resize.
     */
    public void mouseExited(MouseEvent mouseEvent) {
        Dimension dimension = this.svgBrowser.canvas.getSize();
        if (this.svgBrowser.transformer == null) {
            this.svgBrowser.positionInfo.setWidth(dimension.width);
            this.svgBrowser.positionInfo.setHeight(dimension.height);
        } else {
            try {
                AffineTransform affineTransform = this.svgBrowser.canvas.getRenderingTransform();
                if (affineTransform != null) {
                    // With a uniform scale of 2, a 400x300 canvas reports 200x150.
                    affineTransform = affineTransform.createInverse();
                    Point2D origin = affineTransform.transform(new Point2D.Float(0.0f, 0.0f), null);
                    Point2D corner = affineTransform.transform(new Point2D.Float(dimension.width, dimension.height), null);
                    this.svgBrowser.positionInfo.setWidth((float)(corner.getX() - origin.getX()));
                    this.svgBrowser.positionInfo.setHeight((float)(corner.getY() - origin.getY()));
                    return;
                }
            }
            catch (NoninvertibleTransformException e) {
                // fall back to the untransformed size
            }
            // The pixel size is used when the transform is missing or cannot be inverted.
            this.svgBrowser.positionInfo.setWidth(dimension.width);
            this.svgBrowser.positionInfo.setHeight(dimension.height);
        }
    }
}
