package cn.com.britevel.vicrc.activity.seach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent-search tab: lists the keywords SeachEditActivity saved in seachHistory.txt, newest first;
 * tapping one searches it by goods name.
 */
public class SeachHistoryActivity extends Activity {

	private final String TAG = getClass().getSimpleName();
	private ListView seach_history_list;
	private TextView seach_history_empty;
	private List<String> listData = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_seach_history);
		initUI();
		initData();
	}

	/**
	 * 初始化布局
	 */
	public void initUI() {
		seach_history_list = (ListView) this.findViewById(R.id.seach_history_list);
		seach_history_empty = (TextView) this.findViewById(R.id.seach_history_empty);
		seach_history_list.setEmptyView(seach_history_empty);
		seach_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent itemListActivity = new Intent(SeachHistoryActivity.this, ItemListSlidingActivity.class);
				itemListActivity.putExtra("seachType", "goodsName"); //搜索类型
				itemListActivity.putExtra("typeParams", listData.get(position)); //搜索关键字
				SeachHistoryActivity.this.startActivity(itemListActivity);
				SeachHistoryActivity.this.finish();
			}
		});
	}

	/**
	 * 加载数据：本应用私有目录中的最近搜索关键字
	 */
	public void initData() {
		try {
			List<String> history = GyUtils.getSdCard("seachHistory.txt");
			if (GyUtils.isNotEmpty(history)) {
				listData = history;
			}
			seach_history_list.setAdapter(new ArrayAdapter<String>(this, R.layout.activity_seach_history_item, listData));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	@Override
	public void finish() {
		super.finish();
		//淡入淡出页面效果
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
