/*
 * Pager adapter over a list of ready-made views; it hands the context and view list to
 * BasePageAdapter and adds no behavior of its own.
 */
package com.belrero.syjjxcy.adapter;

import android.content.Context;
import android.view.View;

import com.belrero.adapter.BasePageAdapter;

import java.util.List;

public class CirclesViewPagerAdapter extends BasePageAdapter {

	public CirclesViewPagerAdapter(Context c,List<? extends View> list) {	
		super(c,list);
	}
}
