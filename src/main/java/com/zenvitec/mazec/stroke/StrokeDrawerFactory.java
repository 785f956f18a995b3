package com.zenvitec.mazec.stroke;

/**
 * <p>
 * Creates stroke drawers by pen type.
 * </p>
 */
public class StrokeDrawerFactory {
	/**
	 * {@value}
	 */
	public static final int DRAWER_BUFFERED		= 1;
	/**
	 * {@value}
	 */
	public static final int DRAWER_SIMPLE		= 2;
	
	
	/**
	 * <p>
	 * </p>
	 * 
	 * @param  penType
	 * @param  styleResolver
	 * 
	 * @return the drawer for the pen type
	 */
	public static StrokeDrawer getDrawer(int penType, StrokeStyleResolver styleResolver) {
		StrokeDrawer drawer;

		// Values 1 and 2 select the buffered and CI standard drawers; 3 and 4 select calligraphy
		// and fountain. Anything else throws.
		if (penType == DRAWER_BUFFERED) {
			drawer = new StrokeDrawer3Mid();
		} else if (penType == DRAWER_SIMPLE) {
			drawer = new StrokeDrawerCIStandard(/* isFountain */false);
		} else if (penType == StrokeConstants.PENTYPE_CALLIGRAPHY) {
			drawer = new StrokeDrawerCICalligraphy();
		} else if (penType == StrokeConstants.PENTYPE_FOUNTAIN) {
			drawer = new StrokeDrawerFountain();
		} else {
			throw new UnsupportedOperationException(String.format("StrokeDrawerFactory unknown penType:%d", penType));
		}

		// Every drawer gets the resolver before it is returned, since drawing code reads line
		// width through it.
		drawer.setStrokeStyleResolver(styleResolver);

		return drawer;
	}
}
