/*
 * A category tab built as a fragment: the left list shows the top-level categories, and picking
 * one rebuilds the right list for that category. The category tree may still be loading when the
 * view is created. For that reason the left adapter is created lazily in onResume, and the first
 * category is selected at that point.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.adapter.LeftListAdapter;
import cn.com.britevel.vicrc.activity.seach.adapter.RightAdapter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

/**
 * 分类标签页：左侧为服务器的一级分类，右侧为所选一级分类的二级分类及其三级分类。
 * 分类树由MainActivity加载到Constants.seachInfos。
 */
public class SearchActivity extends Fragment {
	private View mView;
	private ListView seach_category_left;
	private ListView seach_category_right;
	/**
	 * Stays null until the tree is available; a null value tells onResume that the lists are not
	 * filled yet.
	 */
	private LeftListAdapter leftListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.seach_category, container, false);
		seach_category_left = (ListView) mView.findViewById(R.id.seach_category_left);
		seach_category_right = (ListView) mView.findViewById(R.id.seach_category_right);
		// Taps can only happen once an adapter exists, so showLevelOne is never reached from here
		// with a null leftListAdapter.
		seach_category_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showLevelOne(position);
			}
		});
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 分类树是异步加载的：每次显示本页时，若还未显示分类而分类已加载，则显示
		if (leftListAdapter == null && GyUtils.isNotEmpty(Constants.seachInfos)) {
			leftListAdapter = new LeftListAdapter(getActivity(), Constants.seachInfos);
			seach_category_left.setAdapter(leftListAdapter);
			// Selecting position 0 fills the right side as soon as the left side appears.
			showLevelOne(0);
		}
	}

	/**
	 * 选中一级分类，右侧显示它的二级、三级分类
	 */
	private void showLevelOne(int position) {
		// notifyDataSetChanged makes the left rows redraw with the new selection.
		leftListAdapter.setSelectedPosition(position);
		leftListAdapter.notifyDataSetChanged();
		// 三级分类折叠/展开时刷新Constants.rightAdapter
		Constants.rightAdapter = new RightAdapter(getActivity(), Constants.seachInfos, position);
		seach_category_right.setAdapter(Constants.rightAdapter);
	}
}
