package com.welrozo.xngreditor.breakpoints;

import com.welrozo.xml.XmlElement;
import com.welrozo.xml.settings.SettingsStore;

import java.util.Vector;

/**
 * A saved transformation (scenario): its name, input and stylesheet, the XSLT parameters and
 * the breakpoints of both sides, kept in the settings file.
 */
public class EditorProperties extends SettingsStore {
	public final static String ELEMENT_NAME = "scenario";

	private final static String NAME = "name";
	private final static String LOCATION_TYPE = "location-type";
	private final static String LOCATION = "location";
	private final static String SOURCE_TYPE = "source-type";
	private final static String SOURCE = "source";
	private final static String TRANSFORM_ENABLED = "transform-enabled";
	private final static String POST_PROCESS_ENABLED = "post-process-enabled";
	private final static String DEPTH = "depth";
	private final static String INPUT_BREAKPOINTS = "input-breakpoints";
	private final static String OUTPUT_BREAKPOINTS = "output-breakpoints";
	private final static String PARAMETERS = "parameters";

	public EditorProperties() {
		super( new XmlElement( ELEMENT_NAME));
	}

	public EditorProperties( XmlElement root) {
		super( root);
	}

	public String getName() {
		return getStringOrDefault( NAME, "");
	}

	public void setName( String name) {
		setString( NAME, name);
	}

	public int getLocationType() {
		return getIntOrDefault( LOCATION_TYPE, 0);
	}

	public void setLocationType( int type) {
		setInt( LOCATION_TYPE, type);
	}

	/** The stylesheet URL. */
	public String getLocation() {
		return findText( LOCATION);
	}

	public void setLocation( String location) {
		setString( LOCATION, location);
	}

	public int getSourceType() {
		return getIntOrDefault( SOURCE_TYPE, 0);
	}

	public void setSourceType( int type) {
		setInt( SOURCE_TYPE, type);
	}

	/** The input URL. */
	public String getSource() {
		return findText( SOURCE);
	}

	public void setSource( String source) {
		setString( SOURCE, source);
	}

	public void setTransformEnabled( boolean enabled) {
		setBoolean( TRANSFORM_ENABLED, enabled);
	}

	public void setPostProcessEnabled( boolean enabled) {
		setBoolean( POST_PROCESS_ENABLED, enabled);
	}

	public int getDepth() {
		return getIntOrDefault( DEPTH, -1);
	}

	public void setDepth( int depth) {
		setInt( DEPTH, depth);
	}

	public Vector getInputBreakpoints() {
		XmlElement[] elements = getElement( INPUT_BREAKPOINTS).getChildElements();
		Vector result = new Vector();

		for ( int i = 0; i < elements.length; i++) {
			result.addElement( new InputBreakpoint( elements[i]));
		}

		return result;
	}

	public void addInputBreakpoint( InputBreakpoint breakpoint) {
		getElement( INPUT_BREAKPOINTS).addChildElement( breakpoint.getRoot());
	}

	public void removeInputBreakpoint( InputBreakpoint breakpoint) {
		getElement( INPUT_BREAKPOINTS).removeChildElement( breakpoint.getRoot());
	}

	public Vector getOutputBreakpoints() {
		XmlElement[] elements = getElement( OUTPUT_BREAKPOINTS).getChildElements();
		Vector result = new Vector();

		for ( int i = 0; i < elements.length; i++) {
			result.addElement( new OutputBreakpoint( elements[i]));
		}

		return result;
	}

	public void addOutputBreakpoint( OutputBreakpoint breakpoint) {
		getElement( OUTPUT_BREAKPOINTS).addChildElement( breakpoint.getRoot());
	}

	public void removeOutputBreakpoint( OutputBreakpoint breakpoint) {
		getElement( OUTPUT_BREAKPOINTS).removeChildElement( breakpoint.getRoot());
	}

	public Vector getParameters() {
		XmlElement[] elements = getElement( PARAMETERS).getChildElements();
		Vector result = new Vector();

		for ( int i = 0; i < elements.length; i++) {
			result.addElement( new Parameter( elements[i]));
		}

		return result;
	}

	public void addParameter( Parameter parameter) {
		getElement( PARAMETERS).addChildElement( parameter.getRoot());
	}

	public void removeParameter( Parameter parameter) {
		getElement( PARAMETERS).removeChildElement( parameter.getRoot());
	}
}
