/*
 * Small badge TextView that places itself over a target view when it is constructed. If the parent
 * is a RelativeLayout and the target has an id, attach adds an overlay FrameLayout aligned to all
 * four edges of the target. Otherwise it swaps the target for a FrameLayout that takes the
 * target's index and layout params and holds the target at full size. In both cases the badge is
 * added last to the container, so it draws over the target. The badge starts GONE; show, hide and
 * toggle only change its visibility.
 */
package cn.com.britevel.vicrc.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

/**
 * 角标：贴在目标视图上的小红底数字。
 * 目标在RelativeLayout里时，在它上面盖一个与它对齐的FrameLayout放角标；
 * 否则把目标包进一个FrameLayout（放在原来的位置，沿用原来的布局参数）。
 */
public class BadgeView extends TextView {

	/** 右上角 */
	public static final int POSITION_TOP_RIGHT = 2;
	/** 居中 */
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		// Padding and minimum width are given in dp; on a density-2 screen they become 10 px side
		// padding and 32 px minimum width.
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (5 * density);
		setPadding(padH, 0, padH, 0);
		setMinWidth((int) (16 * density));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundResource(R.drawable.views_badge_bg);
		setVisibility(View.GONE);
		attach(context, target);
	}

	private void attach(Context context, View target) {
		// With no target, or a parent that is not a ViewGroup, the badge is never added to any
		// layout, so showing it displays nothing.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(context);
		// The ALIGN rules need the target's id, so a target without one falls through to the
		// wrapping branch even inside a RelativeLayout.
		if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
			// 盖在目标上面，四边与目标对齐
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_LEFT, target.getId());
			lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			lp.addRule(RelativeLayout.ALIGN_BOTTOM, target.getId());
			parent.addView(container, lp);
		} else {
			// 用FrameLayout替换目标，目标放进去
			int index = parent.indexOfChild(target);
			// The params are read before the target is removed, so the container takes the
			// target's exact place and size in the parent.
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			parent.addView(container, index, targetParams);
		}
		// Gravity comes from badgePosition, which is always the top-right default here, because
		// attach runs from the constructor before any setBadgePosition call.
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(badgePosition)));
	}

	private static int gravityOf(int position) {
		// Any value other than POSITION_CENTER, including unknown ones, maps to top right.
		return position == POSITION_CENTER ? Gravity.CENTER : (Gravity.TOP | Gravity.RIGHT);
	}

	/**
	 * 设置角标位置（POSITION_TOP_RIGHT、POSITION_CENTER）
	 */
	public void setBadgePosition(int position) {
		badgePosition = position;
		// Gravity is updated only when the badge sits in a FrameLayout container; if attach
		// returned early, only the stored position changes.
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.gravity = gravityOf(position);
			setLayoutParams(lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 显示时隐藏，隐藏时显示
	 */
	public void toggle() {
		// INVISIBLE counts as not visible, so toggle turns an invisible badge VISIBLE.
		if (getVisibility() == View.VISIBLE) {
			hide();
		} else {
			show();
		}
	}
}
