/*
 * A vertical picker that draws its adapter's items around a highlighted middle row and selects by
 * dragging or tapping. Dragging builds up a pixel offset; each time it passes half a row, the
 * current item steps by one and the offset moves back by a row. On release, the offset snaps back
 * to zero. setCurrentItem keeps currentItem inside the adapter's range and is the only place that
 * notifies listeners, synchronously and in the order they were added. Width follows the adapter's
 * longest label, and height is five rows.
 */
package cn.com.britevel.vicrc.util.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮：显示5项，中间一项为当前项；上下拖动换项，点上下的项直接选中它。
 */
public class WheelView extends View {

    /** 可见项数 */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    /** 拖动中未换项的偏移（像素），向下为正 */
    private int scrollOffset = 0;
    private int itemHeight;
    private float lastY;
    private boolean isScrolling = false;

    private Paint itemPaint;
    private Paint currentPaint;
    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    private void init() {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        // Row height scales with text size: a 32 px text gives 76 px rows after truncation.
        itemHeight = (int) (textSize * 2.4f);
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(Color.parseColor("#999999"));
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint = new Paint(itemPaint);
        currentPaint.setColor(Color.parseColor("#333333"));
        currentPaint.setTextSize(textSize * 1.15f);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#FFB400"));
        linePaint.setStrokeWidth(2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置数据；当前项超出新数据范围时移到最后一项
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A smaller adapter moves the current item to its new last index and notifies listeners.
        // An empty adapter leaves currentItem unchanged, because setCurrentItem returns early.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        // Layout is requested because the measured width depends on the new adapter's
        // getMaximumLength.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，变化时通知OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamps the index: -2 becomes 0, and 40 on a 31-item adapter becomes 30. An unchanged
        // index is a no-op with no callbacks.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // Fits the longest label, counted in widths of "0" in the larger current-item text with at
        // least two of them, plus two text sizes of margin.
        int width = (int) (Math.max(maxLength, 2) * currentPaint.measureText("0") + currentPaint.getTextSize() * 2);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        // 中间选中区的上下线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null) {
            return;
        }
        // half is 3, so seven rows are drawn: one more above and one more below the five visible,
        // so rows sliding in during a drag already have text. Rows past the ends come back null
        // and are skipped.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = adapter.getItem(currentItem + i);
            if (text == null) {
                continue;
            }
            Paint paint = (i == 0) ? currentPaint : itemPaint;
            float y = centerY + i * itemHeight + scrollOffset;
            // Moving the baseline by half of ascent plus descent puts the text's vertical middle
            // on y.
            canvas.drawText(text, centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            // Stops parents, such as a scrolling container, from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            isScrolling = true;
            scrollOffset += (int) (event.getY() - lastY);
            lastY = event.getY();
            int last = adapter.getItemsCount() - 1;
            // With 76 px rows, a 50 px drag down passes 38, so the previous item becomes current
            // and the offset becomes -26. The loops handle a fast move across several rows in one
            // event.
            while (scrollOffset > itemHeight / 2 && currentItem > 0) {
                scrollOffset -= itemHeight;
                setCurrentItem(currentItem - 1);
            }
            while (scrollOffset < -itemHeight / 2 && currentItem < last) {
                scrollOffset += itemHeight;
                setCurrentItem(currentItem + 1);
            }
            // 两端不再越过半项
            scrollOffset = Math.max(-itemHeight / 2, Math.min(scrollOffset, itemHeight / 2));
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            scrollOffset = 0;
            // Any MOVE between down and up counts as a drag, so only a tap without movement
            // selects by position.
            if (isScrolling) {
                isScrolling = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 点击上下的项：选中它
                setCurrentItem(currentItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight));
            }
            invalidate();
            break;
        default:
            break;
        }
        // Consumes every event, even with no items, so the whole gesture stays with this view.
        return true;
    }
}
