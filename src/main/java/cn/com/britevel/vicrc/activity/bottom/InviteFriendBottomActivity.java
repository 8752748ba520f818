/*
 * Shows a bottom sheet that shares an invitation link to QQ, a WeChat chat or the WeChat timeline,
 * using the title, content, image URL and web URL taken from the launching Intent. onCreate binds
 * the four clickable views and reads the extras, then creates the QQ and WeChat handles that the
 * share methods use. On the WeChat path a flag picks the scene and the message layout, and the
 * work runs on a new thread that loads the thumbnail from imgUrl before sending. For a share, each
 * click first sets a result code naming the target and then closes the screen. An inner AsyncTask
 * can ask the data service to record a share coupon for the current member.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: InviteFriendBottomActivity
 * @Description: 邀请好友分享到QQ/微信的底部Activity
 */
public class InviteFriendBottomActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag for the log lines written by getMessageTask.
	 */
	private static final String TAG = "ShareBottomActivity";

	private Button friendRecommendBottomCancel;
	private ImageView friendRecommendBottomQQ, friendRecommendBottomWeiXin;
	private ImageView shareToWXfriendCicle;

	/**
	 * Static and shared by all instances; each onCreate replaces it.
	 */
	private static Tencent mTencent;// qq分享
	private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
	private static final String APP_ID_WX = "YOUR_WX_APP_ID";
	private IWXAPI api; // 微信分享

	/* 需要分享的参数----start------------------------start */
	private static final String shareToFriendQQIMAGE_URL = "http://a3.qpic.cn/psb?/V13fzDH62D2wJE/c9dzrIwnDoUIrJI.uV0.WC4ZRCaDhBEmAl8zqJjhU5U!/b/dObEjuKGQgAA&bo=bABsAAAAAAADACU!&rf=viewer_4&t=5";
	private static final String shareToFriendTitle = "同事推荐码："; // 标题
	private String shareToFriendSummary = "示例优选员工内购商城"; // 简介
	private static String AppName = "示例优选";
	private static String shareToFriendTargetURL;
	static {
		if ("FORUNION".equals("")) {
			shareToFriendTargetURL = "http://image1.example/Public/Uploads/Activity/union_download/union.html";
			AppName = "联采通";
		} else {
			shareToFriendTargetURL = "https://appstore.example/appstore/share.html";
		}
	}

	/* 需要分享的参数----end------------------------end */
	private String title;
	private String content;
	private String imgUrl;
	/**
	 * initData overwrites this with the Intent extra, which is null when the extra is absent, so
	 * the empty default does not survive.
	 */
	private String webUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_invite_friend);
		initUI();
		initData();
		// qq初始化
		mTencent = Tencent.createInstance(APP_ID_QQ, getApplicationContext());
		// 微信初始化
		api = WXAPIFactory.createWXAPI(this, APP_ID_WX, false);
		// The app is registered with the same id the handle was created with, before any share
		// click can use api.
		api.registerApp(APP_ID_WX);
	}

	private void initUI() {

		friendRecommendBottomCancel = (Button) findViewById(R.id.friendRecommendBottomCancel);
		friendRecommendBottomCancel.setOnClickListener(this);

		friendRecommendBottomQQ = (ImageView) findViewById(R.id.friendRecommendBottomQQ);
		friendRecommendBottomQQ.setOnClickListener(this);

		friendRecommendBottomWeiXin = (ImageView) findViewById(R.id.friendRecommendBottomWeiXin);
		friendRecommendBottomWeiXin.setOnClickListener(this);

		shareToWXfriendCicle = (ImageView) findViewById(R.id.shareToWXfriendCicle);
		shareToWXfriendCicle.setOnClickListener(this);
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	public void initData() {
		Intent i = getIntent();
		title = i.getStringExtra("title");
		content = i.getStringExtra("content");
		imgUrl = i.getStringExtra("imgUrl");
		webUrl = i.getStringExtra("webUrl");
		// Logs all four extras in one line; a missing one prints as "null".
		Log.d("分享参数", title + "<> <>" + content + "<> <>" + imgUrl + "<> <>" + webUrl);

	}

	/**
	 * 判断微信是否安装
	 */
	public boolean isWXAppInstalled() {
		boolean isInstalled = false;
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			isInstalled = true;
		}
		return isInstalled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendRecommendBottomQQ:
			// The result codes name the target: 1 for QQ, 2 for a WeChat chat, 3 for the WeChat
			// timeline. When WeChat is missing no code is set and the caller sees RESULT_CANCELED.
			setResult(1);
			onClickShareToQQ();
			finish();
			break;
		case R.id.friendRecommendBottomWeiXin:
			if (isWXAppInstalled()) {
				setResult(2);
				onClickShareToWX(0);
			} else {
				Toast.makeText(InviteFriendBottomActivity.this, "抱歉，您还未安装微信！", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.shareToWXfriendCicle:
			if (isWXAppInstalled()) {
				setResult(3);
				onClickShareToWX(1);
			} else {
				Toast.makeText(InviteFriendBottomActivity.this, "抱歉，您还未安装微信！", Toast.LENGTH_SHORT).show();
			}
			finish();
			break;
		case R.id.friendRecommendBottomCancel:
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

	/**
	 * The Intent values go into the bundle unchanged, including nulls; only appName comes from the
	 * static defaults.
	 */
	public void onClickShareToQQ() {
		final Bundle params = new Bundle();

		params.putInt("req_type", 1);
		// 分享的标题。
		params.putString("title", title);
		// 分享的摘要简介。
		params.putString("summary", content);
		// 这条分享消息被好友点击后的跳转URL。
		params.putString("targetUrl", webUrl);
		// 分享图片的URL或者本地路径
		params.putString("imageUrl", imgUrl);
		// 手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
		params.putString("appName", AppName);

		mTencent.shareToQQ(InviteFriendBottomActivity.this, params, new BaseUiListener());
	}

	/**
	 * @Title: onClickShareToWX
	 * @Description:微信分享，flag为0分享给好友，否则分享到朋友圈
	 */
	public void onClickShareToWX(final int flag) {
		// The message is built on a new thread, so loading the thumbnail from imgUrl runs off the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				// On the timeline the title and content are joined with a space, so title "A" and
				// content "B" give "A B"; a chat puts them in the title and description fields.
				if (flag == 1) {
					msg.title = title + " " + content;

				} else {
					msg.title = title;
					msg.description = content;
				}
				SaveBitmap loadImages = new SaveBitmap();
				Bitmap thunBitmap = loadImages.loadImages(imgUrl);
				// The SDK stores the loaded bitmap as the message's thumbnail data.
				msg.setThumbImage(thunBitmap);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneSession 是分享到好友会话 WXSceneTimeline 是分享到朋友圈
				req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
				// This fixed value replaces the timestamped id set above, so every invite request
				// carries the same transaction.
				req.transaction = "inviteFriend";
				api.sendReq(req);
				finish();
			}
		}).start();
	}

	/**
	 * 将Bitmap压缩为PNG字节数组
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		// Compresses to PNG. The quality argument is ignored for lossless PNG. With needRecycle
		// true the bitmap is recycled after compression and must not be used again.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildTransaction(final String type) {
		// Gives type plus the current milliseconds, or only the milliseconds when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * The result is the Status stored under "SUCCESS" in the service's map. It is null when the
	 * map is empty, has no such key, or the call throws.
	 */
	class getMessageTask extends AsyncTask<Void, Void, cn.com.britevel.vicrc.model.home.Status> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected cn.com.britevel.vicrc.model.home.Status doInBackground(Void... params) {
			cn.com.britevel.vicrc.model.home.Status status = null;
			Log.i(TAG, "初始化：");

			DataService dataService = new DataServiceImpl();
			Map<String, String> paramsMap = new HashMap<String, String>();
			try {
				// Needs Constants.member_info to be set; a null there throws inside the try, is
				// caught and logged, and the task returns null.
				Map<String, cn.com.britevel.vicrc.model.home.Status> resultMapMessage = dataService.addShareCoupon(Constants.member_info.getM_id(), "1");// 加载数据
				if (GyUtils.isNotEmpty(resultMapMessage)) {
					if (resultMapMessage.containsKey("SUCCESS")) {
						status = resultMapMessage.get("SUCCESS");
						Log.d("分享结果", status.getStatus());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return status;
		}

		@Override
		protected void onPostExecute(cn.com.britevel.vicrc.model.home.Status status) {
			// The result is passed only to the superclass; nothing here acts on it.
			super.onPostExecute(status);
		}

	}
}
