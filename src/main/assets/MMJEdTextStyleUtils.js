var MMJEdTextStyleUtils = {
	// Returns the [r, g, b, a] array (0..1) of the colour named by an MMJCmColorKey value.
	getColorArray: function(colorKey) {
		var colors = {};
		colors[MMJCmColorKey.KEY_BLACK] = color_black;
		colors[MMJCmColorKey.KEY_GRAY] = color_gray;
		colors[MMJCmColorKey.KEY_RED] = color_red;
		colors[MMJCmColorKey.KEY_BLUE] = color_blue;
		colors[MMJCmColorKey.KEY_GREEN] = color_green;
		colors[MMJCmColorKey.KEY_YELLOW] = color_yellow;
		colors[MMJCmColorKey.KEY_WHITE] = color_white;
		colors[MMJCmColorKey.KEY_PINK] = color_pink;
		var color = colors[colorKey];
		return (color !== undefined) ? color.slice(0) : null;
	}
};
