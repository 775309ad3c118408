/*
 * Supplies list rows for an array of Code objects. For each position, getView inflates the coderow
 * layout and fills its two text views from the Code's text and time.
 */
package com.selnora.tcoder.Clases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selnora.tcoder.R;

public class CodeArrayAdapter extends ArrayAdapter<Code> {

	Code[] items;
	Context originalContext;

	public CodeArrayAdapter(Context context, int resource,
			int textViewResourceId, Code[] arrayCodes) {
		super(context, resource, textViewResourceId, arrayCodes);
		// A separate reference to the array, so getView can look up a row's Code by position.
		this.items = arrayCodes;
		this.originalContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;

		LayoutInflater vi = (LayoutInflater) originalContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, and convertView is ignored.
		v = vi.inflate(R.layout.coderow, null);
		Code o = items[position];
		// A null entry yields a row that still shows the layout's default text.
		if (o != null) {
			TextView time = (TextView) v.findViewById(R.id.coderowtime);
			TextView text = (TextView) v.findViewById(R.id.coderowtext);
			// Agregamos los datos
			text.setText(o.getText());
			time.setText(o.getTime());
		}
		return v;
	}

}
