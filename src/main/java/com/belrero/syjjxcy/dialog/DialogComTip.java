/*
 * A tip dialog that shows a text and attaches one listener to both the confirm and cancel buttons,
 * so that listener must tell them apart by the view it receives.
 */
package com.belrero.syjjxcy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrero.syjjxcy.R;

public class DialogComTip extends Dialog{
	String tipString="";
	Context context;
	private View.OnClickListener clickListener;
	
	
	public DialogComTip(Context context) {
		super(context, R.style.Theme_dialog);
		this.context = context;
	}
	public DialogComTip(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	/**
	 * width and hei are ignored, so this behaves like the single-argument constructor.
	 */
	public DialogComTip(Context context,int width,int hei) {
		super(context, R.style.Theme_dialog);
		this.context = context;
	}
	public DialogComTip(Context context,String tips) {
		super(context, R.style.Theme_dialog);
		this.context = context;
		tipString = tips;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_comtip);
		((TextView) this.findViewById(R.id.tvTip)).setText(tipString);
		// The listener is read when the dialog is created, so SetClickListener must be called
		// before the dialog is first shown; calling it later does not reach the buttons.
		this.findViewById(R.id.btnConfirm).setOnClickListener(clickListener);
		this.findViewById(R.id.btnCancel).setOnClickListener(clickListener);
	}
	
	public void SetClickListener(View.OnClickListener clickListener){
		this.clickListener = clickListener;		
	}

}
