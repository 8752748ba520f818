/*
 * Backs a list of member addresses, where each row shows the name, the phone, the full address and
 * a check icon marking the default. Each row also has three buttons. The default button flips the
 * cached address's flag and sends an "edit" request. The isfinish flag blocks further taps until
 * that request ends, and a failed request flips the flag back. The edit button opens
 * UpdateAddressActivity with the address fields as extras. The remove button asks for
 * confirmation, then sends a "remove" request. On success, both requests replace the contents of
 * listData with the server's returned list and also store that list on Constants.member_info.
 */
package cn.com.britevel.vicrc.activity.center.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.UpdateAddressActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter{
	private final String TAG = getClass().getSimpleName();
	private List<MemberAddress> listData;
	private CustomProgress progressDialog;
	private Activity activity;
	/**
	 * Overwritten on every bind with the row being drawn. The click listeners do not read it; they
	 * look the row up by the button tag instead.
	 */
	private MemberAddress address;
	private Dialog dialog_warn;
	/**
	 * Guard for the default toggle. It is cleared when a toggle is sent, and set again when the
	 * edit request ends or cannot start.
	 */
	private boolean isfinish=true;  
   
	/**
	 * listData is held by reference, so the tasks' clear/addAll calls also change the caller's
	 * list. The progressDialog field is later replaced by the dialog the edit task shows.
	 */
	public AddressAdapter(List<MemberAddress> listData,Activity activity,CustomProgress progressDialog){
		this.listData=listData;
		this.activity=activity;
		this.progressDialog=progressDialog;
	}
	
	@Override
	public  int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return listData != null && listData.size() > position ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and their children cached in a ViewHolder. A recycled view
		// reuses the holder stored in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView =LayoutInflater.from(activity).inflate(R.layout.address_list_item, null);
			holder.center_adress_default_gou=(LinearLayout) convertView.findViewById(R.id.center_adress_default_gou);
			holder.center_adress_edit=(LinearLayout) convertView.findViewById(R.id.center_adress_edit);
			holder.center_adress_remove=(LinearLayout) convertView.findViewById(R.id.center_adress_remove);
			holder.center_adress_uname=(TextView) convertView.findViewById(R.id.center_adress_uname);
			holder.center_adress_phone=(TextView) convertView.findViewById(R.id.center_adress_phone);
			holder.center_adress_uadress_detail=(TextView) convertView.findViewById(R.id.center_adress_uadress_detail);
			holder.center_adress_img_gou=(ImageView) convertView.findViewById(R.id.center_adress_img_gou);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		if(GyUtils.isNotEmpty(listData.get(position))){
			address=listData.get(position);
			
			holder.center_adress_uname.setText(address.getRa_name());
			holder.center_adress_phone.setText(address.getRa_mobile_phone());
			// The two parts are joined with no separator. If either getter returns null, Java
			// string concatenation inserts the text "null", and the check below strips it.
			String addess_detail=address.getCountry_province_city_district()+address.getRa_detail();
			
			/**
			 * 服务器返回的地址中可能含有 "null" 字样，需要去掉
			 */
			if(GyUtils.isNotEmpty(addess_detail) && addess_detail.contains("null")){
			    addess_detail=addess_detail.replace("null", "");
			}
			holder.center_adress_uadress_detail.setText(addess_detail);
			// Any value containing "1" counts as default, the same test flipDefault uses.
			if(address.getRa_is_default().contains("1")){
				holder.center_adress_img_gou.setImageResource(R.drawable.gou_1);
			}else{
				holder.center_adress_img_gou.setImageResource(R.drawable.gouhei_1);
			}
			//设为默认地址
			holder.center_adress_default_gou.setTag(String.valueOf(position));
			// The listener is set again on every bind and reads the position from the String tag.
			// This way a recycled view acts on the row it currently shows.
			holder.center_adress_default_gou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(isfinish){
						MemberAddress ma=listData.get(Integer.valueOf(view.getTag().toString()));
						// The flag is flipped on the cached object before the request is sent. If
						// the request fails, it is flipped back.
						flipDefault(ma);
						// The guard is cleared before the request starts.
						// loadEditDefaultAddressAsyncTask sets it back at once when there is no
						// connection.
						isfinish=false;
						loadEditDefaultAddressAsyncTask(ma);
					}else{
						// Shown while an earlier toggle is still pending.
						Toast.makeText(activity, "您太快啦！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			//编辑地址
			holder.center_adress_edit.setTag(String.valueOf(position));
			holder.center_adress_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					MemberAddress ma=listData.get(Integer.valueOf(view.getTag().toString()));
					
					// Global flag set before the update screen starts.
					Constants.is_addAdress_Update = true;
					
					Intent intent = new Intent();
					// Each field is passed as an extra keyed by the same name as the model field,
					// so the update screen can prefill its form.
					intent.putExtra("ra_id", ma.getRa_id());
					intent.putExtra("ra_name", ma.getRa_name());
					intent.putExtra("ra_mobile_phone", ma.getRa_mobile_phone());
					intent.putExtra("country_province_city_district", ma.getCountry_province_city_district());
					intent.putExtra("ra_detail", ma.getRa_detail());
					intent.putExtra("ra_post_code", ma.getRa_post_code());
					intent.putExtra("ra_is_default", ma.getRa_is_default());
					intent.putExtra("province_id", ma.getProvince_id());
					intent.putExtra("city_id", ma.getCity_id());
					intent.putExtra("district_id", ma.getDistrict_id());
					
					intent.setClass(activity, UpdateAddressActivity.class);
					activity.startActivity(intent);
					//添加动画
					activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
			//移除地址
			holder.center_adress_remove.setTag(String.valueOf(position));
			holder.center_adress_remove.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View view) {
					// A new dialog is built on each tap, and dialog_warn then refers to the latest
					// one.
					initDialog();
					TextView dialog_warn_title=(TextView) dialog_warn.getWindow().findViewById(R.id.dialog_warn_title);
					TextView dialog_warn_tv=(TextView) dialog_warn.getWindow().findViewById(R.id.dialog_warn_tv);
					TextView dialog_warn_ok=(TextView) dialog_warn.getWindow().findViewById(R.id.dialog_warn_ok);
					TextView dialog_warn_cancel=(TextView) dialog_warn.getWindow().findViewById(R.id.dialog_warn_cancel);
					
					dialog_warn.show();
					dialog_warn_title.setText("删除地址提示");
					dialog_warn_tv.setText("确定删除该地址？");
					dialog_warn_ok.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog_warn.dismiss();
							// view is the remove button captured from the outer click. Its tag
							// gives the row position at the moment of confirmation.
							MemberAddress ma=listData.get(Integer.valueOf(view.getTag().toString()));
							
							loadDeleteddressAsyncTask(ma.getM_id(), ma.getRa_id(),Integer.valueOf(view.getTag().toString()));
						}
					});
					
					dialog_warn_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog_warn.dismiss();
						}
					});
				}
			});
		}
		return convertView;
	}

	private void initDialog() {
		dialog_warn = new Dialog(activity);
		dialog_warn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_warn.setContentView(R.layout.dialog_warn);
		dialog_warn.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog_warn.setCanceledOnTouchOutside(true);
	}
	
	private class ViewHolder{
		LinearLayout center_adress_default_gou;
		LinearLayout center_adress_edit;
		LinearLayout center_adress_remove;
		TextView center_adress_uname;
		TextView center_adress_phone;
		TextView center_adress_uadress_detail;
		ImageView center_adress_img_gou;
	}
	
	/**
	 * 加载网络数据：删除地址，获取的是所有地址
	 */
	private void loadDeleteddressAsyncTask(String m_id,String ra_id,int position){
		// The remove request is sent only when connected. Otherwise a toast is shown and listData
		// is left unchanged.
		if(MainApplication.thisApplication.isConnected()){
			new DeleteddressAsyncTask(m_id,ra_id,position).execute();
		}else{
			Toast.makeText(activity, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the "remove" call off the UI thread. The result map uses the key "SUCCESS" for the
	 * server's full address list; any other key is an error message.
	 */
	class DeleteddressAsyncTask extends
	AsyncTask<Void, Void, Map<String, List<MemberAddress>>> {
		private String m_id;
		private String ra_id;
		private int position;

		public DeleteddressAsyncTask(String m_id,String ra_id,int position) {
			this.m_id=m_id;
			this.ra_id=ra_id;
			this.position=position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, List<MemberAddress>> doInBackground(
				Void... params) {
			DataService dataService = new DataServiceImpl();
			Map<String, List<MemberAddress>> resultMap = new HashMap<String, List<MemberAddress>>();
			try {
				MemberAddress memberAddress=new MemberAddress();
				memberAddress.setRa_id(ra_id);
				String method_type="remove";
				resultMap = dataService.manageMemberAddress(m_id,memberAddress,method_type);
			} catch (Exception e) {
				Log.e(TAG, "dataService.deleteMemberAddress(m_id, ra_id)：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<MemberAddress>> resultMap) {
			super.onPostExecute(resultMap);
			// This task shows no dialog of its own. It dismisses whichever dialog the field holds:
			// the one from the constructor or the last one the edit task showed.
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")) {// 大key中有成功标识
				// The row is removed and the view notified first. Then the list contents are
				// overwritten with the server's returned list.
				listData.remove(position);
	        	AddressAdapter.this.notifyDataSetChanged();
	        	
				List<MemberAddress> list = resultMap.get("SUCCESS");
				listData.clear();
				listData.addAll(list);
				// The same list is cached on the member info so other screens see the change.
				Constants.member_info.setMemberAddress(list);
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, List<MemberAddress>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					errorMsg = it.next().getKey();// 大key中有有错误标识，获取错误信息
				}
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 默认地址标志在 "1" 与 "0" 之间切换（含 "1" 即为默认）
	 */
	private static void flipDefault(MemberAddress ma) {
		// Calling this twice on the same object restores the first value; the rollback paths rely
		// on that. For example, "1" becomes "0" and back to "1".
		if(ma.getRa_is_default().contains("1")){
			ma.setRa_is_default("0");
		}else{
			ma.setRa_is_default("1");
		}
	}

	/**
	 * 加载网络数据 编辑地址，获取的是所有地址
	 */
	private void loadEditDefaultAddressAsyncTask(MemberAddress ma) {
		// A request is started only when connected. Otherwise the flag is flipped back and the
		// guard released.
		if (MainApplication.thisApplication.isConnected()) {
			new EditDefaultAddressAsyncTask(ma).execute();
		} else {
			flipDefault(ma);
			isfinish=true;
			Toast.makeText(activity, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sends the whole MemberAddress, with its already-flipped flag, as an "edit" request for the
	 * current member.
	 */
	class EditDefaultAddressAsyncTask
			extends AsyncTask<Void, Void, Map<String, List<MemberAddress>>> {

		private MemberAddress memberAddress;
		
		public EditDefaultAddressAsyncTask(MemberAddress memberAddress) {
			this.memberAddress=memberAddress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The shown dialog is stored in the shared field, so onPostExecute dismisses this same
			// dialog.
			progressDialog=CustomProgress.show(activity, "添加中...", true,
					null);
		}

		@Override
		protected Map<String, List<MemberAddress>> doInBackground(Void... params) {
			Log.i(TAG, "编辑收货地址：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<MemberAddress>> resultMap = new HashMap<String, List<MemberAddress>>();
			try {
				// If the address is judged empty, no call is made and the empty map goes to
				// onPostExecute, which undoes the flip and shows "".
				if (GyUtils.isNotEmpty(memberAddress) ) {
					String type = "edit";
					resultMap = dataService.manageMemberAddress(Constants.member_info.getM_id(), memberAddress, type);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				// This runs on the background thread: the error goes back as the map's key and
				// onPostExecute shows it.
				resultMap.put(e.toString(), null);
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<MemberAddress>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// On success the flipped flag is kept as-is, because the server list replaces the
			// cached objects anyway.
			if (resultMap.containsKey("SUCCESS")) {// 大key中有成功标识
				List<MemberAddress> list = resultMap
						.get("SUCCESS");
				listData.clear();
				listData.addAll(list);
				Constants.member_info.setMemberAddress(list);
				// The views are refreshed only here, after the server list has replaced the local
				// one.
				isfinish=true;
				notifyDataSetChanged();
			} else {
				// Second flip, which restores the flag set before the request.
				flipDefault(memberAddress);
				isfinish=true;
				String errorMsg = "";
				// After the catch above, the map holds one key, the exception text. A map returned
				// by manageMemberAddress without "SUCCESS" is shown by its first iterated key.
				Iterator<Map.Entry<String, List<MemberAddress>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					errorMsg = it.next().getKey();// 大key中有有错误标识，获取错误信息
				}
				Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
}
