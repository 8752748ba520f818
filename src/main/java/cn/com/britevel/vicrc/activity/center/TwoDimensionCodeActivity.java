/*
 * Shows the member's QR code image and its link text, with a button that copies the link. onCreate
 * sets the layout, and initUI wires the back and copy buttons, then starts
 * QueryTwoDimensionCodeAsyncTask only when connected. On a "SUCCESS" result the link text is set
 * and the image is read from the SD-card cache under a "small_" name. On a cache miss
 * ImageAsynTask downloads the image, shows it and saves it under the same name, so the next visit
 * reads it from the cache. finish is overridden so every close plays a slide animation.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.OtherParams;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class TwoDimensionCodeActivity extends Activity {

	private final String TAG = this.getClass().getSimpleName();
	private ImageView twoDimensionCode_back;
	private CustomProgress progressDialog;
	private ImageView two_dimension_code_image;
	private TextView two_dismension_code_url;
	private Button two_dismension_copy;
	private TextView textView1 ;
	private TextView textView2 ;
	/**
	 * Holds the last successful query result and is assigned only in onPostExecute.
	 */
	private OtherParams otherParams;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.two_dimension_code);
		initUI();
		initData();
	}

	public TwoDimensionCodeActivity() {

	}

	public void initUI() {
		progressDialog = new CustomProgress(this);
		twoDimensionCode_back = (ImageView) findViewById(R.id.twoDimensionCode_back);
		twoDimensionCode_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		two_dimension_code_image =(ImageView) findViewById(R.id.two_dimension_code_image);
		two_dismension_code_url = (TextView) findViewById(R.id.two_dismension_code_url);
		two_dismension_copy = (Button) findViewById(R.id.two_dismension_copy);
		two_dismension_copy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Copies whatever the link view currently shows; before the query finishes, that
				// is the layout's own text.
				GyUtils.copy(two_dismension_code_url.getText().toString(), TwoDimensionCodeActivity.this);
				Toast.makeText(TwoDimensionCodeActivity.this, "复制成功！", Toast.LENGTH_SHORT).show();
			}
		});
		textView1 = (TextView) findViewById(R.id.textView1) ;
		if("FORUNION".equals("")){
			textView1.setText("e企购二维码");
		}
		
		textView2 = (TextView) findViewById(R.id.textView2) ;
		if("FORUNION".equals("")){
			textView2.setText("立即下载e企购APP");
		}
		
		// Started last, so every view the result handlers touch has already been looked up.
		loadQueryTwoDimensionCodeAsyncTask();
	}

	
	/**
	 * Empty, although onCreate calls it after initUI.
	 */
	public void initData(){
		
	}
	/***
	 * 获取二维码图片
	 */
	public void loadQueryTwoDimensionCodeAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryTwoDimensionCodeAsyncTask().execute();
		} else {
			Toast.makeText(TwoDimensionCodeActivity.this,
					R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Applies to every close, including the back-image click, which calls finish.
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	
	class QueryTwoDimensionCodeAsyncTask extends AsyncTask<Void, Void, Map<String, OtherParams>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(TwoDimensionCodeActivity.this, "加载中...", true, null);
		}
		
		@Override
		protected Map<String, OtherParams> doInBackground(Void... arg0) {
			Log.i(TAG, "获取二维码图片：");
			DataService dataService = new DataServiceImpl();
			Map<String, OtherParams> resultMap = new HashMap<String, OtherParams>();
			try {
				
				// If member_info is null, the resulting exception is caught below and the empty
				// map is returned, so onPostExecute toasts only "！".
				resultMap = dataService.getQrcodeUrl(Constants.member_info.getM_id());
				
			} catch (Exception e) {
				Log.e(TAG, "获取二维码图片：" + e.getMessage());
			}
			return resultMap;
		} 
		
		@Override
		protected void onPostExecute(Map<String, OtherParams> resultMap) {
			super.onPostExecute(resultMap);
			// Dismissed before the result is parsed, so any exception below still leaves the
			// dialog closed.
			progressDialog.dismiss();
			// Any exception while showing the result is logged, leaving the link text and image as
			// they were.
			try {
				if (resultMap.containsKey("SUCCESS")) {
					otherParams = resultMap.get("SUCCESS");
					// A null result under "SUCCESS" leaves both the link text and the image
					// unchanged.
					if(GyUtils.isNotEmpty(otherParams)){
						two_dismension_code_url.setText(otherParams.getUrl());
						String picture = otherParams.getQrcode();
						if (GyUtils.isNotEmpty(picture)) {
							// 加载图片：先读SD卡缓存，没有再从网络获取
							String imageName = "small_"
									+ SaveBitmap.subImageUrl(picture);
							// The lookup name is "small_" plus what subImageUrl returns, and
							// ImageAsynTask saves under this same name, so the cache read and
							// write match.
							final Bitmap bitmap = SaveBitmap
									.getImageFromSDCard(imageName);
							// Cache miss: the download runs on its own task, and the image appears
							// later.
							if (GyUtils.isEmpty(bitmap)) {
								try {
									Log.d("QRDEBUG", "获取图片ID"+picture);
									new ImageAsynTask(picture, imageName,two_dimension_code_image).execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Cache hit: the image is shown at once, with no network request.
								two_dimension_code_image.setImageBitmap(bitmap);
								two_dimension_code_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}
						}
					}
				} else {
					String errorMsg = "";
					// The message is the key of the first entry in HashMap order, which is well
					// defined only for a single-entry map; an empty map gives just "！".
					for (Map.Entry<String, OtherParams> entry : resultMap.entrySet()) {
						errorMsg = entry.getKey();
						break;
					}
					Toast.makeText(TwoDimensionCodeActivity.this, errorMsg + "！", Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "获取二维码图片：" + e.getMessage());
			}
		}
		
	}
	/**
	 * Downloads one image for a given view, shows it, then writes it to the SD-card cache under
	 * the name it was given.
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView imageView;
		private String imageUrl;
		private String imageName;

		public ImageAsynTask(String url, String name, ImageView image) {
			this.imageUrl = url;
			this.imageName = name;
			this.imageView = image;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull;
			
			// A value containing "/" is sent as a path, and anything else as an image id. For
			// example, "a/b.png" ends the query with "&path=a/b.png", while "123" ends it with
			// "&img_id=123". Width is 0 and height comes from rTgetHeight(100).
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show" + "?w=0"
				+ "&h=" + ResolutionHelper.rTgetHeight(100)
						+ "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show" + "?w=0"
						+ "&h=" + ResolutionHelper.rTgetHeight(100)
						+ "&img_id=" + imageUrl;
			}
			return new SaveBitmap().loadImages(imageUrlFull);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Display and caching share one try, so an exception while showing the image also
			// skips saving it.
			try {
				// 显示图片
				imageView.setImageBitmap(result);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// 缓存图片到SD卡
				SaveBitmap.saveImage(result, imageName);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask：" + e.getMessage());
			}
		}
	}
}
