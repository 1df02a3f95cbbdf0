package app.spinner;

/**
 * Display a gauge type visual to display a value the user cares
 * about.
 */

public class ValueGauge extends GaugeBase
{
    /**
     * Defaults: range 0 to 100, value 80, with ticks, labels and needle shown and no border.
     */
    public ValueGauge()
    {
        setTicksVisible(true);
        setLabelsVisible(true);
	    setGaugeMinimum(0);
	    setGaugeMaximum(100);
	    setGaugeValue(80);
        setInverted(false);
        setSnapping(false);
        setBorderVisible(false);
        setNeedleVisible(true);
        setGaugeOrientation(0);
    }

    /**
     * Return the current value of this gauge.
     */


    public int getCurrentValue()
    {
        // currentValue is just another name for gaugeValue, in both directions.
        return getGaugeValue();
    }


    public void setCurrentValue(int value)
    {
        setGaugeValue(value);
    }
}
