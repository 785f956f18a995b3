/*
 * Reads a color as float red, green, blue and alpha components, or as one int.
 */
package com.velrelor.sevennotesmini.textview;

	public interface MMJEdColorComponentGetter {

		public float getRed();

		public float getGreen();

		public float getBlue();

		public float getAlpha();
		
		public int getColor();
	}
