/*
 * Pages through a list of fragments supplied by the caller: page i is element i of that list, and
 * the page count is its size, read fresh on each call.
 */
package com.elnonor.newphonegap.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SmdbVpAdapter extends FragmentPagerAdapter {
   List<Fragment> fragments_smdb;
	public SmdbVpAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments_smdb=fragments;
	}

	@Override
	public Fragment getItem(int arg0) {
		return fragments_smdb.get(arg0);
	}

	@Override
	public int getCount() {
		return fragments_smdb.size();
	}

}
