/*
 * Wraps a SeekBar whose progress runs from 0 to max − min, so the slider's value is always min +
 * progress. processProperties maps min, max and value onto the bar, and propertyChanged routes
 * those keys through it. Only moves made by the user write "value" back to the proxy and fire
 * "change".
 */
package com.velrelor.sevennotesmini;

import android.widget.SeekBar;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.view.TiUIView;

/**
 * Slider over whole numbers from "min" to "max"; moving it sets "value" and fires "change".
 */
public class Slider extends TiUIView implements SeekBar.OnSeekBarChangeListener {
	private int min = 0;
	private int max = 1;

	public Slider(TiViewProxy proxy) {
		super(proxy);
		SeekBar seekBar = new SeekBar(proxy.getContext());
		seekBar.setOnSeekBarChangeListener(this);
		setNativeView(seekBar);
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		if (d.containsKey("min")) {
			min = KrollConverter.toInt(d.get("min"));
		}
		if (d.containsKey("max")) {
			max = KrollConverter.toInt(d.get("max"));
		}
		SeekBar seekBar = (SeekBar) getNativeView();
		// For example, min 10 and max 50 give a bar maximum of 40, and a value of 25 becomes
		// progress 15.
		seekBar.setMax(max - min);
		if (d.containsKey("value")) {
			seekBar.setProgress(KrollConverter.toInt(d.get("value")) - min);
		} else if (proxy.hasProperty("value") && proxy.getProperty("value") != null) {
			seekBar.setProgress(KrollConverter.toInt(proxy.getProperty("value")) - min);
		}
	}

	@Override
	public void propertyChanged(String key, Object oldValue, Object newValue, KrollProxy proxy) {
		if (key.equals("min") || key.equals("max") || key.equals("value")) {
			KrollDict d = new KrollDict();
			d.put(key, newValue);
			processProperties(d);
		} else {
			super.propertyChanged(key, oldValue, newValue, proxy);
		}
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from processProperties is not from the user, so it writes nothing back and
		// fires no event.
		if (fromUser) {
			int value = min + progress;
			proxy.setProperty("value", value, false);
			KrollDict data = new KrollDict();
			data.put("value", value);
			proxy.fireEvent("change", data);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
