/*
 * Exposes BackupProxy's init, createBackupFile and extractBackupFile to JavaScript under the name
 * Mmjmineditormodule.Backup. The constructor registers the three method names with empty entries.
 * On the first lookup of a name, getBinding builds its KrollMethod, stores it in the bindings map
 * and reuses it afterwards. Each method checks the argument count, converts every JavaScript
 * argument to a String and records it on the invocation. It then calls the proxy carried by that
 * invocation and converts the result back for the script.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class BackupProxyBindingGen extends KrollProxyBindingGen {

    private static final String TAG = "BackupProxyBindingGen";
    /**
     * These three names tie this binding to BackupProxy; getAPIName, getShortAPIName and getId
     * return them unchanged.
     */
    private static final String SHORT_API_NAME = "Backup";
    private static final String FULL_API_NAME = "Mmjmineditormodule.Backup";
    private static final String ID = "com.velrelor.sevennotesmini.BackupProxy";
    
    /**
     * Each method name serves both as a binding key and as the method name in the argument-count
     * and type error messages.
     */
    private static final String METHOD_init = "init";
    private static final String METHOD_createBackupFile = "createBackupFile";
    private static final String METHOD_extractBackupFile = "extractBackupFile";
    

	public BackupProxyBindingGen() {
		super();
		// A null entry marks a name as known before any KrollMethod exists; getBinding replaces it
		// on the first request.
		bindings.put(METHOD_init, null);
		bindings.put(METHOD_createBackupFile, null);
		bindings.put(METHOD_extractBackupFile, null);
	}

	/**
	 * Does nothing for any bridge or proxy passed in; all three methods are reached through
	 * getBinding.
	 */
	public void bindContextSpecific(KrollBridge ctxBridge, KrollProxy proxy) {		
		return;
	}

	public Object getBinding(String name) {
		// A cached KrollMethod is returned directly. A null value, whether the constructor's
		// placeholder or no entry at all, leads to building a method or delegating below.
		Object binding = bindings.get(name);
		if (binding == null) {
			if (name.equals(METHOD_init)) {
				KrollMethod init_method = new KrollMethod(METHOD_init) {
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
					{						
						// Requires at least two arguments before any conversion: productName comes
						// from index 0 and productVersion from index 1.
						KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_init);
						
						KrollArgument __productName_argument = new KrollArgument("productName");
						__productName_argument.setOptional(false);
						// convertJavascript is asked for a String. If it returns another type, the
						// cast below throws ClassCastException, which is rethrown as
						// IllegalArgumentException naming the argument and the value received. A
						// null result passes the cast and reaches the proxy as null.
						Object __init_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
						String productName;
						try {
							productName = (String) __init_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected "+String.class.getName()+" type for argument \"productName\" in \""+METHOD_init+"\", but got "+__init_tmp); 
						}
						__productName_argument.setValue(productName);
						// Arguments are added to the invocation in declaration order, productName
						// before productVersion.
						__invocation.addArgument(__productName_argument);
						
						KrollArgument __productVersion_argument = new KrollArgument("productVersion");
						__productVersion_argument.setOptional(false);
						__init_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], String.class);
						String productVersion;
						try {
							productVersion = (String) __init_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected "+String.class.getName()+" type for argument \"productVersion\" in \""+METHOD_init+"\", but got "+__init_tmp); 
						}
						__productVersion_argument.setValue(productVersion);
						__invocation.addArgument(__productVersion_argument);
						
						// The target is the proxy carried by the invocation, so this binding keeps
						// no proxy state of its own; a proxy of any other type would fail this
						// cast.
						BackupProxy proxy = (BackupProxy) __invocation.getProxy();
						proxy.init(productName, productVersion);
						
						// init has no result, so the script receives undefined.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_init, init_method);
				binding = init_method;
			}
			else if (name.equals(METHOD_createBackupFile)) {
				KrollMethod createBackupFile_method = new KrollMethod(METHOD_createBackupFile) {
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
					{
						// createBackupFile needs three strings: srcDirPath at index 0, tempDirPath
						// at 1 and dstFilePath at 2. Each is converted and checked the same way as
						// the init arguments.
						KrollBindingUtils.assertRequiredArgs(__args, 3, METHOD_createBackupFile);
						// This converter is kept to turn the boolean result back into a JavaScript
						// value at the end.
						KrollConverter __createBackupFile_converter = KrollConverter.getInstance();
						
						KrollArgument __srcDirPath_argument = new KrollArgument("srcDirPath");
						__srcDirPath_argument.setOptional(false);
						Object __createBackupFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
						String srcDirPath;
						try {
							srcDirPath = (String) __createBackupFile_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected "+String.class.getName()+" type for argument \"srcDirPath\" in \""+METHOD_createBackupFile+"\", but got "+__createBackupFile_tmp); 
						}
						__srcDirPath_argument.setValue(srcDirPath);
						__invocation.addArgument(__srcDirPath_argument);
						
						KrollArgument __tempDirPath_argument = new KrollArgument("tempDirPath");
						__tempDirPath_argument.setOptional(false);
						__createBackupFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], String.class);
						String tempDirPath;
						try {
							tempDirPath = (String) __createBackupFile_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected "+String.class.getName()+" type for argument \"tempDirPath\" in \""+METHOD_createBackupFile+"\", but got "+__createBackupFile_tmp); 
						}
						__tempDirPath_argument.setValue(tempDirPath);
						__invocation.addArgument(__tempDirPath_argument);
						
						KrollArgument __dstFilePath_argument = new KrollArgument("dstFilePath");
						__dstFilePath_argument.setOptional(false);
						__createBackupFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[2], String.class);
						String dstFilePath;
						try {
							dstFilePath = (String) __createBackupFile_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected "+String.class.getName()+" type for argument \"dstFilePath\" in \""+METHOD_createBackupFile+"\", but got "+__createBackupFile_tmp); 
						}
						__dstFilePath_argument.setValue(dstFilePath);
						__invocation.addArgument(__dstFilePath_argument);
						
						BackupProxy proxy = (BackupProxy) __invocation.getProxy();
						// The proxy reports its outcome as a boolean, which convertNative turns
						// into a JavaScript value for the caller.
						boolean __retVal = proxy.createBackupFile(srcDirPath, tempDirPath, dstFilePath);
						return __createBackupFile_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_createBackupFile, createBackupFile_method);
				binding = createBackupFile_method;
			}
			else if (name.equals(METHOD_extractBackupFile)) {
				KrollMethod extractBackupFile_method = new KrollMethod(METHOD_extractBackupFile) {
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception
					{
						// extractBackupFile takes two strings: the backup file path at index 0 and
						// the destination directory at index 1.
						KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_extractBackupFile);
						KrollConverter __extractBackupFile_converter = KrollConverter.getInstance();
						
						KrollArgument __srcFilePath_argument = new KrollArgument("srcFilePath");
						__srcFilePath_argument.setOptional(false);
						Object __extractBackupFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[0], String.class);
						String srcFilePath;
						try {
							srcFilePath = (String) __extractBackupFile_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected "+String.class.getName()+" type for argument \"srcFilePath\" in \""+METHOD_extractBackupFile+"\", but got "+__extractBackupFile_tmp); 
						}
						__srcFilePath_argument.setValue(srcFilePath);
						__invocation.addArgument(__srcFilePath_argument);
						
						KrollArgument __dstDirPath_argument = new KrollArgument("dstDirPath");
						__dstDirPath_argument.setOptional(false);
						__extractBackupFile_tmp = KrollConverter.getInstance().convertJavascript(__invocation, __args[1], String.class);
						String dstDirPath;
						try {
							dstDirPath = (String) __extractBackupFile_tmp;
						} catch (ClassCastException e) {
							throw new IllegalArgumentException("Expected "+String.class.getName()+" type for argument \"dstDirPath\" in \""+METHOD_extractBackupFile+"\", but got "+__extractBackupFile_tmp); 
						}
						__dstDirPath_argument.setValue(dstDirPath);
						__invocation.addArgument(__dstDirPath_argument);
						
						BackupProxy proxy = (BackupProxy) __invocation.getProxy();
						boolean __retVal = proxy.extractBackupFile(srcFilePath, dstDirPath);
						return __extractBackupFile_converter.convertNative(__invocation, __retVal);
					}
				};
				// Because the method is cached, later lookups of this name skip the construction
				// above.
				bindings.put(METHOD_extractBackupFile, extractBackupFile_method);
				binding = extractBackupFile_method;
			}
			else {
				// KrollProxyBindingGen resolves any other name.
				binding = super.getBinding(name);
			}
		}
		return binding;
	}
	


	public String getAPIName() {
		return FULL_API_NAME;
	}

	public String getShortAPIName() {
		return SHORT_API_NAME;
	}

	public String getId() {
		return ID;
	}

	/**
	 * No module instance is produced, because this binding describes a proxy, as isModule also
	 * reports.
	 */
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	public Class<? extends KrollProxy> getProxyClass() {
		return BackupProxy.class;
	}

	public boolean isModule() {
		return false;
	}
}
