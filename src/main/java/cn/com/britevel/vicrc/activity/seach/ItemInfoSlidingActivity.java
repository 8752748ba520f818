/*
 * Hosts a product-information screen inside a sliding menu. ItemInfoFragment fills the centre
 * panel and ItemListRightMenuFragment fills the right panel, both placed in one fragment
 * transaction at creation. Callers use showRight to slide the right panel open.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.sliding.SlidingMenu;
import cn.com.britevel.vicrc.activity.sys.MainApplication;

public class ItemInfoSlidingActivity extends FragmentActivity{

	private SlidingMenu mSlidingMenu;
	
	private ItemListRightMenuFragment itemListRightMenuFragment;
	private ItemInfoFragment itemInfoFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seach_item_info_sliding);
		// Registers this instance in the shared activity map under a fixed key, replacing any
		// earlier instance.
		MainApplication.activityMap.put("ItemInfoSlidingActivity", this);
		init();
	}
	
	/**
	 * 初始化
	 */
	@SuppressLint("InflateParams")
	private void init() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.itemInfo_slidingMenu);
		mSlidingMenu.setRightView(getLayoutInflater().inflate(
				R.layout.seach_item_info_sliding_frame_two, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.seach_item_info_sliding_frame_one, null));
		// The panel containers come from the layouts inflated just above, so they must be attached
		// before the replaces. Both fragments go in one transaction and are committed together.
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		itemListRightMenuFragment = new ItemListRightMenuFragment();
		t.replace(R.id.item_info_sliding_frame_two,
				itemListRightMenuFragment);
		itemInfoFragment = new ItemInfoFragment();
		t.replace(R.id.item_info_sliding_frame_one,
				itemInfoFragment);
		
		t.commit();
	}

	/**
	 * 设置右边打开
	 */
	public void showRight() {
		mSlidingMenu.showRightView();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Same closing animation as the detail screen uses.
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("ItemInfoSlidingActivity", savedInstanceState+"");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
}
