/*
 * Tree node for a model group that builds its whole subtree when constructed, recursing into
 * nested groups and adding wildcard and element leaves. Its icon is chosen from the group's
 * minimum and maximum occurrence, with -1 meaning unbounded, and loaded through the inherited
 * per-node cache. Label and text come from the compositor name and the group's own string form.
 */
package com.welrozo.schema.viewer;

import com.welrozo.schema.ModelGroup2;
import com.welrozo.schema.ParticleGroup;
import com.welrozo.schema.SchemaElement;
import com.welrozo.schema.WildcardParticle;

import java.util.Vector;

import javax.swing.ImageIcon;

import org.bounce.image.ImageUtilities;

public class GroupNode extends SchemaNode {
	private static final String PROHIBITED_ICON = "/com/welrozo/schema/viewer/icons/GroupProhibitedIcon.gif";
	private static final String ONE_ICON = "/com/welrozo/schema/viewer/icons/GroupOneIcon.gif";
	private static final String BOUNDED_ICON = "/com/welrozo/schema/viewer/icons/GroupBoundedIcon.gif";
	private static final String UNBOUNDED_ICON = "/com/welrozo/schema/viewer/icons/GroupUnboundedIcon.gif";
	
	/**
	 * The MAX and MIN variants mark groups that are optional with an upper bound, or required with
	 * no upper bound.
	 */
	private static final String BOUNDED_MAX_ICON = "/com/welrozo/schema/viewer/icons/GroupBoundedMaxIcon.gif";
	private static final String BOUNDED_MIN_ICON = "/com/welrozo/schema/viewer/icons/GroupBoundedMinIcon.gif";
	private static final String ONE_MAX_ICON = "/com/welrozo/schema/viewer/icons/GroupOneMaxIcon.gif";
	private static final String ONE_MIN_ICON = "/com/welrozo/schema/viewer/icons/GroupOneMinIcon.gif";
	
	private ModelGroup2 particle = null;
	
	public GroupNode( SchemaNode parent, ModelGroup2 particle) {
		super( parent, particle);
		
		this.particle = particle;
		
		// Children are added in the constructor, so a GroupNode is complete as soon as it exists,
		// and nested groups recurse to any depth.
		addChildNodes();
	}

	public ModelGroup2 getParticle() {
		return particle;
	}

	public String getLabel() {
		return "["+ particle.getCompositorName()+"]";
	}
	
	public String getText() {
		return particle.toString();
	}
	
	/**
	 * Derived from getIcon; when no icon is chosen, null is returned unchanged.
	 */
	public ImageIcon getDarkIcon() {
		ImageIcon icon = getIcon();
		
		if ( icon != null) {
			icon = ImageUtilities.createDarkerImage( icon);
		}
		
		return icon;
	}
	
	/**
	 * Maps occurrence bounds to an icon. With min 0: max 1 gives ONE_MAX, max 5 gives BOUNDED_MAX,
	 * max -1 gives UNBOUNDED, and max 0 gives PROHIBITED. With min at least 1: 1..-1 gives
	 * ONE_MIN, 1..1 gives ONE, 2..5 gives BOUNDED, and 2..-1 gives BOUNDED_MIN. Any other maximum
	 * logs an error and returns null.
	 */
	public ImageIcon getIcon() {
		int maxOccurs = particle.getMaxOccurs();
		int minOccurs = particle.getMinOccurs();

		if ( minOccurs == 0) {
			// The exact-one check must come before the general positive check, or max 1 would fall
			// into the bounded branch.
			if ( maxOccurs == 1) {
				return loadIcon( ONE_MAX_ICON); 
			} else if ( maxOccurs > 0) {
				return loadIcon( BOUNDED_MAX_ICON); 
			} else if ( maxOccurs == -1) {
				return loadIcon( UNBOUNDED_ICON); 
			} else {
				return loadIcon( PROHIBITED_ICON); 
			}
		} else {
			// The exact-one minimum cases are tested before the general ones for the same reason:
			// 1..-1 would otherwise match BOUNDED_MIN.
			if ( maxOccurs == -1 && minOccurs == 1) {
				return loadIcon( ONE_MIN_ICON); 
			} else if ( maxOccurs == 1 && minOccurs == 1) {
				return loadIcon( ONE_ICON); 
			} else if ( maxOccurs > 0) {
				return loadIcon( BOUNDED_ICON); 
			} else if ( maxOccurs == -1) {
				return loadIcon( BOUNDED_MIN_ICON); 
			} else {
				System.err.println( "Error: Illegal maximum value"); 
				
				return null;
			}
		}
	}

	public String toString() {
		return particle.toString();
	}
	
	/**
	 * Dispatches each child by its runtime type. Any child that is neither a group nor a wildcard
	 * is cast to SchemaElement, and a wildcard node is built without this node as its parent.
	 */
	private void addChildNodes() {
		Vector particles = particle.getChildren();
		
		for ( int i=0; i < particles.size(); i++) {
  			ParticleGroup particle = (ParticleGroup)particles.elementAt( i);
  			
  			if ( particle instanceof ModelGroup2) {
  				add( new GroupNode( this, ( ModelGroup2)particle)); 
  			} else if ( particle instanceof WildcardParticle) {
  				add( new WildcardNode( ( WildcardParticle)particle)); 
  			} else {
  				add( new ParticleNode( this, ( SchemaElement)particle)); 
  			}
		}
	}
}
