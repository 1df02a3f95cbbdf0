/*
 * Spinner model for numeric schema types whose initial value, minimum and maximum come from
 * SchemaUtils by type name, with a step of 1. getNextValue and getPreviousValue use the standard
 * SpinnerNumberModel arithmetic and fall back to stepValue when that throws ClassCastException.
 */
package com.welrozo.xml.grid.editor;

import java.math.BigInteger;

import javax.swing.SpinnerNumberModel;

import com.welrozo.xml.schema.SchemaUtils;

public class NumericSpinnerModel extends SpinnerNumberModel {

    public NumericSpinnerModel(String typeName) {
    super(SchemaUtils.zeroValue(typeName),
          SchemaUtils.minValue(typeName),
          SchemaUtils.maxValue(typeName),
          new Integer(1));
  }


  /**
   * Cast exceptions as sometimes getPreviousValue and getNextValue of SpinnerNumberModel cannot cope
   * with all number types :( like short
   */
  public Object getNextValue() {
    try {
        return super.getNextValue();
    } catch (ClassCastException ex) {
        return stepValue(1);
    }
  }
  /**
   * Adds step × dir to the current value and keeps its boxed type. Float and Double use double
   * arithmetic; the integral types use long arithmetic and then narrow, so Short 5 with dir -1
   * gives 4L and then Short 4. BigInteger adds step × dir as a BigInteger instead. Returns null
   * when the result lies outside a non-null minimum or maximum, which a spinner treats as no
   * further value.
   */
  public Number stepValue(int dir) {
      Number n;       // the number
      if ((super.getValue() instanceof Float) || (super.getValue() instanceof Double)) {
          double d = ((Number)super.getValue()).doubleValue() + (super.getStepSize().doubleValue() * (dir));
          if (super.getValue() instanceof Double) n = new Double(d);
          else n = new Float(d);
      } else {
            long l = 0;
            l = (((Number)super.getValue()).longValue() + (getStepSize().longValue() * (dir)));
        // use step size to compute new value
            if ( super.getValue() instanceof Long )
                n = new Long(l);
            else
                if (super.getValue() instanceof Integer) n = new Integer((int)l);
                else
                if (super.getValue() instanceof Short) n = new Short((short)l);
                else
                if (super.getValue() instanceof BigInteger) {
                    BigInteger vd = new BigInteger(String.valueOf((long) getStepSize().intValue() * dir));
                    BigInteger current = (BigInteger)super.getValue();
                    n = current.add(vd);
                } else if (super.getValue() instanceof Byte) n = new Byte((byte)l);
                else n = new Byte((byte)l);

        }//else deal with long numbers


      if ( (getMaximum() != null) && (((Comparable)getMaximum()).compareTo( n) < 0))
          return null;

      if ( (getMinimum() != null) && (((Comparable)getMinimum()).compareTo( n) > 0))
          return null;

      return n;
  }//stepValue

  public Object getPreviousValue() {
    try {
        return super.getPreviousValue();
    } catch (ClassCastException ex) {
        return stepValue(-1);
    }
  }




}//class NumericSpinnerModel
