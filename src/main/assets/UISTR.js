// Localized UI strings, looked up by key.
var UISTR_TABLE = {
	"alert.okButton.title": "OK",
	"alert.cancelButton.title": "Cancel",
	"evernote.processing": "Processing...",
	"lineStyle.none": "None"
};

function UISTR(key) {
	return UISTR_TABLE[key];
}
