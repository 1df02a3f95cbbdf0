package com.welrozo.xml.grid.editor;

import com.welrozo.xml.grid2.SimpleTypeFacets;

/**
 * An editor component that can show a help popup with schema facet information
 */
public interface HelpEditor {
  public void setHelpText(String text);
  public void showHelp();
  public void setFacets(SimpleTypeFacets f);
  /**
   * A non-null result is what makes HelpPanel add a help button.
   */
  public SimpleTypeFacets getFacets();
}
