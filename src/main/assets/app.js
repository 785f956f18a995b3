// Start script: opens the first window.
var window = Ti.UI.createWindow({ backgroundColor: '#fff', navBarHidden: true, exitOnClose: true });
window.add(Ti.UI.createLabel({ text: 'Notes', color: '#000', top: '8dp', left: '8dp' }));
window.open();
