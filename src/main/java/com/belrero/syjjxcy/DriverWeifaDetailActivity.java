/*
 * Shows one traffic violation record. The record comes from the DriverWeifaCommon singleton rather
 * than from the intent, and each of its fields is copied into its own TextView.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.DriverWeifaCommon;
import com.belrero.syjjxcy.model.DriverWeifaMDL;

public class DriverWeifaDetailActivity extends BaseActivity{
	
	TextView tv_hphm,tv_hpzl,tv_clsj,tv_time,tv_wfdz,tv_wfxw,tv_wfjf,tv_fkje,tv_jkbj,tv_xxly;
	DriverWeifaMDL data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_driver_weifa_detail);
		init();
	}
	
	private void init(){
		setTitle("违法详细信息");

		tv_hphm = (TextView)findViewById(R.id.tv_hphm);
		tv_hpzl = (TextView)findViewById(R.id.tv_hpzl);
		tv_clsj = (TextView)findViewById(R.id.tv_clsj);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_wfdz = (TextView)findViewById(R.id.tv_wfdz);
		tv_wfxw = (TextView)findViewById(R.id.tv_wfxw);
		tv_wfjf = (TextView)findViewById(R.id.tv_wfjf);
		tv_fkje = (TextView)findViewById(R.id.tv_fkje);
		tv_jkbj = (TextView)findViewById(R.id.tv_jkbj);
		tv_xxly = (TextView)findViewById(R.id.tv_xxly);

		data = DriverWeifaCommon.getInstance().getDriMDL();
		// With no record set, the views keep their layout defaults.
		if(data!=null){
			setData();
		}
	}
	private void setData(){
		tv_hphm.setText(data.getHphm());
		tv_hpzl.setText(data.getHpzl_v());
		tv_time.setText(data.getWfsj());
		tv_wfdz.setText(data.getWfdz());
		tv_wfxw.setText(data.getWfxw_v());
		// The fine amount is shown with "元" appended.
		tv_fkje.setText(data.getFkje()+"元");
		tv_jkbj.setText(data.getJkbj_v());
		tv_xxly.setText(data.getXxly_v());
		tv_wfjf.setText(data.getWfjfs());
		tv_clsj.setText(data.getClsj());
	}

}
