package com.welrozo.schema.resolve;

import com.welrozo.schema.AttributeDefinition;
import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.ParticleGroup;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.SchemaIndex;
import com.welrozo.schema.WildcardParticle;
import com.welrozo.xml.XmlDocument;

import java.awt.FontMetrics;
import java.util.Vector;

/**
 * Draws the content model of a schema element as an SVG graph: a box for every element (with its
 * type and attributes when asked), optionally a box for every sequence, choice and all group, and
 * lines from each box to its children. The boxes are sized with the font metrics given.
 */
public class GraphRenderer {
	private static final int PADDING = 6;
	private static final int HORIZONTAL_GAP = 40;
	private static final int VERTICAL_GAP = 10;
	private static final int MARGIN = 20;

	private FontMetrics metrics = null;
	private boolean showAttributes = false;
	private boolean showTypes = false;
	private boolean showGroups = false;

	public GraphRenderer( FontMetrics metrics) {
		this.metrics = metrics;
	}

	/**
	 * Returns the text of an SVG document with the graph of the root element.
	 *
	 * @param document the schema document.
	 * @param index the index of the schema.
	 * @param root the element the graph starts from.
	 */
	public String render( XmlDocument document, SchemaIndex index, SchemaElement root, boolean showAttributes, boolean showTypes, boolean showGroups) throws Exception {
		this.showAttributes = showAttributes;
		this.showTypes = showTypes;
		this.showGroups = showGroups;

		Box box = createElementBox( root, true);
		int height = layout( box, MARGIN, MARGIN);
		int width = getWidth( box);

		StringBuffer svg = new StringBuffer();
		svg.append( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		svg.append( "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\""+( width+MARGIN)+"\" height=\""+( height+MARGIN)+"\">\n");
		svg.append( "<title>"+escape( getTitle( document, index, root))+"</title>\n");
		svg.append( "<g font-family=\""+escape( metrics.getFont().getFamily())+"\" font-size=\""+metrics.getFont().getSize()+"\">\n");
		write( svg, box);
		svg.append( "</g>\n</svg>\n");

		return svg.toString();
	}

	private static String getTitle( XmlDocument document, SchemaIndex index, SchemaElement root) {
		String location = index.getBaseUrl() != null ? index.getBaseUrl().toString() : document.getName();

		return root.getLocalName()+" ("+location+")";
	}

	private Box createElementBox( SchemaElement element, boolean root) {
		Box box = new Box();
		box.bold = true;
		box.lines.addElement( root ? element.getLocalName() : element.getLocalName()+" "+element.toString());

		if ( showTypes) {
			String type = element.getType() != null ? element.getType().getName() : null;
			box.lines.addElement( "type: "+( type != null ? type : "(anonymous)"));
		}

		if ( showAttributes) {
			Vector attributes = element.getAttributes();

			for ( int i = 0; i < attributes.size(); i++) {
				AttributeDefinition attribute = ( AttributeDefinition)attributes.elementAt( i);
				box.lines.addElement( "@"+attribute.getPrefixedName()+( attribute.isRequired() ? "" : "?"));
			}
		}

		// a recursive element repeats an ancestor, its content is drawn there
		if ( element.isRecursive()) {
			box.dashed = true;
		} else {
			Vector groups = element.getModelGroups();

			for ( int i = 0; i < groups.size(); i++) {
				addGroup( box, ( ModelGroup2)groups.elementAt( i));
			}
		}

		return box;
	}

	private void addGroup( Box parent, ModelGroup2 group) {
		Box target = parent;

		if ( showGroups) {
			target = new Box();
			target.lines.addElement( group.getCompositorName()+" "+group.toString());
			parent.children.addElement( target);
		}

		Vector particles = group.getChildren();

		for ( int i = 0; i < particles.size(); i++) {
			ParticleGroup particle = ( ParticleGroup)particles.elementAt( i);

			if ( particle instanceof ModelGroup2) {
				addGroup( target, ( ModelGroup2)particle);
			} else if ( particle instanceof SchemaElement) {
				target.children.addElement( createElementBox( ( SchemaElement)particle, false));
			} else if ( particle instanceof WildcardParticle) {
				Box any = new Box();
				any.lines.addElement( "any "+particle.toString().trim());
				target.children.addElement( any);
			}
		}
	}

	/**
	 * Places the box and its children, the children in a column to the right, the box centred
	 * beside them. Returns the bottom of the space taken.
	 */
	private int layout( Box box, int x, int y) {
		box.width = 0;

		for ( int i = 0; i < box.lines.size(); i++) {
			box.width = Math.max( box.width, metrics.stringWidth( ( String)box.lines.elementAt( i)));
		}

		box.width += 2*PADDING;
		box.height = box.lines.size()*metrics.getHeight()+2*PADDING;
		box.x = x;

		int bottom = y;

		for ( int i = 0; i < box.children.size(); i++) {
			bottom = layout( ( Box)box.children.elementAt( i), x+box.width+HORIZONTAL_GAP, bottom)+VERTICAL_GAP;
		}

		if ( box.children.size() > 0) {
			Box first = ( Box)box.children.firstElement();
			Box last = ( Box)box.children.lastElement();
			box.y = ( first.y+last.y+last.height-box.height)/2;
			bottom -= VERTICAL_GAP;
		} else {
			box.y = y;
		}

		box.y = Math.max( box.y, y);

		return Math.max( bottom, box.y+box.height);
	}

	private int getWidth( Box box) {
		int width = box.x+box.width;

		for ( int i = 0; i < box.children.size(); i++) {
			width = Math.max( width, getWidth( ( Box)box.children.elementAt( i)));
		}

		return width;
	}

	private void write( StringBuffer svg, Box box) {
		svg.append( "<rect x=\""+box.x+"\" y=\""+box.y+"\" width=\""+box.width+"\" height=\""+box.height+"\" rx=\"3\" fill=\"#ffffff\" stroke=\"#000000\"");

		if ( box.dashed) {
			svg.append( " stroke-dasharray=\"4,2\"");
		}

		svg.append( "/>\n");

		for ( int i = 0; i < box.lines.size(); i++) {
			int y = box.y+PADDING+metrics.getAscent()+i*metrics.getHeight();
			svg.append( "<text x=\""+( box.x+PADDING)+"\" y=\""+y+"\"");

			if ( i == 0 && box.bold) {
				svg.append( " font-weight=\"bold\"");
			}

			svg.append( ">"+escape( ( String)box.lines.elementAt( i))+"</text>\n");
		}

		for ( int i = 0; i < box.children.size(); i++) {
			Box child = ( Box)box.children.elementAt( i);
			int x1 = box.x+box.width;
			int y1 = box.y+box.height/2;
			int x2 = child.x;
			int y2 = child.y+child.height/2;
			int middle = x1+HORIZONTAL_GAP/2;

			svg.append( "<polyline fill=\"none\" stroke=\"#000000\" points=\""+x1+","+y1+" "+middle+","+y1+" "+middle+","+y2+" "+x2+","+y2+"\"/>\n");
			write( svg, child);
		}
	}

	private static String escape( String text) {
		StringBuffer buffer = new StringBuffer();

		for ( int i = 0; i < text.length(); i++) {
			char c = text.charAt( i);

			if ( c == '<') {
				buffer.append( "&lt;");
			} else if ( c == '>') {
				buffer.append( "&gt;");
			} else if ( c == '&') {
				buffer.append( "&amp;");
			} else if ( c == '"') {
				buffer.append( "&quot;");
			} else {
				buffer.append( c);
			}
		}

		return buffer.toString();
	}

	private static class Box {
		Vector lines = new Vector();
		Vector children = new Vector();
		boolean bold = false;
		boolean dashed = false;
		int x, y, width, height;
	}
}
