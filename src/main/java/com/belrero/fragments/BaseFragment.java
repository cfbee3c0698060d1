/*
 * Lets a subclass inflate its content early, usually in onCreate, and then hands that same root
 * back every time the fragment's view is created. The root is built once and kept, so its views
 * and their state survive the fragment's view being destroyed and recreated.
 */
package com.belrero.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment whose content is inflated in onCreate through setBaseContentLayout, so subclasses
 * can look up their views there.
 */
public class BaseFragment extends Fragment {

	private View mContentView;

	/**
	 * Inflates the layout as this fragment's content and returns its root.
	 */
	protected View setBaseContentLayout(int layoutResId) {
		// Inflated with no parent, since the container only exists once onCreateView runs.
		mContentView = getActivity().getLayoutInflater().inflate(layoutResId, null);
		return mContentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContentView == null) {
			// Without a prior setBaseContentLayout call the base implementation decides what view,
			// if any, is shown.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// The kept root may still hang in the container of an earlier view.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			// A View can have only one parent, and adding it to the new container while it is
			// still attached elsewhere throws.
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	/**
	 * Reloads a page of data on behalf of its host.
	 */
	public interface IFragmentRefreshInterface {
		void load(int pageIndex);
	}
}
