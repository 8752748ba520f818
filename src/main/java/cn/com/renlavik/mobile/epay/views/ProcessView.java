/*
 * Draws a circular spinner: a grey full ring with an orange 100-degree arc whose start angle
 * advances 5 degrees every 33 ms. The animation starts only after inflation from XML. It is
 * re-posted when the view is attached to a window and stopped when detached. run updates the angle
 * and onDraw reads it, both on the main looper.
 */
package cn.com.renlavik.mobile.epay.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public final class ProcessView extends View implements Runnable {

	float width = 0;
	Paint paint;
	DisplayHelper displayUtil;

	int circularColor = Color.rgb(0xCD, 0xCD, 0xCD);
	int processColor = Color.rgb(250, 182, 67);
	int startAngle = 0;
	Handler handler = new Handler(Looper.getMainLooper());
	boolean animating = false;

	public ProcessView(Context context) {
		super(context);
		this.init();
	}

	public ProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public ProcessView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();

	}

	private final void init() {
		displayUtil = new DisplayHelper(getContext());
		// Stroke width is 2 dp rounded to whole pixels: at density 2.0 it is (int)(4.5) = 4 px,
		// kept as a float.
		width = (int) (2 * displayUtil.density + 0.5F);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 消除锯齿
		paint.setStyle(Paint.Style.STROKE); // 绘制空心圆或 空心矩形
		paint.setStrokeWidth(width); // 设置画笔宽度

	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.parseColor("#00000000"));

		paint.setColor(circularColor);

		Rect rect = new Rect(0, 0, getWidth(), getHeight());

		// Insets the bounds by half the stroke so the ring stays inside the view; a 100 px view
		// with a 4 px stroke draws between 2 and 98.
		RectF rectf = new RectF(rect.left + width / 2, rect.top + width / 2, rect.right - width / 2, rect.bottom - width / 2); // 用于定义的圆弧的形状和大小的界限
		canvas.drawArc(rectf, 0, 360, false, paint); // 画完整的底色圆环

		paint.setColor(processColor);
		canvas.drawArc(rectf, startAngle, 100, false, paint); // 从当前起始角度画旋转的弧段

		System.gc();

	}

	@Override
	protected final void onFinishInflate() {
		super.onFinishInflate();
		animating = true;
		handler.post(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animating) {
			// Removing first keeps a single loop running after a detach and reattach.
			handler.removeCallbacks(this);
			handler.post(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	public final void run() {
		// At 5 degrees per tick a full turn takes 72 ticks, about 2.4 s.
		startAngle += 5;
		postInvalidate();
		// Reschedules itself; the callback is removed when the view leaves its window.
		handler.postDelayed(this, 33);
	}

}
