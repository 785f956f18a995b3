/*
 * Holds a left and right context value pair; both default to 0.
 */
package com.zenvitec.mazec.converter;

/**
 * 品詞
 * 左右文脈の値を持つ。
 */
public class MmjiPOS {
	public int left = 0;
	public int right = 0;
	public MmjiPOS() {
		super();
	}
	public MmjiPOS(int left, int right) {
		super();
		this.left = left;
		this.right = right;
	}
}
