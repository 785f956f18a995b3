package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velrelor.common.LicenseChecker;
import com.velrelor.common.stroke.MMJStrokeConstants;
import com.velrelor.sevennotesmini.explorer.FileExplorerActivity;
import com.velrelor.sevennotesmini.textview.paragstyle.MMJEdParagraphStyle;
import com.zenvitec.mazec.InstallGuideActivity;
import com.zenvitec.mazec.MazecConfig;
import com.zenvitec.mazec.TrialActivationGuideActivity;
import com.zenvitec.mazec.recognizer.HwRecognizerConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiActivityResultHandler;
import org.appcelerator.titanium.TiActivitySupport;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiFileProxy;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.proxy.ActivityProxy;
import org.appcelerator.titanium.proxy.IntentProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;

import ti.modules.titanium.facebook.FacebookModule;
import ti.modules.titanium.ui.WindowProxy;

/**
 * The editor module "mmjminieditormodule": device information, screens started for a result,
 * local notifications, sharing and blob helpers. Its binding is MmjmineditormoduleModuleBindingGen.
 * Methods that start a screen take an options dictionary whose "callback" function receives
 * the screen's result.
 */
public class MmjmineditormoduleModule extends KrollModule {
	private static final String LCAT = "MmjmineditormoduleModule";
	private static final boolean DBG = TiConfig.LOGD;

	public static final int PARAGRAPH_ALIGN_LEFT = MMJEdParagraphStyle.AlignStyle.Left.getValue();
	public static final int PARAGRAPH_ALIGN_CENTER = MMJEdParagraphStyle.AlignStyle.Centering.getValue();
	public static final int PARAGRAPH_ALIGN_RIGHT = MMJEdParagraphStyle.AlignStyle.Right.getValue();

	// Defaults of the handwriting settings; the scripts read them as module properties.
	public static final int MAZEC_GRANULARITY_FDI_HIGH = MMJStrokeConstants.GRANULARITY_FDI_HIGH;
	public static final int MAZEC_LINEWIDTHTYPE_NORMAL = MMJStrokeConstants.LINEWIDTHTYPE_NORMAL;
	public static final int MAZEC_RF_ALL = HwRecognizerConstants.RF_ALL;
	public static final int MAZEC_PANEL_SINGLE_ON_PORTRAIT = 0;

	public static final String ALARM_URI_SCHEME = "7notesalarm";
	public static final String ACTION_ALARM = "com.velrelor.sevennotesmini.ALARM";
	// Fired on the root activity when AlarmReceiver reports a notification, with its "docId".
	public static final String EVENT_ALARM = "mmjedAlarm";

	private BroadcastReceiver alarmReceiver = null;

	public MmjmineditormoduleModule(TiContext tiContext) {
		super(tiContext);
		setProperty("MAZEC_GRANULARITY_FDI_HIGH", MAZEC_GRANULARITY_FDI_HIGH);
		setProperty("MAZEC_LINEWIDTHTYPE_NORMAL", MAZEC_LINEWIDTHTYPE_NORMAL);
		setProperty("MAZEC_RF_ALL", MAZEC_RF_ALL);
		setProperty("MAZEC_PANEL_SINGLE_ON_PORTRAIT", MAZEC_PANEL_SINGLE_ON_PORTRAIT);
	}

	public String example() {
		return "hello world";
	}

	public String getExampleProp() {
		return "hello world";
	}

	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}

	// device information

	public int getAndroidVersionSDK() {
		return Build.VERSION.SDK_INT;
	}

	public int dipToPixel(int val) {
		float density = context.getActivity().getResources().getDisplayMetrics().density;
		return (int)(val * density + 0.5f);
	}

	/**
	 * Configuration.SCREENLAYOUT_SIZE_*: 1 small, 2 normal, 3 large, 4 xlarge.
	 */
	public int getScreenSize() {
		return context.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public String getDensityType() {
		int dpi = getDensityDpi();
		if (dpi == DisplayMetrics.DENSITY_TV) {
			return "tv";
		} else if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return "low";
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "medium";
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return "high";
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhigh";
		} else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
			return "xxhigh";
		}
		return "xxxhigh";
	}

	public int getDensityDpi() {
		return context.getActivity().getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Surface.ROTATION_0, _90, _180 or _270.
	 */
	public int getRotation() {
		WindowManager wm = (WindowManager) context.getActivity().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getRotation();
	}

	public boolean isPortrait() {
		return context.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public void showToast(String message) {
		Toast.makeText(context.getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	// application and activities

	public void suspend() {
		context.getRootActivity().moveTaskToBack(true);
	}

	public void quit() {
		context.getRootActivity().finish();
	}

	public void prepareForFinish() {
		unregisterReceiverToRoot();
	}

	public void gc() {
		System.gc();
	}

	public void openOptionsMenu(ActivityProxy act) {
		act.getActivity().openOptionsMenu();
	}

	public boolean isActivityFinishing(ActivityProxy act) {
		return act.getActivity().isFinishing();
	}

	/**
	 * Puts the given window at the bottom of the root activity's windows, so that the root
	 * activity always shows one.
	 */
	public void setDummyWindowToRoot(WindowProxy dummy) {
		TiRootActivity root = context.getRootActivity();
		root.getLayout().addView(dummy.getView(root).getNativeView(), 0);
	}

	/**
	 * Fires eventName with data on the root activity after interval milliseconds.
	 */
	public void fireRootActivityEvent(int interval, final String eventName, final KrollDict data) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				TiApplication.getInstance().getRootActivity().getActivityProxy().fireEvent(eventName, data);
			}
		}, interval);
	}

	// local notifications

	/**
	 * Forwards each alarm that AlarmReceiver reports to the root activity as EVENT_ALARM.
	 */
	public void registerReceiverToRoot() {
		if (alarmReceiver != null) {
			return;
		}
		alarmReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				KrollDict data = new KrollDict();
				data.put("docId", intent.getStringExtra("docId"));
				TiApplication.getInstance().getRootActivity().getActivityProxy().fireEvent(EVENT_ALARM, data);
			}
		};
		context.getRootActivity().registerReceiver(alarmReceiver, new IntentFilter(ACTION_ALARM), Context.RECEIVER_NOT_EXPORTED);
	}

	public void unregisterReceiverToRoot() {
		if (alarmReceiver != null) {
			context.getRootActivity().unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
	}

	/**
	 * Schedules a notification for the document at when (milliseconds since 1970, as a string);
	 * docId must be numeric, it is also the notification's id.
	 */
	public void entryLocalNotification(String docId, String when, String contentTitle, String contentText) {
		Context ctx = context.getRootActivity();
		Intent intent = createAlarmIntent(ctx, docId);
		intent.putExtra("contentTitle", contentTitle);
		intent.putExtra("contentText", contentText);
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(when), sender);
	}

	public void clearLocalNotification(String docId) {
		Context ctx = context.getRootActivity();
		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, createAlarmIntent(ctx, docId), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (sender != null) {
			((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
			sender.cancel();
		}
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(docId));
	}

	private static Intent createAlarmIntent(Context ctx, String docId) {
		Intent intent = new Intent(ctx, AlarmReceiver.class);
		intent.setData(Uri.parse(ALARM_URI_SCHEME + ":" + docId));
		return intent;
	}

	// screens

	/**
	 * options: extstr (file extension such as ".7doc"), saveflg (save mode, default true),
	 * internal (adds the app's own folder), callback({path, name, newfile}) when a file is chosen.
	 */
	public void showFileExplorer(KrollInvocation invocation, KrollDict options) {
		Activity activity = invocation.getTiContext().getActivity();
		Intent intent = new Intent(activity, FileExplorerActivity.class);
		intent.putExtra("extstr", options.containsKey("extstr") ? options.getString("extstr") : "");
		intent.putExtra("saveflg", options.containsKey("saveflg") ? (Boolean) options.get("saveflg") : true);
		intent.putExtra("internal", options.containsKey("internal") ? (Boolean) options.get("internal") : false);
		launchForResult(activity, intent, new ResultCallback(options) {
			KrollDict result(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return null;
				}
				KrollDict result = new KrollDict();
				result.put("path", data.getStringExtra("PATH"));
				result.put("name", data.getStringExtra("NAME"));
				result.put("newfile", data.getBooleanExtra("NEWFILE", false));
				return result;
			}
		});
	}

	/**
	 * options: showButton (agree/disagree buttons, default true), callback({agree}) with
	 * PrivacyPolicyActivity's RESULT_AGREE, _DISAGREE, _BACK or _HOME.
	 */
	public void showPrivacyPolicy(KrollInvocation invocation, KrollDict options) {
		Activity activity = invocation.getTiContext().getActivity();
		Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
		intent.putExtra("showButton", options.containsKey("showButton") ? (Boolean) options.get("showButton") : true);
		launchForResult(activity, intent, new ResultCallback(options) {
			KrollDict result(int resultCode, Intent data) {
				KrollDict result = new KrollDict();
				// The outcome is only in the "agree" extra; the result code is always the same.
				result.put("agree", data != null ? data.getIntExtra("agree", PrivacyPolicyActivity.RESULT_BACK) : PrivacyPolicyActivity.RESULT_BACK);
				return result;
			}
		});
	}

	/**
	 * options: callback({hide}) when the guide closes with its "do not show again" choice.
	 */
	public void showInstallGuide(KrollInvocation invocation, KrollDict options) {
		Activity activity = invocation.getTiContext().getActivity();
		Intent intent = new Intent(activity, InstallGuideActivity.class);
		launchForResult(activity, intent, new ResultCallback(options) {
			KrollDict result(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					return null;
				}
				KrollDict result = new KrollDict();
				result.put("hide", data.getBooleanExtra("HIDE", false));
				return result;
			}
		});
	}

	/**
	 * Called by the scripts when they have restored the data the install guide handed over with
	 * mmjedRestoreFromOtherProduct; the guide then shows its result.
	 */
	public void importFromInstallGuideFinished() {
		InstallGuideActivity.importFinished();
	}

	/**
	 * options: callback({activated}) when the trial activation guide closes.
	 */
	public void showTrialActivationGuide(KrollInvocation invocation, KrollDict options) {
		Activity activity = invocation.getTiContext().getActivity();
		Intent intent = new Intent(activity, TrialActivationGuideActivity.class);
		launchForResult(activity, intent, new ResultCallback(options) {
			KrollDict result(int resultCode, Intent data) {
				KrollDict result = new KrollDict();
				// Back ends the guide with RESULT_FIRST_USER and no data.
				result.put("activated", resultCode == 0 && data != null && data.getBooleanExtra("activated", false));
				return result;
			}
		});
	}

	public boolean isTrialActivated() {
		return TrialActivationGuideActivity.isActivated(context.getActivity());
	}

	/**
	 * Opens the add-on store of builds that have one (MazecConfig.ADDON_STORE_ACTIVITY_CLASS_NAME);
	 * options: callback({}) when it closes.
	 */
	public void showInAppBillingActivity(KrollInvocation invocation, KrollDict options) {
		if (MazecConfig.ADDON_STORE_ACTIVITY_CLASS_NAME == null) {
			Log.d(LCAT, "this build has no add-on store");
			return;
		}
		Activity activity = invocation.getTiContext().getActivity();
		Intent intent = new Intent();
		intent.setClassName(activity, MazecConfig.ADDON_STORE_ACTIVITY_CLASS_NAME);
		launchForResult(activity, intent, new ResultCallback(options) {
			KrollDict result(int resultCode, Intent data) {
				return new KrollDict();
			}
		});
	}

	/**
	 * resultFunc receives {success, result} from LicenseChecker.
	 */
	public void checkLicense(final KrollCallback resultFunc) {
		LicenseChecker.checkLicense(context.getActivity(), new LicenseChecker.CheckLicenseCallback() {
			public void onCheckLicenseResult(boolean success, int result) {
				KrollDict data = new KrollDict();
				data.put("success", success);
				data.put("result", result);
				resultFunc.callAsync(data);
			}
		});
	}

	public void facebookAuthorize(KrollInvocation invocation, FacebookModule module) {
		module.authorize();
	}

	public void removeAllCookies() {
		CookieManager.getInstance().removeAllCookies(null);
	}

	// sharing

	public void sendText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.getActivity().startActivity(Intent.createChooser(intent, null));
	}

	public void sendData(TiFileProxy file, String type) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, shareableUri(context.getActivity(), file.getBaseFile().getNativeFile()));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.getActivity().startActivity(Intent.createChooser(intent, null));
	}

	/** A content URI that another app may read, from the FileProvider that the manifest declares. */
	static Uri shareableUri(Context activity, File file) {
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
	}

	public String getMimeTypeFromPath(String path) {
		String name = new File(path).getName();
		return getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
	}

	public String getMimeTypeFromExtension(String ext) {
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	}

	/**
	 * The image file path of the intent's data, or of its extra name (such as
	 * Intent.EXTRA_STREAM); null when it has none.
	 */
	public String getImagePathFromIntent(IntentProxy intentProxy, String name) {
		Uri uri = getUriFromIntent(intentProxy.getIntent(), name);
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getActivity().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * The file path of the intent's data, or of its extra name; content is copied to
	 * tempFilePath, which is then returned. Null when there is no file or it cannot be read.
	 */
	public String getFilePathFromIntent(IntentProxy intentProxy, String name, String tempFilePath) {
		Uri uri = getUriFromIntent(intentProxy.getIntent(), name);
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			InputStream is = context.getActivity().getContentResolver().openInputStream(uri);
			OutputStream os = new FileOutputStream(new File(Uri.parse(tempFilePath).getPath()));
			try {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
			} finally {
				os.close();
				is.close();
			}
		} catch (Exception e) {
			Log.d(LCAT, "getFilePathFromIntent error:" + e.getMessage());
			return null;
		}
		return tempFilePath;
	}

	private static Uri getUriFromIntent(Intent intent, String name) {
		if (intent == null) {
			return null;
		}
		if (intent.getData() != null) {
			return intent.getData();
		}
		Parcelable extra = name != null ? intent.getParcelableExtra(name) : null;
		return (extra instanceof Uri) ? (Uri) extra : null;
	}

	// blobs

	public String blobToString(TiBlob blob) {
		try {
			return new String(blob.getBytes(), "UTF-8");
		} catch (Exception e) {
			Log.d(LCAT, "blobToString error:" + e.getMessage());
			return null;
		}
	}

	/**
	 * The image re-encoded as JPEG; compression is the quality from 0 to 1.
	 */
	public TiBlob getJPEGRepresentationData(TiBlob imageBlob, float compression) {
		byte[] bytes = imageBlob.getBytes();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, (int)(compression * 100), baos);
		return TiBlob.blobFromData(context, baos.toByteArray(), "image/jpeg");
	}

	/**
	 * Starts intent from activity and hands the result to callback.
	 */
	private static void launchForResult(Activity activity, Intent intent, final ResultCallback callback) {
		TiActivitySupport support = (TiActivitySupport) activity;
		support.launchActivityForResult(intent, support.getUniqueResultCode(), new TiActivityResultHandler() {
			public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
				callback.onResult(resultCode, data);
			}

			public void onError(Activity activity, int requestCode, Exception e) {
				Log.d(LCAT, "activity result error:" + e.getMessage());
			}
		});
	}

	/**
	 * Turns a screen's result into the dictionary passed to options.callback; a null
	 * dictionary means the screen was cancelled and the callback is not called.
	 */
	private static abstract class ResultCallback {
		private final KrollCallback callback;

		ResultCallback(KrollDict options) {
			Object callback = options != null ? options.get("callback") : null;
			this.callback = (callback instanceof KrollCallback) ? (KrollCallback) callback : null;
		}

		abstract KrollDict result(int resultCode, Intent data);

		void onResult(int resultCode, Intent data) {
			KrollDict result = result(resultCode, data);
			if (result != null && callback != null) {
				callback.callAsync(result);
			}
		}
	}
}
