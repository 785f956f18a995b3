// Value converters for export; the counterparts of those MMJEdImportUtils2 adds to MMJEdImportUtils.
// Each gives null for null or undefined.

// "U5" gives "5".
MMJEdExportUtils.convertSafetyUnitIdToUnitId = function(safetyUnitId) {
	if (safetyUnitId === undefined || safetyUnitId === null) {
		return null;
	}
	return String(safetyUnitId).replace(/^U/, "");
};

MMJEdExportUtils.convertBooleanToBooleanString = function(value) {
	if (value === undefined || value === null) {
		return null;
	}
	return value ? "true" : "false";
};

// 1 gives "true", any other number "false".
MMJEdExportUtils.convertNumberToBooleanString = function(value) {
	if (value === undefined || value === null) {
		return null;
	}
	return (value == 1) ? "true" : "false";
};

MMJEdExportUtils.convertNumberToString = function(value) {
	if (value === undefined || value === null) {
		return null;
	}
	return String(value);
};

// (UNIT_PX, 12) gives "12px".
MMJEdExportUtils.convertNumberToStringWithUnit = function(unit, value) {
	if (value === undefined || value === null) {
		return null;
	}
	return String(value) + unit;
};

// 700 gives "bold", 400 "normal", any other weight its number.
MMJEdExportUtils.convertNumberToFontWeight = function(value) {
	if (value === undefined || value === null) {
		return null;
	}
	if (value == 700) {
		return "bold";
	}
	if (value == 400) {
		return "normal";
	}
	return String(value);
};

// 0 gives "toppage", 1 "custom", anything else null.
MMJEdExportUtils.convertNumberToThumbnailTypeString = function(value) {
	if (value === undefined || value === null) {
		return null;
	}
	if (value == 0) {
		return "toppage";
	}
	if (value == 1) {
		return "custom";
	}
	return null;
};

MMJEdExportUtils.convISOString = function(date) {
	return date.toISOString();
};

// True when obj holds a value for any of the keys.
MMJEdExportUtils.hasValue = function(obj, keys) {
	for (var i = 0; i < keys.length; i++) {
		if (obj[keys[i]] !== undefined && obj[keys[i]] !== null) {
			return true;
		}
	}
	return false;
};
