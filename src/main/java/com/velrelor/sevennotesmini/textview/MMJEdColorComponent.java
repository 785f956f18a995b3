/*
 * Holds a color as four float components, can be set from any color getter, and packs itself into
 * an Android ARGB int for painting. Cloning and serialization carry the same four fields, and
 * equality compares them exactly.
 */
package com.velrelor.sevennotesmini.textview;

import android.graphics.Color;

import java.io.Serializable;

/**
 * RGBA color with float components in 0..1; stored in attributes, so it is written with the
 * document.
 */
public class MMJEdColorComponent implements MMJEdColorComponentGetter, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	public float red;
	public float green;
	public float blue;
	public float alpha;

	/// コンストラクタ
	public MMJEdColorComponent(float r, float g, float b, float a) {
		set(r, g, b, a);
	}

	/// コピー
	public void set(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}

	/// コピー
	public void set(MMJEdColorComponentGetter color) {
		set(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	@Override
	public float getRed() {
		return red;
	}

	@Override
	public float getGreen() {
		return green;
	}

	@Override
	public float getBlue() {
		return blue;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Packed ARGB; each component is clamped to 0..1 and scaled to 0..255, e.g. 0.5 gives 128.
	 */
	@Override
	public int getColor() {
		return Color.argb(toByte(alpha), toByte(red), toByte(green), toByte(blue));
	}

	/**
	 * Out-of-range components are clamped before scaling, e.g. 1.2 gives 255 and -0.1 gives 0;
	 * Math.round takes 127.5 up to 128.
	 */
	private static int toByte(float component) {
		return Math.round(Math.min(Math.max(component, 0.0f), 1.0f) * 255.0f);
	}

	@Override
	public Object clone() {
		// The class implements Cloneable, so super.clone() does not throw here and returns a
		// field-by-field copy of the four floats.
		MMJEdColorComponent obj = null;
		try {
			obj = (MMJEdColorComponent) super.clone();
		} catch(CloneNotSupportedException ex) {
		}
		return obj;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MMJEdColorComponent)) {
			return false;
		}
		MMJEdColorComponent c = (MMJEdColorComponent) obj;
		return red == c.red && green == c.green && blue == c.blue && alpha == c.alpha;
	}

	@Override
	public int hashCode() {
		return ((Float.floatToIntBits(red) * 31 + Float.floatToIntBits(green)) * 31
				+ Float.floatToIntBits(blue)) * 31 + Float.floatToIntBits(alpha);
	}
}
