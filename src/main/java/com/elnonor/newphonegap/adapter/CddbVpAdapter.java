/*
 * Serves a view pager from a fixed list of fragments: position n returns the n-th fragment, and
 * the page count is the list size.
 */
package com.elnonor.newphonegap.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class CddbVpAdapter extends FragmentPagerAdapter {

	List<Fragment> fragments_cddb;
	public CddbVpAdapter(FragmentManager fm,List<Fragment> fragments_cddb) {
		super(fm);
		this.fragments_cddb = fragments_cddb;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments_cddb.get(position);
	}

	@Override
	public int getCount() {
		return fragments_cddb.size();
	}

}
