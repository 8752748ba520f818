/*
 * Shows the top-level SeachInfo categories as a list and highlights the single row whose position
 * equals selectPositon. setSelectedPosition only stores the value, so the caller must refresh the
 * list afterwards for the highlight to move.
 */
package cn.com.britevel.vicrc.activity.seach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.seach.SeachInfo;

import java.util.List;

public class LeftListAdapter extends BaseAdapter {

	/**
	 * -1 matches no row, because positions start at 0.
	 */
	int selectPositon = -1;

	Context mcontext;

	List<SeachInfo> seachInfos;

	public LeftListAdapter(Context context, List<SeachInfo> list) {
		this.mcontext = context;
		this.seachInfos = list;
	}

	@Override
	public int getCount() {
		return seachInfos.size();
	}

	@Override
	public Object getItem(int arg0) {
		return seachInfos.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(final int positon, View convertView, ViewGroup arg2) {

		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.seach_listview_item_left, null);
			view.textView = (TextView) convertView.findViewById(R.id.seach_level_one);
			view.layout = (LinearLayout) convertView.findViewById(R.id.leftlayout);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}

		// Both branches set the text color and background, because a recycled row still carries
		// the styling of whatever row it showed before.
		if (selectPositon == positon) {
			view.textView.setTextColor(mcontext.getResources().getColor(R.color.crc_yellow));
			view.textView.setBackgroundColor(Color.WHITE);
		} else {
			view.textView.setTextColor(mcontext.getResources().getColor(R.color.crc_hei1));
			view.textView.setBackgroundColor(mcontext.getResources().getColor(R.color.crc_fengemokuai));
		}
		// Every "/" in the category name becomes a line break, so "A/B" shows on two lines.
		view.textView.setText(seachInfos.get(positon).getGc_name().replace("/", "\n"));
		return convertView;

	}

	public void setSelectedPosition(int positon) {
		selectPositon = positon;
	}

	class ViewHolder {
		LinearLayout layout;

		TextView textView;

	}
}
