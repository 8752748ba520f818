/*
 * Lets the signed-in member submit feedback text. A click trims the text, rejects empty input with
 * a toast, checks the connection, then runs AddMyAdviceAsyncTask. The task shows a progress
 * dialog, sends the text with the member ID from Constants.member_info in the background, and
 * reports the outcome on the UI thread. The shared progressDialog field is set in onPreExecute and
 * dismissed in onPostExecute.
 */
package cn.com.britevel.vicrc.activity.center;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈Fragment
 */
public class FeedbackFragment extends Fragment {

	private final String TAG = this.getClass().getSimpleName();
	private View mView;
	private EditText feedback_content;
	private Button feedback_commit;
	private CustomProgress progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_feedback, container, false);
		initUI();
		return mView;
	}

	public void initUI() {
		try {
			feedback_content = (EditText) mView.findViewById(R.id.feedback_content);
			feedback_commit = (Button) mView.findViewById(R.id.feedback_commit);
			feedback_commit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Trimming first means input made only of spaces counts as empty and is never
					// sent.
					String content = feedback_content.getText().toString().trim();
					if (GyUtils.isEmpty(content)) {
						Toast.makeText(getActivity(), "请输入反馈内容！", Toast.LENGTH_SHORT).show();
					} else {
						loadAddMyAdviceAsyncTask(content);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	private void loadAddMyAdviceAsyncTask(String content) {
		if (MainApplication.thisApplication.isConnected()) {
			new AddMyAdviceAsyncTask(content).execute();
		} else {
			Toast.makeText(getActivity(), "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提交意见反馈
	 */
	class AddMyAdviceAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		private String content;

		AddMyAdviceAsyncTask(String content) {
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(getActivity(), "提交中...", true, null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "提交意见反馈：");
			DataService dataService = new DataServiceImpl();
			// This empty map is the fallback result: if addMyAdvice throws, it is returned
			// unchanged.
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// 会员ID、ticket、code、反馈内容、来源
				resultMap = dataService.addMyAdvice(Constants.member_info.getM_id(), "", "", content, "android");
			} catch (Exception e) {
				Log.e(TAG, "dataService.addMyAdvice()：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// The dialog is dismissed before this check so it never stays up. If the fragment was
			// detached during the request, getActivity returns null and no toast is shown.
			if (getActivity() == null) {
				return;
			}
			if (resultMap.containsKey("SUCCESS")) {
				Toast.makeText(getActivity(), "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT).show();
				feedback_content.setText("");
			} else {
				// On failure, the key of the first map entry is used as the message text. An empty
				// map, as after an exception, produces a toast with only the exclamation mark.
				String errorMsg = "";
				for (Map.Entry<String, String> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
