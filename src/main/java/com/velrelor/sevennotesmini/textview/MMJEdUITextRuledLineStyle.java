package com.velrelor.sevennotesmini.textview;

	public class MMJEdUITextRuledLineStyle {
		
		/**
		 * None means no ruled lines.
		 */
		public static enum Style {
			None,
			L10, L11, L12, L13, L14, L15, L16, L17,
			L20, L22,
		}
		
		public Style style;
		
		public MMJEdUITextRuledLineStyle() {
			this.style = Style.None;
		}
		
		public MMJEdUITextRuledLineStyle(Style style) {
			this.style = style;
		}
	}
