/*
 * Builds one fragment page per FragmentInfo for a FragmentPagerAdapter and caches each built
 * fragment by position in a SparseArray, so repeated getItem calls for a position return the same
 * instance; getCount follows the size of the info list.
 */
package com.belrero.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.belrero.entity.FragmentInfo;

/**
 * One fragment page per FragmentInfo, created from its class and arguments. Created fragments
 * are kept, so a page is built only once.
 */
public class OptimalFragmentAdapter extends FragmentPagerAdapter {

	private Context mContext;
	private List<FragmentInfo> mInfos;
	/**
	 * Keyed by page position and never cleared, so the fragment at a position stays the one first
	 * built there even if mInfos later changes.
	 */
	private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	public OptimalFragmentAdapter(Context context, FragmentManager fm, List<FragmentInfo> infos) {
		super(fm);
		this.mContext = context;
		this.mInfos = infos;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = mFragments.get(position);
		if (fragment == null) {
			FragmentInfo info = mInfos.get(position);
			// Fragment.instantiate creates the class by name and attaches the Bundle as its
			// arguments, so the class needs a public no-argument constructor.
			fragment = Fragment.instantiate(mContext, info.getClss().getName(), info.getArgs());
			mFragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}
}
