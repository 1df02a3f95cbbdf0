package com.welrozo.xngreditor;

import com.welrozo.xml.ContentFilter;

public class XmlGrammar implements ContentFilter {
    
    private String location = null;
    /**
     * Defaults to 1; setType accepts any value unchecked.
     */
    private int type = 1;
    private boolean extension = false;
    
    public XmlGrammar() {
    }
    
	/**
	 * Gets the location of this grammar.
	 * @return the location, or null if none is set.
	 */
	public String getLabel() {
	    return location;
	}

    
    public void setLocation( String location) {
        // Blank or whitespace-only input becomes null, matching getLabel's none-set case;
        // non-blank input is stored untrimmed.
        if ( location != null && location.trim().length() != 0) {
            this.location = location;
        } else {
            this.location = null;
        }
    }
    
    public int getKind() {
        return type;
    }

    public void setType( int type) {
        this.type = type;
    }

    public void setExtension( boolean extension) {
        this.extension = extension;
    }

    /**
     * Backed by the extension flag, false by default.
     */
    public boolean isEditable() {
        return extension;
    }
    
    /**
     * Returns a string representation of this object.
     *
     * @return a string representing this class.
     */
    public String toString() {
        return "XMLGrammarImpl[location="+location+"ext="+extension+",type="+type+"]";
    }
}
