/*
 * Edits an int property as text and through a lazily built custom panel that is given optional min
 * and max bounds.
 */
package app.spinner;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

class IntRangeEditor
        extends PropertyEditorSupport {
        IntRangeEditorPanel editor;
        /**
         * Without the two-argument constructor the bounds span the whole int range.
         */
        private int min = Integer.MIN_VALUE, max = Integer.MAX_VALUE;

        IntRangeEditor() {
              super();
        }
        IntRangeEditor(int min, int max) {
              this.min = min;
              this.max = max;
        }
        public boolean supportsCustomEditor() {
              return true;
        }
        public Component getCustomEditor() {
              // The panel is built on the first call and reused afterwards.
              if (editor == null) {
                    editor = new IntRangeEditorPanel(this, min, max);
              }
              return editor;
        }

        public void setAsText(String s) throws IllegalArgumentException {
              // A lone minus sign leaves the value unchanged; other non-numeric text makes new
              // Integer throw NumberFormatException.
              if (s.equals("-")) {
                    return;
              }
              super.setValue(new Integer(s));
        }

        public String getAsText() {
              // Gives "null" when no value has been set.
              return super.getValue() + "";
        }
        public String getJavaInitializationString() {
              return getAsText();
        }

  }
