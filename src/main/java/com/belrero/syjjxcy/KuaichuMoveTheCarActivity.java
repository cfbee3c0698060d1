/*
 * Shows the flow step that tells both parties to move their cars, relying on the static flow state
 * kept by KuaichuMainActivity. btnMoved goes forward to KuaichuEventTypeActivity and btnLast just
 * returns to the previous screen. Back and the back key ask before quitting; confirming clears
 * isFlowIng, so earlier screens close as they resume.
 */
package com.belrero.syjjxcy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.Constants;

 public class KuaichuMoveTheCarActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvAlert;
	private Button btnMoved;
	private Button btnLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_kuaichu_move_the_car);
		setTitle("快处快赔");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the flow was quit elsewhere, this screen closes; otherwise, once the model records an
		// operation step, Constants.needJump, keyed by this class's simple name, decides whether
		// to move on at once.
		if (!KuaichuMainActivity.isFlowIng) {
			finish();
		} else if(KuaichuMainActivity.kuaichuMDL.getUserOperateStep()!=null){
			setPageInfo();
			if (Constants.needJump(KuaichuMoveTheCarActivity.class.getSimpleName())) {
				 startActivity(new Intent(this, KuaichuEventTypeActivity.class));
			}
			
		}
	}

	private void setPageInfo() {
		
	}

	private void init() {
		tvAlert = (TextView) findViewById(R.id.tv_alert);
		btnMoved = (Button) findViewById(R.id.btn_moved);
		btnLast = (Button) findViewById(R.id.btn_last);
		
		// The notice is HTML so the key phrase can be shown in red; the &nbsp; runs indent each
		// paragraph.
		tvAlert.setText(Html.fromHtml("<html>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"black\">现场照片交警部门已作为证据留存 ，双方当事人需将车辆</font><font color=\"red\">移至不影响交通的安全地点</font><font color=\"black\">。</font><br>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"black\">如不及时挪车，交警将现场或通过电子监控对双方分别进行200元罚款的处罚。</font></html>"));
		setListener();
	}

	private void setListener() {
		btnMoved.setOnClickListener(this);
		btnLast.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnMoved)) {
			openActivity(KuaichuEventTypeActivity.class);
		}else if (v.equals(btnLast)) {
			// Goes back one step without touching isFlowIng, so the flow stays active.
			finish();
		}
		
	}
	
	
	@Override
	public void Back() {
		isBack();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes to the quit prompt instead of closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void isBack() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否退出快处快赔？")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								KuaichuMainActivity.isFlowIng = false;
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}
}
