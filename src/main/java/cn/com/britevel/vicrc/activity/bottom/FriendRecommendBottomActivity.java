/*
 * Shows a bottom sheet that displays the recommendation code passed in the launching Intent and
 * lets the user share it to QQ or a WeChat chat. onCreate binds the views and reads the extras
 * first, then creates the QQ and WeChat handles, so the share methods depend on onCreate having
 * finished. Both share paths build the title from the fixed prefix plus the code, and use the
 * static summary, target URL, image and app name set in the static initializer. setVisibleOrGone
 * may append a coupon hint to that shared summary while the activity window is open.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: FriendRecommendBottomActivity
 * @Description: 分享推荐码到QQ/微信的底部Activity
 */
public class FriendRecommendBottomActivity extends Activity implements View.OnClickListener {

	private Button friendRecommendBottomCancel;
	private ImageView friendRecommendBottomQQ, friendRecommendBottomWeiXin;
	private TextView friend_recommend_code_tv, friend_recommend_expireHour;

	private String recommendCode;
	private String expireHour;

	private static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
	/**
	 * Static, so every instance shares one handle, and each onCreate replaces it.
	 */
	private static Tencent mTencent; // qq分享
	private static final String APP_ID_WX = "YOUR_WX_APP_ID";
	private IWXAPI api; // 微信分享

	/* 需要分享的参数----start------------------------start */
	private static final String shareToFriendTitle = "同事推荐码："; // 标题
	private static String shareToFriendQQIMAGE_URL="http://a3.qpic.cn/psb?/V13fzDH62D2wJE/c9dzrIwnDoUIrJI.uV0.WC4ZRCaDhBEmAl8zqJjhU5U!/b/dObEjuKGQgAA&bo=bABsAAAAAAADACU!&rf=viewer_4&t=5";
	private static String shareToFriendSummary = "示例优选员工内购商城"; // 简介
	private static String AppName = "示例优选";
	/**
	 * Assigned only in the static block below, once per class load, before any instance exists.
	 */
	private static String shareToFriendTargetURL;
	static{
		if("FORUNION".equals("")){
			shareToFriendQQIMAGE_URL="http://203.0.113.10:21210/Public/Tpl/mall/default/mobile/AppIndex/images/share_jpg.jpg";
		}else{
			shareToFriendQQIMAGE_URL="http://a3.qpic.cn/psb?/V13fzDH62D2wJE/c9dzrIwnDoUIrJI.uV0.WC4ZRCaDhBEmAl8zqJjhU5U!/b/dObEjuKGQgAA&bo=bABsAAAAAAADACU!&rf=viewer_4&t=5";
		}
		AppName="示例优选";
		if("FORUNION".equals("")){
			shareToFriendTargetURL="http://image1.example/Public/Uploads/Activity/union_download/union.html";
			shareToFriendSummary = "联采通商城"; // 简介
			AppName="联采通";
		}else{
			shareToFriendTargetURL="https://appstore.example/appstore/share.html";
			shareToFriendSummary = "示例优选员工内购商城"; // 简介
		}
	}
	/* 需要分享的参数----end------------------------end */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_recommend_bottom);
		initUI();
		// initData writes into the TextViews looked up in initUI, so initUI has to run first.
		initData();
		// qq初始化
		mTencent = Tencent.createInstance(APP_ID_QQ, getApplicationContext());
		// 微信初始化
		api = WXAPIFactory.createWXAPI(this, APP_ID_WX, false);
		api.registerApp(APP_ID_WX);
	}

	private void initUI() {
		friend_recommend_code_tv = (TextView) findViewById(R.id.friend_recommend_code_tv);
		friend_recommend_expireHour = (TextView) findViewById(R.id.friend_recommend_expireHour);

		friendRecommendBottomCancel = (Button) findViewById(R.id.friendRecommendBottomCancel);
		friendRecommendBottomCancel.setOnClickListener(this);

		friendRecommendBottomQQ = (ImageView) findViewById(R.id.friendRecommendBottomQQ);
		friendRecommendBottomQQ.setOnClickListener(this);

		friendRecommendBottomWeiXin = (ImageView) findViewById(R.id.friendRecommendBottomWeiXin);
		friendRecommendBottomWeiXin.setOnClickListener(this);
	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	public void initData() {
		Intent i = getIntent();
		// Either extra may be absent and come back null; the code text is set only when it is
		// non-empty, otherwise the layout's own text stays.
		recommendCode = i.getStringExtra("recommendCode");
		expireHour = i.getStringExtra("expireHour");
		if (GyUtils.isNotEmpty(recommendCode)) {
			friend_recommend_code_tv.setText(recommendCode);
		}
		setVisibleOrGone();
	}

	/**
	 * 
	 * @Title: setVisibleOrGone 
	 * @Description:控件显隐
	 */
	private void setVisibleOrGone() {
		// Fixed-width yyyyMMddHHmmss digits read as a long keep time order, because the fields run
		// from year down to second, so a later moment always gives a larger number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String str = sdf.format(new Date());
		// Constants.activityDate must be set, and both times must be plain digit strings in the
		// same format, or Long.valueOf throws and onCreate fails.
		long startTime = Long.valueOf(Constants.activityDate.getBegin_time());
		long nowTime = Long.valueOf(str);
		long endTime = Long.valueOf(Constants.activityDate.getEnd_time());
		
		// Both bounds are inclusive: a now equal to the begin or end time still counts as inside
		// the window.
		if (startTime - nowTime <= 0 && endTime - nowTime >= 0) {
			friend_recommend_expireHour.setVisibility(View.VISIBLE);
			friend_recommend_expireHour.setText("同事使用此推荐码成功注册，您即获得5元优惠券");
			friend_recommend_expireHour.setTextColor(Color.RED);
			friend_recommend_expireHour.setTextSize(14);
			String couponTip = "\n" + "注册时填写此推荐码即可获取5元优惠券";
			// 简介为静态字段，避免重复打开页面时重复追加
			if (!shareToFriendSummary.endsWith(couponTip)) {
				shareToFriendSummary = shareToFriendSummary + couponTip;
			}
		}
	}

	/**
	 * 判断微信是否安装
	 */
	public boolean isWXAppInstalled() {
		boolean isInstalled = false;
		// True only when WeChat is installed and also reports support for the SDK API.
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			isInstalled = true;
		}
		return isInstalled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friendRecommendBottomQQ:
			// The codes tell the caller the target: 1 for QQ, 2 for WeChat. When WeChat is missing
			// no code is set, so the caller gets the default RESULT_CANCELED.
			setResult(1);
			onClickShareToQQ(recommendCode);
			finish();
			break;
		case R.id.friendRecommendBottomWeiXin:
			if (isWXAppInstalled()) {
				setResult(2);
				onClickShareToWX(recommendCode);
			} else {
				Toast.makeText(FriendRecommendBottomActivity.this, "抱歉，您还未安装微信！", Toast.LENGTH_SHORT).show();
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
		// Any touch that reaches the activity, meaning one no child view consumed, closes the
		// sheet.
		finish();
		return super.onTouchEvent(event);
	}

	public void onClickShareToQQ(String recommendCode) {
		final Bundle params = new Bundle();
		// 推荐码
		String QQTitle = shareToFriendTitle + recommendCode;

		params.putInt("req_type", 1);
		// 分享的标题。
		params.putString("title", QQTitle);
		// 分享的摘要简介。
		params.putString("summary", shareToFriendSummary);
		// 这条分享消息被好友点击后的跳转URL。
		params.putString("targetUrl", shareToFriendTargetURL);
		// 分享图片的URL或者本地路径
		params.putString("imageUrl", shareToFriendQQIMAGE_URL);
		// 手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
		params.putString("appName", AppName);
		
		mTencent.shareToQQ(FriendRecommendBottomActivity.this, params, new BaseUiListener());
	}

	/**
	 * 
	 * @Title: onClickShareToWX 
	 * @Description:微信分享
	 */
	public void onClickShareToWX(String recommendCode) {
		// The title is the fixed prefix followed by the code passed in.
		String weiXinTitle = shareToFriendTitle + recommendCode;
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareToFriendTargetURL;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = weiXinTitle;
		msg.description = shareToFriendSummary;
		// The thumbnail is decoded from a drawable and recycled inside bmpToByteArray once it has
		// been compressed into thumbData.
		Bitmap thumb;
		if("FORUNION".equals("")){
			thumb = BitmapFactory.decodeResource(getResources(), R.drawable.e7best_share);
		}else{
			thumb = BitmapFactory.decodeResource(getResources(), R.drawable.weixinshare);
		}
		 msg.thumbData = bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends to a single chat, not to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;//WXSceneSession  是分享到好友会话  WXSceneTimeline  是分享到朋友圈
		api.sendReq(req);
		finish();
	}

	/**
	 * 将Bitmap压缩为PNG字节数组
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		// Compresses to PNG. Android ignores the quality argument for PNG because PNG is lossless.
		// With needRecycle true the bitmap is recycled, so the caller must not use it afterwards.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the bytes are already safe in
			// result.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String buildTransaction(final String type) {
		// A type of "webpage" at 12345 ms gives "webpage12345", and a null type gives "12345", so
		// two requests made in different milliseconds get different ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
