/*
 * Shows one violation record on a read-only detail screen. init binds the text views and takes the
 * record that the list screen stored in the CarWeifaCommon singleton. setData then copies that
 * record's fields into the views, so the record must be set before this activity is created.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;
import com.belrero.syjjxcy.common.CarWeifaCommon;
import com.belrero.syjjxcy.model.CarWeifaMDL;

public class CarWeifaDetailActivity extends BaseActivity {
	TextView tv_time,tv_address,tv_behavior,tv_fen,tv_money,tv_status,tv_status1;
	CarWeifaMDL data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carweifa_detail);
		
		init();
	}

	private void init() {
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_address=(TextView)findViewById(R.id.tv_address);
		tv_behavior=(TextView)findViewById(R.id.tv_behavior);
		tv_fen=(TextView)findViewById(R.id.tv_fen);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_status=(TextView)findViewById(R.id.tv_status);
		tv_status1=(TextView)findViewById(R.id.tv_status1);
		// Read from the shared singleton rather than from the Intent; it is the item chosen in
		// CarWeifaInfoActivity's click handler.
		data=CarWeifaCommon.getInstance().getCarMDL();
		
		setData();
		
	}

	private void setData() {
		tv_time.setText(data.getWfsj());
		tv_address.setText(data.getWfdz());
		tv_behavior.setText(data.getWfxw_v());
		tv_fen.setText(data.getWfjfs()+"分");
		tv_money.setText(data.getFkje()+"元");
		tv_status.setText(data.getClbj_v());
		// The bracketed second status appears only when Clbj is "1" and Jkbj is "0"; in every
		// other case tv_status1 keeps its layout text.
		if(data.getClbj().equals("1") && data.getJkbj().equals("0")){
			tv_status1.setText("("+data.getJkbj_v()+")");
		}
	}

}
