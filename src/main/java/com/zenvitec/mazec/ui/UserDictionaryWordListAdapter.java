/*
 * Adapter that shows each MmjiWord in a list as one row, with candidate in the word view and
 * stroke in the reading view.
 */
package com.zenvitec.mazec.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvitec.mazec.RHelper;
import com.zenvitec.mazec.converter.MmjiWord;

import java.util.List;

public class UserDictionaryWordListAdapter extends ArrayAdapter<MmjiWord> {
	private LayoutInflater mInflater;
	public UserDictionaryWordListAdapter(Context context, List<MmjiWord> objects) {
		// Resource id 0 is passed because getView is overridden and inflates its own row layout.
		super(context, 0, objects);
		mInflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. A new row is inflated only when convertView is null, and it
		// has no parent, so default layout params apply.
		if (convertView == null) {
			convertView = mInflater.inflate(RHelper.getResource("layout.user_dictionary_word_list_item"), null);
		}
		MmjiWord item = getItem(position);
        // A null item leaves the row untouched, so a recycled row would keep its old text.
        if (item!= null) {
        	TextView tvWord    = (TextView)convertView.findViewById(RHelper.getResource("id.user_dictionary_word"));
        	TextView tvReading = (TextView)convertView.findViewById(RHelper.getResource("id.user_dictionary_reading"));
        	
        	tvWord.setText(item.candidate);
        	tvReading.setText(item.stroke);
        }
                
        return convertView;
	}
}
