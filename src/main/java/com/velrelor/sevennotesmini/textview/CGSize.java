/*
 * Mutable float width and height pair readable through CGSizeGetter. Its fields are public, so
 * owners such as CGRect read and write them directly as well as through set, and clone returns a
 * shallow field copy, or null if cloning fails.
 */
package com.velrelor.sevennotesmini.textview;

	public class CGSize implements Cloneable, CGSizeGetter {

		public float width;
		public float height;

		/// コンストラクタ
		public CGSize() {
			set(0.0f, 0.0f);
		}
		
		/// コンストラクタ
		public CGSize(float w, float h) {
			set(w, h);
		}
		
		/// コンストラクタ
		public CGSize(CGSizeGetter src) {
			set(src);
		}
		
		/// getter
		@Override
		public float getWidth() {
			return width;
		}
		
		/// getter
		@Override
		public float getHeight() {
			return height;
		}
		
		/// コピー
		public void set(float w, float h) {
			width = w;
			height = h;
		}
		
		/// コピー
		public void set(CGSizeGetter size) {
			set(size.getWidth(), size.getHeight());
		}
		
		@Override
		public Object clone() {
			CGSize obj = null;
			try {
				obj = (CGSize) super.clone();
			} catch(CloneNotSupportedException ex) {
			}
			return obj;
		}

	}
