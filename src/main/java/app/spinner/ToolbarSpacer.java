/*
 * Sets the base range editor's bounds to -1 and 24 and adds nothing else.
 */
package app.spinner;

public class ToolbarSpacer extends IntRangeEditor
{
    public ToolbarSpacer()
    {
        super(-1, 24);
    }
}
