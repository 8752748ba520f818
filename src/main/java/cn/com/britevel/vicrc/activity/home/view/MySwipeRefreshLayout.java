/*
 * Keeps horizontal drags from starting a refresh. Each touch-down position is stored, and a move
 * goes to the base refresh logic only when it is mostly vertical and at least 50 pixels tall;
 * otherwise child views keep the event.
 */
package cn.com.britevel.vicrc.activity.home.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义刷新控件--解决横向滑动和刷新冲突
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touch-down coordinates, kept across calls so each later MOVE of the same gesture is measured
     * from them.
     */
    float startX;
    float startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                System.out.println("startX:" + startX + " startY:" + startY +  " moveX:" + moveX + " moveY:"+ moveY);
                // Example from (100,200): a move to (160,230) is mostly horizontal and returns
                // false; to (110,230) the vertical 30 is under 50 and returns false; to (110,280)
                // super decides.
                if(Math.abs(moveY-startY)<Math.abs(moveX-startX))
                //判断 Y方向的滑动距离 <X 方向的滑动距离，将事件向下传递
                {
                    return false;
                }else if(Math.abs(moveY-startY)<50){
                    return  false;

                }else {
                    System.out.println("刷新控件处理");
                    return super.onInterceptTouchEvent(ev);
                }
        }

        // DOWN, UP and other actions still reach super so the base layout sees the whole gesture.
        System.out.println("刷新控件处理");
        return super.onInterceptTouchEvent(ev);
    }
}
