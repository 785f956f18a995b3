/*
 * Builds a mail intent from the proxy's properties (toRecipients, ccRecipients, bccRecipients,
 * subject, messageBody, html) and from the attachment URIs collected by addAttachment and
 * addAttachmentWithName, then starts it through a chooser. Blobs and renamed files are first
 * written into the external cache folder, and every attachment becomes a content URI through
 * MmjmineditormoduleModule.shareableUri. isSupported resolves the same intent, so its answer
 * depends on the attachments added so far. The result handler fires "complete" with SENT on any
 * return and with FAILED on a launch error.
 */
package com.velrelor.sevennotesmini;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.TiActivityResultHandler;
import org.appcelerator.titanium.TiActivitySupport;
import org.appcelerator.titanium.TiBlob;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.TiFileProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Mail composer: hands the recipients, subject, body and attachments to the device's mail app
 * and fires "complete" with a result code when it returns. It has no view of its own.
 */
public class EmailDialogProxy extends TiViewProxy {
	private static final String LCAT = "EmailDialogProxy";

	/**
	 * Codes sent as "result" in the complete event; open fires only SENT or FAILED, and
	 * fireComplete sets success for SENT and SAVED.
	 */
	public static final int CANCELLED = 0;
	public static final int SAVED = 1;
	public static final int SENT = 2;
	public static final int FAILED = 3;

	/**
	 * Filled in call order and never cleared here, so each open sends every attachment added to
	 * this proxy.
	 */
	private ArrayList<Uri> attachments = new ArrayList<Uri>();

	public EmailDialogProxy(TiContext tiContext) {
		super(tiContext);
	}

	@Override
	public TiUIView createView(Activity activity) {
		// No view: the composer is another app's activity.
		return null;
	}

	public boolean isSupported() {
		// True when some installed activity accepts the intent that open would send now; with two
		// or more attachments that is an ACTION_SEND_MULTIPLE intent.
		return buildIntent().resolveActivity(context.getActivity().getPackageManager()) != null;
	}

	public void open() {
		Activity activity = context.getActivity();
		TiActivitySupport support = (TiActivitySupport) activity;
		// The chooser lets the user pick the mail app each time, and the unique request code ties
		// the result to this launch's handler.
		support.launchActivityForResult(Intent.createChooser(buildIntent(), null), support.getUniqueResultCode(), new TiActivityResultHandler() {
			public void onResult(Activity activity, int requestCode, int resultCode, Intent data) {
				// Mail apps report nothing back, so returning from one counts as sent.
				fireComplete(SENT);
			}

			// A launch error is only logged and reported as FAILED.
			public void onError(Activity activity, int requestCode, Exception e) {
				Log.d(LCAT, "open error:" + e.getMessage());
				fireComplete(FAILED);
			}
		});
	}

	public void addAttachment(Object attachment) {
		// With no name, a file is shared in place and a blob is written under the name
		// "attachment".
		addAttachmentWithName(attachment, null);
	}

	/**
	 * attachment is a file or a blob; a blob, or a file given a name, is copied to a file with
	 * that name in the cache folder.
	 */
	public void addAttachmentWithName(Object attachment, String name) {
		// Any failure, such as a false copy or a failed write, is only logged; the attachment is
		// then not added and the caller is not told.
		try {
			if (attachment instanceof TiFileProxy) {
				File file = ((TiFileProxy) attachment).getBaseFile().getNativeFile();
				// A named file is copied to cacheFile(name) so the receiving app sees that name.
				if (name != null) {
					File copy = cacheFile(name);
					if (!BackupProxy.copyFile(file, copy)) {
						throw new IOException("cannot copy " + file);
					}
					file = copy;
				}
				attachments.add(MmjmineditormoduleModule.shareableUri(context.getActivity(), file));
			} else if (attachment instanceof TiBlob) {
				File file = cacheFile(name != null ? name : "attachment");
				OutputStream os = new FileOutputStream(file);
				try {
					os.write(((TiBlob) attachment).getBytes());
				} finally {
					os.close();
				}
				attachments.add(MmjmineditormoduleModule.shareableUri(context.getActivity(), file));
			} else {
				Log.d(LCAT, "unsupported attachment: " + attachment);
			}
		} catch (Exception e) {
			Log.d(LCAT, "addAttachment error:" + e.getMessage());
		}
	}

	/**
	 * Files go to the app's external cache folder; a blob write truncates an existing file of the
	 * same name.
	 */
	private File cacheFile(String name) {
		return new File(context.getActivity().getExternalCacheDir(), name);
	}

	private Intent buildIntent() {
		// One attachment goes in EXTRA_STREAM with ACTION_SEND; two or more need
		// ACTION_SEND_MULTIPLE with a list, matching the branch at the end.
		Intent intent = new Intent(attachments.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		// Lets the chosen app read the content URIs in EXTRA_STREAM.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		putStringArray(intent, Intent.EXTRA_EMAIL, "toRecipients");
		putStringArray(intent, Intent.EXTRA_CC, "ccRecipients");
		putStringArray(intent, Intent.EXTRA_BCC, "bccRecipients");
		if (properties.containsKey("subject")) {
			intent.putExtra(Intent.EXTRA_SUBJECT, (String) properties.get("subject"));
		}
		if (properties.containsKey("messageBody")) {
			String body = (String) properties.get("messageBody");
			// HTML only when "html" is Boolean true; Html.fromHtml turns the markup into styled
			// text.
			boolean html = Boolean.TRUE.equals(properties.get("html"));
			intent.putExtra(Intent.EXTRA_TEXT, html ? Html.fromHtml(body) : body);
		}
		// With no attachments, no stream extra is added.
		if (attachments.size() == 1) {
			intent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
		} else if (attachments.size() > 1) {
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
		}
		return intent;
	}

	private void putStringArray(Intent intent, String extra, String property) {
		Object value = properties.get(property);
		// Only an array is used; a single string leaves the extra out, and each element goes
		// through String.valueOf, so a null element becomes "null".
		if (value instanceof Object[]) {
			Object[] values = (Object[]) value;
			String[] strings = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				strings[i] = String.valueOf(values[i]);
			}
			intent.putExtra(extra, strings);
		}
	}

	private void fireComplete(int result) {
		KrollDict data = new KrollDict();
		data.put("result", result);
		data.put("success", result == SENT || result == SAVED);
		fireEvent("complete", data);
	}
}
