/*
 * Shows each entry of the shared Constants.letterConfig list as a row with a name and an on/off
 * switch image, and lets a tap ask the server to flip that entry's status. Row count and contents
 * are read straight from the static list on every call, so the adapter keeps no copy of its own. A
 * tap passes the entry's type and the new status to loadChangeConfigTask, which starts
 * changeConfigTask only when connected. The task shows a progress dialog, calls the data service
 * on a background thread, and on success swaps the image, writes the new status into matching list
 * entries and sets Constants.configChange.
 */
package cn.com.britevel.vicrc.activity.home.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.MessageConfig;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageConfigAdapter extends BaseAdapter {
	private final String TAG = this.getClass().getSimpleName();
	public Context mContext;
	private CustomProgress progressDialog;

	public MessageConfigAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// The shared list is checked first, so when GyUtils.isNotEmpty rejects it the list shows
		// no rows instead of calling size on it.
		return GyUtils.isNotEmpty(Constants.letterConfig) ? Constants.letterConfig
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			// Inflation happens only when no recycled view is offered; the holder stored with
			// setTag lets later calls skip the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout) inflater.inflate(
						R.layout.activity_message_config_item, null);
				viewHolder.message_config_item_title = (TextView) convertView
						.findViewById(R.id.message_config_item_title);
				viewHolder.message_config_item_img = (ImageView) convertView
						.findViewById(R.id.message_config_item_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if (GyUtils.isNotEmpty(Constants.letterConfig)&&GyUtils.isNotEmpty(Constants.letterConfig.get(position))) {
				final MessageConfig messageConfig = Constants.letterConfig.get(position);
				
				viewHolder.message_config_item_title.setText(messageConfig.getMc_name());
				// Only the exact string "1" shows the open image; "0", any other value or null
				// shows the closed one.
				if ("1".equals(messageConfig.getMc_status())) {
					viewHolder.message_config_item_img
							.setImageResource(R.drawable.setting_buuton_open);
				} else {
					viewHolder.message_config_item_img
					.setImageResource(R.drawable.setting_buuton_close);
				}
				// viewHolder is assigned in two branches, so it is copied into a final local that
				// the anonymous listener can capture.
				final ViewHolder holder = viewHolder;
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The local status changes only once the server confirms the request.
						if("0".equals(messageConfig.getMc_status())){
							loadChangeConfigTask(messageConfig.getMc_type(),"1",holder.message_config_item_img);
						}else{
							loadChangeConfigTask(messageConfig.getMc_type(),"0",holder.message_config_item_img);
						}
					}
				});
			}
			
			return convertView;
		} catch (Exception e) {
			Log.d(TAG, "getView:" + e.getMessage());
			e.printStackTrace();
			return null;
		}

	}

	private class ViewHolder {
		ImageView message_config_item_img;
		TextView message_config_item_title;
	}
	public void loadChangeConfigTask(String mc_type,String mc_status,ImageView imageView) {
		// With no connection nothing is sent and no message is shown, and the stored status
		// stays as it was.
		if (MainApplication.thisApplication.isConnected()) {
			// 创建异步线程，获取网络数据
			new changeConfigTask(mc_type,mc_status,imageView).execute();
		}

	}
	/**
	 * 修改用户设置
	 * 
	 */
	private class changeConfigTask extends
			AsyncTask<Void, Void, Integer > {
		/**
		 * The requested type and status are kept so onPostExecute can update the list, and the
		 * image is the row's switch to redraw.
		 */
		String mc_type ,mc_status;
		ImageView imageView;
		changeConfigTask (String mc_type,String mc_status,ImageView imageView){
			this.mc_type=mc_type;
			this.mc_status=mc_status;
			this.imageView=imageView;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the adapter's field, so onPostExecute dismisses whichever
			// dialog was shown last.
			progressDialog = CustomProgress.show(mContext, "", true,null);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result=0;
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultStatus=new HashMap<String, String>();
			// If the call throws, resultStatus stays the empty map and the result stays 0, the
			// failure path.
			try {
				resultStatus = dataService.changeConfigStatus(Constants.member_info.getM_id(),
						mc_type,mc_status);
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			if(resultStatus.containsKey("SUCCESS")){
				String resultCode=resultStatus.get("SUCCESS");
				// "1" is tested before "0" with contains, so a code such as "10" counts as
				// success; a map without "SUCCESS" gives 0.
				if(resultCode.contains("1")){
					result=1;
				}else if(resultCode.contains("0")){
					result=0;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
				// doInBackground returns only 0 or 1, so these two cases cover every result.
				switch (result) {
				case 0:
					Toast.makeText(mContext, "修改设置失败",
							Toast.LENGTH_SHORT).show();
					
					break;
				case 1:
					// Both branches run the same 800 ms fade from 0.4 to full opacity; only the
					// image chosen differs.
					if("1".equals(mc_status)){
						AlphaAnimation aa =new AlphaAnimation(0.4f, 1.0f);
						aa.setDuration(800);
						imageView.setAnimation(aa);
						imageView.setImageResource(R.drawable.setting_buuton_open);
					}else{
						imageView.setImageResource(R.drawable.setting_buuton_close);
						AlphaAnimation aa =new AlphaAnimation(0.4f, 1.0f);
						aa.setDuration(800);
						imageView.setAnimation(aa);
					}
					// Every entry with the same type gets the new status, so the next getView
					// redraws the switch in its new state.
					if (GyUtils.isNotEmpty(Constants.letterConfig)) {
						for (MessageConfig config : Constants.letterConfig) {
							if (config != null && mc_type != null && mc_type.equals(config.getMc_type())) {
								config.setMc_status(mc_status);
							}
						}
					}
					// The flag is only ever set to true here, on the first confirmed change, and
					// never cleared.
					if(!Constants.configChange){
						Constants.configChange=true;
					}
					
					break;

				}
			} catch (Exception e) {
				Log.d(TAG, "changeConfigTask" + e.getMessage());
				e.printStackTrace();
			}

		}
	}
}
