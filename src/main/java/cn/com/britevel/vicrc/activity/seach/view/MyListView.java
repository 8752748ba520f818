/*
 * Gives a ListView an elastic overscroll: at the top or bottom, a drag shifts the whole view by
 * half the finger's travel, and on release the view posts itself as a Runnable to slide back in
 * accelerating steps. onTouchEvent and run() share mDistance and mFirstDownY, and both return to 0
 * when the slide ends.
 */
package cn.com.britevel.vicrc.activity.seach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView implements Runnable{
	
	/**
	 * 触摸时按下的点
	 */
	private float mFirstDownY = 0;
	
	/**
	 * 滑动的距离
	 */
	private int mDistance = 0;
	
	/**
	 * Pixels moved per animation frame; set to 1 on release and grown by 1 each frame.
	 */
	private int mStep = 0;
	
	private boolean mpostive = false;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN :
			// Both are 0 only when no drag or slide-back is running, so a press during the
			// slide-back goes to ListView instead of starting a new drag.
			if(mFirstDownY == 0 && mDistance == 0){
				mFirstDownY = ev.getY();
			}else{
				break;
			}
			
			return true;
		case MotionEvent.ACTION_MOVE:
			if(mFirstDownY != 0){
				mDistance = (int) (mFirstDownY - ev.getY());
			}else{
				mDistance = 0;
				break;
			}
			
			// Example: pressed at y=300 and dragged to y=400 while at the top gives -100, halved
			// to -50, so scrollTo(0,-50) shows the list 50px lower.
			if((mDistance < 0 && getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() == 0)|| (mDistance > 0 && getLastVisiblePosition() == getCount() - 1)){
				mDistance = mDistance / 2;
				
				int l = 0;
				
				int t = mDistance;
				

				this.scrollTo(l, t);
				return true;
				
			}else{
				mDistance = 0;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			if(mDistance != 0){
				/**
				 * 移动到原来的位置
				 */
				mStep = 1;
				mpostive = mDistance > 0;
				post(this);
				return true;
			}else{
				mDistance = 0;
				mFirstDownY = 0;
			}
			
			break;
		}
		
		return super.onTouchEvent(ev);
	}


	@Override
	public void run() {


		// From -50 the frames give -49, -47, -44, -40, ... -5, then 5, which crosses zero and ends
		// the slide.
		mDistance += mDistance > 0 ? -mStep : mStep;

		scrollTo(0, mDistance);// 改变View组件的显示位置
		if (mDistance >= 0 && !mpostive || (mpostive && mDistance <= 0)) {
			scrollTo(0, 0);
			mDistance = 0;
			mFirstDownY = 0;
		} else {
			mStep++;
			postDelayed(this, 10);
		}
	
	}
	
}
