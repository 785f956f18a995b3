/*
 * Starts the app through Scripts.start, which waits until app.js has opened a window, then prints
 * the Application class name and the launcher layout's view tree to standard output. Each view
 * prints as its simple class name, indented two spaces per level of nesting, with a TextView's
 * text shown in quotes.
 */
package com.velrelor.sevennotesfreeen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.appcelerator.titanium.TiRootActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start command (mvn -q test -Dtest=StartApp): starts the app and prints what its window shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		TiRootActivity activity = Scripts.start();
		System.out.println("Application: " + activity.getApplication().getClass().getName());
		print(activity.getLayout(), "");
	}

	/**
	 * Walks the tree depth first, so each ViewGroup prints before its children, and the children
	 * print in index order.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
