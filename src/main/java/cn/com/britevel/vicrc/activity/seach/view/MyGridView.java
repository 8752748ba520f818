/*
 * Replaces the height constraint with a very large AT_MOST bound before measuring, so the grid
 * reports the combined height of all its rows.
 */
package cn.com.britevel.vicrc.activity.seach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表行里的表格（三级分类）：按全部内容的高度显示，不自己滚动
 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 still fits in the bits a MeasureSpec keeps for the size, leaving the top
		// two bits for the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
