/*
 * Drives a three-step region picker in which each adapter instance lists one level. Clicking a row
 * stores that choice in the shared MemberAddress, clears the lower levels, closes this level's
 * dialog and looks up the children in the region database. If there are children, a new adapter
 * one level deeper goes into the next dialog's list; if not, the province, city and district names
 * are joined and written to the address text view. Every level's adapter shares the same
 * MemberAddress and the same three dialogs.
 */
package cn.com.britevel.vicrc.util.db;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.center.MemberAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 所在地区选择列表适配器（省 → 市 → 区县）
 *
 * 选中一项后写入MemberAddress对应的编号和名称，关闭当前级别的Dialog，
 * 有下一级地区时在下一级Dialog中继续选择，否则把"省市区"写回地址界面的地区文本框
 */
public class ProvinceAdapter extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;
	private List<AddressListItem> list;
	/**
	 * Shared by every level's adapter; select writes into it and reads it back when the choice is
	 * complete.
	 */
	private MemberAddress memberAddress;
	private Dialog addressDialog; // 省Dialog
	private Dialog addressCityDialog; // 市Dialog
	private Dialog addressDistrictDialog; // 区县Dialog

	/**
	 * 列表级别：1省 2市 3区县，地址界面创建的是省级列表
	 */
	private int level = 1;

	public ProvinceAdapter(Context context, List<AddressListItem> list, MemberAddress memberAddress,
			Dialog addressDialog, Dialog addressCityDialog, Dialog addressDistrictDialog) {
		this.mContext = context;
		this.list = list;
		this.memberAddress = memberAddress;
		this.addressDialog = addressDialog;
		this.addressCityDialog = addressCityDialog;
		this.addressDistrictDialog = addressDistrictDialog;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id; rows have no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and the click listener is set again on every bind so a reused
		// row selects its current item, not the one it first showed.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_province, parent, false);
		}
		final AddressListItem item = list.get(position);
		TextView province_item_name = (TextView) convertView.findViewById(R.id.province_item_name);
		province_item_name.setText(item.getCr_name());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(item);
			}
		});
		return convertView;
	}

	/**
	 * 选中一个地区
	 */
	private void select(AddressListItem item) {
		try {
			Dialog currentDialog;
			if (level == 1) {
				// 重新选省时清空原来的市、区县
				memberAddress.setProvince_id(item.getCr_id());
				memberAddress.setProvince(item.getCr_name());
				memberAddress.setCity_id("");
				memberAddress.setCity("");
				memberAddress.setDistrict_id("");
				memberAddress.setDistrict("");
				currentDialog = addressDialog;
			} else if (level == 2) {
				memberAddress.setCity_id(item.getCr_id());
				memberAddress.setCity(item.getCr_name());
				memberAddress.setDistrict_id("");
				memberAddress.setDistrict("");
				currentDialog = addressCityDialog;
			} else {
				memberAddress.setDistrict_id(item.getCr_id());
				memberAddress.setDistrict(item.getCr_name());
				currentDialog = addressDistrictDialog;
			}
			// The current dialog closes before the lookup, so if a later step throws, the picker
			// is simply gone and the partial choice stays in memberAddress.
			currentDialog.dismiss();

			List<AddressListItem> children = new ArrayList<AddressListItem>();
			// District is the last level, so no query is made for it and the choice ends there.
			if (level < 3) {
				children = queryChildren(item.getCr_id());
			}
			// A province or city with no rows under it ends the picker early; for example, a city
			// with no districts shows just the province and city names, joined with no separator.
			if (children.size() > 0) {
				// 在下一级Dialog中继续选择
				final Dialog nextDialog = (level == 1) ? addressCityDialog : addressDistrictDialog;
				// Captured so the back button reopens exactly the dialog this choice came from.
				final Dialog prevDialog = currentDialog;
				nextDialog.show();
				ListView listView = (ListView) nextDialog.getWindow().findViewById(
						(level == 1) ? R.id.pop_address_city_list : R.id.pop_address_district_list);
				TextView backView = (TextView) nextDialog.getWindow().findViewById(
						(level == 1) ? R.id.pop_address_city_back : R.id.pop_address_district_back);
				// 返回上一级重新选择
				backView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Going back only swaps dialogs; values already written to memberAddress
						// stay until a new choice clears them.
						nextDialog.dismiss();
						prevDialog.show();
					}
				});
				ProvinceAdapter adapter = new ProvinceAdapter(mContext, children, memberAddress,
						addressDialog, addressCityDialog, addressDistrictDialog);
				// Set after construction because the constructor always starts at level 1; a
				// level-1 adapter makes a level-2 one, which in turn makes a level-3 one.
				adapter.level = level + 1;
				listView.setAdapter(adapter);
			} else {
				// 选择结束，显示所在地区
				memberAddress.getAddAddressTextView().setText(memberAddress.getProvince()
						+ memberAddress.getCity() + memberAddress.getDistrict());
			}
		} catch (Exception e) {
			// Errors are only printed and logged; the user sees no message.
			e.printStackTrace();
			Log.e(TAG, "select()：" + e.getMessage());
		}
	}

	/**
	 * 查询下一级地区
	 */
	private List<AddressListItem> queryChildren(String parentId) {
		List<AddressListItem> children = new ArrayList<AddressListItem>();
		// The database is opened and closed on every lookup, and the first call may also build it
		// from the SQL asset.
		DBManager dbm = new DBManager(mContext);
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		Cursor cursor = null;
		try {
			// The parent id is passed as a bound argument, not spliced into the SQL text.
			cursor = db.rawQuery("select cr_id,cr_name from city_region where cr_parent_id = ?", new String[] { parentId });
			while (cursor.moveToNext()) {
				AddressListItem child = new AddressListItem();
				child.setCr_id(cursor.getString(cursor.getColumnIndex("cr_id")));
				// 名称以UTF-8的blob存储
				child.setCr_name(new String(cursor.getBlob(cursor.getColumnIndex("cr_name")), "utf-8"));
				children.add(child);
			}
		} catch (Exception e) {
			// A failed query returns the rows read before the error, possibly none, which select
			// treats as the end of the picker.
			e.printStackTrace();
			Log.e(TAG, "queryChildren()：" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// If openDatabase threw, this line is never reached and the exception goes up to the catch
		// in select.
		dbm.closeDatabase();
		return children;
	}
}
