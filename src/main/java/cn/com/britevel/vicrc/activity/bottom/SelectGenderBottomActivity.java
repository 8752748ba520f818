/*
 * Lets the member pick a gender and sends the change to the server in the background. A tap on man
 * or woman writes "1" or "0" into the shared Constants.member_info at once. It starts
 * SetMemberSexAsyncTask only when the value changed and the app reports a connection, and closes
 * the activity right away. The task keeps running after finish and reports failure with a toast;
 * cancel, other clicks and unconsumed touches just close the activity.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 选择性别底部对话框
 */
public class SelectGenderBottomActivity extends Activity implements View.OnClickListener {
	private Button friendRecommendBottomCancel;
	private TextView select_gender_man;
	private TextView select_gender_woman;
	private final String TAG = this.getClass().getSimpleName();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_gender_bottom);
		initUI();
		initData();
	}

	private void initUI() {
		friendRecommendBottomCancel= (Button)this.findViewById(R.id.friendRecommendBottomCancel);
		friendRecommendBottomCancel.setOnClickListener(this);


		select_gender_man=(TextView)this.findViewById(R.id.select_gender_man);
		select_gender_man.setOnClickListener(this);
		select_gender_woman=(TextView)this.findViewById(R.id.select_gender_woman);
		select_gender_woman.setOnClickListener(this);

	}
	/**
	 * 初始化数据
	 */
   public void initData(){

   }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.friendRecommendBottomCancel:
				finish();
				break;

			case R.id.select_gender_man:
				// Choosing the gender already stored skips the request and only closes the
				// activity.
				if(!"1".equals(Constants.member_info.getM_sex())){
					// The local value is set before the request, so it stays changed even if the
					// request later fails or is never sent for lack of a connection.
					Constants.member_info.setM_sex("1");
					LoadSetMemberSexAsyncTask(Constants.member_info.getM_id(), "1");
				}
				finish();
				break;
			case R.id.select_gender_woman:
				if(!"0".equals(Constants.member_info.getM_sex())){
					Constants.member_info.setM_sex("0");
					LoadSetMemberSexAsyncTask(Constants.member_info.getM_id(), "0");
				}
				finish();
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
	/******************************************修改性别 Begin********************************************/
	private void LoadSetMemberSexAsyncTask(String m_id,String sex) {
		// Without a connection no task starts, and only a toast is shown.
		if (MainApplication.thisApplication.isConnected()) {
			new SetMemberSexAsyncTask(m_id,sex).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs setMemberSex off the main thread with the member id and sex it was built with, then
	 * applies the result on the main thread.
	 */
	class SetMemberSexAsyncTask extends AsyncTask<Void, Void, Map<String,String>> {
		private String m_id;
		private String sex;
		public SetMemberSexAsyncTask(String m_id,String sex) {
			this.m_id=m_id;
			this.sex=sex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {
			Log.i(TAG, "修改性别：");
			DataService dataService = new DataServiceImpl();
			// Starts as an empty map so that a thrown exception still returns a non-null map,
			// which onPostExecute then treats as failure.
			Map<String,String> resultMap = new HashMap<String,String>();
			try {
				resultMap = dataService.setMemberSex(m_id,sex);
			} catch (Exception e) {
				Log.e(TAG, "dataService.setMemberSex(m_id,sex)："+e.getMessage());
			}
			return resultMap;
		}
		@Override
		protected void onPostExecute(Map<String,String> resultMap) {
			super.onPostExecute(resultMap);
			// Success needs a non-empty SUCCESS value that contains "true". A SUCCESS value
			// without "true" does nothing, so the local value stays as it was set before the
			// request.
			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				if (resultMap.get("SUCCESS").contains("true")) {
					Constants.member_info.setM_sex(sex);
				}
			} else {
				// Any other map counts as failure: the first key in HashMap iteration order
				// becomes the message, so an empty map shows just "！".
				String errorMsg = "";
				for (Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, String> item = it.next();
					errorMsg = item.getKey();
					break;
				}
				Toast.makeText(SelectGenderBottomActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/******************************************修改性别 End********************************************/
}
