// A document's alarm, kept as a local notification by editorModule (the document id names it).
var MMJCmDocumentUtils = {
	deleteAlarm: function(docID) {
		editorModule.clearLocalNotification(String(docID));
	},

	// True when the alarm is on and its date is still to come.
	isAlarmDate: function(alarmFlg, alarmDate) {
		if (!alarmFlg || alarmDate === undefined || alarmDate === null) {
			return false;
		}
		return new Date(alarmDate).getTime() > new Date().getTime();
	},

	entryAlarm: function(docID, alarmDate, title) {
		var date = new Date(alarmDate);
		editorModule.entryLocalNotification(String(docID), String(date.getTime()), title,
			new MMJDateFormat("yyyy/MM/dd HH:mm").format(date));
	}
};
