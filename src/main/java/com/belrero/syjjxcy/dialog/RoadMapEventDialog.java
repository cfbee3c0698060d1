/*
 * Dialog that shows one traffic event's body and display time, filled in once in the constructor;
 * tapping anywhere on its view closes it.
 */
package com.belrero.syjjxcy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.Message;

/**
 * Shows the text and time of one traffic event from the map.
 */
public class RoadMapEventDialog extends Dialog {

	public RoadMapEventDialog(Context context, int theme, Message msg) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_road_map_event, null);
		TextView tvBody = (TextView) view.findViewById(R.id.tv_body);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvBody.setText(msg.getMessagebody());
		tvTime.setText(msg.getOcctimeDisplay());
		// The whole content view acts as the close target, so no separate close button is needed.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
	}

}
