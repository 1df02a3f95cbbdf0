package app.spinner;

/**
 * IntRangeEditor for 0..360
 */
public class CircleDegreeRange extends IntRangeEditor
{

  /**
  * Construct a int range.
  */

  public CircleDegreeRange()
  {
  	// These bounds cover one full turn in degrees.
  	super(0,360);		// min and max values.
  }

}
