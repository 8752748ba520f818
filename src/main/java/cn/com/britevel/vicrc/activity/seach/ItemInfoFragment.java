/*
 * Fragment for the product detail screen. It inflates a header with a back button and a right-menu
 * button, plus a ViewPager whose pages come from pagerItemInfoList, which initUI fills with a
 * single ItemInfoFragmentPage. Click listeners are attached in onActivityCreated, after
 * onCreateView has found the views. The menu button casts the host activity to
 * ItemInfoSlidingActivity, so this fragment must be hosted by that activity.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.britevel.vicrc.R;

import java.util.ArrayList;

public class ItemInfoFragment extends Fragment {
	
	private View mView ;
	private ViewPager seach_itemInfo_pager ;
	private ImageView seach_item_info_return ;
	private ImageView seach_item_info_showRight_btn ;
	private ItemInfoAdapter mAdapter ;
	/**
	 * List order is page order, and the adapter's count is the list's size.
	 */
	private ArrayList<Fragment> pagerItemInfoList = new ArrayList<>() ;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		
		mView = inflater.inflate(R.layout.seach_item_info, null) ;
		
		this.initUI();
		
		return mView ;
	}

	public void initUI(){
		seach_item_info_return = (ImageView) mView.findViewById(R.id.seach_item_info_return) ;
		seach_item_info_showRight_btn = (ImageView) mView.findViewById(R.id.seach_item_info_showRight_btn) ;
		
		seach_itemInfo_pager = (ViewPager) mView.findViewById(R.id.seach_itemInfo_pager) ;
		
		ItemInfoFragmentPage mFragmentPageItemInfo = new ItemInfoFragmentPage() ;
		pagerItemInfoList.add(mFragmentPageItemInfo) ;
		// The adapter uses the child fragment manager, so the pages belong to this fragment.
		mAdapter = new ItemInfoAdapter(getChildFragmentManager());
		seach_itemInfo_pager.setAdapter(mAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState) ;

		seach_item_info_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		}) ;
		
		/* 右侧菜单 展开收缩 */
		seach_item_info_showRight_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ItemInfoSlidingActivity) ItemInfoFragment.this.getActivity()).showRight() ;
			}
		}) ;
	}
	/**
	 * ADAPTER
	 */
		public class ItemInfoAdapter extends FragmentPagerAdapter {

			public ItemInfoAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public int getCount() {
				return pagerItemInfoList.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the stored instance itself; FragmentPagerAdapter asks for an item only
				// when the manager holds no fragment for that position yet.
				Fragment fragment = (Fragment) pagerItemInfoList.get(position);
				return fragment;
			}
		}
}
