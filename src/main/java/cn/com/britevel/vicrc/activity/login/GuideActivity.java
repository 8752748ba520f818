/*
 * Shows the first-run guide as a ViewPager of pages built once in initUI from the parallel text
 * and background arrays. The button shown only on the last page calls goMain. goMain records in
 * preferences that the guide was seen, sets a flag in Constants, starts MainActivity and finishes
 * this screen with a fade.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用的引导页：左右滑动浏览，最后一页点击"立即体验"进入主界面，以后不再显示
 */
public class GuideActivity extends Activity {

	/**
	 * 各页文字和背景
	 */
	private static final String[] GUIDE_TEXTS = { "欢迎使用", "分类浏览 搜索商品", "下单支付 查看订单" };
	/**
	 * Must have the same length as GUIDE_TEXTS, because the loop indexes both arrays with the same
	 * i.
	 */
	private static final int[] GUIDE_BACKGROUNDS = { R.drawable.screens_guide_page_1,
			R.drawable.screens_guide_page_2, R.drawable.screens_guide_page_3 };

	private ViewPager guide_viewpager;
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initUI();
	}

	private void initUI() {
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < GUIDE_TEXTS.length; i++) {
			View page = inflater.inflate(R.layout.activity_guide_item, guide_viewpager, false);
			page.setBackgroundResource(GUIDE_BACKGROUNDS[i]);
			((TextView) page.findViewById(R.id.guide_item_text)).setText(GUIDE_TEXTS[i]);
			// 最后一页显示进入按钮
			if (i == GUIDE_TEXTS.length - 1) {
				Button guide_item_start = (Button) page.findViewById(R.id.guide_item_start);
				guide_item_start.setVisibility(View.VISIBLE);
				guide_item_start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goMain();
					}
				});
			}
			// All pages are created up front and kept in this list, so the pager reuses the same
			// views instead of inflating new ones.
			pages.add(page);
		}
		guide_viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The adapter returns the prebuilt page itself as the key object, which is why
				// isViewFromObject compares by identity. destroyItem only detaches the view, and
				// the list keeps it for reuse.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 记下已引导过，进入主界面
	 */
	private void goMain() {
		MyPreferences.setActivityGuided(this, GuideActivity.class.getSimpleName());
		Constants.isGuideTransitionPage = true;
		Intent mainActivity = new Intent(this, MainActivity.class);
		startActivity(mainActivity);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
