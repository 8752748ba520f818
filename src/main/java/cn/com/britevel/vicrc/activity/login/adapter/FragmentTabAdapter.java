/*
 * Keeps one visible Fragment per selected RadioGroup button, inside one container. The constructor
 * adds only the start tab and registers itself as the group's listener. Each later selection finds
 * the index of the checked button and swaps fragments by hiding and showing, adding a tab the
 * first time it is shown. currentTab records which fragment is visible.
 */
package cn.com.britevel.vicrc.activity.login.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 主界面底部tab切换适配器：RadioGroup的第i个按钮对应fragments中的第i个Fragment
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private FragmentActivity fragmentActivity;
    private List<Fragment> fragments;
    private int fragmentContentId;
    private RadioGroup rgs;
    /**
     * 当前显示的tab下标
     */
    private int currentTab;

    /**
     * @param showIndex 启动时显示的tab下标（"0".."4"），MainActivity已按它选中对应的按钮
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs, String showIndex) {
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        // showIndex must parse as an int that is a valid index into fragments; a non-numeric
        // string throws NumberFormatException here.
        this.currentTab = Integer.parseInt(showIndex);

        // 只添加启动时显示的tab，其他tab第一次切换到时再添加
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(currentTab));
        ft.commit();

        rgs.setOnCheckedChangeListener(this);
    }

    /**
     * 也被各页面直接调用（先clearCheck，再传入第一个按钮的id）来切换tab；
     * clearCheck产生的-1对应不到按钮，不做处理
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < rgs.getChildCount(); i++) {
            if (rgs.getChildAt(i).getId() == checkedId) {
                showTab(i);
                break;
            }
        }
    }

    /**
     * 隐藏当前tab，显示第idx个tab
     */
    private void showTab(int idx) {
        if (idx == currentTab) {
            return;
        }
        Fragment current = fragments.get(currentTab);
        Fragment fragment = fragments.get(idx);
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.hide(current);
        // 隐藏/显示不会回调生命周期，各tab在onPause/onResume中做页面统计和刷新，这里手动调用
        current.onPause();
        if (fragment.isAdded()) {
            fragment.onResume();
            ft.show(fragment);
        } else {
            // A fragment added for the first time runs its own lifecycle, so onResume is called by
            // hand only for a fragment that was already added.
            ft.add(fragmentContentId, fragment);
        }
        // commitAllowingStateLoss lets the switch commit even after the activity's state has been
        // saved, where commit would throw.
        ft.commitAllowingStateLoss();
        currentTab = idx;
    }
}
