/*
 * Hosts the item list screen as a sliding layout, with the item list fragment in the centre and
 * ItemListRightMenuFragment as a right-side menu. On creation, it registers itself in
 * MainApplication.activityMap, places the inflated frame layouts into the SlidingMenu, and then
 * fills those frames with the two fragments in one transaction. Closing plays a slide-out
 * transition, while a restore of saved state closes the screen at once.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.sliding.SlidingMenu;
import cn.com.britevel.vicrc.activity.sys.MainApplication;

/**
 * 物品列表Activity
 * 
 * @Description: 物品列表 SlidingActivity
 */
public class ItemListSlidingActivity extends FragmentActivity {

    private ItemListFragment itemListFragment;
    /**
     * Set in init; showRight depends on it being non-null.
     */
    private SlidingMenu mSlidingMenu;

    // 右菜单 Fragment
    private ItemListRightMenuFragment itemListRightMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.seach_item_list_sliding);

        // The activity is registered under a fixed key, so a later instance overwrites the map
        // entry of an earlier one.
        MainApplication.activityMap.put("ItemListSlidingActivity", this);

        init();
    }

    @SuppressLint("InflateParams")
    private void init() {
        mSlidingMenu = (SlidingMenu) findViewById(R.id.item_list_slidingMenu);
        // Both frame layouts must be attached here before the transaction, because replace looks
        // up the container ids inside them.
        mSlidingMenu.setRightView(getLayoutInflater().inflate(
                R.layout.seach_item_list_sliding_frame_two, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(
                R.layout.seach_item_list_sliding_frame_one, null));
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();

        // 右菜单FRAGMENT
        itemListRightMenuFragment = new ItemListRightMenuFragment();
        t.replace(R.id.item_list_sliding_frame_two, itemListRightMenuFragment);

        // 中心FRAGMENT
        itemListFragment = new ItemListFragment();
        t.replace(R.id.item_list_sliding_frame_one, itemListFragment);

        // commit is asynchronous, so the fragments' views exist only after the transaction
        // executes.
        t.commit();
    }

    // 显示右菜单
    public void showRight() {
        // This is public so that code holding this activity can open the right menu.
        mSlidingMenu.showRightView();
    }

    // 返回动画
    @Override
    public void finish() {
        super.finish();
        // Because the transition is applied here, every call to finish gets the left-to-right
        // slide.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 恢复状态时先关闭页面
        super.finish();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
