/*
 * Lets a member rate and review one purchased item of an order, then sends the review and returns
 * to the order's review list. The item, shop and order come in through the starting intent, and
 * the star bar sets a score as whole stars times 20. If the text box is left blank, a stock text
 * is chosen from that score. Up to three photos can be picked; each is halved in size, saved as a
 * JPEG and uploaded, and the ids the server returns are collected for the submit. isUpLoading lets
 * only one upload run at a time and holds back submitting while one is pending.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.SelectPicBottomActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 填写评价
 * 
 * 评价信息提交完毕后，回到评价列表
 * {@link OrderPingJiaListActivity}
 */
public class OrderPingjiaCommit extends Activity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();

	private ImageView pingjia_commit_back, pingjia_commit_goodImage, pingjia_commit_hide, pingjia_commit_pic1, pingjia_commit_pic2, pingjia_commit_pic3;
	private TextView order_pingjia_item_goodName, pingjia_commit_goodprice, pingjia_commit_goodNum, pingjia_commit_addpicture;
	private RatingBar pingjia_commit_star;
	private EditText pingjia_commit_comment;

	private Button pingjia_commit_tjbtn;

	private GoodsInfo goodsInfo;
	private String shop_id, g_id, o_id, m_id;

	private String gcom_title = "";
	private String gcom_content = "";
	/**
	 * Score sent with the review as text; it starts at 100 and is rewritten each time the rating
	 * bar changes.
	 */
	private String gcom_star_score = "100";

	private String pictures = "";
	/**
	 * Uploaded picture ids, each followed by a comma and appended once per successful upload, e.g.
	 * two uploads give "A,B,"; its text becomes pictures at submit.
	 */
	private StringBuffer bufferPicture = new StringBuffer();
	private String or_picture = "";

	private String g_picture;
	private String imagePath = "";
	private String imageName = "";

	/**
	 * Tail of the upload URL: the member id followed by device and action query parameters, read
	 * from Constants.member_info when the activity object is built.
	 */
	private String uploadImageUrl = Constants.member_info.getM_id() + "&device_type=android&img_action=shopmember";

	/**
	 * Which of the three preview slots hold a picture; they fill in the order 1, 2, 3.
	 */
	private boolean image1Havepicture = false;
	private boolean image2Havepicture = false;
	private boolean image3Havepicture = false;

	/**
	 * Toggled by the hide control only to swap its check image.
	 */
	private boolean isSelected = false;
	/**
	 * True from the start of an upload until its response is handled; while set, picking another
	 * photo and submitting are both refused.
	 */
	private boolean isUpLoading = false;

	/**
	 * Request code that onActivityResult matches to recognise a photo picked in
	 * SelectPicBottomActivity.
	 */
	public static final int TO_SELECT_PHOTO_PINGJIA = 333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_pingjia_commit);

		initUI();
		initData();
	}

	/**
	 * 初始化控件
	 */
	public void initUI() {
		try {

			pingjia_commit_back = (ImageView) findViewById(R.id.pingjia_commit_back);
			pingjia_commit_goodImage = (ImageView) findViewById(R.id.pingjia_commit_goodImage);
			pingjia_commit_hide = (ImageView) findViewById(R.id.pingjia_commit_hide);
			pingjia_commit_star = (RatingBar) findViewById(R.id.pingjia_commit_star);

			pingjia_commit_pic1 = (ImageView) findViewById(R.id.pingjia_commit_pic1);
			pingjia_commit_pic2 = (ImageView) findViewById(R.id.pingjia_commit_pic2);
			pingjia_commit_pic3 = (ImageView) findViewById(R.id.pingjia_commit_pic3);

			order_pingjia_item_goodName = (TextView) findViewById(R.id.order_pingjia_item_goodName);
			pingjia_commit_goodprice = (TextView) findViewById(R.id.pingjia_commit_goodprice);
			pingjia_commit_goodNum = (TextView) findViewById(R.id.pingjia_commit_goodNum);
			pingjia_commit_addpicture = (TextView) findViewById(R.id.pingjia_commit_addpicture);
			pingjia_commit_comment = (EditText) findViewById(R.id.pingjia_commit_comment);
			pingjia_commit_tjbtn = (Button) findViewById(R.id.pingjia_commit_tjbtn);

			pingjia_commit_addpicture.setOnClickListener(this);
			pingjia_commit_back.setOnClickListener(this);
			pingjia_commit_tjbtn.setOnClickListener(this);

			pingjia_commit_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
					// The cast applies to rating before the multiply, so 3.5 stars gives 3 * 20 =
					// 60, stored as the string "60".
					gcom_star_score = (int) rating * 20 + "";

				}
			});
			pingjia_commit_hide.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * 获取前页面传递过来的数据
	 */
	public void initData() {
		Intent intent = getIntent();

		// When goodsInfo is absent, the item fields and thumbnail keep their layout defaults and
		// g_id stays null.
		goodsInfo = (GoodsInfo) intent.getSerializableExtra("goodsInfo");
		shop_id = intent.getStringExtra("shop_id");
		o_id = intent.getStringExtra("o_id");
		if (GyUtils.isNotEmpty(goodsInfo)) {

			g_id = goodsInfo.getG_id();
			g_picture = goodsInfo.getG_picture();

			order_pingjia_item_goodName.setText(goodsInfo.getOi_g_name());
			pingjia_commit_goodprice.setText(GyUtils.isNumberTow(goodsInfo.getOi_price()));
			pingjia_commit_goodNum.setText("数量：" + goodsInfo.getOi_nums());

			try {
				if (GyUtils.isNotEmpty(g_picture)) {
					// Cache name is "small_" plus the name SaveBitmap.subImageUrl takes from the
					// picture URL; ImageAsynTask saves under this same name, so a later visit
					// reads it from the SD card instead of downloading.
					String imageName = "small_" + SaveBitmap.subImageUrl(g_picture);

					Bitmap bitmap = SaveBitmap.getImageFromSDCard(imageName);

					if (GyUtils.isEmpty(bitmap)) {
						new ImageAsynTask(g_picture, imageName, pingjia_commit_goodImage).execute();
					} else {
						pingjia_commit_goodImage.setImageBitmap(bitmap);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.pingjia_commit_back) {
				finish();
			} else if (v.getId() == R.id.pingjia_commit_addpicture) {
				// A pending upload is reported before the slot limit; once the third slot is
				// filled, no further pick starts.
				if (isUpLoading) {
					Toast.makeText(this, "正在上传前一张图片，请稍等！", Toast.LENGTH_SHORT).show();
				} else if (image3Havepicture) {
					Toast.makeText(this, "最多可以上传3张图片！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, SelectPicBottomActivity.class);
					startActivityForResult(intent, TO_SELECT_PHOTO_PINGJIA);
				}

			} else if (v.getId() == R.id.pingjia_commit_hide) {
				if (!isSelected) {
					pingjia_commit_hide.setImageResource(R.drawable.gouhei_1);
					isSelected = true;
				} else {
					pingjia_commit_hide.setImageResource(R.drawable.gou_1);
					isSelected = false;
				}

			} else if (v.getId() == R.id.pingjia_commit_tjbtn) {
				gcom_content = pingjia_commit_comment.getText().toString();

				// Blank text is replaced by a stock text chosen from the score: 80 or more gives
				// the good text, 40 to 79 the medium one, below 40 the poor one; e.g. 3 stars
				// gives 60 and the medium text.
				if (gcom_content == null || gcom_content.length() <= 0) {
					int score = Integer.parseInt(gcom_star_score);

					if (score >= 80) {
						gcom_content = "好评！";
					} else if (score < 80 && score >= 40) {

						gcom_content = "中评！";
					} else {
						gcom_content = "差评！";

					}
				}

				// Snapshot of the collected ids; pictures is the value the background task sends.
				if (GyUtils.isEmpty(bufferPicture.toString())) {
					pictures = "";
				} else {
					pictures = bufferPicture.toString();
				}

				// Submitting is refused while an upload runs, so the id of the photo in flight
				// cannot be left out of pictures.
				if (isUpLoading) {
					Toast.makeText(this, "正在上传图片，请稍等！", Toast.LENGTH_SHORT).show();
				} else {
					// A member id is required; without one no request is made.
					if (GyUtils.isNotEmpty(Constants.member_info) && GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
						m_id = Constants.member_info.getM_id();

						loadCommitCommentAsyncTask();

					} else {
						Toast.makeText(OrderPingjiaCommit.this, "评论失败！", Toast.LENGTH_SHORT).show();
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClick()：" + e.getMessage());
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO_PINGJIA) {
				// Path of the chosen photo, handed back by the picker under the "photo_path"
				// extra.
				imagePath = data.getStringExtra("photo_path");
				Log.e(TAG, "最终选择的图片=" + imagePath);
				try {
					int newHeight = 600;
					int newWidth = 400;
					Bitmap b = BitmapFactory.decodeFile(imagePath, null);
					int rawHeight = b.getHeight();
					int rawWidth = b.getWidth();

					float heightScale = ((float) newHeight) / rawHeight;
					float widthScale = ((float) newWidth) / rawWidth;

					// Both sides are halved whatever the photo's size, e.g. 3000x2000 becomes
					// 1500x1000 before compression.
					float scale = 0.5f;
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, rawWidth, rawHeight, matrix, true);

					SaveBitmap saveBitmap = new SaveBitmap();

					// The saved copy keeps the picked file's name, so picking the same file again
					// reuses the copy saved the first time.
					String imageName = SaveBitmap.subImageUrl(imagePath);
					System.out.println("picName:" + imageName);
					// Saves as JPEG at quality 90; this call also starts the upload.
					compressAndSaveBitmapToSDCard(newBitmap, imageName, 90);

					// The preview shows the original file, not the halved copy that gets uploaded.
					String imagePathOut = imagePath;
					BitmapUtils bitmapUtils = new BitmapUtils(this);

					// Fills the first empty slot; filling the third also hides the add button.
					if (!image1Havepicture) {
						pingjia_commit_pic1.setVisibility(View.VISIBLE);

						bitmapUtils.display(pingjia_commit_pic1, imagePathOut);
						image1Havepicture = true;

					} else if (!image2Havepicture) {

						pingjia_commit_pic2.setVisibility(View.VISIBLE);

						bitmapUtils.display(pingjia_commit_pic2, imagePathOut);
						image2Havepicture = true;

					} else if (!image3Havepicture) {
						pingjia_commit_pic3.setVisibility(View.VISIBLE);

						bitmapUtils.display(pingjia_commit_pic3, imagePathOut);
						image3Havepicture = true;

						pingjia_commit_addpicture.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					String message = e.getMessage();
					Log.e(TAG, message);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 压缩保存图片
	 * 
	 * @param rawBitmap
	 * @param fileName
	 * @param options
	 */
	private void compressAndSaveBitmapToSDCard(Bitmap rawBitmap, String fileName, int options) {
		try {
			String saveFilePath = SaveBitmap.getSDPath() + File.separator + fileName;

			File saveFile = new File(saveFilePath);

			// An existing file with that name is not rewritten; whatever is already there gets
			// uploaded.
			if (!saveFile.exists()) {
				saveFile.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(saveFile);

				if (fileOutputStream != null) {
					rawBitmap.compress(Bitmap.CompressFormat.JPEG, options, fileOutputStream);
				}

				fileOutputStream.flush();
				fileOutputStream.close();
			}
			// Runs whether or not the file was written just now.
			upLoadImageAsyncTask(saveFilePath, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks a decode divisor from the size in options. lowerBound is the smallest divisor that
	 * brings the pixel count within maxNumOfPixels; upperBound is the largest that keeps both
	 * sides at least minSideLength, and -1 switches either limit off. When upperBound falls below
	 * lowerBound, the pixel limit wins. E.g. 2000x1500 with maxNumOfPixels 480000 and
	 * minSideLength -1: sqrt(3000000 / 480000) = 2.5, ceil 3, upper 128, result 3.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, final int maxNumOfPixels) {

		int initialSize;

		final double w = options.outWidth;

		final double h = options.outHeight;

		System.out.println("========== w=" + w + ",h=" + h);

		final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));

		final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}

		return initialSize;

	}

	/**
	 * Rounds the initial size up to a power of two when it is 8 or less (3 to 4, 5 to 8), and
	 * above 8 up to a multiple of 8 (10 to 16, 17 to 24).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;

		if (initialSize <= 8) {

			roundedSize = 1;

			while (roundedSize < initialSize) {

				roundedSize <<= 1;

			}

		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;

	}

	/**
	 * 上传图片到服务器
	 * 
	 * @param uploadImagePath
	 *            上传的图片路径
	 * @param fileName
	 *            图片名称
	 */
	public void upLoadImageAsyncTask(String uploadImagePath, String fileName) {

		// Without a connection the compressed file stays on the card and no id is added.
		if (MainApplication.thisApplication.isConnected()) {

			// The member part built in uploadImageUrl is appended as the use_id value, bringing
			// its own extra query parameters with it.
			String imageUrlFull = "http://203.0.113.10:21210/Tools/Ueditor/?action=uploadimage&encode=utf-8&use=member&use_id=" + uploadImageUrl;
			new UploadImageToServerAsyncTask(imageUrlFull, uploadImagePath, fileName).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the submit only when connected; onClick sets the fields the task reads just before
	 * this call.
	 */
	private void loadCommitCommentAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {

			new CommitCommentAsyncTask().execute();
		} else {
			Toast.makeText(OrderPingjiaCommit.this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Every close, whether from the back control or after a submit, plays the slide-right
	 * transition.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * 提交评论 task
	 */
	class CommitCommentAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			Log.i(TAG, "提交评论");

			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// On an exception the map stays empty, which onPostExecute reports as an error
				// with empty text.
				resultMap = dataService.addGoodsComment(shop_id, m_id, g_id, o_id, gcom_title, gcom_content, gcom_star_score, pictures);
			} catch (Exception e) {
				Log.e(TAG, "提交评论：" + e.getMessage());
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);

			// A non-empty SUCCESS entry counts as submitted. The list screen opens for the same
			// shop and order even when the value lacks "success"; in that case only the toast is
			// skipped.
			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				String SubmitResult = resultMap.get("SUCCESS");
				if (GyUtils.isNotEmpty(SubmitResult)) {
					if (SubmitResult.contains("success")) {
						Toast.makeText(OrderPingjiaCommit.this, "评论成功！", Toast.LENGTH_SHORT).show();
					}

				}

				Intent i = new Intent(OrderPingjiaCommit.this, OrderPingJiaListActivity.class);
				i.putExtra("shop_id", shop_id);
				i.putExtra("o_id", o_id);
				OrderPingjiaCommit.this.startActivity(i);

				OrderPingjiaCommit.this.finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

			} else {
				// On failure the toast shows a key of the map, the first one its iterator yields,
				// rather than a value.
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(OrderPingjiaCommit.this, errorMsg, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * 上传图片到图片服务器的task
	 */
	class UploadImageToServerAsyncTask extends AsyncTask<Void, Void, String> {

		private String url;
		private String picPath;
		private String picName;

		public UploadImageToServerAsyncTask(String serverUrl, String uploadImagePath, String fileName) {
			this.url = serverUrl;
			this.picPath = uploadImagePath;
			this.picName = fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the request starts, so onClick sees it at once.
			isUpLoading = true;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String resultJson = "";
			try {
				resultJson = AbstractNetWorkConner.uploadImage(url, picPath, picName);
			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
			}
			return resultJson;
		}

		@Override
		protected void onPostExecute(String resultJson) {

			super.onPostExecute(resultJson);

			// The reply is searched as plain text: it is split on commas, and the first piece that
			// mentions file_id supplies the id, taken as everything after its first ten
			// characters.
			if (resultJson.contains("SUCCESS")) {
				String[] stringArray = resultJson.split(",");

				for (int i = 0; i < stringArray.length; i++) {
					if (stringArray[i].contains("file_id")) {

						or_picture = stringArray[i].substring(10, stringArray[i].length());
						bufferPicture.append(or_picture);
						bufferPicture.append(",");

						break;
					}
				}

				// Cleared on both paths so another photo can be picked and the review submitted.
				isUpLoading = false;
				Toast.makeText(OrderPingjiaCommit.this, "图片上传成功！", Toast.LENGTH_SHORT).show();

			} else {
				isUpLoading = false;
				Toast.makeText(OrderPingjiaCommit.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 异步加载图片
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		private String imageUrl;
		private ImageView imageView;
		private String imageName;

		public ImageAsynTask(String imageUrl, String imageName, ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			String imageUrlFull = "";

			// A value containing a slash is sent as a path and anything else as an image id; the
			// width is 0 and the height is 100 scaled by ResolutionHelper.
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show" + "?w=" + 0 + "&h=" + ResolutionHelper.rTgetHeight(100) + "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show" + "?w=" + 0 + "&h=" + ResolutionHelper.rTgetHeight(100) + "&img_id=" + imageUrl;
			}

			return new SaveBitmap().loadImages(imageUrlFull);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if (GyUtils.isNotEmpty(result)) {
					imageView.setImageBitmap(result);
					// Caches under the "small_" name that initData looks up first.
					SaveBitmap.saveImage(result, imageName);
				} else {
					// A failed download leaves the default picture in place of the thumbnail.
					imageView.setImageResource(R.drawable.default_picture);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
