/*
 * A list row that slides its own content left to reveal the holder view on its right, by scrolling
 * itself horizontally between 0 and the holder's width. It reads no touches itself: the owning
 * list forwards each event to onRequireTouchEvent. That method records the start on DOWN and
 * decides on MOVE whether the gesture is a horizontal slide. While sliding, it follows the finger,
 * and on UP or CANCEL it animates to fully open or fully closed and tells the listener.
 */
package cn.com.britevel.vicrc.util.slidedelete;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import cn.com.britevel.vicrc.R;

/**
 * 可左滑删除的列表项：左边是内容，右边是隐藏的删除区域（id为holder），向左滑动时露出。
 */
public class SlideView extends LinearLayout {

	/** 收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 开始滑动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 滑动展开 */
	public static final int SLIDE_STATUS_ON = 2;

	private LinearLayout mViewContent;
	private View mHolder;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private int mDownScrollX;
	private boolean mSliding = false;

	/**
	 * 滑动状态监听
	 */
	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.slide_view, this);
		mViewContent = (LinearLayout) findViewById(R.id.slide_view_content);
		mHolder = findViewById(R.id.holder);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置内容视图
	 */
	public void setContentView(View view) {
		mViewContent.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起删除区域
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
		}
	}

	/**
	 * 由ListViewCompatIdentity转交的触摸事件；横向滑动时返回true
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Remembers the scroll at the touch, so a row that is already open can be dragged
			// closed from where it stands.
			mDownScrollX = getScrollX();
			mSliding = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			// A slide starts once the horizontal distance beats the touch slop and is more than
			// twice the vertical one: dx 30 with dy 10 qualifies, dx 30 with dy 20 does not. After
			// that the gesture stays a slide until it ends, and START_SCROLL is reported only
			// once.
			if (!mSliding && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
				mSliding = true;
				notifySlide(SLIDE_STATUS_START_SCROLL);
			}
			if (mSliding) {
				int x = (int) (mDownScrollX - dx);
				// Moving the finger left lowers dx and raises scrollX. With a 200 px holder and a
				// start at 0, dx -120 gives 120, and dx +50 from closed gives -50, clamped to 0.
				scrollTo(Math.max(0, Math.min(x, mHolder.getWidth())), 0);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				mSliding = false;
				// Snaps open past half the holder: 120 of 200 is over 100, so it animates to 200
				// and reports SLIDE_STATUS_ON.
				boolean open = getScrollX() > mHolder.getWidth() / 2;
				ObjectAnimator.ofInt(this, "scrollX", open ? mHolder.getWidth() : 0).setDuration(150).start();
				notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
				return true;
			}
			return false;
		default:
			// Other actions, such as pointer events (whose getAction carries a pointer index),
			// keep whatever the current gesture already decided.
			return mSliding;
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}
}
