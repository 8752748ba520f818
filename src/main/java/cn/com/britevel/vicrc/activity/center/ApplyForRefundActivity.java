/*
 * Builds a refund-request screen for one order, which arrives as a serializable Order under the
 * intent extra "orderRefund". onCreate calls initUI and then initData, which draws one checkable
 * row per ordered good plus the order summary. The user picks goods, chooses a reason from a
 * dialog, types an amount and a remark, and may pick one picture that UploadImageToServerAsyncTask
 * sends to the server. Pressing submit checks the shared state: the checked goods in array,
 * ary_reason, and the isPicUpload flag that the upload task sets and clears.
 * SubmitApplyRefundOrderAsyncTask then posts the request through DataService, and on success the
 * app returns to MainActivity.
 */
package cn.com.britevel.vicrc.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.SelectPicBottomActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 申请订单退款
 */
public class ApplyForRefundActivity extends Activity implements View.OnClickListener {

	// 日志标签
	private final String TAG = getClass().getSimpleName();

	/** 是否退货 0不退货 ，1退货 */
	private String th_radio = "0";
	/** 是否收货 0 没收到货，1收到货 */
	private String sh_radio = "0";
	/** 退款原因 */
	private String ary_reason = "";

	/** 退款备注 or_buyer_memo，商品图片id or_picture，退款类型 or_refund_type，物流单号 od_logi_no */
	private String or_buyer_memo = "", or_picture = "", or_refund_type = "1",
			od_logi_no = "";

	/**
	 * o_id and m_id are copied from the order in initData and sent with the request;
	 * application_money holds the raw text of the amount field, read again on every submit.
	 */
	private String o_id, m_id, application_money;

	/**
	 * initData replaces this instance with the order taken from the intent, and every later method
	 * reads that object.
	 */
	private Order order = new Order();

	/**
	 * Parsed amounts compared on submit: the requested refund may not exceed the order's paid
	 * amount, e.g. pay 120 and input 130 is rejected, input 120 passes.
	 */
	private Double moneyInput, moneyOprice;

	/**
	 * 界面控件
	 */
	// 商品信息view
	private LinearLayout applyFor_refund_goodsInfo;

	// 申请退款总金额view
	private EditText applyFor_refund_returnAmount;
	// 申请退款备注view
	private EditText applyFor_refund_remark;

	// *****订单信息
	// 订单号
	private TextView refund_order_o_id;
	// 订单总价
	private TextView refund_order_o_totalprice;
	// 运费
	private TextView refund_o_cost_freight;
	// 商家名称
	private TextView refund_shop_name;
	// 客服电话
	private TextView refund_si_kefu_mobile;
	// 客服qq
	private TextView refund_si_kefu_qq;

	// 上传图片按钮
	private Button applyFor_refund_uploaPicture_btn;
	// 图片选择view
	private ImageView applyFor_refund_uploaPicture_one,
			applyFor_refund_uploaPicture_two,
			applyFor_refund_uploaPicture_three,
			applyFor_refund_uploaPicture_four,
			applyFor_refund_uploaPicture_five;

	// 退货或退款原因
	private Button applyFor_refund_reason;

	// 返回
	private ImageView applyFor_refund_back;
	// 提交按钮
	private Button applyFor_refund_submitBtn;
	// 重置按钮
	private Button applyFor_refund_resetBtn;

	// *********相关集合
	private List<GoodsInfo> array = new ArrayList<GoodsInfo>();

	private boolean oneImageHavaPicture = false, twoImageHavaPicture = false,
			threeImageHavaPicture = false, fourImageHavaPicture = false,
			fiveImageHavaPicture = false;
	// 选中的图片路径
	private String imagePath = "";
	// 拆分后的图片名称
	private String imageName = "";
	// 上传图片地址中的会员参数
	private String uploadImageUrl = Constants.member_info.getM_id()
			+ "&device_type=android&img_action=shopmember";
	//判断图片是否上传到服务完成
	private boolean isPicUpload = false;

	/**
	 * Registers the screen in MainApplication.activityMap under the key "ApplyForRefundActivity"
	 * before building it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_refund);
		MainApplication.activityMap.put("ApplyForRefundActivity", this);

		// initUI must run before initData, because fillViewApplyRefund writes into the TextViews
		// that initUI looks up; in the reverse order those fields would still be null.
		initUI();

		initData();
	}

	/**
	 * Looks up every view from R.layout.apply_for_refund. The upload button gets its own listener,
	 * and back, reason, submit and reset share this activity's onClick, which tells them apart by
	 * view id.
	 */
	public void initUI() {
		applyFor_refund_goodsInfo = (LinearLayout) findViewById(R.id.applyFor_refund_goodsInfo);
		applyFor_refund_returnAmount = (EditText) findViewById(R.id.applyFor_refund_returnAmount);
		applyFor_refund_remark = (EditText) findViewById(R.id.applyFor_refund_remark);

		refund_order_o_id = (TextView) findViewById(R.id.refund_order_o_id);
		refund_order_o_totalprice = (TextView) findViewById(R.id.refund_order_o_totalprice);
		refund_o_cost_freight = (TextView) findViewById(R.id.refund_o_cost_freight);
		refund_shop_name = (TextView) findViewById(R.id.refund_shop_name);
		refund_si_kefu_mobile = (TextView) findViewById(R.id.refund_si_kefu_mobile);
		refund_si_kefu_qq = (TextView) findViewById(R.id.refund_si_kefu_qq);

		applyFor_refund_uploaPicture_btn = (Button) findViewById(R.id.applyFor_refund_uploaPicture_btn);
		applyFor_refund_uploaPicture_one = (ImageView) findViewById(R.id.applyFor_refund_uploaPicture_one);
		applyFor_refund_uploaPicture_two = (ImageView) findViewById(R.id.applyFor_refund_uploaPicture_two);
		applyFor_refund_uploaPicture_three = (ImageView) findViewById(R.id.applyFor_refund_uploaPicture_three);
		applyFor_refund_uploaPicture_four = (ImageView) findViewById(R.id.applyFor_refund_uploaPicture_four);
		applyFor_refund_uploaPicture_five = (ImageView) findViewById(R.id.applyFor_refund_uploaPicture_five);

		applyFor_refund_uploaPicture_btn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								ApplyForRefundActivity.this,
								SelectPicBottomActivity.class);
						// The request code lets onActivityResult recognise the picker's answer and
						// ignore other results.
						startActivityForResult(intent, TO_SELECT_PHOTO_REFUND);
					}

				});

		applyFor_refund_back = (ImageView) findViewById(R.id.applyFor_refund_back);
		applyFor_refund_reason = (Button) findViewById(R.id.applyFor_refund_reason);

		applyFor_refund_submitBtn = (Button) findViewById(R.id.applyFor_refund_submitBtn);
		applyFor_refund_resetBtn = (Button) findViewById(R.id.applyFor_refund_resetBtn);

		applyFor_refund_back.setOnClickListener(this);
		applyFor_refund_reason.setOnClickListener(this);
		applyFor_refund_submitBtn.setOnClickListener(this);
		applyFor_refund_resetBtn.setOnClickListener(this);
	}

	/**
	 * The launching intent must carry an Order under "orderRefund"; if it is absent,
	 * getSerializableExtra returns null and the next line throws.
	 */
	private void initData() {
		order = (Order) getIntent().getSerializableExtra("orderRefund");
		o_id = order.getO_id();
		m_id = order.getM_id();

		// The decor view is used only as the Context source for the views created per good; rows
		// go into the goods LinearLayout.
		fillViewApplyRefund(this.getWindow().getDecorView(),
				applyFor_refund_goodsInfo, order);
	}

	/**
	 * 选择图片页面意图返回标示
	 */

	public static final int TO_SELECT_PHOTO_REFUND = 0x21;

	/**
	 * Handles only a RESULT_OK answer to TO_SELECT_PHOTO_REFUND. It reads the "photo_path" extra,
	 * derives the file name, starts the upload and shows the picture. Any exception is printed and
	 * logged, and the user sees no message. super is called for every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO_REFUND) {
				// 获取到选择的图片
				imagePath = data.getStringExtra("photo_path");
				Log.e(TAG, "最终选择的图片=" + imagePath);
				// 将图片显示到界面上
				try {
					// 拆分图片路径，取得图片名称
					SaveBitmap bitmap = new SaveBitmap();
					// The name taken from the path is passed to the upload task with the path
					// itself.
					imageName = bitmap.subImageUrl(imagePath);
					// 上传图片到服务器
					Toast.makeText(this, "正在上传图片，请稍后！", Toast.LENGTH_SHORT).show();
					// Upload starts before the preview is drawn; if there is no connection,
					// upLoadImageAsyncTask only shows a toast, yet the preview below is still
					// displayed.
					upLoadImageAsyncTask();

					// 加载图片
					BitmapUtils bitmapUtils = new BitmapUtils(this);
					// Every pick is drawn into the third image slot only, so a second pick
					// replaces both the preview and, after its upload, the picture id in
					// or_picture.
					bitmapUtils.display(applyFor_refund_uploaPicture_three,
							imagePath);
				} catch (Exception e1) {
					e1.printStackTrace();
					String str = e1.getMessage();
					Log.e(TAG, str);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 生成订单商品信息
	 */
	@SuppressLint("RtlHardcoded")
	public void fillViewApplyRefund(View view, LinearLayout ly_content,
			final Order order) {

		// For each good, builds a horizontal row: a checkbox, then a white RelativeLayout holding
		// the product image and a column with name and price. A 5-pixel grey divider follows each
		// row. With a null or empty goods list no rows are added, but the order summary at the end
		// is still filled.
		if (GyUtils.isNotEmpty(order.getListGoodsInfo())
				&& order.getListGoodsInfo().size() > 0) {
			for (int i = 0; i < order.getListGoodsInfo().size(); i++) {
				LinearLayout linearLayout_good_item = new LinearLayout(this);
				linearLayout_good_item.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams params_linearLayout_good_item = new LayoutParams(
						LayoutParams.FILL_PARENT,
						ResolutionHelper.rTgetHeight(100));
				linearLayout_good_item.setGravity(Gravity.CENTER_VERTICAL);

				// 选择按钮

				CheckBox select_goods_Image = new CheckBox(view.getContext());
				RelativeLayout.LayoutParams layoutParams_selectgoodsImage = new RelativeLayout.LayoutParams(
						ResolutionHelper.rTgetWidth(50),
						ResolutionHelper.rTgetHeight(50));
				select_goods_Image.setLayoutParams(layoutParams_selectgoodsImage);
				// The checkbox tag holds the row index i, which the listener uses to find the
				// matching GoodsInfo in the order's list.
				select_goods_Image.setId(i);
				select_goods_Image.setTag(i);
				select_goods_Image.setGravity(Gravity.CENTER_VERTICAL);
				select_goods_Image.setScaleX((float) 0.8);
				select_goods_Image.setScaleY((float) 0.8);

				// 记录选中的退货商品
				select_goods_Image
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								// Keeps array in step with the checkboxes. Checking adds the good
								// and unchecking removes it with List.remove(Object). Example:
								// check rows 0 and 2, then uncheck row 0, and array holds only
								// good 2, which submit then sends.
								if (isChecked) {
									array.add(order.getListGoodsInfo().get(
											(int) buttonView.getTag()));
									System.out.println("添加了元素："
											+ order.getListGoodsInfo().get(
													(int) buttonView.getTag()));
								} else {
									array.remove(order.getListGoodsInfo().get(
											(int) buttonView.getTag()));
									System.out.println("删除了元素："
											+ array.size()
											+ order.getListGoodsInfo().get(
													(int) buttonView.getTag()));
								}
							}
						});

				linearLayout_good_item.addView(select_goods_Image);

				// 最大布局
				RelativeLayout layout_goodsImages = new RelativeLayout(this);
				RelativeLayout.LayoutParams params_layout_goodsImage = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						ResolutionHelper.rTgetHeight(100));
				params_layout_goodsImage.setMargins(10, 10, 0, 5);
				layout_goodsImages.setLayoutParams(params_layout_goodsImage);
				layout_goodsImages.setGravity(Gravity.CENTER_VERTICAL);
				layout_goodsImages.setBackgroundColor(Color
						.parseColor("#FFFFFF"));

				// 商品图片View
				ImageView goodsImage = new ImageView(view.getContext());
				RelativeLayout.LayoutParams layoutParams_goodsImage = new RelativeLayout.LayoutParams(
						ResolutionHelper.rTgetWidth(80),
						ResolutionHelper.rTgetHeight(80));
				goodsImage.setLayoutParams(layoutParams_goodsImage);
				// The image gets id i + 1 so that the text column's RIGHT_OF rule below can anchor
				// to it.
				goodsImage.setId(i + 1);
				String imageUrl = order.getListGoodsInfo().get(i)
						.getG_picture();

				try {
					if (GyUtils.isNotEmpty(imageUrl)) {
						// Cached thumbnails are stored on the SD card as "small_" plus the name
						// cut from the URL. On a cache hit the bitmap is shown at once; on a miss
						// ImageAsynTask downloads the image, shows it and saves it under the same
						// name for the next visit.
						String imageName = "small_" + SaveBitmap.subImageUrl(imageUrl);
						Bitmap image = SaveBitmap.getImageFromSDCard(imageName);
						if (GyUtils.isEmpty(image)) {
							try {
								new ImageAsynTask(imageUrl, imageName,
										goodsImage).execute();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							goodsImage.setImageBitmap(image);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "handle ImageView" + e.getMessage());
				}

				goodsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The image view's tag carries the good's g_id.
				goodsImage.setTag(order.getListGoodsInfo().get(i).getG_id());
				layout_goodsImages.addView(goodsImage);

				LinearLayout layout_goods_center = new LinearLayout(this);
				RelativeLayout.LayoutParams layoutParams_layout_goods_center = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						ResolutionHelper.rTgetHeight(100));
				layoutParams_layout_goods_center
						.addRule(RelativeLayout.LEFT_OF, i + 1000);
				layoutParams_layout_goods_center.addRule(
						RelativeLayout.RIGHT_OF, i + 1);
				layout_goods_center
						.setLayoutParams(layoutParams_layout_goods_center);
				layout_goods_center.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
				layout_goods_center.setOrientation(LinearLayout.VERTICAL);

				// 商品名称
				TextView tv_goods_center_top = new TextView(view.getContext());
				LayoutParams params_tv_goods_center_top = new LayoutParams(
						LayoutParams.FILL_PARENT,
						ResolutionHelper.rTgetHeight(60));
				params_tv_goods_center_top.setMargins(15, 0, 5, 0);
				tv_goods_center_top.setLayoutParams(params_tv_goods_center_top);
				tv_goods_center_top.setTextSize(12);
				tv_goods_center_top.setTextColor(Color.parseColor("#333333"));
				tv_goods_center_top.setText(order.getListGoodsInfo().get(i)
						.getG_name());
				tv_goods_center_top.setGravity(Gravity.CENTER_VERTICAL);

				// 商品价钱
				TextView tv_goods_center_bottom = new TextView(
						view.getContext());
				LayoutParams params_tv_goods_center_bottom = new LayoutParams(
						LayoutParams.FILL_PARENT,
						ResolutionHelper.rTgetHeight(40));
				params_tv_goods_center_bottom.setMargins(15, 0, 5, 0);
				tv_goods_center_bottom
						.setLayoutParams(params_tv_goods_center_bottom);
				tv_goods_center_bottom.setTextSize(12);
				tv_goods_center_bottom.setTextColor(Color.parseColor("#696969"));
				// Price line reads "促销价：￥" plus the sale price passed through GyUtils.isNumberTow,
				// two tabs, then "数量：" and the ordered count.
				StringBuffer buffer = new StringBuffer("");
				buffer.append("促销价：");
				buffer.append("￥");
				buffer.append(GyUtils.isNumberTow(order.getListGoodsInfo()
						.get(i).getPdt_sale_price()));
				buffer.append("\t\t");
				buffer.append("数量：");
				buffer.append(order.getListGoodsInfo().get(i).getOi_nums());
				tv_goods_center_bottom.setText(buffer.toString());
				tv_goods_center_bottom.setGravity(Gravity.TOP);

				layout_goods_center.addView(tv_goods_center_top);
				layout_goods_center.addView(tv_goods_center_bottom);

				layout_goodsImages.addView(layout_goods_center);

				linearLayout_good_item.addView(layout_goodsImages);

				// 将订单条目添加到父布局
				ly_content.addView(linearLayout_good_item);

				// 分割条目
				TextView textView_line_row3 = new TextView(this);
				textView_line_row3.setBackgroundColor(Color
						.parseColor("#F3F3F3"));
				LayoutParams textView_line_row_params3 = new LayoutParams(
						LayoutParams.FILL_PARENT, 5);
				textView_line_row_params3.setMargins(10, 0, 20, 0);
				textView_line_row3.setLayoutParams(textView_line_row_params3);
				ly_content.addView(textView_line_row3);
			}
		}
		// ****订单信息
		refund_order_o_id.setText(order.getO_id());
		refund_order_o_totalprice.setText(GyUtils.isNumberTow(order.getO_pay()));
		refund_o_cost_freight.setText(GyUtils.isNumberTow(order
				.getO_cost_freight()));
		refund_shop_name.setText(order.getShop_name());
		refund_si_kefu_mobile.setText(order.getSi_kefu_mobile());
		refund_si_kefu_qq.setText(order.getSi_kefu_qq());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applyFor_refund_back:
			finish();
			break;

		case R.id.applyFor_refund_reason:
			// Shows Constants.refund_reason_item as a list. The tapped entry is written onto the
			// reason button and copied into ary_reason, which submit requires to be non-empty.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setAdapter(new ArrayAdapter<String>(
					getApplicationContext(), R.layout.apply_for_resund_reason,
					Constants.refund_reason_item),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							applyFor_refund_reason
									.setText(Constants.refund_reason_item[item]);
							ary_reason = applyFor_refund_reason.getText()
									.toString();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			// A throwaway TextView at text size 18 measures a fixed sample string, and that pixel
			// width becomes the dialog's width. The attributes are applied after show() so they
			// act on the created window.
			TextView text = new TextView(this);
			text.setTextSize(18);
			WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
			float paintWidth = text.getPaint().measureText(
					"商家未按约定时间发货发货发货");
			lp.width = (int) paintWidth;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			alert.getWindow().setAttributes(lp);
			break;
		case R.id.applyFor_refund_submitBtn:
			// Submit reads the amount and remark fresh each time, so edits after a failed attempt
			// are picked up.
			application_money = applyFor_refund_returnAmount.getText()
					.toString();

			or_buyer_memo = applyFor_refund_remark.getText().toString();

			// isNumberTow formats the text to two decimals before parsing and gives "0.00" for an
			// empty or non-numeric amount, so parsing does not throw; the empty-amount check below
			// then shows "请输入退款金额".
			moneyInput = Double.parseDouble(GyUtils
					.isNumberTow(application_money));
			moneyOprice = Double.parseDouble(GyUtils.isNumberTow(order
					.getO_pay()));
			// Submission needs at least one checked good, a chosen reason, a non-empty amount, an
			// amount no larger than the order's pay, and no upload in progress. Example: pay 120,
			// input 100, one good checked, reason chosen, and no upload running, so the request is
			// sent; with input 130 the toast reads "退款金额不能超过120.0", because the Double is
			// concatenated as is.
			if (array.size() > 0 && !ary_reason.equalsIgnoreCase("")
					&& GyUtils.isNotEmpty(application_money)) {
				if (moneyInput <= moneyOprice) {
					//判断图片是否上传完毕
					if(isPicUpload==false){
						// 提交退款申请
						loadApplyRefundAsyncTask();
					}else{
						Toast.makeText(this, "图片正在上传中，请稍后再提交", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "退款金额不能超过" + moneyOprice,
							Toast.LENGTH_SHORT).show();
				}
			} else if (array.size() == 0) {
				// When the first check fails, the else-if chain reports the first missing item in
				// the order goods, then reason, then amount.
				Toast.makeText(this, "请选择需要退货的商品", Toast.LENGTH_SHORT).show();
			} else if (GyUtils.isEmpty(ary_reason)) {
				Toast.makeText(this, "请选择退货原因", Toast.LENGTH_SHORT).show();
			} else if (GyUtils.isEmpty(application_money)) {
				Toast.makeText(this, "请输入退款金额", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "请返回重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Reset clears only the three text fields; the checked goods, the reason held in
		// ary_reason and any picture id in or_picture keep their values and are still sent on the
		// next submit.
		case R.id.applyFor_refund_resetBtn:
			applyFor_refund_reason.setText("");
			applyFor_refund_returnAmount.setText("");
			applyFor_refund_remark.setText("");
			break;
		}
	}

	/**
	 * 提交退款申请
	 */
	private void loadApplyRefundAsyncTask() {

		// The request is started only when MainApplication reports a connection; otherwise the
		// user gets a timeout toast and nothing is sent.
		if (MainApplication.thisApplication.isConnected()) {
			new SubmitApplyRefundOrderAsyncTask().execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the refund request off the UI thread. The result map comes back empty when the order
	 * lacks o_id or m_id or when the call throws, and onPostExecute treats that as a failure.
	 */
	class SubmitApplyRefundOrderAsyncTask extends
			AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, String> doInBackground(Void... arg0) {
			Log.i(TAG, "提交售后申请");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {

				if (GyUtils.isNotEmpty(order.getO_id())
						&& GyUtils.isNotEmpty(order.getM_id())) {
					StringBuffer buffer_object = new StringBuffer();

					// 拼接 商品id:数量; 列表
					for (int i = 0; i < array.size(); i++) {
						buffer_object.append(array.get(i).getPdt_id());
						buffer_object.append(":");
						buffer_object.append(array.get(i).getOi_nums());
						buffer_object.append(";");
					}
					String objects = buffer_object.toString();

					// Sends every piece of form state collected so far. sh_radio, th_radio,
					// od_logi_no and or_refund_type keep their initial values, since nothing shown
					// here changes them.
					resultMap = dataService.SubmitApplyRefundOrder(o_id, m_id,
							application_money, sh_radio, th_radio, od_logi_no,
							or_picture, or_buyer_memo, or_refund_type,
							ary_reason, objects);
				} else {
					Toast.makeText(ApplyForRefundActivity.this,
							"退款申请提交失败，请返回重试！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				Log.e(TAG, "生成订单：" + ex.getMessage());
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);

			// Success requires a non-empty value under "SUCCESS". The app then calls
			// MainApplication.exitSystem(true, false), opens MainActivity with "isShowIndex" set
			// to "4", and closes this screen.
			if (resultMap.containsKey("SUCCESS")
					&& GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				// 提交售后订单成功
				String applyAfterSubmitResult = resultMap.get("SUCCESS");
				System.out.println("applyAfterSubmitResult:"
						+ applyAfterSubmitResult);

				Toast.makeText(ApplyForRefundActivity.this, "退款申请成功，请等待商家审核！",
						Toast.LENGTH_SHORT).show();
				MainApplication.exitSystem(true, false);
				Intent intent = new Intent(ApplyForRefundActivity.this,
						MainActivity.class);
				intent.putExtra("isShowIndex", "4");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				finish();

			} else {
				// 服务器端错误信息返回
				String errorMsg = "";
				// On failure the message shown is the key of the map's first entry, not its value;
				// an empty map gives only "请重新提交！".
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet()
						.iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(ApplyForRefundActivity.this,
						errorMsg + "请重新提交！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Every close of this screen, including the one after a successful submit, applies the system
	 * slide-in-left and slide-out-right animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Umeng page and session tracking: onPause ends the page named by TAG that onResume started,
	 * so the two calls stay paired.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * 上传图片到服务器
	 */
	private void upLoadImageAsyncTask() {
		// The upload address is the fixed endpoint followed by uploadImageUrl as use_id. That
		// field is computed when the activity is constructed from Constants.member_info, so member
		// info must already be set.
		if (MainApplication.thisApplication.isConnected()) {
			String url = "http://203.0.113.10:21210/Tools/Ueditor/?action=uploadimage&encode=utf-8&use=member&use_id="
					+ uploadImageUrl;
			new UploadImageToServerAsyncTask(url, imagePath, imageName)
					.execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上传图片
	 */
	private class UploadImageToServerAsyncTask extends
			AsyncTask<Void, Void, String> {
		/**
		 * Destination URL, local file path and file name for one upload; the constructor takes
		 * path before name.
		 */
		private String url, picName, picPath;

		public UploadImageToServerAsyncTask(String url, String picPath,
				String picName) {
			this.url = url;
			this.picPath = picPath;
			this.picName = picName;
		}

		/**
		 * isPicUpload is true while this upload runs, and during that time submit shows "图片正在上传中"
		 * instead of sending.
		 */
		@Override
		protected String doInBackground(Void... arg0) {
			//正在上传
			isPicUpload=true;
			return AbstractNetWorkConner.uploadImage(url, picPath, picName);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//上传完成
			isPicUpload=false;
			// A reply containing "SUCCESS" is split on commas. The first piece containing
			// "file_id" loses its first ten characters and the rest becomes or_picture, which is
			// sent with the refund. If no piece matches, or_picture keeps its previous value.
			if (result.contains("SUCCESS")) {

				// 从返回结果中截取图片id
				String strs[] = result.split(",");
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].contains("file_id")) {
						or_picture = strs[i].substring(10, strs[i].length());
						break;
					}
				}

				Toast.makeText(ApplyForRefundActivity.this, "图片上传成功！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ApplyForRefundActivity.this, "图片上传失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载图片信息
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Target view, remote image reference, and the cache file name that the downloaded bitmap
		 * is saved under.
		 */
		private ImageView imageView;
		private String imageUrl;
		private String imageName;

		public ImageAsynTask(String imageUrl, String imageName,
				ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull;
			// A reference containing "/" is sent as the path parameter, anything else as img_id,
			// and both requests ask for a height of ResolutionHelper.rTgetHeight(100).
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0"
						+ "&h=" + ResolutionHelper.rTgetHeight(100)
						+ "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0"
						+ "&h=" + ResolutionHelper.rTgetHeight(100) + "&img_id="
						+ imageUrl;
			}

			SaveBitmap imagesUtil = new SaveBitmap();
			return imagesUtil.loadImages(imageUrlFull);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				// A downloaded bitmap is shown and saved to the SD-card cache under imageName, so
				// later screens find it in fillViewApplyRefund's cache lookup. A null result shows
				// R.drawable.default_picture and nothing is cached.
				if (GyUtils.isNotEmpty(result)) {
					imageView.setImageBitmap(result);
					SaveBitmap.saveImage(result, imageName);
				} else {
					imageView.setImageResource(R.drawable.default_picture);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask：" + e.getMessage());
			}

		}
	}

}
