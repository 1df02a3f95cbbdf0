package app.spinner;

import java.awt.Graphics;

/**
 * Implemented by components whose own content can be painted
 * separately from their overridden paint method.
 */

interface Paintable
{
    /**
     * Called back by the painter. Calling the overridden paint from here would recurse.
     */
    void paintContent(Graphics g);
}
