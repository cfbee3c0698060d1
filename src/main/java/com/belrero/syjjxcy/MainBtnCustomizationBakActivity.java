/*
 * Offers a toggle-grid form of the same customization: nine tappable tiles, each with a check
 * image, map to preference keys "1" to "9". A selected tile stores its own number under its key,
 * and an unselected tile stores 0. Taps stage edits in the shared editor and update a counter
 * shown on the submit button. Submit commits the edits and closes the screen.
 */
package com.belrero.syjjxcy;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.GxyxyApplication;
import com.belrero.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MainBtnCustomizationBakActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout llNavi, llPark, llBaoliao, llJiantu, llCctv, llVideo, llKuaichu, llWeifa, llBianmin;
	private ImageView ivNavi, ivPark, ivBaoliao, ivJiantu, ivCctv, ivVideo, ivKuaichu, ivWeifa, ivBianmin;
	private Button btnSubmit;
	
	/**
	 * Holds the stored value of each key "1".."9" in the same tile order as ivList; 0 means
	 * unselected.
	 */
	private int[] indexes = new int[9];
	/**
	 * Counts the selected tiles; the count drives the submit button label and the limit of eight.
	 */
	private int position = 0;
	
	private List<ImageView> ivList = new ArrayList<ImageView>();
	
	private SharedPreferences shared;
	private SharedPreferences.Editor edit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_mainbtn_customization_bak);
		setTitle("定制桌面");
		shared = GxyxyApplication.sharedMainbtn;
		edit = GxyxyApplication.editMainbtn;
		// Keys are 1-based strings while indexes is 0-based, so key "i" fills indexes[i-1]. This
		// must run before init, which paints the tiles from indexes.
		for (int i = 1; i < 10; i++) {
			int temp = shared.getInt(i + "", 0);
			indexes[i - 1] = temp;
			if (temp != 0) {
				position++;
			}
		}
		init();
		// Set after init because btnSubmit is only looked up there.
		btnSubmit.setText("确定（" + position + "）");
	}
	
	@Override
	protected void onDestroy() {
		// Toggles that were not submitted are replaced by the stored values.
		for (int i = 1; i < 10; i++) {
			edit.putInt(i + "", shared.getInt(i + "", 0));
		}
		super.onDestroy();
	}
	
	
	private void init() {
		ivNavi = (ImageView) findViewById(R.id.iv_navi);
		ivPark = (ImageView) findViewById(R.id.iv_park);
		ivBaoliao = (ImageView) findViewById(R.id.iv_baoliao);
		ivJiantu = (ImageView) findViewById(R.id.iv_jiantu);
		ivCctv = (ImageView) findViewById(R.id.iv_cctv);
		ivVideo = (ImageView) findViewById(R.id.iv_video);
		ivKuaichu = (ImageView) findViewById(R.id.iv_kuaichu);
		ivWeifa = (ImageView) findViewById(R.id.iv_weifa);
		ivBianmin = (ImageView) findViewById(R.id.iv_bianmin);
		
		llNavi = (LinearLayout) findViewById(R.id.ll_navi);
		llNavi.setOnClickListener(this);
		llPark = (LinearLayout) findViewById(R.id.ll_park);
		llPark.setOnClickListener(this);
		llBaoliao = (LinearLayout) findViewById(R.id.ll_baoliao);
		llBaoliao.setOnClickListener(this);
		llJiantu = (LinearLayout) findViewById(R.id.ll_jiantu);
		llJiantu.setOnClickListener(this);
		llCctv = (LinearLayout) findViewById(R.id.ll_cctv);
		llCctv.setOnClickListener(this);
		llVideo = (LinearLayout) findViewById(R.id.ll_video);
		llVideo.setOnClickListener(this);
		llKuaichu = (LinearLayout) findViewById(R.id.ll_kuaichu);
		llKuaichu.setOnClickListener(this);
		llWeifa = (LinearLayout) findViewById(R.id.ll_weifa);
		llWeifa.setOnClickListener(this);
		llBianmin = (LinearLayout) findViewById(R.id.ll_bianmin);
		llBianmin.setOnClickListener(this);
		
		// This order must match keys 1..9 and the branches in onClick, since init reads this list
		// and indexes at the same position.
		ivList.add(ivNavi);
		ivList.add(ivPark);
		ivList.add(ivBaoliao);
		ivList.add(ivJiantu);
		ivList.add(ivCctv);
		ivList.add(ivVideo);
		ivList.add(ivKuaichu);
		ivList.add(ivWeifa);
		ivList.add(ivBianmin);
		
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		for (int i = 0; i < indexes.length; i++) {
			if (indexes[i] != 0) {
				ivList.get(i).setImageResource(R.drawable.ic_dingzhi_check);
			} else {
				ivList.get(i).setImageResource(R.drawable.ic_dingzhi_uncheck);
			}
		}
		
		btnSubmit.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// When imgChange returns true, the tile is now unselected or the select was refused, so
		// the key gets 0. When it returns false, the tile was just selected and the key gets its
		// own number.
		if (v.equals(llNavi)) {
			if(imgChange(ivNavi)){
				edit.putInt("1", 0);
			}else{
				edit.putInt("1", 1);
			}
		} else if (v.equals(llPark)) {
			if(imgChange(ivPark)){
				edit.putInt("2", 0);
			}else{
				edit.putInt("2", 2);
			}
		} else if (v.equals(llBaoliao)) {
			if(imgChange(ivBaoliao)){
				edit.putInt("3", 0);
			}else{
				edit.putInt("3", 3);
			}
		} else if (v.equals(llJiantu)) {
			if(imgChange(ivJiantu)){
				edit.putInt("4", 0);
			}else{
				edit.putInt("4", 4);
			}
		} else if (v.equals(llCctv)) {
			if(imgChange(ivCctv)){
				edit.putInt("5", 0);
			}else{
				edit.putInt("5", 5);
			}
		} else if (v.equals(llVideo)) {
			if(imgChange(ivVideo)){
				edit.putInt("6", 0);
			}else{
				edit.putInt("6", 6);
			}
		} else if (v.equals(llKuaichu)) {
			if(imgChange(ivKuaichu)){
				edit.putInt("7", 0);
			}else{
				edit.putInt("7", 7);
			}
		} else if (v.equals(llWeifa)) {
			if(imgChange(ivWeifa)){
				edit.putInt("8", 0);
			}else{
				edit.putInt("8", 8);
			}
		} else if (v.equals(llBianmin)) {
			if(imgChange(ivBianmin)){
				edit.putInt("9", 0);
			}else{
				edit.putInt("9", 9);
			}
		} else if (v.equals(btnSubmit)) {
			// Only this commit saves the staged toggles.
			edit.commit();
			finish();
		}
	}
	
	/**
	 * Flips a tile's image and updates position. Returns false only when an unselected tile
	 * becomes selected. With eight already selected it shows a toast, leaves the tile unselected
	 * and returns true.
	 */
	private boolean imgChange(ImageView imageView){
		boolean flag = true;
		if(isCheckDrawable(imageView)){
			imageView.setImageResource(R.drawable.ic_dingzhi_uncheck);
			position--;
			btnSubmit.setText("确定（" + position + "）");
		}else{
			if(position < 8){
				imageView.setImageResource(R.drawable.ic_dingzhi_check);
				position++;
				btnSubmit.setText("确定（" + position + "）");
				flag = false;
			}else{
				DialogHelper.showTost(this, "最多选择八个功能");
			}
		}
		return flag;
	}
	
	/**
	 * Reads the state from the image alone: drawables loaded from the same resource share a
	 * ConstantState, so equal states mean the tile shows the check image.
	 */
	private boolean isCheckDrawable(ImageView imageView) {
		return imageView.getDrawable()
				.getCurrent()
				.getConstantState()
				== getResources().getDrawable(
						R.drawable.ic_dingzhi_check)
						.getConstantState();
	}

}
