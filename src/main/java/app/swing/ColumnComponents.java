package app.swing;

import javax.swing.JComponent;

/**
 * Per-row editability, plus the renderer and editor components, looked up by row index.
 */
public interface ColumnComponents {

  
    public boolean isEditable(int column);
    public JComponent getRendererComponent(int column);
	public JComponent getEditorComponent(int column);

}
