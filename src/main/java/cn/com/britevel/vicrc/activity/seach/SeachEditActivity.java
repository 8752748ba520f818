/*
 * Runs the search entry screen: a keyword box with a clear icon and a search button, above a tab
 * host with two tabs. The recent-search and hot-search activities are embedded as the tab
 * contents. When a search is made, the keyword is checked against the stored history. If it is
 * new, it is put first, ahead of at most nine earlier entries, and the list is written back as
 * comma-joined text. The keyboard is then hidden and the item list opens with search type
 * goodsName, and this screen closes through the overridden finish, which adds a fade.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SeachEditActivity extends TabActivity {

	/**
	 * Log tag taken from the runtime class name, so subclasses log under their own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private ImageView seach_edit_image;
	private EditText seach_edit_edit;
	private Button seach_edit_btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.seach_edit);
		initUI();
	}

	@SuppressLint("InflateParams")
	public void initUI() {
		try {
			seach_edit_image = (ImageView) this.findViewById(R.id.seach_edit_image);
			seach_edit_edit = (EditText) this.findViewById(R.id.seach_edit_edit);
			seach_edit_btnSearch = (Button) this.findViewById(R.id.seach_edit_btnSearch);
			//X点击，清空关键字内容
			seach_edit_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing the text fires afterTextChanged below, which hides this clear icon
					// again.
					seach_edit_edit.setText("");
				}
			});
			//输入内容变化，显示，隐藏按钮X
			seach_edit_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// The clear icon shows only while the box has text: typing "a" makes it
					// VISIBLE, and deleting back to length 0 makes it GONE.
					if (s.length() == 0) {
						seach_edit_image.setVisibility(View.GONE);
					} else {
						seach_edit_image.setVisibility(View.VISIBLE);
					}
				}
			});
			//搜索
			seach_edit_btnSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (seach_edit_edit.getText().toString() != null && !"".equals(seach_edit_edit.getText().toString())) {
							// 最近搜索关键字写入本应用私有目录
							DataService ds = new DataServiceImpl();
							// The history list comes from the "SUCCESS" entry of the returned map.
							// With any other key, seachHistoryItem stays an empty list, so every
							// keyword is treated as new.
							Map<String, List<String>> map = ds.readSeachHistoryFromSDCard("seachHistory.txt");
							List<String> seachHistoryItem = new ArrayList<String>();
							if (map.containsKey("SUCCESS")) {
								seachHistoryItem = map.get("SUCCESS");
							} else {
								for (Map.Entry<String, List<String>> entry : map.entrySet()) {
									String key = entry.getKey();
									break;
								}
							}
							String seachItemStr = seach_edit_edit.getText().toString();
							boolean isSet = false;
							// The duplicate check uses exact, case-sensitive equals. A keyword
							// already in the history leaves the file untouched and goes straight
							// on to the search.
							if (seachHistoryItem != null && seachHistoryItem.size() > 0) {
								for (String historyItem : seachHistoryItem) {
									if (seachItemStr.equals(historyItem)) {
										isSet = true;
										break;
									}
								}
							}
							if (!isSet) {
								StringBuffer sb = new StringBuffer("");
								// The file is read again here as a plain list, and the new keyword
								// is put in position 0 of the new list.
								List<String> listData = GyUtils.getSdCard("seachHistory.txt");
								List<String> listDataNew = new ArrayList<String>();
								listDataNew.add(seachItemStr);
								if (GyUtils.isNotEmpty(listData)) {
									for (int i = 0; i < listData.size() ; i++) {
										// Copying stops after nine old entries, so the list holds
										// at most ten. For example, with 12 stored entries the new
										// list is the keyword plus entries 0 to 8.
										if (i == 9) {
											break;
										}
										listDataNew.add(listData.get(i));
									}
								}
								if (GyUtils.isNotEmpty(listDataNew)) {
									// Each entry is joined into one comma-separated string, which
									// is written to the same file name that was read above.
									for (int i = 0; i < listDataNew.size(); i++) {
										if (i == listDataNew.size()) {
											sb.append(listDataNew.get(i));
										} else {
											sb.append(listDataNew.get(i) + ",");
										}
									}
								}
								MainApplication.thisApplication.writeOptToSDCard(sb.toString(), "seachHistory.txt", true);
							}
							//隐藏软键盘
							InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
							// The keyboard is hidden only when the input method reports it is
							// active.
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
							}
							// The keyword goes to the item list as typeParams. Finishing
							// afterwards means Back does not return to this screen.
							Intent itemListActivity = new Intent(SeachEditActivity.this, ItemListSlidingActivity.class);
							itemListActivity.putExtra("seachType", "goodsName"); //搜索类型
							itemListActivity.putExtra("typeParams", seachItemStr); //搜索关键字
							SeachEditActivity.this.startActivity(itemListActivity);
							SeachEditActivity.this.finish();
						} else {
							Toast.makeText(SeachEditActivity.this, "请输入商品名称！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//添加标签页
			RelativeLayout minimalisticLogoLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate( R.layout.minitab, null);
			TextView achievementsText = (TextView) minimalisticLogoLayout1.findViewById(R.id.tab_label);
			achievementsText.setText("最近搜索");
			achievementsText.setTextColor(Color.parseColor("#696969")); //未选中颜色
			RelativeLayout minimalisticLogoLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.minitab, null);
			TextView stateText = (TextView) minimalisticLogoLayout2.findViewById(R.id.tab_label);
			stateText.setText("热门搜索");
			stateText.setTextColor(Color.parseColor("#696969")); //未选中颜色
			//关联标签页
			TabHost tabHost = getTabHost();
			/** 最近搜索 */
			Intent intent1 = new Intent().setClass(this, SeachHistoryActivity.class);
			// Tabs are added in order, so index 0 is the recent-search tab and index 1 is the
			// hot-search tab. Their tags are "historyTab" and "hotTab".
			TabHost.TabSpec spec = tabHost.newTabSpec("historyTab").setIndicator(minimalisticLogoLayout1).setContent(intent1);
			tabHost.addTab(spec);
			/** 热门搜索 */
			Intent intent2 = new Intent().setClass(this, SeachHotActivity.class);
			spec = tabHost.newTabSpec("hotTab").setIndicator(minimalisticLogoLayout2).setContent(intent2);
			tabHost.addTab(spec);
			//设置选中标签页
			tabHost.setCurrentTab(0);
			//页面加载完成获得焦点
			seach_edit_edit.setFocusable(true);
			seach_edit_edit.setFocusableInTouchMode(true);
			seach_edit_edit.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure during setup is logged and the screen stays partly built.
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	@Override
	public void finish() {
		// The transition set after super.finish applies a fade to every close of this screen,
		// including the one after a search.
		super.finish();
		//淡入淡出页面效果
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
}
