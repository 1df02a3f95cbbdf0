package app.spinner;

/**
 * 0..32
 */
public class ThirtyTwoStepRange extends IntRangeEditor
{

  /**
  * Construct a int range.
  */

  public ThirtyTwoStepRange()
  {
  	// Lower bound 0 and upper bound 32 are passed on unchanged.
  	super(0,32);		// min and max values.
  }

}
