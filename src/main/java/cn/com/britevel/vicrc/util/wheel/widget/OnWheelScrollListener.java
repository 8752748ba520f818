package cn.com.britevel.vicrc.util.wheel.widget;

/**
 * Receives the start and end of a wheel scroll; each start is reported through onScrollingStarted
 * and its end through onScrollingFinished.
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动
     *
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动完成
     *
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
