/*
 * Routes each touch gesture either to the SlideView row under the finger or to the list's own
 * scrolling and clicking. On ACTION_DOWN, both entry points look up the row under the finger. From
 * then on, every event is offered to that row first. Once the row reports a horizontal slide,
 * interception keeps the rest of the gesture in onTouchEvent, and the list is sent a single cancel
 * so its pressed row and pending click are dropped.
 */
package cn.com.britevel.vicrc.util.slidedelete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 把触摸事件交给手指下的SlideView的ListView：横向滑动时由SlideView处理，否则按普通列表滚动。
 */
public class ListViewCompatIdentity extends ListView {

	private SlideView mFocusedItemView;
	/**
	 * Makes the cancel go out at most once per gesture; findFocusedItem resets it on every
	 * ACTION_DOWN.
	 */
	private boolean mSlideCanceled = false;

	public ListViewCompatIdentity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			findFocusedItem(ev);
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			findFocusedItem(ev);
		}
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(ev)) {
			// 横向滑动中：取消列表自己的按下、点击
			if (!mSlideCanceled) {
				mSlideCanceled = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 找到手指下的SlideView
	 */
	private void findFocusedItem(MotionEvent ev) {
		mSlideCanceled = false;
		mFocusedItemView = null;
		// A touch outside any row, or on a row that is not a SlideView, leaves mFocusedItemView
		// null, so the whole gesture falls through to ListView.
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			if (child instanceof SlideView) {
				mFocusedItemView = (SlideView) child;
			}
		}
	}
}
