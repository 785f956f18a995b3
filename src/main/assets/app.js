// Start script: loads the editor module and the scripts, then opens the first window.
var editorModule = require('com.velrelor.sevennotesmini');

Ti.include('BuildOptions.js');
Ti.include('MMJCmUtils.js', 'UISTR.js', 'MMJEdTextStyleUtils.js', 'MMJCmDocumentUtils.js');
Ti.include('MMJCmLog.js', 'MMJCmDebug.js', 'MMJCmVersion.js', 'MMJCmVersionDef.js', 'MMJCmColorDef.js',
	'MMJCmMarkDef.js', 'MMJCmUIConsts.js', 'MMJCmSystemOptionKey.js', 'MMJCmSystemOptionUtils.js',
	'MMJCmListenerStore.js', 'MMJCmTempIDGenerator.js', 'MMJCmDialog.js', 'MMJCmMenuController.js',
	'MMJCmWindowController.js', 'MMJDateFormat.js', 'MMJEdError.js', 'MMJEdUndoableTask.js',
	'MMJEdChangeDocumentInfoTask.js', 'MMJEdXmlWriter.js', 'MMJEdImageDef.js', 'MMJEdUnitUtils.js',
	'MMJEdIDConverter.js', 'MMJEdIDConverterForExport.js', 'MMJEdExportUtils.js', 'MMJEdExportUtils2.js',
	'MMJEdImportUtils.js', 'MMJEdImportUtils2.js', 'MMJEdWebWindowController.js');

var JPEG_COMPRESSION_RATIO = 0.5;
var g_tempIDGenerator = new MMJCmTempIDGenerator();

// The first controller opened becomes MMJCmWindowController.rootWindow.
var rootWindowController = new MMJCmWindowController();
rootWindowController.createWindow().add(Ti.UI.createLabel({ text: 'Notes', color: '#000', top: '8dp', left: '8dp' }));
rootWindowController.openWindow(false);
