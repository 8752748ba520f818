/*
 * Serves a caller-built list of fragments to a ViewPager, one page per entry, in list order.
 */
package cn.com.britevel.vicrc.activity.seach.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品详情页（图文信息、基本介绍）的ViewPager适配器
 */
public class PageDatailAdapter extends FragmentPagerAdapter {

	/**
	 * Used as given, not copied, so the caller's list sets both the page order and the page count.
	 */
	private List<Fragment> list;

	public PageDatailAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
