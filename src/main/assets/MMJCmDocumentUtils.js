// A document's alarm, kept as a local notification by editorModule (the document id names it).
// An alarm date is a Date or what new Date() takes (a saved task holds it as a string).
var MMJCmDocumentUtils = {
	deleteAlarm: function(docID) {
		editorModule.clearLocalNotification(String(docID));
	},

	// True when the alarm is on and its date is still to come.
	isAlarmDate: function(alarmFlg, alarmDate) {
		if (!alarmFlg || alarmDate === undefined || alarmDate === null) {
			return false;
		}
		var date = (alarmDate instanceof Date) ? alarmDate : new Date(alarmDate);
		return date.getTime() > new Date().getTime();
	},

	entryAlarm: function(docID, alarmDate, title) {
		var date = (alarmDate instanceof Date) ? alarmDate : new Date(alarmDate);
		editorModule.entryLocalNotification(String(docID), String(date.getTime()), title,
			new MMJDateFormat("yyyy/MM/dd HH:mm").format(date));
	}
};
