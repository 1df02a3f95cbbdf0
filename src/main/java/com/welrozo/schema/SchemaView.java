package com.welrozo.schema;

import java.net.URL;
import java.util.Vector;

/**
 * Loaded Schemas and the Index Interface. This interface defines a number
 * of methods that the different Schema Views must implement.
 * 
 */
public interface SchemaView {
	/**
	 * These are the values getKind returns. SchemaIndex always reports KIND_ONE.
	 */
	public static final int KIND_NONE = 0;
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	public static final int KIND_THREE = 3;
	
	public Vector getAllElements();
    
	public Vector getElements();
	
	public Vector getImportedSchemas();
	
	public void assignPrefixes( Vector namespaces);
	
	public URL getBaseUrl();
	
	public int getKind();
}
