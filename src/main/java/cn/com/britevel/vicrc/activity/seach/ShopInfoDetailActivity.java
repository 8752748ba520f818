/*
 * Shows the details of one shop, looked up by the "shop_id" extra of the launching intent.
 * onCreate inflates the layout, registers the activity in MainApplication.activityMap and calls
 * initUI. initUI binds the views, builds the contact dialog, and then starts
 * QueryShopInfoAsyncTask if the device is connected. That task's onPostExecute runs on the UI
 * thread and hands the ShopInfo to initData. initData fills the text views and takes the logo from
 * the SD-card cache, or downloads it with ImageAsynTask, which writes it back to that cache.
 * phoneNum, qqNum and shop_name are set only in initData and are read by the click handlers, so
 * they stay null until a query succeeds.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 店铺详情
 * 
 */
public class ShopInfoDetailActivity extends Activity implements View.OnClickListener {


	private final String TAG = getClass().getSimpleName();
	private CustomProgress progressDialog;
	private String shop_id, shop_name;

	private ImageView shop_info_back;
	private ImageView shop_info_shopLogo; // 店铺头像
	private TextView shop_info_shopName, shop_info_phoneNum, shop_info_shopQQ, shop_info_shopIntroduce; // 店名，联系电话，店铺名片，店铺简介
	private ImageView shop_info_phoneCall, shop_info_shopQqCopy; // 拨打电话，复制QQ号

	private String phoneNum;
	private String qqNum;

	// 显示拨打电话的dialog
	private Dialog contact_dialog;
	private TextView shop_dialog_shopName, shop_dialog_contactInfo, shop_dialog_cancle, shop_dialog_dialog_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shop_info_detail);
		// Registered under a fixed key rather than per instance.
		MainApplication.activityMap.put("ShopInfoDetailActivity", this);
		initUI();

	}

	public void initUI() {
		try {
			// If the extra is missing, shop_id is null, and the query task then skips the service
			// call and returns an empty map.
			shop_id = getIntent().getStringExtra("shop_id");
			progressDialog = new CustomProgress(this);
			shop_info_back = (ImageView) findViewById(R.id.shop_info_back);
			shop_info_shopLogo = (ImageView) findViewById(R.id.shop_info_shopLogo);
			shop_info_shopName = (TextView) findViewById(R.id.shop_info_shopName);
			shop_info_phoneNum = (TextView) findViewById(R.id.shop_info_phoneNum);
			shop_info_shopQQ = (TextView) findViewById(R.id.shop_info_shopQQ);
			shop_info_shopIntroduce = (TextView) findViewById(R.id.shop_info_shopIntroduce);
			shop_info_phoneCall = (ImageView) findViewById(R.id.shop_info_phoneCall);
			shop_info_shopQqCopy = (ImageView) findViewById(R.id.shop_info_shopQqCopy);
			// Must run before the four lookups below, because they search contact_dialog's window;
			// an exception here jumps to the catch and leaves the click listeners unset.
			initDialog();
			shop_dialog_shopName = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_shopName);
			shop_dialog_contactInfo = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_contactInfo);
			shop_dialog_cancle = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_cancle);
			shop_dialog_dialog_call = (TextView) contact_dialog.getWindow().findViewById(R.id.shop_dialog_dialog_call);
			shop_info_back.setOnClickListener(this);
			shop_info_phoneCall.setOnClickListener(this);
			shop_info_shopQqCopy.setOnClickListener(this);
			// Started last, so every view that initData touches is already bound when the result
			// arrives.
			loadQueryShopInfoAsyncTask();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	public void initData(ShopInfo shopInfo) {
		try {
			phoneNum = shopInfo.getSi_kefu_mobile();
			qqNum = shopInfo.getSi_kefu_qq();
			shop_name = shopInfo.getShop_name();
			shop_info_shopName.setText(shop_name);
			shop_info_phoneNum.setText(phoneNum);
			shop_info_shopQQ.setText(qqNum);
			shop_info_shopIntroduce.setText(shopInfo.getShop_desc());
			// INVISIBLE keeps the layout space. An empty QQ number hides the QQ text only, not its
			// copy icon.
			if (GyUtils.isEmpty( phoneNum))
				shop_info_phoneCall.setVisibility(View.INVISIBLE);
			if (GyUtils.isEmpty( qqNum))
				shop_info_shopQQ.setVisibility(View.INVISIBLE);
			// 图片判断
			if (GyUtils.isNotEmpty( shopInfo.getShop_logo_path())) {
				// The cache name is "small_" plus the logo path; "a.jpg" becomes "small_a.jpg".
				// ImageAsynTask saves under the same name, so the next visit finds it on the SD
				// card.
				String imageName = "small_" + shopInfo.getShop_logo_path();
				// The download URL appends the logo path to a fixed image-service address.
				String shop_logo_path = "http://images.example/Tools/Images/show?w=0&h=0&img_id=" + shopInfo.getShop_logo_path();
				Bitmap bitmap = SaveBitmap.getImageFromSDCard(imageName);
				if (GyUtils.isEmpty( bitmap)) { // 若缓存中不存在
					new ImageAsynTask(shop_logo_path, imageName, shop_info_shopLogo).execute();
				} else {
					shop_info_shopLogo.setImageBitmap(bitmap);
				}
			} else {
				shop_info_shopLogo.setImageResource(R.drawable.default_shoplogo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	// 初始化显示联系方式的dialog
	private void initDialog() {
		// Built once and reused on every call tap: no title bar, full width, height wrapping its
		// content, and closed by a touch outside it.
		contact_dialog = new Dialog(this);
		contact_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		contact_dialog.setContentView(R.layout.shop_contact_dialog);
		contact_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contact_dialog.setCanceledOnTouchOutside(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_info_back:
			finish();
			break;
		case R.id.shop_info_phoneCall:
			if (GyUtils.isNotEmpty( phoneNum)) {
				// The text and listeners are set again on each tap, so the dialog always shows the
				// current values; for shop "ABC" the title reads "ABC客服电话".
				contact_dialog.show();
				shop_dialog_shopName.setText(shop_name + "客服电话");
				shop_dialog_contactInfo.setText(phoneNum);
				shop_dialog_dialog_call.setText("呼叫");
				// 弹出框设置点击事件
				shop_dialog_dialog_call.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL);
						// A number such as 12345 becomes "tel:12345"; ACTION_CALL places the call
						// directly instead of opening the dialer.
						Uri data = Uri.parse("tel:" + phoneNum);
						intent.setData(data);
						startActivity(intent);
					}
				});
				shop_dialog_cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						contact_dialog.dismiss();
					}
				});

			} else {
				Toast.makeText(this, "暂无商家客服电话", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.shop_info_shopQqCopy:
			// 复制qq号
			GyUtils.copy(qqNum, this);
			Toast.makeText(this, "复制成功！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 异步获取图片ASYN_TASK
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView imageView;
		private String imageUrl;
		private String imageName;

		public ImageAsynTask(String imageUrl, String imageName, ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Runs off the UI thread; the image view is touched only in onPostExecute.
			return new SaveBitmap().loadImages(imageUrl);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				// On success the bitmap is shown and cached under imageName; if the download
				// yields nothing, the default logo is used instead.
				if (GyUtils.isNotEmpty( result)) {
					imageView.setImageBitmap(result);
					SaveBitmap.saveImage(result, imageName);
				} else {
					imageView.setImageResource(R.drawable.default_shoplogo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask：" + e.getMessage());
			}
		}
	}


	// 根据店铺id，获取店铺信息
	@SuppressWarnings("rawtypes")
	class QueryShopInfoAsyncTask extends AsyncTask<Void, Void, Map<String, ShopInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 开启滚动条
			progressDialog = CustomProgress.show(ShopInfoDetailActivity.this, "加载中...", true, null);
		}

		@Override
		protected Map<String, ShopInfo> doInBackground(Void... params) {
			Log.i(TAG, "查询店铺详情：");
			DataService dataService = new DataServiceImpl();
			// Starts as an empty map, so a missing id or a thrown exception still returns a
			// non-null map; onPostExecute then takes the error branch with no entries and shows
			// just "！".
			Map<String, ShopInfo> resultMap = new HashMap<String, ShopInfo>();
			try {
				if (GyUtils.isNotEmpty( shop_id)) {
					resultMap = dataService.getShopInfo(shop_id);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getShopInfo:" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, ShopInfo> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// A "SUCCESS" key carries the ShopInfo; any other result has its error message as a
			// key. For example, {"店铺不存在": null} gives the toast "店铺不存在！".
			if (resultMap.containsKey("SUCCESS")) { // 成功
				ShopInfo shopInfo = resultMap.get("SUCCESS");
				if (GyUtils.isNotEmpty( shopInfo)) {
					initData(shopInfo);
					Log.e(TAG, "shopInfo:" + shopInfo.getShop_name() + "," + shopInfo.getShop_id());
				} else {
					Toast.makeText(ShopInfoDetailActivity.this, "未查询到店铺详情！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Only the first entry's key is read; with a HashMap, which entry comes first is
				// not defined when there are several.
				Iterator it = resultMap.entrySet().iterator();
				String errorMsg = "";
				if (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					errorMsg = (String) entry.getKey();
				}
				Toast.makeText(ShopInfoDetailActivity.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}

		}

	}

	// 加载查看店铺信息异步任务
	private void loadQueryShopInfoAsyncTask() {
		// With no connection no query runs, and the screen keeps its layout defaults.
		if (MainApplication.thisApplication.isConnected()) {
			new QueryShopInfoAsyncTask().execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Swaps the default exit animation for slide transitions on every call of finish(),
		// including the one from the back icon.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

}
