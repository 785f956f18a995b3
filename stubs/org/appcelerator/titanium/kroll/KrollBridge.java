// Stand-in for the Titanium runtime's KrollBridge: the script thread with its Rhino scope, the
// Titanium/Ti object, require() and the script loader.
package org.appcelerator.titanium.kroll;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.AsyncResult;
import org.appcelerator.titanium.util.Log;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.ScriptableObject;

import ti.modules.titanium.TitaniumModule;

public class KrollBridge {
	private static final String LCAT = "KrollBridge";
	private static volatile KrollBridge current;

	private final TiContext tiContext;
	private final Thread thread;
	private Handler handler;
	private ScriptableObject scope;

	public KrollBridge(TiContext tiContext) {
		this.tiContext = tiContext;
		tiContext.setKrollBridge(this);
		current = this;
		// The setting is a Dalvik stack size (32 KiB in the app info); on the JVM, loading classes
		// through Robolectric's instrumenting class loader overflows so small a stack, so the script
		// thread gets at least 1 MiB.
		int stackSize = Math.max(TiApplication.getInstance().getSystemProperties().getInt("ti.android.threadstacksize", 0), 1 << 20);
		final AsyncResult started = new AsyncResult(null);
		thread = new Thread(null, new Runnable() {
			public void run() {
				Looper.prepare();
				Context cx = Context.enter();
				cx.setOptimizationLevel(-1);
				cx.setLanguageVersion(Context.VERSION_1_7);
				scope = cx.initStandardObjects();
				initScope();
				started.setResult(new Handler(Looper.myLooper()));
				Looper.loop();
			}
		}, "KrollBridge", stackSize);
		thread.setDaemon(true);
		thread.start();
		handler = (Handler) started.getResult();
	}

	public static KrollBridge getCurrent() {
		return current;
	}

	public static Scriptable getScope() {
		KrollBridge bridge = current;
		return bridge == null ? null : bridge.scope;
	}

	public TiContext getTiContext() {
		return tiContext;
	}

	public boolean isScriptThread() {
		return Thread.currentThread() == thread;
	}

	/** Queues task on the script thread. */
	public void post(Runnable task) {
		handler.post(task);
	}

	private void initScope() {
		TitaniumModule titanium = new TitaniumModule(tiContext);
		for (KrollModule module : tiContext.getTiApp().getModules()) {
			String name = module.getClass().getSimpleName().replaceFirst("Module$", "");
			titanium.getProperties().put(name, module);
		}
		Object ti = KrollObject.wrap(scope, titanium);
		ScriptableObject.putProperty(scope, "Titanium", ti);
		ScriptableObject.putProperty(scope, "Ti", ti);
		ScriptableObject.putProperty(scope, "require", new BaseFunction(scope, ScriptableObject.getFunctionPrototype(scope)) {
			@Override
			public Object call(Context cx, Scriptable callScope, Scriptable thisObj, Object[] args) {
				String id = args.length > 0 ? ScriptRuntime.toString(args[0]) : null;
				KrollModuleInfo info = id == null ? null : KrollModule.getModuleInfo(id);
				KrollModule module = info == null ? null : tiContext.getTiApp().requireModule(tiContext, info);
				if (module == null) {
					throw ScriptRuntime.constructError("Error", "Couldn't find module: " + id);
				}
				return KrollObject.wrap(scope, module);
			}
		});
	}

	/** Runs app://X.js (or X.js beside the current script) on the script thread. */
	public void evalFile(final String url) {
		post(new Runnable() {
			public void run() {
				try {
					runScript(url);
				} catch (RhinoException e) {
					Log.e(LCAT, "Script error in " + url + ": " + e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Runs a script into the shared scope: the compiled class <app id>.js.X when there is one, else
	 * the file X.js from the app's assets. Call on the script thread.
	 */
	public Object runScript(String url) {
		String path = url.replaceFirst("^app://", "").replaceFirst("^/+", "");
		String name = path.endsWith(".js") ? path.substring(0, path.length() - 3) : path;
		Context cx = Context.enter();
		try {
			String className = tiContext.getTiApp().getAppInfo().getId() + ".js." + name.replace('/', '.');
			Class<?> scriptClass = null;
			try {
				scriptClass = Class.forName(className, true, getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
				// no compiled script: read the source
			}
			if (scriptClass != null && Script.class.isAssignableFrom(scriptClass)) {
				Script script = (Script) scriptClass.getDeclaredConstructor().newInstance();
				return script.exec(cx, scope);
			}
			return cx.evaluateString(scope, readAsset(name + ".js"), name + ".js", 1, null);
		} catch (RhinoException e) {
			throw e;
		} catch (Exception e) {
			throw Context.throwAsScriptRuntimeEx(e);
		} finally {
			Context.exit();
		}
	}

	private String readAsset(String path) throws IOException {
		InputStream in = tiContext.getTiApp().getAssets().open(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
