/*
 * Stacks two children: a full-size center view on top, and behind it a right view that takes 80%
 * of the width at the right edge. showRightView toggles the state. Opening makes the right view
 * visible and slides the center view left by the right view's width in a 250 ms animation; closing
 * reverses this. While the menu is open, a touch-down on the strip of the center view that is
 * still showing is intercepted and closes the menu.
 */
package cn.com.britevel.vicrc.activity.seach.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：中间视图铺满，右边视图在它下面；打开时中间视图左移露出右边视图，
 * 打开状态下点中间露出的部分即收起。
 */
public class SlidingMenu extends ViewGroup {

	/** 右边视图占的宽度比例 */
	private static final float RIGHT_WIDTH_RATIO = 0.8f;

	private View mCenterView;
	private View mRightView;
	/**
	 * Shared by layout, touch handling and the toggle.
	 */
	private boolean mRightShowing = false;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置右边视图（放在中间视图下面）
	 */
	public void setRightView(View view) {
		if (mRightView != null) {
			removeView(mRightView);
		}
		mRightView = view;
		mRightView.setVisibility(View.INVISIBLE);
		// Index 0 puts the right view first in drawing order, so the center view draws over it
		// whichever setter is called first.
		addView(mRightView, 0);
	}

	/**
	 * 设置中间视图
	 */
	public void setCenterView(View view) {
		if (mCenterView != null) {
			removeView(mCenterView);
		}
		mCenterView = view;
		addView(mCenterView);
	}

	/**
	 * 打开或收起右边视图
	 */
	public void showRightView() {
		// Flips first, so calling it again closes a menu that is open.
		mRightShowing = !mRightShowing;
		if (mRightView != null) {
			mRightView.setVisibility(mRightShowing ? View.VISIBLE : View.INVISIBLE);
		}
		if (mCenterView != null) {
			// For example, on a 1000-pixel-wide menu the center view slides to -800 when opening
			// and back to 0 when closing.
			mCenterView.animate().translationX(mRightShowing ? -getRightWidth() : 0).setDuration(250).start();
		}
	}

	private int getRightWidth() {
		// Depends on the measured width, so it is 0 before the first measure.
		return (int) (getMeasuredWidth() * RIGHT_WIDTH_RATIO);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Uses the offered size whatever the spec mode, so the parent is expected to give a
		// definite size.
		setMeasuredDimension(width, height);
		if (mCenterView != null) {
			mCenterView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (mRightView != null) {
			mRightView.measure(MeasureSpec.makeMeasureSpec(getRightWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (mCenterView != null) {
			mCenterView.layout(0, 0, width, height);
			// Re-applying the translation keeps an open menu open after a relayout.
			mCenterView.setTranslationX(mRightShowing ? -getRightWidth() : 0);
		}
		if (mRightView != null) {
			// With width 1000, the right view spans 200 to 1000, exactly the area the center view
			// uncovers when it moves by -800.
			mRightView.layout(width - getRightWidth(), 0, width, height);
		}
	}

	/**
	 * Only touch-downs at x < getWidth() - getRightWidth() are taken while open, for example x <
	 * 200 on a 1000-pixel menu; touches over the right view still reach it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 打开时点中间露出的部分：收起
		return mRightShowing && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() < getWidth() - getRightWidth();
	}

	/**
	 * Returns true so the rest of the gesture comes here; a touch-down while open closes the menu,
	 * and other touches that reach this view are consumed without effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRightShowing && ev.getAction() == MotionEvent.ACTION_DOWN) {
			showRightView();
		}
		return true;
	}
}
