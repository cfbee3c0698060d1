/*
 * Lists 18 accident cases in which car A is fully liable and expands one tapped row to show its
 * diagram. Three arrays, content, id and check, share the same row index. The click listener marks
 * one row in check, and the adapter reads those flags to pick each row's layout.
 */
package com.belrero.syjjxcy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.syjjxcy.common.BaseActivity;

public class DutyGuideActivity extends BaseActivity {
	private ListView lvDuty;
	private DutyAdapter adapter;
	/**
	 * There is one entry per row; id and check must keep the same length and order, or getView
	 * goes out of bounds or shows the wrong diagram.
	 */
	private String[] content=new String[]{"通过没有交通信号灯控制或者交通警察指挥的交叉路口时，相对方向行驶的右转弯车未让左转弯车的，图中所示A车负全责。",
			"通过没有交通信号灯控制或者交通警察指挥的交叉路口时，转弯车辆未让直行车辆的，图中所示A车负全责。",
			"超越前方正在左转弯车的，图中所示A车负全责。",
			"逆向行驶的，图中所示A车负全责。",
			"进入环形路口的车未让已在路口内的车先行，图中所示A车负全责。",
			"通过没有交通信号灯或者交通警察指挥的交叉路口时，未让交通标志、交通标线规定优先通行的一方先行的，图中所示A车负全责。",
			"变更车道时，未让正在该车道行驶的车先行的，图中所示A车负全责。",
			"追撞前车尾部的，图中所示A车负全责。",
			"行经交叉路口、窄桥、弯道、陡坡、隧道时超车的，图中所示A车负全责。",
			"在没有中心线或者同一方只有一条机动车道的道路上，从前车右侧超越的，图中所示A车负全责。",
			"违反导向标志指示行驶的，图中所示A车负全责。",
			"倒车的，图中所示A车负全责。",
			"在没有禁止掉头标志、标线的地方掉头时，未让正常行驶车先行的，图中所示A车负全责。",
			"溜车的，图中所示A车负全责。",
			"开关车门造成交通事故的，图中所示A车负全责。",
			"驶入禁行线的，图中所示A车负全责。",
			"红灯亮时，继续通行的，图中所示A车负全责。",
			"通过没有交通信号灯控制或者交通警察指挥的交叉路口时，遇相对方向来车，左转弯未让直行车先行的，图中所示A车负全责。"};
	/**
	 * Diagram image for each case, in the same order as content.
	 */
	private int[] id=new int[]{R.drawable.duty_1,R.drawable.duty_2,R.drawable.duty_3,R.drawable.duty_4,R.drawable.duty_5,
			R.drawable.duty_6,R.drawable.duty_7,R.drawable.duty_8,R.drawable.duty_9,R.drawable.duty_10,
			R.drawable.duty_11,R.drawable.duty_12,R.drawable.duty_13,R.drawable.duty_14,R.drawable.duty_15,
			R.drawable.duty_16,R.drawable.duty_17,R.drawable.duty_18};
	/**
	 * Expansion flags; the click handler keeps at most one of them true.
	 */
	private boolean[] check =new boolean[18];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_dutyguide);
		setTitle("事故责任定责指导");
		// Resets every flag so no row starts expanded.
		for(int i=0;i<check.length;i++){
			check[i]=false;
		}
		lvDuty=(ListView) findViewById(R.id.lv_duty);
		adapter=new DutyAdapter();
		lvDuty.setAdapter(adapter);
		lvDuty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing every flag and then setting one collapses the row that was open before.
				// Tapping the open row again keeps it open rather than closing it.
				for(int i=0;i<check.length;i++){
					check[i]=false;
				}
				check[position]=true;
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	class DutyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return content.length;
		}
		@Override
		public Object getItem(int position) {
			return content[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, and the views found once are cached in the tag so they are not
			// looked up again.
			if(convertView==null){
				holder=new ViewHolder();
				convertView= LayoutInflater.from(DutyGuideActivity.this).inflate(R.layout.item_duty,null);
				holder.tvContent1=(TextView) convertView.findViewById(R.id.tv_content1);
				holder.tvContent2=(TextView) convertView.findViewById(R.id.tv_content2);
				holder.ivFlag=(ImageView) convertView.findViewById(R.id.iv_flag);
				holder.ivShow=(ImageView) convertView.findViewById(R.id.iv_show);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Both text views get the same text, and the check flag decides which one is visible.
			holder.tvContent1.setText(content[position]);
			holder.tvContent2.setText(content[position]);
			if(check[position]){
				holder.tvContent1.setVisibility(View.GONE);
				holder.tvContent2.setVisibility(View.VISIBLE);
				holder.ivShow.setVisibility(View.VISIBLE);
				holder.ivFlag.setVisibility(View.GONE);
				// A collapsed row hides ivShow without clearing its image, because a reused view
				// gets the right image the next time it expands.
				holder.ivShow.setImageResource(id[position]);
			}else{
				holder.tvContent1.setVisibility(View.VISIBLE);
				holder.tvContent2.setVisibility(View.GONE);
				holder.ivShow.setVisibility(View.GONE);
				holder.ivFlag.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		class ViewHolder{
			TextView tvContent1,tvContent2;
			ImageView ivShow,ivFlag;
		}
	}
}
