/*
 * Set only in the constructor and read by OptimalFragmentAdapter, which instantiates clss by name
 * with args when the page is first requested.
 */
package com.belrero.entity;

import android.os.Bundle;

/**
 * A fragment page: the fragment class and the arguments it is created with.
 */
public class FragmentInfo {

	private Class<?> clss;
	private Bundle args;

	public FragmentInfo(Class<?> clss, Bundle args) {
		this.clss = clss;
		this.args = args;
	}

	public Class<?> getClss() {
		return clss;
	}

	public Bundle getArgs() {
		return args;
	}
}
