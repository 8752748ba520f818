/*
 * Builds the hot-search tab: a fixed list of label and category-id pairs becomes rows of four text
 * buttons, with "|" separators between them. Tapping a button opens the item list with search type
 * "cate" and that button's category id, then closes this activity with a fade. onCreate must call
 * initUI before initData, because initData adds its rows to the container that initUI looks up.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;

import java.util.ArrayList;
import java.util.List;

public class SeachHotActivity extends Activity {

	private final String TAG = getClass().getSimpleName();
	private LinearLayout seach_hot_lay;
	/**
	 * Each entry is {display label, category id}. Index 0 becomes the button text and index 1
	 * becomes the button tag.
	 */
	private List<String[]> listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.seach_hot);
		initUI();
		initData();
	}

	/**
	 * 初始化布局
	 */
	public void initUI() {
		seach_hot_lay = (LinearLayout) this.findViewById(R.id.seach_hot_lay);
	}

	/**
	 * 加载数据
	 */
	public void initData() {
		try {
			this.getListData();
			if (listData != null && listData.size() > 0) {
				LinearLayout layout_content_row = null;
				for (int i=0; i<listData.size(); i++) {
					// A new horizontal row is started at indexes 0, 4, 8 and so on. The "i == 0"
					// term is also covered by i % 4 == 0.
					if (i == 0 || i % 4 == 0) { //一行4个
						layout_content_row = new LinearLayout(this);
						LinearLayout.LayoutParams layoutParams_content_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layout_content_row.setLayoutParams(layoutParams_content_row);
						layout_content_row.setOrientation(LinearLayout.HORIZONTAL);
					}
					Button items_btn = new Button(this);
					items_btn.setText(listData.get(i)[0]);
					items_btn.setTextSize(15);
					items_btn.setTextColor(Color.parseColor("#696969"));
					items_btn.setGravity(Gravity.CENTER);
					items_btn.setBackgroundColor(Color.parseColor("#00000000"));
					// A weight of 1 makes the buttons in a row share its width equally.
					items_btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					// The category id is kept in the tag and read back with view.getTag in the
					// click handler.
					items_btn.setTag(listData.get(i)[1]);
					items_btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							Intent itemListActivity = new Intent(SeachHotActivity.this, ItemListSlidingActivity.class);
							itemListActivity.putExtra("seachType", "cate");
							itemListActivity.putExtra("typeParams", view.getTag().toString());
							SeachHotActivity.this.startActivity(itemListActivity);
							SeachHotActivity.this.finish();
						}
					});
					layout_content_row.addView(items_btn);
					// A separator follows every button except the fourth in each row (i = 3, 7,
					// ...). With ten items, the last button (i = 9) is also followed by one.
					if (i == 0 || (i+1) % 4 != 0) {
						TextView textView_line_column = new TextView(this);
						textView_line_column.setText("|");
						textView_line_column.setTextSize(15);
						textView_line_column.setTextColor(Color.parseColor("#A9A9A9"));
						textView_line_column.setGravity(Gravity.CENTER);
						textView_line_column.setBackgroundColor(Color.parseColor("#00000000"));
						textView_line_column.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						layout_content_row.addView(textView_line_column);
					}
					// A row is added when it holds four buttons or the last item is reached. With
					// ten items, rows are added at i = 3, 7 and 9, holding 4, 4 and 2 buttons.
					if ((i != 0 && (i+1) % 4 == 0) || (i+1) == listData.size()) {
						seach_hot_lay.addView(layout_content_row);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}
	
	/**
	 * 获得数据
	 */
	public void getListData() {
		// The list is replaced on each call, so calling initData again rebuilds from the same ten
		// fixed entries.
		listData = new ArrayList<String[]>();
		listData.add(new String[]{"特产", "7"});
		listData.add(new String[]{"保健滋补", "8"});
		listData.add(new String[]{"奶粉", "10"});
		listData.add(new String[]{"婴儿用品", "12"});
		listData.add(new String[]{"电脑", "14"});
		listData.add(new String[]{"手机", "13"});
		listData.add(new String[]{"面部护理", "16"});
		listData.add(new String[]{"彩妆", "17"});
		listData.add(new String[]{"箱包", "22"});
		listData.add(new String[]{"车配", "26"});
	}

	@Override
	public void finish() {
		// The fade is set after super.finish, so it also applies when a button click finishes this
		// activity.
		super.finish();
		//淡入淡出页面效果
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
