/*
 * Computes a target rectangle from a Swing component's current visible rect and bounds, then
 * passes it to scrollRectToVisible so the enclosing viewport moves. The first group aligns the
 * view to edges or the centre from packed flags. The second group, the roll-policy methods, trims
 * a rectangle larger than the viewport down to viewport size at its start, middle or end before
 * scrolling. The third group centres a rectangle or span and clamps the view inside the
 * component's bounds minus insets. The class keeps no state and every result depends on the
 * geometry at call time. It cannot be instantiated because it is abstract and its only constructor
 * is private.
 */
package com.welrozo.xml.grid;

import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

public abstract class ScrollHelper
{
    /**
     * The roll policies tell what to do when a rectangle is larger than the viewport along an
     * axis. NONE leaves it as is. FILL keeps the view still if the rectangle already covers it.
     * MIN shows the rectangle's start, CENTER its middle and END its end.
     */
    public static final int ROLL_NONE = 0;
    public static final int ROLL_FILL = 1;
    public static final int ROLL_MIN = 2;
    public static final int ROLL_CENTER = 3;
    public static final int ROLL_END = 4;

    /**
     * The vertical values fit in the low three bits (mask 7) and the horizontal values in bits 3
     * to 5 (mask 0x38), so one of each can be ORed into one flags int.
     */
    public static final int VERTICAL_NONE = 0;
    public static final int VERTICAL_TOP = 1;
    public static final int VERTICAL_CENTER = 2;
    public static final int VERTICAL_BOTTOM = 4;

    public static final int HORIZONTAL_LEFT = 0x08;
    public static final int HORIZONTAL_CENTER = 0x10;
    public static final int HORIZONTAL_RIGHT = 0x20;

    private static final Insets ZERO_INSETS = new Insets(0, 0, 0, 0);

    private ScrollHelper()
    {
    }


    public static void alignVisibleRectByFlags(final JComponent target, final int flags)
    {
        // The flags are split into their two fields. For example, HORIZONTAL_CENTER |
        // VERTICAL_BOTTOM is 0x14, which gives horizontal 0x10 and vertical 4.
        alignVisibleRect(target, flags & 0x38, flags & 7);
    }

    public static void alignVisibleRect(final JComponent target, final int horizontal, final int vertical)
    {
        final Rectangle rect = target.getVisibleRect();
        final Rectangle bounds = target.getBounds();
        // Only the position changes; the visible size is kept. With bounds height 1000 and visible
        // height 300, CENTER gives y = 350 and BOTTOM gives y = 700. Any other value keeps the
        // current y.
        switch (vertical) {
            case VERTICAL_TOP:
                rect.y = 0;
                break;
            case VERTICAL_CENTER:
                rect.y = (bounds.height - rect.height) / 2;
                break;
            case VERTICAL_BOTTOM:
                rect.y = bounds.height - rect.height;
                break;
            default:
                //NONE
                break;
        }
        // There is no horizontal NONE constant. A horizontal value of 0 or any unknown value falls
        // to the default and keeps the current x.
        switch (horizontal) {
            case HORIZONTAL_LEFT:
                rect.x = 0;
                break;
            case HORIZONTAL_CENTER:
                rect.x = (bounds.width - rect.width) / 2;
                break;
            case HORIZONTAL_RIGHT:
                rect.x = bounds.width - rect.width;
                break;
            default:
                //NONE
                break;
        }

        target.scrollRectToVisible(rect);
    }

    public static void scrollRectToVisibleWithPolicy(final JComponent target, final Rectangle rect, final int roll)
    {
        scrollRectAligned(target, rect, roll, roll);
    }

    public static void scrollRectAligned(final JComponent target, final Rectangle rect, final int horizontal, final int vertical)
    {
        final Rectangle visible = target.getVisibleRect();
        final Rectangle constrained = new Rectangle(rect);

        // This runs only when the rectangle is wider than the viewport. FILL shrinks it to the
        // visible span when it already spans the whole view, so no horizontal scroll happens.
        // Otherwise FILL leaves it whole. Every other policy trims the width to the viewport.
        // CENTER shifts x by half the excess and END by all of it: x = 100 and width 500 in a view
        // 200 wide gives x = 250 under CENTER and x = 400 under END. MIN and unknown values keep
        // x.
        if (constrained.width > visible.width && (horizontal != ROLL_NONE)) {
            if (horizontal == ROLL_FILL) {
                if (constrained.x <= visible.x && (constrained.x + constrained.width) >= (visible.x + visible.width)) {
                    constrained.x = visible.x;
                    constrained.width = visible.width;
                }
            } else {
                if (horizontal == ROLL_CENTER) {
                    constrained.x += (constrained.width - visible.width) / 2;
                } else if (horizontal == ROLL_END) {
                    constrained.x += (constrained.width - visible.width);
                }
                constrained.width = visible.width;
            }
        }

        // This is the same rule as the horizontal block above, applied to y and height.
        if (constrained.height > visible.height && (vertical != ROLL_NONE)) {
            if (vertical == ROLL_FILL) {
                if (constrained.y <= visible.y && (constrained.y + constrained.height) >= (visible.y + visible.height)) {
                    constrained.y = visible.y;
                    constrained.height = visible.height;
                }
            } else {
                if (vertical == ROLL_CENTER) {
                    constrained.y += (constrained.height - visible.height) / 2;
                } else if (vertical == ROLL_END) {
                    constrained.y += (constrained.height - visible.height);
                }
                constrained.height = visible.height;
            }
        }

        // Skipping the call when the trimmed rectangle is already fully visible avoids needless
        // scrolling.
        if (!visible.contains(constrained)) {
            target.scrollRectToVisible(constrained);
        }
    }

    public static void scrollHorizontallyToRect(final JComponent target, final Rectangle rect)
    {
        // The rectangle is turned into a span from its left edge to its right edge.
        scrollHorizontallyToSpan(target, rect.x, rect.x + rect.width);
    }

    public static void scrollHorizontallyToSpan(final JComponent target, final int from, final int to)
    {
        final Rectangle visible = target.getVisibleRect();
        // Scrolling happens only when part of the span lies outside the view. The visible rect's y
        // and height are kept, so the vertical position stays where it is.
        if (visible.x > from || (visible.x + visible.width < to)) {
            visible.x = from;
            visible.width = to - from;
            target.scrollRectToVisible(visible);
        }
    }

    public static void scrollHorizontallyToRectWithPolicy(final JComponent target, final Rectangle visible, final int roll)
    {
        // The rectangle passed as visible here is the target, not the viewport. Only its x extent
        // is used.
        scrollHorizontallyToSpanWithPolicy(target, visible.x, visible.x + visible.width, roll);
    }

    public static void scrollHorizontallyToSpanWithPolicy(final JComponent target, final int from, final int to, final int roll)
    {
        final Rectangle visible = target.getVisibleRect();
        // Copying the visible rect keeps its y and height, so only the horizontal position can
        // change. The policy rules match the horizontal block of scrollRectAligned.
        final Rectangle constrained = new Rectangle(visible);
        constrained.x = from;
        constrained.width = to - from;

        if (constrained.width > visible.width && (roll != ROLL_NONE)) {
            if (roll == ROLL_FILL) {
                if (constrained.x <= visible.x && (constrained.x + constrained.width) >= (visible.x + visible.width)) {
                    constrained.x = visible.x;
                    constrained.width = visible.width;
                }
            } else {
                if (roll == ROLL_CENTER) {
                    constrained.x += (constrained.width - visible.width) / 2;
                } else if (roll == ROLL_END) {
                    constrained.x += (constrained.width - visible.width);
                }
                constrained.width = visible.width;
            }
        }

        if (!visible.contains(constrained)) {
            target.scrollRectToVisible(constrained);
        }
    }

    public static void scrollVerticallyToRect(final JComponent target, final Rectangle rect)
    {
        // The rectangle is turned into a span from its top edge to its bottom edge.
        scrollVerticallyToSpan(target, rect.y, rect.y + rect.height);
    }

    public static void scrollVerticallyToSpan(final JComponent target, final int from, final int to)
    {
        final Rectangle visible = target.getVisibleRect();
        // This mirrors scrollHorizontallyToSpan. The view moves only when the span is not fully
        // inside it, and x and width stay unchanged.
        if (visible.y > from || (visible.y + visible.height < to)) {
            visible.y = from;
            visible.height = to - from;
            target.scrollRectToVisible(visible);
        }
    }

    public static void scrollVerticallyToRectWithPolicy(final JComponent target, final Rectangle visible, final int roll)
    {
        scrollVerticallyToSpanWithPolicy(target, visible.y, visible.y + visible.height, roll);
    }

    public static void scrollVerticallyToSpanWithPolicy(final JComponent target, final int from, final int to, final int roll)
    {
        final Rectangle visible = target.getVisibleRect();
        // The x and width come from the visible rect, so only the vertical position can change.
        // The roll rules are the same as in the horizontal version.
        final Rectangle constrained = new Rectangle(visible);
        constrained.y = from;
        constrained.height = to - from;

        if (constrained.height > visible.height && (roll != ROLL_NONE)) {
            if (roll == ROLL_FILL) {
                if (constrained.y <= visible.y && (constrained.y + constrained.height) >= (visible.y + visible.height)) {
                    constrained.y = visible.y;
                    constrained.height = visible.height;
                }
            } else {
                if (roll == ROLL_CENTER) {
                    constrained.y += (constrained.height - visible.height) / 2;
                } else if (roll == ROLL_END) {
                    constrained.y += (constrained.height - visible.height);
                }
                constrained.height = visible.height;
            }
        }

        if (!visible.contains(constrained)) {
            target.scrollRectToVisible(constrained);
        }
    }

    /**
     * attempts to center the given rectangle in the current visible rect without
     * changing the current visible dimensions
     *
     * @param target
     * @param visible
     * @param ignoreInsets
     */

    public static void centerRectInVisible(final JComponent target, final Rectangle visible, final boolean ignoreInsets)
    {
        final Rectangle view = target.getVisibleRect();
        // The view keeps its size, and its origin is moved so both centres line up. With a view
        // 400 wide and a rectangle at x = 1000 that is 100 wide, view.x = 1000 - 150 = 850, which
        // puts the centre at 1050.
        view.x = visible.x - (view.width - visible.width) / 2;
        view.y = visible.y - (view.height - visible.height) / 2;

        // getBounds is in the parent's coordinates. Resetting x and y to the insets puts the
        // bounds in the component's own coordinates, where getVisibleRect is measured.
        final Rectangle bounds = target.getBounds();
        final Insets insets = ignoreInsets ? ZERO_INSETS : target.getInsets();
        bounds.x = insets.left;
        bounds.y = insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;

        // The clamps keep the view inside the inner bounds. When the view is larger than those
        // bounds, the second clamp on each axis runs last and wins.
        if (view.x < bounds.x)
            view.x = bounds.x;
        if (view.x + view.width > bounds.x + bounds.width)
            view.x = bounds.x + bounds.width - view.width;
        if (view.y < bounds.y)
            view.y = bounds.y;
        if (view.y + view.height > bounds.y + bounds.height)
            view.y = bounds.y + bounds.height - view.height;

        target.scrollRectToVisible(view);
    }

    public static void centerHorizontallyOnRect(final JComponent target, final Rectangle rect, final boolean ignoreInsets)
    {
        centerHorizontallyOnSpan(target, rect.x, rect.x + rect.width, ignoreInsets);
    }

    public static void centerHorizontallyOnSpan(final JComponent target, final int from, final int to, final boolean ignoreInsets)
    {
        // The bounds are rebased to the component's own coordinates and reduced by the insets, the
        // same way as in centerRectInVisible.
        final Rectangle bounds = target.getBounds();
        final Insets insets = ignoreInsets ? ZERO_INSETS : target.getInsets();
        bounds.x = insets.left;
        bounds.y = insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;

        final Rectangle visible = target.getVisibleRect();
        // This equals from minus half of (view width minus span width). A view 400 wide and the
        // span 1000 to 1100 give x = 850. Unlike scrollHorizontallyToSpan, this scrolls even when
        // the span is already visible.
        visible.x = from - (visible.width + from - to) / 2;

        if (visible.x < bounds.x)
            visible.x = bounds.x;
        if (visible.x + visible.width > bounds.x + bounds.width)
            visible.x = bounds.x + bounds.width - visible.width;

        target.scrollRectToVisible(visible);
    }

    public static void centerVerticallyOnRect(final JComponent target, final Rectangle rect, final boolean ignoreInsets)
    {
        centerVerticallyOnSpan(target, rect.y, rect.y + rect.height, ignoreInsets);
    }

    public static void centerVerticallyOnSpan(final JComponent target, final int from, final int to, final boolean ignoreInsets)
    {
        final Rectangle bounds = target.getBounds();
        final Insets insets = ignoreInsets ? ZERO_INSETS : target.getInsets();
        bounds.x = insets.left;
        bounds.y = insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;

        final Rectangle visible = target.getVisibleRect();
        // This is the vertical form of the same centring formula, followed by a clamp to the inner
        // top and bottom.
        visible.y = from - (visible.height + from - to) / 2;

        if (visible.y < bounds.y)
            visible.y = bounds.y;
        if (visible.y + visible.height > bounds.y + bounds.height)
            visible.y = bounds.y + bounds.height - visible.height;

        target.scrollRectToVisible(visible);
    }

    public static boolean isRectVisible(final JComponent target, final Rectangle rect)
    {
        // The whole rectangle must lie inside the visible rect; partial overlap returns false.
        return target.getVisibleRect().contains(rect);
    }

    public static boolean isHorizontallySpanVisible(final JComponent target, final int from, final int to)
    {
        final Rectangle visible = target.getVisibleRect();
        // Both edges are inclusive, so a span that ends exactly at the view's right edge counts as
        // visible.
        return (visible.x <= from) && (visible.x + visible.width >= to);
    }

    public static boolean isHorizontallyVisible(final JComponent target, final Rectangle rect)
    {
        final Rectangle visible = target.getVisibleRect();
        return (visible.x <= rect.x) && (visible.x + visible.width >= rect.x + rect.width);
    }

    public static boolean isVerticallySpanVisible(final JComponent target, final int from, final int to)
    {
        final Rectangle visible = target.getVisibleRect();
        // The test is inclusive at both edges, as in the horizontal span check.
        return (visible.y <= from) && (visible.y + visible.height >= to);
    }

    public static boolean isVerticallyVisible(final JComponent target, final Rectangle rect)
    {
        final Rectangle visible = target.getVisibleRect();
        return (visible.y <= rect.y) && (visible.y + visible.height >= rect.y + rect.height);
    }
}
