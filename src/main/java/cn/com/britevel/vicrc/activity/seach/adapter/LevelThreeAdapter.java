/*
 * Fills one grid of third-level categories under a second-level row of RightAdapter. When
 * collapsed, a list longer than six shows five names plus an expand cell; when expanded, it shows
 * every name plus a collapse cell. The collapsed flag lives in a map shared with RightAdapter and
 * keyed by the second-level position, so it survives this adapter being rebuilt on each bind.
 * Tapping a name opens ItemListSlidingActivity for that category. Tapping the toggle flips the
 * flag and refreshes both adapters.
 */
package cn.com.britevel.vicrc.activity.seach.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.model.seach.SeachInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.List;
import java.util.Map;

public class LevelThreeAdapter extends BaseAdapter{

	
	private Context mContext;
	
	private List<SeachInfo.Children> list;
	
	private boolean isZhedie;

	private Map<Integer, Boolean> zhedie;
	
	private int rightPosition;
	
	/**
	 * When the shared map holds no flag for this position, the grid starts collapsed.
	 */
	public LevelThreeAdapter(Context mContext, List list, Map zhedie, int postion) {
		this.mContext = mContext;
		this.list = list;
		this.zhedie = zhedie;
		this.rightPosition=postion;
		if (GyUtils.isNotEmpty(zhedie.get(postion))) {
			this.isZhedie = (Boolean) zhedie.get(postion);
		} else {
			this.isZhedie = true;
		}
	}
	
	@Override
	public int getCount() {
		// With 9 children, the collapsed grid has 6 cells (5 names and the expand cell) and the
		// expanded grid has 10 (9 names and the collapse cell). With 4 children, the collapsed
		// grid has 4 cells and no toggle.
		int count;
		if (isZhedie) {
			if (list.size() > 6) {
				count = 6;
			} else {
				count = list.size();
			}
		} else {
			count = list.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			ViewHolder viewHolder;
			// A recycled view is also reinflated when its tag is not a ViewHolder. This happens
			// for toggle cells, which are inflated without a holder tag.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.seach_gridview_item, null);

				viewHolder.tv_levelThree = (TextView) convertView
						.findViewById(R.id.seach_level_three);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (isZhedie) {
				if (list.size() > 6) {
					// Positions 0 to 4 show names and position 5 is the expand cell. Children from
					// index 5 onward stay hidden until the grid is expanded.
					if (position < 5) {
						// 设置三级分类名称
						viewHolder.tv_levelThree
								.setText(list.get(position).getGc_name());
						// 设置点击事件
						viewHolder.tv_levelThree
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										levelThreeBeClick(position);
									}
								});
						view = convertView;
					} else if (position == 5) {
						// 最后加一个折叠控件
						view = LayoutInflater.from(mContext).inflate(
								R.layout.seach_gridview_item_zhedie, null);

						final TextView tv = (TextView) view
								.findViewById(R.id.text_view);
						final ImageView iv = (ImageView) view
								.findViewById(R.id.image_view);

						tv.setText("展开");
						iv.setImageResource(R.drawable.arrows_down);

						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								showZhedie(v, tv, iv);
							}
						});
					}
				} else {
					// In this branch the count equals the list size, so every position is a name.
					if (position != list.size()) {
						// 设置三级分类名称
						viewHolder.tv_levelThree
								.setText(list.get(position).getGc_name());

						// 设置点击事件
						viewHolder.tv_levelThree
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										levelThreeBeClick(position);
									}
								});
						view = convertView;
					}
				}
			} else {
				// When expanded, the position equal to the list size is the extra collapse cell.
				if (position != list.size()) {
					// 设置三级分类名称
					viewHolder.tv_levelThree.setText(list.get(position)
							.getGc_name());

					// 设置点击事件
					viewHolder.tv_levelThree
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									levelThreeBeClick(position);
								}
							});
					view = convertView;
				} else {
					// 最后加一个折叠控件
					view = LayoutInflater.from(mContext).inflate(
							R.layout.seach_gridview_item_zhedie, null);

					final TextView tv = (TextView) view.findViewById(R.id.text_view);
					
					final ImageView iv = (ImageView) view.findViewById(R.id.image_view);

					tv.setText("收起");
					iv.setImageResource(R.drawable.arrows_up);

					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showZhedie(v, tv, iv);
						}
					});
				}
			}
		} catch (Exception e) {
			// On any failure, view is left null, and that is what getView returns.
			e.printStackTrace();
			view = null;
		}
		return view;
	}

	/**
	 * 三级分类被点击
	 * 
	 * @param position
	 */
	private void levelThreeBeClick(int position) {
		// Opens the item list for the tapped category. The id and title extras are added only when
		// the name is not empty. mContext must be an Activity for the transition call to work.
		Intent itemListActivity = new Intent(mContext,
				ItemListSlidingActivity.class);
		itemListActivity.putExtra("seachType", "type");
		if (GyUtils.isNotEmpty(list.get(position).getGc_name())) {
			itemListActivity.putExtra("typeParams", list
					.get(position).getGc_id());
			itemListActivity.putExtra("itemListTopMenuTv", 
					list.get(position)
							.getGc_name());
		}
		mContext.startActivity(itemListActivity);
		((Activity) mContext).overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}
	
	/**
	 * 封装折叠动作
	 * 
	 * @param view
	 * @param tv
	 * @param iv
	 */
	public void showZhedie(View view, TextView tv, ImageView iv) {
		// Flips the flag and records it in the shared map under this grid's position. The refresh
		// calls rebuild the toggle cell, and getView then sets its label and arrow from the new
		// flag.
		if (isZhedie) {
			isZhedie = false;
			zhedie.put(rightPosition, false);
			tv.setText("展开");
			iv.setImageResource(R.drawable.arrows_down);
		} else {
			isZhedie = true;
			zhedie.put(rightPosition, true);
			tv.setText("收起");
			iv.setImageResource(R.drawable.arrows_up);
		}
		// The adapter held in Constants.rightAdapter is refreshed as well as this one.
		// RightAdapter builds a new LevelThreeAdapter from the shared map on each bind, so the new
		// flag carries over.
		Constants.rightAdapter.notifyDataSetChanged();
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView tv_levelThree;
	}

}
