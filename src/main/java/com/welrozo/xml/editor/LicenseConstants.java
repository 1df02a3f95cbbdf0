/*
 * Collects shared long and int constants; fields of an interface are implicitly public, static and
 * final, so implementing classes use them unqualified.
 */
package com.welrozo.xml.editor;

public interface LicenseConstants {
	/**
	 * Both masks equal 0xFFFFFFFFL, which keeps the low 32 bits of a long and zeroes the high 32.
	 */
	public final long UINT32_MASK = 0xFFFFFFFFL; 
	public final long UINT32_MASK_ALT = 0x00000000FFFFFFFFL;

	public final int CONSTANT_1 = 1;
	public final int CONSTANT_2 = 2;
	public final int CONSTANT_3 = 3;
	public final int CONSTANT_5 = 5;
	public final int CONSTANT_6 = 6;
	public final int CONSTANT_7 = 7;
	public final int CONSTANT_10 = 10;
	public final int CONSTANT_11 = 11;
	public final int CONSTANT_12 = 12; 
	public final int CONSTANT_15 = 15; 
	public final int CONSTANT_16 = 16;
	public final int CONSTANT_17 = 17;
	public final int CONSTANT_18 = 18;			
	public final int CONSTANT_20 = 20; 
	public final int CONSTANT_21 = 21; 
	public final int CONSTANT_22 = 22; 
	public final int CONSTANT_23 = 23; 
	public final int CONSTANT_24 = 24; 
	public final int CONSTANT_30 = 30;							
	public final int CONSTANT_31 = 31;
	public final int CONSTANT_32 = 32;
	public final int CONSTANT_33 = 33;
	public final int CONSTANT_34 = 34; 
	public final int CONSTANT_35 = 35;
	public final int CONSTANT_36 = 36; 
	public final int CONSTANT_37 = 37;
	public final int CONSTANT_38 = 38; 
	public final int CONSTANT_39 = 39;
	public final int CONSTANT_40 = 40; 
	/**
	 * 0x29 is hexadecimal for 41, so CONSTANT_41 and CONSTANT_41_ALT are equal.
	 */
	public final int CONSTANT_41 = 0x29;
	public final int CONSTANT_41_ALT = 0x29;
	public final int CONSTANT_42 = 42;
	public final int CONSTANT_43 = 43;
	public final int CONSTANT_44 = 44;
	public final int CONSTANT_45 = 45;
	public final int CONSTANT_46 = 46;
	public final int CONSTANT_47 = 47;
	public final int CONSTANT_48 = 48; 
	public final int CONSTANT_49 = 49;
	public final int CONSTANT_50 = 50;
}
