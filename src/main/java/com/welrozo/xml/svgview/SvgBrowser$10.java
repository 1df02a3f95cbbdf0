package com.welrozo.xml.svgview;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

class SvgBrowser$10
extends ComponentAdapter {
    private final SvgBrowser svgBrowser;

    SvgBrowser$10(SvgBrowser svgBrowser) {
        this.svgBrowser = svgBrowser;
    }

    /**
     * While a transformer is set, the view size is reported in document units; otherwise it is
     * reported in canvas pixels.
     */
    public void componentResized(ComponentEvent componentEvent) {
        Dimension dimension = this.svgBrowser.canvas.getSize();
        if (this.svgBrowser.transformer == null) {
            this.svgBrowser.positionInfo.setWidth(dimension.width);
            this.svgBrowser.positionInfo.setHeight(dimension.height);
        } else {
            try {
                AffineTransform affineTransform = this.svgBrowser.canvas.getRenderingTransform();
                if (affineTransform != null) {
                    // The canvas corners are mapped back through the inverse transform. With a
                    // uniform scale of 2, a 400x300 canvas reports 200x150.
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
            // Reached when there is no rendering transform yet or it cannot be inverted, so the
            // pixel size is reported instead.
            this.svgBrowser.positionInfo.setWidth(dimension.width);
            this.svgBrowser.positionInfo.setHeight(dimension.height);
        }
    }
}
