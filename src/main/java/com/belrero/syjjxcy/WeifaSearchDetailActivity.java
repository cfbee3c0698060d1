/*
 * Displays the details of one traffic violation. init binds the views, reads the "id" and "plate"
 * extras and passes the serialized "data" record from the Intent to setView, which writes each
 * present field into its label. getWeifaInfo can instead fetch a record by id through WeifaInfoWS
 * and render it with the same setView, showing a toast when the server reports failure or returns
 * no record.
 */
package com.belrero.syjjxcy;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.model.WeifaInfoMDL;
import com.belrero.syjjxcy.util.JUtil;
import com.belrero.syjjxcy.webserver.WeifaInfoWS;
import com.belrero.util.DialogHelper;
import com.belrero.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeifaSearchDetailActivity extends BaseActivity {
	TextView tvjdsbh;
	TextView tvname;
	TextView tvfkje;
	TextView tvznj;
	TextView tvwfsj;
	TextView tvwfdz;
	TextView tvwfxw;
	TextView tvwfjf;
	TextView tvclbj;
	TextView tvplate;
	ImageView ivpic;
	TextView tvnopic;
	
	String id;
	String plate;
	List<WeifaInfoMDL> data;
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	private void init(){
		setTitle("违法详情");
		data = new ArrayList<WeifaInfoMDL>();
		tvjdsbh = (TextView) findViewById(R.id.tvjdsbh);
		tvname = (TextView) findViewById(R.id.tvname);
		tvfkje = (TextView) findViewById(R.id.tvfkje);
		tvznj = (TextView) findViewById(R.id.tvznj);
		tvwfsj = (TextView) findViewById(R.id.tvwfsj);
		tvwfdz = (TextView) findViewById(R.id.tvwfdz);
		tvwfxw = (TextView) findViewById(R.id.tvwfxw);
		tvwfjf = (TextView) findViewById(R.id.tvwfjf);
		tvclbj = (TextView) findViewById(R.id.tvclbj);
		tvnopic = (TextView) findViewById(R.id.tvnopic);
		ivpic = (ImageView) findViewById(R.id.ivpic);
		tvplate = (TextView) findViewById(R.id.tvplate);
		
		id = getIntent().getStringExtra("id");
		plate = getIntent().getStringExtra("plate");
		// The "data" extra must be present; setView dereferences the record without a null check.
		WeifaInfoMDL mdl = (WeifaInfoMDL)getIntent().getExtras().getSerializable("data");
		setView(mdl);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_weifa_detail);
		init();
	}
	
	/**
	 * Each label is set only when its value is non-empty, so missing fields keep whatever text the
	 * layout defines. Amounts get a 元 suffix and points a 分 suffix, so a fkje of "200" shows as
	 * "200元".
	 */
	private void setView(WeifaInfoMDL mdl){
		if(!StringUtils.isEmpty(mdl.getJdsbh())){
			tvjdsbh.setText(mdl.getJdsbh());
		}
		if(!StringUtils.isEmpty(mdl.getName())){
			tvname.setText(mdl.getName());
		}
		if(!StringUtils.isEmpty(mdl.getFkje())){
			tvfkje.setText(mdl.getFkje()+"元");
		}
		if(!StringUtils.isEmpty(mdl.getZnj())){
			tvznj.setText(mdl.getZnj()+"元");
		}
		if(!StringUtils.isEmpty(mdl.getWfsj())){
			tvwfsj.setText(mdl.getWfsj());
		}
		if(!StringUtils.isEmpty(mdl.getWfdz())){
			tvwfdz.setText(mdl.getWfdz());
		}
		if(!StringUtils.isEmpty(mdl.getWfxw())){
			tvwfxw.setText(mdl.getWfxw());
		}
		if(!StringUtils.isEmpty(mdl.getWfjfs())){
			tvwfjf.setText(mdl.getWfjfs()+"分");
		}
		if(!StringUtils.isEmpty(mdl.getClbj())){
			// Only the exact value "1" counts as processed; any other non-empty value, such as
			// "0", shows as unprocessed, and an empty value leaves the label unchanged.
			if(mdl.getClbj().equals("1")){
				tvclbj.setText("已处理");
			}else{
				tvclbj.setText("未处理");
			}
		}
		// no picture: show the placeholder text instead of the image
		if(StringUtils.isEmpty(mdl.getPic())){
			tvnopic.setVisibility(View.VISIBLE);
			ivpic.setVisibility(View.GONE);
		}else{
			tvnopic.setVisibility(View.GONE);
			ivpic.setVisibility(View.VISIBLE);
			// portraitOptions, inherited from BaseActivity, supplies the display options; the
			// image URL comes straight from the record.
			ImageLoader.getInstance().displayImage(mdl.getPic(), ivpic, portraitOptions);
		}
	}
	
	private class getWeifaInfo extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			String id = params[0];
			JSONObject result = new WeifaInfoWS(WeifaSearchDetailActivity.this).getilleaglinfo(id);
			return result;
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			DialogHelper.showProgressDialog(WeifaSearchDetailActivity.this, "");
		}
		
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// A null result only closes the progress dialog; a success response is parsed into a
			// single record, and a failure shows the server's "msg" text as a toast.
			if(result != null){
				if(JUtil.GetJsonStatu(result)){
					
					WeifaInfoMDL data = JUtil.fromJson(result, new TypeToken<WeifaInfoMDL>(){}.getType());
					if(data != null){
						setView(data);
					}else{
						DialogHelper.showTost(WeifaSearchDetailActivity.this, "暂无信息");
					}
				}else{
					String errormsg = JUtil.GetErrorString(result, "msg");
					DialogHelper.showTost(WeifaSearchDetailActivity.this, errormsg);
				}
			}
		}
	}
}
