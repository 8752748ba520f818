/*
 * Builds the discover tab as a vertical list of activity rows from dates held in Constants. Each
 * row shows the name, the date range as yyyy-MM-dd, and a state found by comparing the current
 * time with the begin and end times as yyyyMMddHHmmss numbers. Only a row that is ongoing and has
 * a page URL gets a click handler; it opens ActivityPage with the title and the converted URL.
 * Page views are reported to the analytics agent on resume and pause.
 */
package cn.com.britevel.vicrc.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.home.ActivityPage;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.model.center.ActivityDate;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发现（主界面第3个tab）：列出登录时取得活动时间的各个活动及其状态，
 * 有活动页面的活动在进行中时可点击打开活动页
 */
public class DiscoverActivity extends Fragment {

	private final String TAG = this.getClass().getSimpleName();
	private View mView;
	private LinearLayout discover_content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_discover, container, false);
		initUI(inflater);
		return mView;
	}

	public void initUI(LayoutInflater inflater) {
		try {
			discover_content = (LinearLayout) mView.findViewById(R.id.discover_content);
			// Rows appear in the order they are added. The first two pass no URL, so they are
			// never clickable.
			addItem(inflater, "推荐好友活动", Constants.activityDate, null);
			addItem(inflater, "新用户注册活动", Constants.activityDatePrize, null);
			// 中秋抽奖活动页（与支付结果界面打开的是同一页面）
			addItem(inflater, "中秋抽奖活动", Constants.activityDatePayPrize,
					Constants.API_URL_HEAD + "/Erpapi/Facade/midAutumnActPage?m_id=" + Constants.member_info.getM_id());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * 添加一个活动
	 *
	 * @param url 活动页面地址，没有活动页面时为null
	 */
	private void addItem(LayoutInflater inflater, final String name, ActivityDate activityDate, final String url) {
		View item = inflater.inflate(R.layout.activity_discover_item, discover_content, false);
		TextView discover_item_name = (TextView) item.findViewById(R.id.discover_item_name);
		TextView discover_item_state = (TextView) item.findViewById(R.id.discover_item_state);
		TextView discover_item_time = (TextView) item.findViewById(R.id.discover_item_time);
		discover_item_name.setText(name);

		String begin_time = activityDate.getBegin_time();
		String end_time = activityDate.getEnd_time();
		if (GyUtils.isEmpty(begin_time) || GyUtils.isEmpty(end_time)) {
			discover_item_time.setText("暂无活动时间");
		} else {
			discover_item_time.setText("活动时间：" + formatTime(begin_time) + " 至 " + formatTime(end_time));
		}

		// 时间为yyyyMMddHHmmss格式的数字，空值按0计
		Long currentTime = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		Long beginTime = Long.parseLong(GyUtils.isEmpty(begin_time) ? "0" : begin_time);
		Long endTime = Long.parseLong(GyUtils.isEmpty(end_time) ? "0" : end_time);
		boolean isOngoing = false;
		// A begin time after now means not started. Otherwise, an end time at or after now means
		// ongoing, so the end second itself still counts. Anything else is ended. An empty begin
		// parses as 0, so that row is never "not started". An empty end is also 0, so the row
		// shows as ended unless its begin is in the future.
		if (beginTime - currentTime > 0) {
			discover_item_state.setText("未开始");
			discover_item_state.setTextColor(Color.parseColor("#3A7BD5"));
		} else if (endTime - currentTime >= 0) {
			discover_item_state.setText("进行中");
			discover_item_state.setTextColor(Color.parseColor("#FF6600"));
			isOngoing = true;
		} else {
			discover_item_state.setText("已结束");
			discover_item_state.setTextColor(Color.parseColor("#999999"));
		}

		// Rows that are not ongoing, or that have no URL, get no listener and do nothing when
		// tapped.
		if (isOngoing && url != null) {
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent itemActivity = new Intent(getActivity(), ActivityPage.class);
					itemActivity.putExtra("title", name);
					itemActivity.putExtra("urlType", AbstractNetWorkConner.toServerUrl(url));
					startActivity(itemActivity);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
		}
		discover_content.addView(item);
	}

	/**
	 * yyyyMMddHHmmss 显示为 yyyy-MM-dd
	 */
	private String formatTime(String time) {
		// A string shorter than 8 characters is shown unchanged. Otherwise the first four, next
		// two and next two characters are joined with hyphens, and the time-of-day digits are
		// dropped.
		if (time.length() < 8) {
			return time;
		}
		return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
}
