/*
 * Passes -1 and 24 to the base range editor's constructor and overrides nothing else.
 */
package app.spinner;

public class ToolbarFiller extends IntRangeEditor
{
    public ToolbarFiller()
    {
        super(-1, 24);
    }
}
