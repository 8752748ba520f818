/*
 * A ViewPager with no added behaviour; it only provides the constructor used for XML inflation.
 */
package cn.com.britevel.vicrc.activity.seach.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 放在侧滑菜单里的图片轮播ViewPager
 */
public class ForSlidingMenuViewPage extends ViewPager {

	public ForSlidingMenuViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
