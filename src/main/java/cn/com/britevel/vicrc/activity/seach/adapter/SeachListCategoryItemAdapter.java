/*
 * Binds a list of ItemCategory entries to rows that each show a fixed header icon, the category's
 * big-category name, and its detail names joined into one line. getCount and getItem treat a null
 * list as empty. getView inflates a row layout only when no recycled view is passed in, and keeps
 * the three child views in a ViewHolder stored as the view's tag so later binds skip the lookups.
 * Any exception during binding is logged and the view is returned as it stands.
 */
package cn.com.britevel.vicrc.activity.seach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.seach.ItemCategory;
import cn.com.britevel.vicrc.model.seach.ItemCategoryDetail;

import java.util.List;

/**
 * 搜索右侧的类别信息显示适配器
 */
public class SeachListCategoryItemAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	private List<ItemCategory> listData;
	private Context mContext;

	public SeachListCategoryItemAdapter(Context mContext,
			List<ItemCategory> listdata) {
		super();
		this.mContext = mContext;
		this.listData = listdata;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list or for a position at or past the end, rather than throwing.
		return listData != null && listData.size() > position ? listData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			// listView优化
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (RelativeLayout) inflater.inflate(
						R.layout.seach_list_category_item, null);

				viewHolder.seach_left_image = (ImageView) convertView
						.findViewById(R.id.seach_left_image);
				viewHolder.seach_itemTextTitle = (TextView) convertView
						.findViewById(R.id.seach_itemTextTitle);
				viewHolder.seach_itemTextContext = (TextView) convertView
						.findViewById(R.id.seach_itemTextContext);

				// Storing the holder as the tag lets the else branch recover the cached child
				// views when the list hands back a recycled row.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 参数初始化
			if (listData != null && listData.size() > 0) {
				final ItemCategory itemCategory = listData.get(position);
				if (itemCategory != null) {
					viewHolder.seach_left_image
							.setImageResource(R.drawable.item_list_right_menu_head);

					// 类别名
					viewHolder.seach_itemTextTitle.setText(itemCategory
							.getBigCategoryName());

					// 内容显示
					StringBuffer sb = new StringBuffer("");
					List<ItemCategoryDetail> listCategoryDetail = itemCategory
							.getListCategoryDetail();
					if (listCategoryDetail != null
							&& listCategoryDetail.size() > 0) {
						// Example: details named "A", null, "" and "B" produce "A  B  ". Null and
						// empty names are skipped, and each kept name is followed by two spaces,
						// including the last.
						for (ItemCategoryDetail categoryDetail : listCategoryDetail) {
							if (categoryDetail != null
									&& categoryDetail.getName() != null
									&& !"".equals(categoryDetail.getName())) {
								sb.append(categoryDetail.getName() + "  ");
							}
						}
					}
					// This is set even when the text is empty, so a recycled row does not keep the
					// previous category's detail text.
					viewHolder.seach_itemTextContext.setText(sb.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getView()：" + e.getMessage());
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView seach_left_image;
		public TextView seach_itemTextTitle;
		public TextView seach_itemTextContext;
	}

}
