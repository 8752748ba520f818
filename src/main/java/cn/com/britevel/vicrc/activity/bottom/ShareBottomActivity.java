/*
 * Shows a bottom sheet that shares a web link supplied through the launching Intent to QQ friends,
 * WeChat friends or the WeChat timeline. onCreate reads the title, content, image URL and link
 * into fields, then creates the QQ and WeChat API clients that the click handlers later use. Each
 * choice sets a distinct activity result and closes the sheet. A QQ share also starts a background
 * request that records a share coupon for the current member. A WeChat share builds its message on
 * a worker thread, because the thumbnail is loaded from imgUrl there.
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

import com.tencent.connect.share.QQShare;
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
 * 分享到第三方好友的弹出框
 */
public class ShareBottomActivity extends Activity implements View.OnClickListener{
	private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
	private static final String APP_ID_WX = "YOUR_WX_APP_ID";
	private static String shareToFriendTargetURL = "";
	private static final String shareToFriendTitle ="同事推荐码：";
	private static final String shareToFriendQQIMAGE_URL = "https://img.example/share/qq_icon.png";
	private String shareToFriendSummary = "优品之家员工内购商城";
	private static String AppName = "优品之家";
	private IWXAPI api;
	
	static {
		if ("FORUNION".equals("")) {
			shareToFriendTargetURL = "http://image1.shop.example/Public/Uploads/Activity/APP_UNION_Down/APP_UNION.html";
			AppName = "e企购";
		} else {
			shareToFriendTargetURL = "https://appstore.shop.example/appstore/app.html";
		}
	}
	private static final String TAG = "ShareBottomActivity";
	
	/**
	 * Static, so a single Tencent instance is shared by all instances of this screen; each
	 * onCreate replaces it.
	 */
	private static Tencent mTencent;

	private Button friendRecommendBottomCancel;
	private ImageView friendRecommendBottomQQ, friendRecommendBottomWeiXin;
	private ImageView shareToWXfriendCicle;
	
	private String title;		//标题
	private String content;		//内容
	private String imgUrl;		//图片地址
	private String webUrl;		//分享链接地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_bottom);
		// Both views and extras are read before either SDK client exists, so nothing here may
		// touch mTencent or api.
		initUI();
		initData();
		mTencent = Tencent.createInstance(APP_ID_QQ, getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID_WX, false);
		// The WeChat client must be registered with the app id before sendReq or the install
		// checks are used.
		api.registerApp(APP_ID_WX);
	}

	private void initUI(){
		friendRecommendBottomCancel = (Button)findViewById(R.id.friendRecommendBottomCancel);
		friendRecommendBottomCancel.setOnClickListener(this);
		friendRecommendBottomQQ = (ImageView)findViewById(R.id.friendRecommendBottomQQ);
		friendRecommendBottomQQ.setOnClickListener(this);
		friendRecommendBottomWeiXin = (ImageView)findViewById(R.id.friendRecommendBottomWeiXin);
		friendRecommendBottomWeiXin.setOnClickListener(this);
		shareToWXfriendCicle = (ImageView)findViewById(R.id.shareToWXfriendCicle);
		shareToWXfriendCicle.setOnClickListener(this);
	}

	/**
	 * 初始化传递参数
	 */
	public void initData(){
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		imgUrl = intent.getStringExtra("imgUrl");
		webUrl = intent.getStringExtra("webUrl");
		// Extras that were not passed stay null and are logged as "null"; the share requests are
		// still built with those null values.
		Log.d("分享参数", title+"--"+content+"--"+imgUrl+"--"+webUrl);
	}
	
	public boolean isWXAppInstalled(){
		boolean isWXInstall = false;
		// Both conditions are needed: the WeChat app must be present and must also support the SDK
		// API; otherwise the caller shows a toast instead of sharing.
		if(api.isWXAppInstalled() && api.isWXAppSupportAPI()){
			isWXInstall = true;
		}
		return isWXInstall;
	}
	
	@Override
	public void onClick(View v){
		// Result codes tell the caller which target was picked: 1 for QQ, 2 for a WeChat friend, 3
		// for the WeChat timeline; cancel and other views set none. Every branch finishes the
		// sheet, whether or not the share ran.
		switch (v.getId()){
		case R.id.friendRecommendBottomQQ:
			setResult(1);
			onClickShareToQQ();
			finish();
			break;
		case R.id.friendRecommendBottomWeiXin:
			if(isWXAppInstalled()){
				setResult(2);
				onClickShareToWX(0);
			}else{
				Toast.makeText(ShareBottomActivity.this, "抱歉，您还未安装微信！", Toast.LENGTH_SHORT).show();
			}
			// The WeChat share continues on its own thread after this finish, so the sheet closes
			// before the request is sent.
			finish();
			break;
		case R.id.shareToWXfriendCicle:
			if(isWXAppInstalled()){
				setResult(3);
				onClickShareToWX(1);
			}else{
				Toast.makeText(ShareBottomActivity.this, "抱歉，您还未安装微信！", Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Activity.onTouchEvent only receives touches that no view consumed, such as a tap outside the
	 * buttons, so such a tap dismisses the sheet.
	 */
	public boolean onTouchEvent(MotionEvent event){    
		finish();
		return super.onTouchEvent(event);    
	}
	/**
	 * 分享到QQ好友
	 */
	public void onClickShareToQQ(){
		Bundle bundle = new Bundle();
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, webUrl);
		bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);
		bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppName);
		// BaseUiListener receives the QQ SDK callback for this share. The coupon task is started
		// right after the share request, without waiting for that callback.
		mTencent.shareToQQ(ShareBottomActivity.this, bundle, new BaseUiListener());
		new getMessageTask().execute();
	}

	/**
	 * 分享到微信
	 * @param flag   0：微信好友		1：微信朋友圈
	 */
	public void onClickShareToWX(final int flag){
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject wxWebpageObject=new WXWebpageObject();
				wxWebpageObject.webpageUrl=webUrl;
				WXMediaMessage wxMediaMessage=new WXMediaMessage(wxWebpageObject);
				// flag 1 (timeline) puts title and content together in the title, e.g. "A" and "B"
				// become "A B". Any other value sends them as a separate title and description.
				if(flag == 1){
					wxMediaMessage.title = title+" "+content;	//朋友圈分享时将标题和内容合并为标题
				}else{
					wxMediaMessage.title = title;	
					wxMediaMessage.description=content;
				}
				SaveBitmap saveBitmap = new SaveBitmap();
				// Loads the thumbnail from the network URL, which is why this method runs off the
				// UI thread.
				Bitmap bmp = saveBitmap.loadImages(imgUrl);
				wxMediaMessage.setThumbImage(bmp);
				SendMessageToWX.Req req=new SendMessageToWX.Req();
				req.transaction=buildTransaction("webpage");
				req.message=wxMediaMessage;
				// Only 0 selects a friend chat; any other flag goes to the timeline.
				req.scene= flag==0?SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;	//0：微信好友		1：微信朋友圈
				req.transaction="shareForCoupon";
				api.sendReq(req);
				finish();
			}
		}).start();
	}

	/**
	 * bitmap转换为byteArray
	 * @param bmp
	 * @param needRecycle
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling is allowed here because the compressed bytes are already in the stream.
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
		// Builds a transaction id from the type prefix and the current time in milliseconds, e.g.
		// "webpage" at 12345 gives "webpage12345". A null type yields just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	/**
	 * 获得代金券
	 */
	class getMessageTask extends AsyncTask<Void, Void , cn.com.britevel.vicrc.model.home.Status>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}

		@Override
		protected cn.com.britevel.vicrc.model.home.Status doInBackground(Void... params) {
			cn.com.britevel.vicrc.model.home.Status result = null;
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, cn.com.britevel.vicrc.model.home.Status> resultMapMessage = new HashMap<String, cn.com.britevel.vicrc.model.home.Status>();
			try {
				resultMapMessage = dataService.addShareCoupon(Constants.member_info.getM_id(), "1");
				if(GyUtils.isNotEmpty(resultMapMessage) && resultMapMessage.containsKey("SUCCESS")){
					result = resultMapMessage.get("SUCCESS");
					Log.d("分享结果",result.getStatus());
				}
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()："+e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(cn.com.britevel.vicrc.model.home.Status result) {
			super.onPostExecute(result);
		}
	}
	
}
