/*
 * Builds notice views in code: a bold, blue text view of up to five lines, and a notice row
 * inflated from view_item_notice1 whose badge text names the traffic state for an event type, with
 * the badge background left as the layout defines it.
 */
package com.belrero.syjjxcy.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrero.syjjxcy.R;

/**
 * Function:应用程序UI工具包：封装UI相关的一些操作
 * 
 */
public class UIHelper1 {

	/**
	 * 创建公告文本
	 * 
	 * @param context
	 * @param title
	 * @return
	 */
	public static TextView createNoticeTextView(Context context, String title) {
		TextView textView = new TextView(context);
		textView.setText(title);
		RadioGroup.LayoutParams layout = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
		layout.setMargins(5, 0, 5, 0);
		textView.setLayoutParams(layout);
		textView.setMaxLines(5);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(context.getResources().getColor(R.color.blueTab));
		textView.getPaint().setFakeBoldText(true);
		return textView;
	}

	/**
	 * 创建公告
	 * 
	 * @param context
	 * @param eventtype
	 * @param content
	 * @return
	 */
	public static View createNotice(Context context, String eventtype, String content) {
		// Inflating with a null parent drops the layout root's params, so explicit RadioGroup
		// params are set before returning.
		View view = LayoutInflater.from(context).inflate(R.layout.view_item_notice1, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		Button imgType = (Button) view.findViewById(R.id.imgType);
		final String space = "                       ";
		tvContent.setText(space + content);
		// Type "0" hides the badge, but it still reaches the else branch and gets the congested
		// label while hidden; a null eventtype throws NullPointerException.
		if(eventtype.equals("0")){
			imgType.setVisibility(View.GONE);
		}
		
		// "1" reads "smooth section", "2" reads "slow section", and every other value reads
		// "congested section".
		if (eventtype.equals("1")) {
			imgType.setText("畅通路段");
		} else if (eventtype.equals("2")) {
			imgType.setText("缓慢路段");
		} else {
			imgType.setText("拥堵路段");
		}
		RadioGroup.LayoutParams layout = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		layout.bottomMargin = 5;
		layout.topMargin = 5;
		view.setLayoutParams(layout);
		return view;
	}

}
