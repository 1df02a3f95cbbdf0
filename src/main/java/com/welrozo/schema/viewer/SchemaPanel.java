/*
 * Inherits everything from SchemaTreePanel and declares no members of its own.
 */
package com.welrozo.schema.viewer;

public class SchemaPanel extends SchemaTreePanel {
}
