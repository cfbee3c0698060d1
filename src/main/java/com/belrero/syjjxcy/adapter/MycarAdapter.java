/*
 * Binds the user's CarMDL list to item_mycar rows, reusing row views through a ViewHolder kept in
 * the view's tag. Each bind takes the check mark's visibility and image from the car's flags, and
 * writes the plate, frame and engine numbers, the last two with a label.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.syjjxcy.R;
import com.belrero.syjjxcy.model.CarMDL;
import com.belrero.util.StringUtils;

import java.util.List;

/**
 * 我的爱车Adapter
 * 
 */
public class MycarAdapter extends BaseAdapter {

	private Context mContext;
	private List<CarMDL> dataList;
	private LayoutInflater inflater;

	public MycarAdapter(Context context,List<CarMDL> list) {
		this.dataList = list;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CarMDL car = dataList.get(position);
		
		// Inflation and view lookup happen only for a new row; a recycled row reuses the holder
		// attached here.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mycar, null);
			holder.ivCheck = (ImageView)convertView.findViewById(R.id.ivCheck);
			holder.tvPlate = (TextView)convertView.findViewById(R.id.tvPlate);
			holder.tvFrame = (TextView)convertView.findViewById(R.id.tvFrame);
			holder.tvEngine = (TextView)convertView.findViewById(R.id.tvEngine);
			holder.tvIllegal = (TextView)convertView.findViewById(R.id.tvIllegal);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// isShowCheck controls only visibility. The image set in either branch is replaced just
		// below by the isCheck choice, so a shown mark reads checked or unchecked from isCheck
		// alone.
		if(car.isShowCheck()){
			holder.ivCheck.setVisibility(View.VISIBLE);
			holder.ivCheck.setImageResource(R.drawable.ic_mycar_check);
		}else{
			holder.ivCheck.setVisibility(View.GONE);
			holder.ivCheck.setImageResource(R.drawable.ic_mycar_check);
		}
		
		if(car.isCheck()){
			holder.ivCheck.setImageResource(R.drawable.ic_mycar_check);
		}else{
			holder.ivCheck.setImageResource(R.drawable.ic_mycar_uncheck);
		}
		
		if(!StringUtils.isEmpty(car.getCarHPHM())){
			holder.tvPlate.setText(car.getCarHPHM());
		}
		
		if(!StringUtils.isEmpty(car.getFrame())){
			// The frame and engine numbers get a Chinese label prefix; the plate is shown without
			// one.
			holder.tvFrame.setText("车架号："+car.getFrame());
		}
		
		if(!StringUtils.isEmpty(car.getEngine())){
			holder.tvEngine.setText("发动机号："+car.getEngine());
		}
		
		if(StringUtils.isEmpty(car.getIllegal())){
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}
	
	class ViewHolder{
		ImageView ivCheck;
		TextView tvPlate,tvFrame,tvEngine,tvIllegal;
	}

}
