/*
 * Shows an order's goods and shop details and collects an after-sale request: which goods to
 * return, a reason, an amount, return and receipt options, a tracking number, a remark and a
 * photo. onCreate builds the views and reads the Order from the launching intent, then
 * fillViewApplyafterSale adds one checkable row per item to the goods container. Checkbox
 * listeners keep the selected items in a shared list, and radio listeners keep two "1"/"0" flags.
 * A photo picked in SelectPicBottomActivity is uploaded in the background to obtain a picture id.
 * On submit, onClick validates the fields and starts a background task that sends them through
 * DataService, then on success restarts MainActivity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Set;

public class ApplyForAfterSaleActivity extends Activity implements View.OnClickListener {
	/**
	 * Simple class name, used both as the log tag and as the page name given to the analytics
	 * agent in onPause and onResume.
	 */
	private String TAG = this.getClass().getSimpleName();

	/**
	 * Container that fillViewApplyafterSale fills with one row and one divider per goods item of
	 * the order.
	 */
	private LinearLayout applyFor_afterSale_goodsInfo;// 申请售后信息订单列表动态加载
	private EditText applyFor_afterSale_returnAmount, applyFor_afterSale_logisticsCode, applyFor_afterSale_remark;
	// 申请售后信息订单
	private TextView order_o_id, order_o_total_price, o_cost_freight, shop_name, si_kefu_mobile, si_kefu_qq;
	// 上传图片
	private Button applyFor_afterSale_uploaPicture_btn;
	private ImageView applyFor_afterSale_uploaPicture_one, applyFor_afterSale_uploaPicture_two, applyFor_afterSale_uploaPicture_three,
			applyFor_afterSale_uploaPicture_four, applyFor_afterSale_uploaPicture_five;
	// 单选按钮组
	private RadioGroup radioGroup;
	/**
	 * radioGroupShouhuo drives sh_radio and radioGroup drives th_radio; radioNotShouhuo is hidden
	 * in initData when the order status is TRADE_FINISHED.
	 */
	private RadioGroup radioGroupShouhuo;
	private RadioButton radioNotShouhuo;

	private boolean isSubmitAfterSale = false;

	private ImageView applyFor_afterSale_back;// 返回上一个页面按钮
	private Button applyFor_afterSale_reason, applyFor_afterSale_submitBtn, applyFor_afterSale_resetBtn;// 退款原因,提交,重置
	/**
	 * Flags sent with the request: th_radio is "1" while radioTuihuo is checked and "0" for any
	 * other choice, sh_radio is "1" while radioShouhuo is checked and "0" otherwise; both stay "1"
	 * until the first change event.
	 */
	private String th_radio = "1";
	private String sh_radio = "1";
	/**
	 * Filled from the reason dialog; an empty value blocks submission.
	 */
	private String ary_reason = "";
	/**
	 * Raw amount text, sent as typed; moneyInput and moneyOprice are parsed copies used only for
	 * the upper bound check.
	 */
	private String application_money;
	private Double moneyInput; // 退款金额
	private Double moneyOprice; // 订单金额
	/**
	 * Required only when th_radio is "1".
	 */
	private String od_logi_no = ""; // 物流单号
	/**
	 * Empty until an upload reports success, then holds the id cut from the server reply; sent as
	 * it stands either way.
	 */
	private String or_picture = ""; // 图片id
	private String or_buyer_memo; // 备注
	/**
	 * Fixed "2" for every submission from this screen.
	 */
	String or_refund_type = "2"; // 退款类型

	/**
	 * Replaced in initData by the Order from the intent, and later read by the submit task on a
	 * background thread.
	 */
	private Order order = new Order();
	/**
	 * Selected goods in the order they were checked; each entry is an element of the order's own
	 * goods list, matched by the checkbox index.
	 */
	private List<GoodsInfo> array = new ArrayList<GoodsInfo>();
	private String o_id, m_id;

	/**
	 * The layout is set before initUI so its findViewById calls find the views, and initUI runs
	 * before initData because initData fills views that initUI looks up; the instance is also
	 * registered in MainApplication's shared activityMap under its class name.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_for_after_sale);
		MainApplication.activityMap.put("ApplyForAfterSaleActivity", this);

		initUI();
		initData();
	}

	public void initUI() {
		applyFor_afterSale_goodsInfo = (LinearLayout) findViewById(R.id.applyFor_afterSale_goodsInfo);// 申请售后信息订单
		applyFor_afterSale_returnAmount = (EditText) findViewById(R.id.applyFor_afterSale_returnAmount);
		applyFor_afterSale_logisticsCode = (EditText) findViewById(R.id.applyFor_afterSale_logisticsCode);
		applyFor_afterSale_remark = (EditText) findViewById(R.id.applyFor_afterSale_remark);
		// 申请售后信息订单详细
		order_o_id = (TextView) findViewById(R.id.order_o_id);
		order_o_total_price = (TextView) findViewById(R.id.order_o_total_price);
		o_cost_freight = (TextView) findViewById(R.id.o_cost_freight);
		shop_name = (TextView) findViewById(R.id.shop_name);
		si_kefu_mobile = (TextView) findViewById(R.id.si_kefu_mobile);
		si_kefu_qq = (TextView) findViewById(R.id.si_kefu_qq);
		// 上传图片
		applyFor_afterSale_uploaPicture_btn = (Button) findViewById(R.id.applyFor_afterSale_uploaPicture_btn);
		applyFor_afterSale_uploaPicture_one = (ImageView) findViewById(R.id.applyFor_afterSale_uploaPicture_one);
		applyFor_afterSale_uploaPicture_two = (ImageView) findViewById(R.id.applyFor_afterSale_uploaPicture_two);
		applyFor_afterSale_uploaPicture_three = (ImageView) findViewById(R.id.applyFor_afterSale_uploaPicture_three);
		applyFor_afterSale_uploaPicture_four = (ImageView) findViewById(R.id.applyFor_afterSale_uploaPicture_four);
		applyFor_afterSale_uploaPicture_five = (ImageView) findViewById(R.id.applyFor_afterSale_uploaPicture_five);
		// 单选
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroupShouhuo = (RadioGroup) findViewById(R.id.radioGroupShouhuo);
		radioNotShouhuo = (RadioButton) findViewById(R.id.radioNotShouhuo);

		// 收退货改变监听
		radioGroupShouhuo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Reads the checked button through the group instead of using arg1; any button
				// other than radioShouhuo yields "0".
				int radioButtonId = arg0.getCheckedRadioButtonId();

				RadioButton radioBtn = (RadioButton) findViewById(radioButtonId);

				if (radioBtn.getId() == R.id.radioShouhuo) {
					sh_radio = "1";
				} else {
					sh_radio = "0";
				}

			}
		});
		// 退款退货改变监听
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Same pattern as the receipt group: only radioTuihuo gives "1".
				int radioButtonId = arg0.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				if (rb.getId() == R.id.radioTuihuo) {
					th_radio = "1";
				} else {
					th_radio = "0";
				}
			}
		});

		// 上传图片按钮
		applyFor_afterSale_uploaPicture_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker's result returns to onActivityResult with request code
				// TO_SELECT_PHOTO, the only code that method handles.
				Intent intent = new Intent(ApplyForAfterSaleActivity.this, SelectPicBottomActivity.class);
				startActivityForResult(intent, TO_SELECT_PHOTO);
			}
		});

		applyFor_afterSale_back = (ImageView) findViewById(R.id.applyFor_afterSale_back);
		applyFor_afterSale_reason = (Button) findViewById(R.id.applyFor_afterSale_reason);
		applyFor_afterSale_submitBtn = (Button) findViewById(R.id.applyFor_afterSale_submitBtn);
		applyFor_afterSale_resetBtn = (Button) findViewById(R.id.applyFor_afterSale_resetBtn);

		// All four controls share this activity's onClick, which dispatches on the view id.
		applyFor_afterSale_back.setOnClickListener(this);
		applyFor_afterSale_reason.setOnClickListener(this);
		applyFor_afterSale_submitBtn.setOnClickListener(this);
		applyFor_afterSale_resetBtn.setOnClickListener(this);
	}

	private void initData() {
		// Precondition: the launching intent must carry a Serializable Order under "order",
		// because the status check dereferences it at once.
		order = (Order) getIntent().getSerializableExtra("order");
		if ("TRADE_FINISHED".equals(order.getO_status())) {
			radioNotShouhuo.setVisibility(View.GONE);
		}
		// The decor view is used there only as a source of Context for the views it creates.
		fillViewApplyafterSale(getWindow().getDecorView(), applyFor_afterSale_goodsInfo, order);
	}

	private boolean oneImageHavaPicture = false;
	private boolean twoImageHavaPicture = false;
	private boolean threeImageHavaPicture = false;
	private boolean fourImageHavaPicture = false;
	private boolean fiveImageHavaPicture = false;

	private String imagePath = "";
	private String imageName = "";

	/**
	 * Built when the instance is constructed, before onCreate, so Constants.member_info must
	 * already be set; the member id plus fixed query parameters is appended to the upload address.
	 */
	private String uploadImageUrl = Constants.member_info.getM_id() + "&device_type=android&img_action=shopmember";

	/**
	 * True from the start of the upload task's background work until its onPostExecute; submission
	 * is refused while it is true.
	 */
	private boolean isPicUpload = false;

	/**
	 * Request code shared by the upload button and onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other results skip straight to the superclass call.
		if (resultCode == RESULT_OK) {
			if (requestCode == TO_SELECT_PHOTO) {
				// Each pick replaces imagePath and imageName, starts the upload, and then previews
				// the file in the third image view; a later successful upload overwrites
				// or_picture, so only the last reported id is sent.
				imagePath = data.getStringExtra("photo_path");
				Log.e(TAG, "最终选择的图片=" + imagePath);
				try {
					SaveBitmap bitmap = new SaveBitmap();
					imageName = bitmap.subImageUrl(imagePath);
					Toast.makeText(this, "正在上传图片，请稍后！", Toast.LENGTH_SHORT).show();
					upLoadImageAsyncTask();
					BitmapUtils bitmapUtils = new BitmapUtils(this);
					bitmapUtils.display(applyFor_afterSale_uploaPicture_three, imagePath);

				} catch (Exception e) {
					e.printStackTrace();
					String message = e.getMessage();
					Log.e(TAG, message);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ================================填充订单其中的商品信息====================================================
	@SuppressLint("RtlHardcoded")
	public void fillViewApplyafterSale(View view, LinearLayout parentView, final Order order) {
		// 填充商品信息
		if (GyUtils.isNotEmpty(order.getListGoodsInfo()) && order.getListGoodsInfo().size() > 0) {
			// Each row is a horizontal LinearLayout holding the checkbox and a RelativeLayout with
			// the image and a vertical text column, followed by a 5-pixel divider; with an empty
			// or missing goods list no rows are added, but the order fields below are still
			// filled.
			int i = 0;
			// 循环加入商品信息
			for (i = 0; i < order.getListGoodsInfo().size(); i++) {

				LinearLayout linearLayout_good_item = new LinearLayout(this);
				linearLayout_good_item.setOrientation(LinearLayout.HORIZONTAL);
				// LL 参数设置
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResolutionHelper.rTgetHeight(100));
				linearLayout_good_item.setGravity(16);
				// checkbox
				CheckBox select_goods_Image = new CheckBox(view.getContext());
				// checkbox 参数设置
				RelativeLayout.LayoutParams layoutParams_selectgoodsImage = new RelativeLayout.LayoutParams(ResolutionHelper.rTgetWidth(50),
						ResolutionHelper.rTgetHeight(50));
				// The checkbox id and tag are both the item index; the listener reads the tag to
				// find the item, so index 2 maps to order.getListGoodsInfo().get(2).
				select_goods_Image.setLayoutParams(layoutParams_selectgoodsImage);
				// checkbox 的id
				select_goods_Image.setId(i);
				select_goods_Image.setTag(i);
				select_goods_Image.setGravity(16);
				select_goods_Image.setScaleX(0.8f);
				select_goods_Image.setScaleY(0.8f);
				// checkbox 事件添加
				select_goods_Image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						// Checking adds the item to array, and unchecking removes the first
						// element equal to it, so array tracks the checked boxes.
						if (isChecked) {
							// 把物品添加到集合
							array.add(order.getListGoodsInfo().get((int) buttonView.getTag()));
						} else {
							// 把物品从集合中移除
							array.remove(order.getListGoodsInfo().get((int) buttonView.getTag()));
						}
					}
				});

				linearLayout_good_item.addView(select_goods_Image);

				// ImageView 设置外侧布局
				RelativeLayout layout_goodsImages = new RelativeLayout(this);
				RelativeLayout.LayoutParams layoutParams_goodsImages = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						ResolutionHelper.rTgetHeight(100));
				layoutParams_goodsImages.setMargins(10, 10, 0, 5);
				layout_goodsImages.setLayoutParams(layoutParams_goodsImages);
				layout_goodsImages.setGravity(16);
				layout_goodsImages.setBackgroundColor(Color.parseColor("#FFFFFF"));

				// 添加商品图片imageView
				ImageView goodsImage = new ImageView(view.getContext());

				RelativeLayout.LayoutParams layoutParams_goodsImage = new RelativeLayout.LayoutParams(ResolutionHelper.rTgetWidth(80),
						ResolutionHelper.rTgetHeight(80));
				goodsImage.setLayoutParams(layoutParams_goodsImage);
				// ImageView的id
				goodsImage.setId(i + 1);
				// 设置商品图片imageView资源
				String imageUrl = order.getListGoodsInfo().get(i).getG_picture();
				try {
					// The cached thumbnail is tried first under "small_" plus the name
					// SaveBitmap.subImageUrl extracts from the URL; ImageAsynTask starts only when
					// no bitmap is found and later saves the download under the same name, so the
					// next visit hits the cache. Without a URL the image view stays empty.
					if (GyUtils.isNotEmpty(imageUrl)) {
						// 商品缩略图url
						String imageName = "small_" + SaveBitmap.subImageUrl(imageUrl);
						Bitmap bitmap = SaveBitmap.getImageFromSDCard(imageName);
						if (GyUtils.isEmpty(bitmap)) {
							try {
								new ImageAsynTask(imageUrl, imageName, goodsImage).execute();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						} else {
							goodsImage.setImageBitmap(bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "handle ImageView" + e.getMessage());
				}
				goodsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// ImageView 设置Tag
				goodsImage.setTag(order.getListGoodsInfo().get(i).getG_id());

				layout_goodsImages.addView(goodsImage);

				// =========商品中间的内容(商品名称,单价，数量)
				LinearLayout layout_goods_center = new LinearLayout(this);
				RelativeLayout.LayoutParams layout_goods_center_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						ResolutionHelper.rTgetHeight(100));
				layout_goods_center_params.addRule(RelativeLayout.LEFT_OF, 1000 + i);
				// Places the text column to the right of the image, whose id is i + 1, so for item
				// 0 it sits right of view id 1.
				layout_goods_center_params.addRule(RelativeLayout.RIGHT_OF, i + 1);
				layout_goods_center.setLayoutParams(layout_goods_center_params);
				// 设置背景颜色
				layout_goods_center.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_goods_center.setOrientation(LinearLayout.VERTICAL);

				// 商品名称
				TextView tv_goods_center_top = new TextView(view.getContext());
				LinearLayout.LayoutParams layoutParams_tv_goods_center_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						ResolutionHelper.rTgetHeight(60));
				layoutParams_tv_goods_center_top.setMargins(15, 0, 5, 0);
				tv_goods_center_top.setLayoutParams(layoutParams_tv_goods_center_top);
				tv_goods_center_top.setTextSize(12);
				tv_goods_center_top.setTextColor(Color.parseColor("#333333"));
				tv_goods_center_top.setText(order.getListGoodsInfo().get(i).getG_name());
				tv_goods_center_top.setGravity(Gravity.CENTER_VERTICAL);

				// 商品价格与数量
				TextView tv_goods_center_bottom = new TextView(view.getContext());
				LinearLayout.LayoutParams layoutParams_tv_goods_center_bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						ResolutionHelper.rTgetHeight(40));
				layoutParams_tv_goods_center_bottom.setMargins(15, 0, 5, 0);
				tv_goods_center_bottom.setLayoutParams(layoutParams_tv_goods_center_bottom);
				tv_goods_center_bottom.setTextSize(12);
				tv_goods_center_bottom.setTextColor(Color.parseColor("#999999"));
				// The bottom line joins the promotional price as formatted by GyUtils.isNumberTow,
				// two tabs, and the ordered quantity.
				StringBuffer sb = new StringBuffer("");
				sb.append("促销价：￥");
				sb.append(GyUtils.isNumberTow(order.getListGoodsInfo().get(i).getPdt_sale_price()));
				sb.append("\t\t");
				sb.append("数量：");
				sb.append(order.getListGoodsInfo().get(i).getOi_nums());
				tv_goods_center_bottom.setText(sb.toString());
				tv_goods_center_bottom.setGravity(Gravity.TOP);

				layout_goods_center.addView(tv_goods_center_top);
				layout_goods_center.addView(tv_goods_center_bottom);

				layout_goodsImages.addView(layout_goods_center);

				linearLayout_good_item.addView(layout_goodsImages);

				parentView.addView(linearLayout_good_item);

				TextView textView_line_row3 = new TextView(this);
				textView_line_row3.setBackgroundColor(Color.parseColor("#F3F3F3"));
				LinearLayout.LayoutParams textView_line_row_params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
				textView_line_row_params3.setMargins(10, 0, 20, 0);
				textView_line_row3.setLayoutParams(textView_line_row_params3);

				parentView.addView(textView_line_row3);
			}
		}

		// Header fields are filled once per call whatever the goods list holds; both money values
		// go through GyUtils.isNumberTow.
		order_o_id.setText(order.getO_id()); // 订单编号
		order_o_total_price.setText(GyUtils.isNumberTow(order.getO_pay())); // 订单总金额
		o_cost_freight.setText(GyUtils.isNumberTow(order.getO_cost_freight())); // 订单运费
		shop_name.setText(order.getShop_name()); // 店铺名称
		si_kefu_mobile.setText(order.getSi_kefu_mobile()); // 店铺电话
		si_kefu_qq.setText(order.getSi_kefu_qq()); // 店铺qq

	}

	/**
	 * Loads one goods thumbnail off the UI thread and hands it to the image view it was created
	 * for; each row's task captures its own view, so rows don't overwrite each other.
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		private String imageUrl;
		private String imageName;
		private ImageView imageView;

		public ImageAsynTask(String imageUrl, String imageName, ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull = "";
			// A value containing a slash is sent as a path parameter, otherwise as an image id
			// parameter; either way the requested height is ResolutionHelper.rTgetHeight(100), the
			// same as the row height.
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) { // 如果有路径,则传完整路径，否则传路径的参数
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h=" + ResolutionHelper.rTgetHeight(100) + "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h=" + ResolutionHelper.rTgetHeight(100) + "&img_id=" + imageUrl;
			}
			SaveBitmap bitmap = new SaveBitmap();
			return bitmap.loadImages(imageUrlFull);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				// On success the bitmap is shown and saved under the "small_" name that
				// fillViewApplyafterSale looks up; an empty result shows the default picture and
				// caches nothing.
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

	// ===============================申请售后，返回退款原因按钮
	// ================================================
	@Override
	public void onClick(View v) {
		// Handles the back, reason, submit and reset controls registered in initUI; any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.applyFor_afterSale_back: // 返回上一页面
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		case R.id.applyFor_afterSale_reason: // 退款原因选择按钮，包含下拉框
			// Entries come from Constants.aftersale_reason_item; picking entry n puts that entry
			// on the button and copies it into ary_reason.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.apply_for_resund_reason, Constants.aftersale_reason_item),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							applyFor_afterSale_reason.setText(Constants.aftersale_reason_item[item]);
							ary_reason = applyFor_afterSale_reason.getText().toString();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();

			// The window width is set after show(), to the pixel width of a fixed sample string
			// measured at text size 18 on an unattached TextView; the height wraps the list.
			TextView text = new TextView(this);
			text.setTextSize(18);
			WindowManager.LayoutParams layoutParams = alert.getWindow().getAttributes();
			layoutParams.width = (int) text.getPaint().measureText("商家未按约定时间发货发货发货");
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			alert.getWindow().setAttributes(layoutParams);
			break;
		case R.id.applyFor_afterSale_submitBtn: // 退款申请按钮
			// All inputs are read at tap time, so later edits only count on the next tap.
			application_money = applyFor_afterSale_returnAmount.getText().toString();
			or_buyer_memo = applyFor_afterSale_remark.getText().toString();
			od_logi_no = applyFor_afterSale_logisticsCode.getText().toString();
			or_buyer_memo = applyFor_afterSale_remark.getText().toString();
			// 退款金额
			moneyInput = Double.parseDouble(GyUtils.isNumberTow(application_money));
			// 订单金额
			moneyOprice = Double.parseDouble(GyUtils.isNumberTow(order.getO_pay()));

			// Each missing field gets its own message, and break leaves the switch so nothing is
			// sent; the general retry message appears only if none of the three specific tests
			// matched.
			if (array.size() <= 0 || ary_reason.equalsIgnoreCase("") || application_money.equalsIgnoreCase("")) {

				if (array.size() == 0) {
					Toast.makeText(this, "请选择需要退货的商品", Toast.LENGTH_SHORT).show();
					break;
				}
				if (GyUtils.isEmpty(ary_reason)) {
					Toast.makeText(this, "请选择退货原因", Toast.LENGTH_SHORT).show();
					break;
				}

				if (GyUtils.isEmpty(application_money)) {
					Toast.makeText(this, "请输入退款金额", Toast.LENGTH_SHORT).show();
					break;
				}

				Toast.makeText(this, "请返回重试！", Toast.LENGTH_SHORT).show();
				break;

			}

			// Compares the parsed values: if the input parses to 50.0 and the order payment to
			// 40.0, 50.0 > 40.0 shows the limit message with 40.0 and nothing is sent; equal
			// amounts pass.
			if (moneyInput > moneyOprice) {
				Toast.makeText(this, "退款金额不能超过" + moneyOprice, Toast.LENGTH_SHORT).show();
			} else {
				// A tracking number is demanded only when radioTuihuo is selected, so th_radio is
				// "1".
				if (th_radio.equals("1")) {
					if (od_logi_no.equalsIgnoreCase("")) {
						Toast.makeText(this, "请输入物流单号", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// Waiting for the upload keeps or_picture from being sent before the server has
				// returned an id.
				if (isPicUpload) { // 是否图片上传中
					Toast.makeText(this, "图片正在上传中，请稍后再提交", Toast.LENGTH_SHORT).show();
					break;
				}
				loadAfterSaleAsyncTask();
			}
			break;

		case R.id.applyFor_afterSale_resetBtn: // 重置按钮
			// Clears the four text inputs only; ary_reason, the checked goods, the radio flags and
			// or_picture keep their values.
			applyFor_afterSale_reason.setText(""); // 退款原因
			applyFor_afterSale_returnAmount.setText("");// 退款金额
			applyFor_afterSale_logisticsCode.setText("");// 物流编号
			applyFor_afterSale_remark.setText(""); // 备注
			break;
		default:
			break;
		}

	}

	// =================================上传图片到服务器异步任务====================================================
	private void upLoadImageAsyncTask() {
		// Uploads only when MainApplication reports a connection; offline, the picked image is
		// still previewed but or_picture is unchanged.
		if (MainApplication.thisApplication.isConnected()) {
			String imageUrlFull = "http://203.0.113.10:21210/Tools/Ueditor/?action=uploadimage&encode=utf-8&use=member&use_id=" + uploadImageUrl;
			new UploadImageToServerAsyncTask(imageUrlFull, imagePath, imageName).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sends the picked file through AbstractNetWorkConner.uploadImage and records the server's
	 * picture id in or_picture, setting isPicUpload around the request.
	 */
	private class UploadImageToServerAsyncTask extends AsyncTask<Void, Void, String> {
		private String url;
		private String picPath;
		private String picName;

		public UploadImageToServerAsyncTask(String serverUrl, String imagePath, String imageName) {
			url = serverUrl;
			picPath = imagePath;
			picName = imageName;
		}

		@Override
		protected String doInBackground(Void... params) {
			isPicUpload = true;
			return AbstractNetWorkConner.uploadImage(url, picPath, picName);
		}

		@Override
		protected void onPostExecute(String resultJson) {
			super.onPostExecute(resultJson);
			isPicUpload = false;
			// The reply is handled as text: it must contain "SUCCESS", it is split on commas, and
			// the first piece containing "file_id" gives the id as everything from character index
			// 10 onward, so a 15-character piece leaves its last 5 characters. If no piece
			// matches, or_picture keeps its earlier value but success is still shown.
			if (resultJson.contains("SUCCESS")) {
				String[] stringArray = resultJson.split(",");
				for (int i = 0; i < stringArray.length; i++) {
					if (stringArray[i].contains("file_id")) {
						or_picture = stringArray[i].substring(10, stringArray[i].length());
						break;
					}
				}
				Toast.makeText(ApplyForAfterSaleActivity.this, "图片上传成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ApplyForAfterSaleActivity.this, "图片上传失败！", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// =================================上传图片到服务器异步任务 end====================================================

	// ========================================提交售后申请service========================================================
	private void loadAfterSaleAsyncTask() {
		// Same connectivity gate as the upload; offline, nothing is sent and the form keeps its
		// values.
		if (MainApplication.thisApplication.isConnected()) {
			new SubmitAfterSaleOrderAsyncTask().execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 提交售后申请异步任务
	 */
	class SubmitAfterSaleOrderAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on a background thread and returns an empty map when the order lacks o_id or m_id
		 * or the service call throws; onPostExecute treats that as failure.
		 */
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "提交售后申请");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				if (GyUtils.isNotEmpty(order.getO_id()) && GyUtils.isNotEmpty(order.getM_id())) {
					o_id = order.getO_id();
					m_id = order.getM_id();

					// 封装商品id和数量
					StringBuffer sb = new StringBuffer();
					// Encodes the selection as product id, colon, quantity, semicolon per item, so
					// products 12 with quantity 2 and 30 with quantity 1 give "12:2;30:1;"; the
					// quantity is the ordered quantity from GoodsInfo, not a user entry.
					for (int i = 0; i < array.size(); i++) {
						sb.append(array.get(i).getPdt_id()).append(":").append(array.get(i).getOi_nums()).append(";");
					}
					String inputNum = sb.toString();

					resultMap = dataService.SubmitApplyRefundOrder(o_id, m_id, application_money, sh_radio, th_radio, od_logi_no, or_picture, or_buyer_memo,
							or_refund_type, ary_reason, inputNum);
				} else {
					Toast.makeText(ApplyForAfterSaleActivity.this, "售后申请提交失败，请返回重试！", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Log.e(TAG, "生成订单：" + e.getMessage());
			}
			return resultMap;
		}

		/**
		 * Success needs a "SUCCESS" key with a non-empty value; it then calls
		 * MainApplication.exitSystem(true, false), starts MainActivity with isShowIndex "4" and
		 * finishes this screen.
		 */
		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			if (resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {
				String applyAfterSubmitResult = resultMap.get("SUCCESS");
				System.out.println("applyAfterSubmitResult:" + applyAfterSubmitResult);
				Toast.makeText(ApplyForAfterSaleActivity.this, "售后申请成功，请等待商家审核！", Toast.LENGTH_SHORT).show();
				// 关闭所有页面，重新开启
				MainApplication.exitSystem(true, false);
				Intent intent = new Intent(ApplyForAfterSaleActivity.this, MainActivity.class);
				intent.putExtra("isShowIndex", "4");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				finish();
			} else {
				// On failure the first key from the map's iterator becomes the message prefix;
				// which key comes first depends on the map the service returned, and an empty map
				// shows only the retry text.
				String errorMsg = "";
				Set<Map.Entry<String, String>> errorMsgSet = resultMap.entrySet();
				Iterator<Map.Entry<String, String>> errorIterator = errorMsgSet.iterator();
				while (errorIterator.hasNext()) {
					Map.Entry<String, String> entry = errorIterator.next();
					errorMsg = entry.getKey();
					break;
				}

				Toast.makeText(ApplyForAfterSaleActivity.this, errorMsg + "请重新提交！", Toast.LENGTH_SHORT).show();
				isSubmitAfterSale = false;
			}
		}
	}

	// ========================================提交售后申请service end=====================================================
	@Override
	public void finish() {
		// Every finish, on the back and success paths alike, applies the platform's slide-in-left
		// and slide-out-right transition.
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page and session that onResume starts, using TAG as the page name.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

}
