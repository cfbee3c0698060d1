/*
 * Builds an AlertDialog around a plain ListView of strings, shows it and returns it. A tap
 * dismisses the dialog first, then passes the tap unchanged to the caller's DialogClick, whose
 * position indexes into items.
 */
package com.belrero.syjjxcy.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A titled list picker. The dialog closes itself after a pick and can be shown again.
 */
public class ListDialogUtil {

	public interface DialogClick {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public Dialog showListDialog(Context context, String title, String[] items,
			final DialogClick click) {
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items));
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setView(listView).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Because the dialog is dismissed before the callback runs, a callback that opens
				// another dialog does not stack it on top of this one.
				dialog.dismiss();
				if (click != null) {
					click.onItemClick(parent, view, position, id);
				}
			}
		});
		dialog.show();
		return dialog;
	}
}
