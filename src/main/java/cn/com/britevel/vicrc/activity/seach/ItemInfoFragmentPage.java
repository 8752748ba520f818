/*
 * Shows the first page of a product detail screen: a picture carousel, name, prices, stock, sold
 * count, rating, promotions, purchase limit and shop contacts, plus a spec button, add-to-cart and
 * buy-now. Loading is a chain of AsyncTasks started from onCreateView: basic info first, then
 * either the spec list or, for a product without specs, a single-product lookup, and a spec-detail
 * query each time the user completes a selection in the spec popup. Fields such as kucun,
 * xianGouNum, listGoodsStandard, listGoodsStandardDetail and GuigeIsSure carry state between these
 * tasks, the popup's click listener and addOrNowBuy. A background thread drives the carousel until
 * onDestroy sets isDestroyed.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.UpdateAddressActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.seach.view.ForSlidingMenuViewPage;
import cn.com.britevel.vicrc.activity.shoppingCar.OrderActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.OtherParams;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.model.seach.GoodsStandard;
import cn.com.britevel.vicrc.model.seach.GoodsStandardDetail;
import cn.com.britevel.vicrc.model.seach.PromotionInfo;
import cn.com.britevel.vicrc.model.seach.SpecInfo;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.BadgeView;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.PopupWindow.ItemInfoGuiGePopupWindow;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 商品详情页的第一个Fragment页
 */
public class ItemInfoFragmentPage extends Fragment {
	private final String TAG = getClass().getSimpleName();

	private View mView;

	/*** 用于展示广告图片 */
	private ForSlidingMenuViewPage viewPager;

	/*** 装点的ImageView数组 */
	private ImageView[] imageViews;

	private LinearLayout item_cuxiao_lay;


	private TextView item_info_goodsName;
	private TextView item_info_cuxiaojia;
	private TextView item_info_shichangjia;
	private TextView item_info_kucun;
	private TextView item_info_yishou;
	private TextView item_info_overseasGood;

	private LinearLayout itemInfo_guige_lay;
	private Button itemInfo_page_guige_btn;
	private RatingBar comment_ratingBar;

	private Button itemInfo_nowBuy_btn;
	private Button itemInfo_addGoodsByCar;
	private Button itemInfo_btn_griphic;
	private Button itemInfo_btn_comment;
	private LinearLayout itemInfo_shopInfo_lay;

	private TextView itemInfo_shopInfo_shopName;
	private TextView itemInfo_shopInfo_qq;
	private TextView itemInfo_shopInfo_call;

	private Dialog contact_dialog;
	private TextView shop_dialog_shopName;
	private TextView shop_dialog_contactInfo;
	private TextView shop_dialog_cancle;
	private TextView shop_dialog_dialog_call;

	/**
	 * One entry per spec dimension, built by QueryGoodsSpecTask or QueryGoodsStandardTask; each
	 * holds its value options and the value currently selected, and QueryGoodsStandardDetailTask
	 * turns those selections into its query string.
	 */
	private List<GoodsStandard> listGoodsStandard;
	/**
	 * Detail rows for the chosen spec combination, or for a product without specs; element 0's
	 * pdt_id is what gets sent to the cart. Guigeconfirm sets it to null when a selection becomes
	 * incomplete, which makes addOrNowBuy refuse to buy.
	 */
	private List<GoodsStandardDetail> listGoodsStandardDetail;

	/**
	 * Raw spec data from QueryGoodsSpecTask, handed to the popup when the popup is created.
	 */
	private SpecInfo specInfo;

	/*** 自定义弹出框 */
	private ItemInfoGuiGePopupWindow menuWindow;

	/**
	 * Each task that shows a progress indicator replaces this field, so a later dismiss acts on
	 * whichever dialog was shown last.
	 */
	private CustomProgress progressDialog;

	// 满减、满包邮、满送、优惠券
	private LinearLayout item_info_manSong_lay;
	private LinearLayout item_info_manJian_lay;
	private LinearLayout item_info_manBaoYou_lay;

	private TextView item_info_manSong_tv;
	private TextView item_info_manJian_tv;
	private TextView item_info_manBaoYou_tv;

	private LinearLayout item_info_xianGouTime_lay;

	private TextView item_info_xianGouTime_begin_tv;
	private TextView item_info_xianGouTime_end_tv;
	private TextView item_info_xianGou_num_tv;

	/**
	 * isAdding stays true for two seconds after an add-to-cart tap and is reset by a sleeping
	 * background thread; IsToastShow limits the too-frequent warning to one toast per two-second
	 * window.
	 */
	private boolean isAdding = false;
	private boolean IsToastShow = false;

	/**
	 * Product id read from the hosting activity's "g_id" intent extra; every server query in this
	 * class is keyed by it.
	 */
	private String g_id;
	/**
	 * Per-user purchase limit as text, empty when none applies; the server's "false" value is
	 * turned into an empty string before it is stored, and the checks parse it with Integer.
	 */
	private String xianGouNum;
	private String avg_score;
	/**
	 * kucun is the stock for the current selection as text; allKucun keeps the whole product's
	 * stock from the basic query so Guigeconfirm can restore it when a selection becomes
	 * incomplete.
	 */
	private String kucun;
	private String allKucun;
	private String saleNum;//已售数量

	private GoodsInfo goodsInfo;

	private OtherParams otherParams;

	private BadgeView carNum;

	/**
	 * Tell Guigeconfirm why the popup's confirm was pressed: from the spec row, from add-to-cart,
	 * or from buy-now. ToGuiGeType holds the most recent reason.
	 */
	public static final int GUIGETOGUIGE = 0;
	public static final int GOUWUCHETOGUIGE = 1;
	public static final int LIJIGOUMAITOGUIGE = 2;

	private int ToGuiGeType = GUIGETOGUIGE;
	/**
	 * Becomes true when the user confirms a spec in the popup. addOrNowBuy runs its stock and
	 * limit checks, and sends the request, only while this is true; before that it opens the popup
	 * instead.
	 */
	private boolean GuigeIsSure = false;

	private boolean isFirstClick = true;

	/**
	 * Pairs of [spec name, selected value] read from the confirm view's tag in Guigeconfirm.
	 */
	private List<String[]> listParamsReturn = new ArrayList<String[]>();

	/**
	 * Public flag read by the popup's confirm branch; while it is false confirming is refused with
	 * a toast asking to choose a spec.
	 */
	public boolean GuigeCanSure = false;
	/**
	 * Base-product price texts from the basic query, restored by Guigeconfirm when a selection
	 * becomes incomplete; both stay "0.00" when the server sends no price range.
	 */
	private String shichangjia = "0.00";
	private String cuxiaojia = "0.00";
	private boolean isFirst = false;

	/**
	 * Index of the next carousel page. The carousel thread reads it to post a message and
	 * viewOption advances and wraps it, so it is atomic because it changes off the UI thread.
	 */
	private AtomicInteger what = new AtomicInteger();
	// 广告页自动轮播
	private boolean isContinue = true;
	// 第一次初始化轮播页面
	private boolean isFirstInit = true;
	// 页面销毁后停止轮播线程
	private volatile boolean isDestroyed = false;

	/**
	 * Runs on the main thread and moves the carousel to the page index carried in msg.what, which
	 * the carousel thread posts; onDestroy removes any that are still queued.
	 */
	@SuppressLint("HandlerLeak")
	// 自动轮播Handler
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * initUI runs before initData because initData disables the buy buttons that initUI binds, and
	 * the view must exist before either, since both use mView.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置布局
		mView = inflater.inflate(R.layout.item_info_fragment_page, null);

		initUI();
		initData();
		return mView;

	}

	/**
	 * Setting isDestroyed ends the carousel loop at its next check, and removing all callbacks and
	 * messages drops page switches already queued for this handler.
	 */
	@Override
	public void onDestroy() {
		isDestroyed = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	public void initUI() {
		// All of initUI sits in one try, so an exception stops the remaining bindings and
		// listeners from being set up and is only logged.
		try {
			g_id = getActivity().getIntent().getStringExtra("g_id");

			progressDialog = new CustomProgress(getActivity());
			
			item_cuxiao_lay = (LinearLayout)mView.findViewById(R.id.item_cuxiao_lay);
			item_info_xianGouTime_lay = (LinearLayout) mView
					.findViewById(R.id.item_info_xianGouTime_lay);
			item_info_xianGouTime_begin_tv = (TextView) mView
					.findViewById(R.id.item_info_xianGouTime_begin_tv);
			item_info_xianGouTime_end_tv = (TextView) mView
					.findViewById(R.id.item_info_xianGouTime_end_tv);
			item_info_xianGou_num_tv = (TextView) mView
					.findViewById(R.id.item_info_xianGou_num_tv);

			item_info_manSong_lay = (LinearLayout) mView
					.findViewById(R.id.item_info_manSong_lay);
			item_info_manSong_tv = (TextView) mView
					.findViewById(R.id.item_info_manSong_tv);

			item_info_manJian_lay = (LinearLayout) mView
					.findViewById(R.id.item_info_manJian_lay);
			item_info_manJian_tv = (TextView) mView
					.findViewById(R.id.item_info_manJian_tv);

			item_info_manBaoYou_lay = (LinearLayout) mView
					.findViewById(R.id.item_info_manBaoYou_lay);
			item_info_manBaoYou_tv = (TextView) mView
					.findViewById(R.id.item_info_manBaoYou_tv);

			item_info_goodsName = (TextView) mView
					.findViewById(R.id.item_info_goodsName);
			item_info_cuxiaojia = (TextView) mView
					.findViewById(R.id.item_info_cuxiaojia);
			item_info_shichangjia = (TextView) mView
					.findViewById(R.id.item_info_shichangjia);
			item_info_kucun = (TextView) mView
					.findViewById(R.id.item_info_kucun);
			item_info_yishou = (TextView) mView
					.findViewById(R.id.item_info_yishou);
			item_info_overseasGood = (TextView) mView
					.findViewById(R.id.item_info_overseasGood);

			itemInfo_guige_lay = (LinearLayout) mView
					.findViewById(R.id.itemInfo_guige_lay);
			itemInfo_page_guige_btn = (Button) mView
					.findViewById(R.id.itemInfo_page_guige_btn);
			itemInfo_page_guige_btn
					.setOnClickListener(new GuigeBtnOnClickListener());

			comment_ratingBar = (RatingBar) mView
					.findViewById(R.id.comment_ratingBar);

			// 立即购买
			itemInfo_nowBuy_btn = (Button) mView
					.findViewById(R.id.itemInfo_nowBuy_btn);
			// Buy-now is not throttled, unlike add-to-cart below; both go through addOrNowBuy with
			// a type string it compares by value.
			itemInfo_nowBuy_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 立即购买
					addOrNowBuy("nowBuy");
				}
			});
			// 加入购物车
			itemInfo_addGoodsByCar = (Button) mView
					.findViewById(R.id.itemInfo_addGoodsByCar);
			itemInfo_addGoodsByCar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断用户是否连续点击
					if (isAdding) {

						if (!IsToastShow) {
							Toast.makeText(getActivity(), "请不要操作太频繁", Toast.LENGTH_SHORT).show();
							IsToastShow = true;
						}

					} else {
						// The flag is set before the timer thread starts, so taps in the next two
						// seconds take the warning branch instead of sending another request; e.g.
						// taps at 0 s and 1 s give one add and one toast, and a tap at 2.5 s adds
						// again.
						isAdding = true;
						// 开启一个新的线程来，让用户在2秒钟之后可以再次点击加载数据
						new Thread() {
							public void run() {
								SystemClock.sleep(2000);// 休息两秒钟，也就是说两秒钟之内，不能再次加载数据
								isAdding = false;
								IsToastShow = false;
							}
						}.start();
						// 加入购物车
						addOrNowBuy("addToCart");
					}

				}
			});

			// 图文详情
			itemInfo_btn_griphic = (Button) mView
					.findViewById(R.id.itemInfo_btn_griphic);

			itemInfo_btn_griphic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the picture-and-text detail screen with the chosen pdt_id when there
					// is one, the popup quantity or "1", the displayed stock and promo price, and
					// the on-sale flag; nothing opens until the basic info has been loaded into
					// goodsInfo.
					Intent intent = new Intent(getActivity(),
							ItemInfoFragmentPageDetail.class);
					// 判断是图文详情的哪一个按钮参数
					intent.putExtra("itemDetail", "btn_griphic");

					if (GyUtils.isNotEmpty(listGoodsStandardDetail)
							&& listGoodsStandardDetail.size() > 0) {
						// 商品识别码
						intent.putExtra("pdt_id",
								listGoodsStandardDetail.get(0).getPdt_id());
					}

					if (menuWindow != null) {
						// 当前商品购买个数
						intent.putExtra("num", menuWindow.getNum());
					} else {
						// 当前商品购买个数
						intent.putExtra("num", "1");
					}

					if (GyUtils.isNotEmpty(goodsInfo)) {
						// 商品库存
						intent.putExtra("stock", item_info_kucun.getText()
								.toString());
						// 商品ID
						intent.putExtra("g_id", g_id);
						// 促销价
						intent.putExtra("cuXiaoJia", item_info_cuxiaojia
								.getText().toString());
						// 判断是否下架
						intent.putExtra("g_on_sale", goodsInfo.getG_on_sale());

						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_left_in, R.anim.slide_left_out);
					}
				}
			});

			// 评论
			itemInfo_btn_comment = (Button) mView
					.findViewById(R.id.itemInfo_btn_comment);
			itemInfo_btn_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The comment list needs only the product id, so it can open before the
					// details have loaded.
					if (GyUtils.isNotEmpty(g_id)) {
						Intent intent = new Intent(getActivity(),
								GoodsCommentListActivity.class);
						intent.putExtra("g_id", g_id);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_left_in, R.anim.slide_left_out);
					}

				}
			});

			// 店铺
			itemInfo_shopInfo_lay = (LinearLayout) mView
					.findViewById(R.id.itemInfo_shopInfo_lay);

			itemInfo_shopInfo_shopName = (TextView) mView
					.findViewById(R.id.itemInfo_shopInfo_shopName);
			itemInfo_shopInfo_qq = (TextView) mView
					.findViewById(R.id.itemInfo_shopInfo_qq);
			itemInfo_shopInfo_call = (TextView) mView
					.findViewById(R.id.itemInfo_shopInfo_call);

			// initDialog has to run first because the four dialog views below are looked up in the
			// dialog's content layout.
			initDialog();

			shop_dialog_shopName = (TextView) contact_dialog.getWindow()
					.findViewById(R.id.shop_dialog_shopName);
			shop_dialog_contactInfo = (TextView) contact_dialog.getWindow()
					.findViewById(R.id.shop_dialog_contactInfo);
			shop_dialog_cancle = (TextView) contact_dialog.getWindow()
					.findViewById(R.id.shop_dialog_cancle);
			shop_dialog_dialog_call = (TextView) contact_dialog.getWindow()
					.findViewById(R.id.shop_dialog_dialog_call);

			// Opens the product list filtered by this shop: seachType "shopID" with the shop id as
			// typeParams and the shop name for display; ignored until goodsInfo is loaded.
			itemInfo_shopInfo_lay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent_goShop = new Intent(getActivity(),
							ItemListSlidingActivity.class);
					if (GyUtils.isNotEmpty(goodsInfo)) {
						// 按店铺进入商品列表
						intent_goShop.putExtra("seachType", "shopID");
						intent_goShop.putExtra("shopName",
								goodsInfo.getShop_name());
						intent_goShop
								.putExtra("typeParams", goodsInfo.getShop_id());
						startActivity(intent_goShop);

						getActivity().overridePendingTransition(
								R.anim.slide_left_in, R.anim.slide_left_out);
					}

				}
			});

			// qq
			itemInfo_shopInfo_qq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The QQ and phone rows share one dialog; each tap rewrites its title, contact
					// text, button label and both button listeners, so the action button copies
					// after a QQ tap and dials after a phone tap.
					if (GyUtils.isNotEmpty(goodsInfo)) {
						contact_dialog.show();
						shop_dialog_shopName.setText(goodsInfo.getShop_name()
								+ "客服QQ");
						shop_dialog_contactInfo.setText(goodsInfo
								.getSi_kefu_qq());
					} else {
						Toast.makeText(getActivity(), "暂无客服QQ", Toast.LENGTH_SHORT).show();
					}

					shop_dialog_dialog_call.setText("复制");
					shop_dialog_dialog_call
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Copies the displayed contact text through GyUtils.copy,
									// closes the dialog and confirms with a toast.
									GyUtils.copy(shop_dialog_contactInfo
											.getText().toString(),
											ItemInfoFragmentPage.this
													.getActivity());
									contact_dialog.dismiss();
									Toast.makeText(
											ItemInfoFragmentPage.this
													.getActivity(), "复制成功！",
											Toast.LENGTH_SHORT).show();
								}
							});

					shop_dialog_cancle
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									contact_dialog.dismiss();
								}
							});
				}
			});

			// call
			itemInfo_shopInfo_call.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Same flow as the QQ row but fills in the shop's mobile number and makes the
					// action button dial it.
					if (GyUtils.isNotEmpty(goodsInfo)) {
						contact_dialog.show();
						shop_dialog_shopName.setText(goodsInfo.getShop_name()
								+ "客服电话");
						shop_dialog_contactInfo.setText(goodsInfo
								.getSi_kefu_mobile());
					} else {
						Toast.makeText(getActivity(), "暂无客服电话", Toast.LENGTH_SHORT).show();
					}

					shop_dialog_dialog_call.setText("呼叫");
					shop_dialog_dialog_call
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									// ACTION_CALL dials straight away rather than opening the
									// dialer, which Android allows only with the call-phone
									// permission granted.
									Intent intent = new Intent(
											Intent.ACTION_CALL);
									Uri data = Uri.parse("tel:"
											+ goodsInfo.getSi_kefu_mobile());
									intent.setData(data);
									startActivity(intent);
								}
							});

					shop_dialog_cancle
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {

									contact_dialog.dismiss();
								}
							});
				}
			});

			ImageView shoppingCar = (ImageView) mView
					.findViewById(R.id.item_info_detail_shopping_car);
			
			TextView shoppingNum = (TextView) mView
					.findViewById(R.id.item_info_detail_shopping_num);
			
			shoppingCar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// MainApplication.exitSystem(true, false) runs before MainActivity is started
					// with extras asking it to show its cart page.
					MainApplication.exitSystem(true, false);

					Intent intent = new Intent(getActivity(),
							MainActivity.class);

					intent.putExtra("isShowIndex", "0");

					// 页面跳转进来的时候跳到相应的页面
					intent.putExtra("itemListRightGo", "shoppingCar");

					startActivity(intent);
				}
			});
			
			// The cart icon badge shows the number of entries in Constants.listOrderItem and is
			// created only when that list is non-empty; AddGoodsInfoToCarAsyncTask updates carNum
			// later only if it was created here.
			if (GyUtils.isNotEmpty(Constants.listOrderItem)
					&& Constants.listOrderItem.size() > 0) {
				carNum = new BadgeView(getActivity(), shoppingNum);
				carNum.setTextSize(10);
				carNum.setBadgePosition(2);
				carNum.setText(Constants.listOrderItem.size()+"");
				carNum.show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}

	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		// Buy buttons stay disabled until product data arrives; QueryGoodsInfoTask,
		// QueryGoodsStandardDetailTask and QueryGoodsPdtIdTask each enable them on success.
		itemInfo_nowBuy_btn.setEnabled(false);
		itemInfo_addGoodsByCar.setEnabled(false);

		loadQueryGoodsDetailTask();
	}

	/**
	 * 初始化dialog框
	 */
	private void initDialog() {

		// Untitled contact dialog sized full width and wrap-content height (-1 and -2 are
		// MATCH_PARENT and WRAP_CONTENT), closed by a touch outside it.
		contact_dialog = new Dialog(getActivity());
		contact_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		contact_dialog.setContentView(R.layout.shop_contact_dialog);

		Window window = contact_dialog.getWindow();
		window.setLayout(-1, -2); // 宽度铺满

		contact_dialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * 加入购物车或立即购买
	 * */
	public void addOrNowBuy(String type) {

		// Without a confirmed spec, the popup is opened and ToGuiGeType records whether
		// add-to-cart or buy-now asked, so the popup's confirm can resume the same action; without
		// a popup the request is sent at once.
		try {
			// 判断是否需要输入规格
			if (!GuigeIsSure) {

				if (menuWindow != null) {

					if (type.equals("addToCart")) {
						ToGuiGeType = GOUWUCHETOGUIGE;
					} else if (type.equals("nowBuy")) {
						ToGuiGeType = LIJIGOUMAITOGUIGE;
					}
					menuWindow
							.showAtLocation((View) mView
									.findViewById(R.id.itemInfo_parent_view),
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					loadAddGoodsInfoToCarAsyncTask(type);
				}

			} else {

				// A confirmed selection must have a detail row with a pdt_id, because that id is
				// what the cart request sends.
				if (GyUtils.isEmpty(listGoodsStandardDetail)
						|| listGoodsStandardDetail.size() == 0
						|| GyUtils.isEmpty(listGoodsStandardDetail.get(0)
								.getPdt_id())) {
					Toast.makeText(getActivity(), "该商品没有规格信息，不能购买！", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Stock is read back from the displayed text, which the latest detail or pdt query
				// wrote.
				String stock = item_info_kucun.getText().toString();

				String num = "1";
				// 当前商品购买个数
				if (menuWindow != null) {
					num = menuWindow.getNum();

				}

				if (GyUtils.isEmpty(num)) {
					Toast.makeText(getActivity(), "请选择商品数量！", Toast.LENGTH_SHORT).show();

				} else if (GyUtils.isEmpty(stock)) {
					Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
				} else if (GyUtils.isNotEmpty(goodsInfo)
						&& "2".equals(goodsInfo
								.getG_on_sale())) {
					Toast.makeText(getActivity(), "该商品已下架，无法购买！", Toast.LENGTH_SHORT).show();
				} else {

					// 判断是否超过库存
					if (GyUtils.isNotEmpty(Constants.listOrderItem)) {
						// Adds the quantity already in the cart for the same pdt_id to the new
						// quantity; e.g. 3 in the cart plus 2 requested against stock 4 gives 5 >
						// 4, so a stock warning is shown and nothing is sent. Non-numeric text
						// makes Integer.valueOf throw, and the outer catch only logs it.
						for (CarGoodsInfo goods : Constants.listOrderItem) {
							// 判断原来的库存是否够
							if (listGoodsStandardDetail.get(0).getPdt_id()
									.equals(goods.getPdt_id())) {

								int sum;
								int countNum;
								sum = Integer.valueOf(goods.getNum())
										+ Integer.valueOf(num);
								countNum = Integer.valueOf(stock);

								if (sum > countNum) {

									Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT)
											.show();
									return;
								}
							}
						}
					}
					// 判断限购
					if (GyUtils.isNotEmpty(num)
							&& item_info_xianGouTime_lay.getVisibility() == View.VISIBLE
							&& GyUtils.isNotEmpty(xianGouNum)
							&& Integer.valueOf(num).intValue() > Integer.valueOf(
									xianGouNum).intValue()) {
						// The limit applies only while the limit row is visible, i.e. the basic
						// info carried purchase data; e.g. limit "2" with quantity "3" is refused
						// here, and quantity "0" is refused in the next branch.
						Toast.makeText(getActivity(), "该商品限购，您的购买额度已满！",
								Toast.LENGTH_SHORT).show();
					} else if ("0".equals(num)) {

						Toast.makeText(getActivity(), "请注意购买数量！", Toast.LENGTH_SHORT).show();

					} else {
						// 判断是否确定了规格
						if (GuigeIsSure) {
							// 判断是立即购买还是加入购物车
							loadAddGoodsInfoToCarAsyncTask(type);
						} else {

							// 判断是否选择规格
							if (menuWindow != null) {
								// ToGuiGeType is recorded again before reopening the popup, so its
								// confirm resumes the same action.
								if (type.equals("addToCart")) {
									ToGuiGeType = GOUWUCHETOGUIGE;
								} else if (type
										.equals("nowBuy")) {
									ToGuiGeType = LIJIGOUMAITOGUIGE;
								}
								menuWindow
										.showAtLocation(
												(View) mView.findViewById(R.id.itemInfo_parent_view),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							} else {
								// 判断是立即购买还是加入购物车
								loadAddGoodsInfoToCarAsyncTask(type);
							}
						}
					}
				}

			}
		} catch (Exception e) {
			Log.d(TAG, "addOrNowBuy:" + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * 设置规格图片
	 */
	private void setGuigeImage() {

		// When the product has a picture, a cached copy from the SD card is put into the popup
		// right away if one exists, and GuigeImageAsynTask is started to download it again; the
		// download then replaces the image and rewrites the cache. Needs goodsInfo and menuWindow
		// to be set, otherwise the exception is only printed.
		try {
			if (GyUtils.isNotEmpty(goodsInfo.getG_picture())) {
				Bitmap bitmap = SaveBitmap.getImageFromSDCard(SaveBitmap
						.subImageUrl(goodsInfo.getG_picture()));
				new GuigeImageAsynTask(goodsInfo.getG_picture(), menuWindow,
						goodsInfo).execute();

				if (!GyUtils.isEmpty(bitmap)) {

					menuWindow.setInfoImage(bitmap);
					goodsInfo.setHavePicture(true);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles a popup confirm. For GUIGETOGUIGE it copies the selection from the confirm view's
	 * tag into listGoodsStandard and, when every dimension has a value, marks the spec confirmed
	 * and queries its detail; otherwise it restores the base prices and stock. The other two types
	 * close the popup and rerun addOrNowBuy with the matching action.
	 */
	public void Guigeconfirm(View view, boolean menuToMiss, int type) {
		try {
			if (type == GUIGETOGUIGE) {

				TextView textView = (TextView) view
						.findViewById(R.id.itemInfo_guige_dialog_confirm);

				listParamsReturn = (List<String[]>) textView.getTag();

				StringBuffer sb = new StringBuffer("");

				// Joins the selected values with " / "; e.g. [["Color","Red"],["Size","XL"]]
				// becomes "Red / XL", and once the spec is confirmed the spec button shows that
				// text followed by the popup quantity.
				if (listParamsReturn != null && listParamsReturn.size() > 0) {

					for (int i = 0; i < listParamsReturn.size(); i++) {
						String[] strArr = listParamsReturn.get(i);
						if (i == (listParamsReturn.size() - 1)) {
							sb.append(strArr[1]);
						} else {
							sb.append(strArr[1] + " / ");
						}

					}
				}

				if (GuigeIsSure) {
					itemInfo_page_guige_btn.setText(sb.toString() + "  --- "
							+ menuWindow.getNum() + "件");
				}

				if (menuToMiss) {
					menuWindow.dismiss();
				}

				// 判断是否选择规格是否完整
				boolean isAllSelect = true;

				// Each standard's selection is cleared and then refilled only from a tag entry
				// with the same name (both trimmed), so a dimension missing from the tag counts as
				// unselected. With a null or empty listGoodsStandard isAllSelect stays true.
				if (GyUtils.isNotEmpty(listGoodsStandard)) {
					for (GoodsStandard goodsstandard : listGoodsStandard) {

						goodsstandard.setSelectedValue("");

						if (listParamsReturn != null
								&& listParamsReturn.size() > 0) {

							for (String[] params : listParamsReturn) {
								if (GyUtils.isNotEmpty(goodsstandard
										.getSku_name())
										&& goodsstandard
												.getSku_name()
												.trim()
												.equals(params[0].trim())) {
									goodsstandard.setSelectedValue(params[1]
											.trim());
								}
							}
						}

						if (GyUtils.isEmpty(goodsstandard.getSelectedValue())) {
							isAllSelect = false;
						}
					}
				}

				if (isAllSelect) {
					// 规格栏选择完整
					GuigeIsSure = true;
					menuWindow.setCommit(true);
					// 查询相应的商品的相关规格详情
					loadQueryGoodsStandardDetailTask(true);
				} else {

					// Incomplete selection: the detail list is dropped so addOrNowBuy refuses to
					// buy, and the base promo price, market price and whole-product stock are
					// shown again, in the page and in the popup.
					GuigeIsSure = false;

					if (GyUtils.isNotEmpty(cuxiaojia)) {
						item_info_cuxiaojia.setText(cuxiaojia);
					}

					if (GyUtils.isNotEmpty(shichangjia)) {
						item_info_shichangjia.setText(shichangjia);
					}

					if (GyUtils.isNotEmpty(menuWindow)) {

						menuWindow.setKucun(goodsInfo.getG_stock());
						
						menuWindow.setGuigeCuxiaojia(cuxiaojia);
						
					}
					
					menuWindow.setCommit(false);

					item_info_kucun.setText(allKucun);

					listGoodsStandardDetail = null;

				}
			} else if (type == GOUWUCHETOGUIGE) {

				// The popup listener set GuigeIsSure just before calling here, so addOrNowBuy now
				// takes its checking branch instead of reopening the popup.
				menuWindow.dismiss();
				addOrNowBuy("addToCart");
			} else if (type == LIJIGOUMAITOGUIGE) {

				menuWindow.dismiss();
				addOrNowBuy("nowBuy");
			}
		} catch (Exception e) {
			Log.e(TAG, "Guigeconfirm() : " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 查询商品基本信息
	 */
	private void loadQueryGoodsDetailTask() {

		// Each load helper follows this pattern: start the task only when MainApplication reports
		// a connection, otherwise show the network timeout toast.
		if (MainApplication.thisApplication.isConnected()) {
			// 查询商品基本信息
			new QueryGoodsInfoTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查询该商品规格、所有规格信息
	 */
	private void QueryGoodsSpecTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryGoodsSpecTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查询商品规格
	 */
	private void loadQueryGoodsStandardTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryGoodsStandardTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查询商品规格相关信息
	 */
	private void loadQueryGoodsStandardDetailTask(boolean isShowProgress) {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryGoodsStandardDetailTask(isShowProgress).execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查询商品的PdtId
	 */
	private void loadQueryGoodsPdtIdTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryGoodsPdtIdTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 查询商品限购状态
	 */
	private void loadQueryPurchaseNumTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryPurchaseNumTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击"加入购物车"或"立即购买"
	 * 
	 */
	private void loadAddGoodsInfoToCarAsyncTask(String type) {

		if (MainApplication.thisApplication.isConnected()) {
			new AddGoodsInfoToCarAsyncTask(type).execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 初始化图片轮播
	 * 
	 * @param goodsDetail
	 * @throws Exception
	 */
	private void initViewPager(GoodsInfo goodsDetail)
			throws Exception {

		// Builds the carousel only on the first call; later calls from the detail or pdt tasks
		// return at once, so new pictures are not reloaded.
		if (isFirstInit) {
			isFirstInit = false;
			
			viewPager = (ForSlidingMenuViewPage) mView
					.findViewById(R.id.itemInfo_viewpager);
			ViewGroup viewGroup = (ViewGroup) mView.findViewById(R.id.viewgroup);
			// 将图片装载到数组中

			List<View> views = new ArrayList<View>();

			// Main picture first, then detail pictures in order. Each page is filled from the SD
			// cache or by starting a download when goodsDetail.isHavePicture() is true, or gets
			// the default image when it is false; the download tasks also update that flag.
			ImageView goodsPicture;
			LinearLayout.LayoutParams goodsPicture_params;
			// 添加商品图片
			if (GyUtils.isNotEmpty(goodsDetail)
					&& GyUtils.isNotEmpty(goodsDetail.getG_picture())) {
				// 图片轮播
				goodsPicture = new ImageView(mView.getContext());
				goodsPicture_params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				if (goodsDetail.isHavePicture()) {

					if (GyUtils.isNotEmpty(goodsDetail.getG_picture())) {
						Bitmap bitmap = SaveBitmap.getImageFromSDCard(SaveBitmap
								.subImageUrl(goodsDetail.getG_picture()));

						if (GyUtils.isEmpty(bitmap)) {
							try {
								new ImageAsynTask(goodsDetail.getG_picture(),
										goodsPicture, goodsDetail).execute();
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							goodsPicture.setImageBitmap(bitmap);
							goodsDetail.setHavePicture(true);
						}
					}

				} else {
					// Once havePicture is false, this page and every later one built here get the
					// default image without a download attempt.
					goodsPicture.setImageResource(R.drawable.default_picture);
					goodsDetail.setHavePicture(false);
				}
				goodsPicture.setLayoutParams(goodsPicture_params);
				goodsPicture.setScaleType(ScaleType.FIT_CENTER);
				views.add(goodsPicture);
			}

			// 添加详情图片
			if (GyUtils.isNotEmpty(goodsDetail)
					&& GyUtils.isNotEmpty(goodsDetail.getDetailPictures())) {

				// 图片轮播
				for (String imageUrlStr : goodsDetail.getDetailPictures()) {
					if (GyUtils.isNotEmpty(imageUrlStr)) {

						goodsPicture = new ImageView(mView.getContext());

						goodsPicture_params = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);

						if (goodsDetail.isHavePicture()) {

							if (GyUtils.isNotEmpty(imageUrlStr)) {
								Bitmap bitmap = SaveBitmap
										.getImageFromSDCard(SaveBitmap
												.subImageUrl(imageUrlStr));

								if (GyUtils.isEmpty(bitmap)) {
									try {
										new ImageAsynTask(imageUrlStr,
												goodsPicture, goodsDetail)
												.execute();
									} catch (Exception e) {
										e.printStackTrace();
									}

								} else {
									goodsPicture.setImageBitmap(bitmap);
									goodsDetail.setHavePicture(true);
								}
							}

						} else {
							goodsPicture.setImageResource(R.drawable.default_picture);
							goodsDetail.setHavePicture(false);
						}
						goodsPicture.setLayoutParams(goodsPicture_params);
						goodsPicture.setScaleType(ScaleType.FIT_CENTER);
						views.add(goodsPicture);
					}
				}
			}

			// One indicator dot per page, the first drawn as current to match page 0.
			imageViews = new ImageView[views.size()];

			// 将小圆点放入数组中
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i] = new ImageView(mView.getContext());
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.feature_point_cur);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.feature_point);
				}
				viewGroup.addView(imageViews[i]);
			}

			viewPager.setAdapter(new MyAdapter(views));
			viewPager.setOnPageChangeListener(new MyOnPageChangedListener());
			// Every touch action sets isContinue to true; returning false leaves the gesture to
			// the pager itself.
			viewPager.setOnTouchListener(new android.view.View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isContinue = true;
						break;
					case MotionEvent.ACTION_MOVE:
						isContinue = true;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						isContinue = true;
						break;
					}
					return false;
				}
			});

			// Starts a background loop that runs until the fragment is destroyed. Every 3 seconds
			// (the sleep inside viewOption) it posts the current page
			// index to the handler, which sets that page on the UI thread. Because isFirstInit
			// guards initViewPager, only one such thread is started per fragment instance.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (!isDestroyed) {
						// 自动轮播
						if (isContinue) {
							handler.sendEmptyMessage(what.get());
							viewOption();
						}
					}
				}
			}).start();
		}

	}

	/**
	 * 轮循切换Runnable
	 */
	private void viewOption() {
		// Advances the page index and wraps past the last page; with 3 pages it goes 1, 2, then 3
		// becomes 0. It then sleeps 3 seconds on the carousel thread, ignoring interruption.
		what.incrementAndGet();
		if (what.get() > (imageViews.length - 1)) {
			what.addAndGet(-(imageViews.length));
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException ex) {

		}
	}

	/**
	 * Pages are the prebuilt ImageViews. instantiateItem adds the view for a position and returns
	 * that view as the page key, isViewFromObject compares by identity, and destroyItem removes
	 * the same view.
	 */
	class MyAdapter extends PagerAdapter {

		// 界面列表
		private List<View> views;
		/**
		 * Assigned only by the two-argument constructor; getPageTitle reads it.
		 */
		private List<String> titles;

		public MyAdapter(List<View> views) {
			this.views = views;
		}

		public MyAdapter(List<View> views, List<String> titles) {
			this.views = views;
			this.titles = titles;
		}

		// 获取要滑动的控件的数量，在这里我们以滑动的广告栏为例，那么这里就应该是展示的广告图片的ImageView数量
		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * isViewFromObject(View arg0, Object arg1) 判断arg0（View的实例化对象）是否为来自于arg1（键值对）
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		// 获取指定index的view的title
		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence charSequence = titles.get(position);
			return charSequence;
		}

		/**
		 * 移除指定位置的页面
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// 删除指定位置view
			((ViewPager) container).removeView(views.get(position));

		}

		/**
		 * 往ViewPage添加用于显示的View，并将其作为该页的对象返回
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// 往ctainer中添加指定position位置的view
			((ViewPager) container).addView(views.get(position));
			// 返回放入ViewPage中的View
			return views.get(position);
		}
	}

	/**
	 * 开启轮播效果，通过此监听器来设置底部轮播点的大小和颜色
	 * 
	 */
	class MyOnPageChangedListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Marks every dot current, then resets all except position, leaving exactly one
			// current dot.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i]
						.setBackgroundResource(R.drawable.feature_point_cur);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.feature_point);
				}
			}

		}
	};

	/**
	 * Current purchase limit text: empty when none applies, or null before any query set it.
	 */
	public String getXianGouNum() {

		return xianGouNum;
	}

	/**
	 * Downloads the product picture for the spec popup on a worker thread; on the UI thread it
	 * shows the bitmap, caches it on the SD card under subImageUrl's name, and records in
	 * goodsInfo whether a picture exists.
	 */
	private class GuigeImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		private String imageUrl;
		private ItemInfoGuiGePopupWindow menuWindow;
		private GoodsInfo goodsInfo;

		public GuigeImageAsynTask(String imageUrl,
				ItemInfoGuiGePopupWindow menuWindow, GoodsInfo goodsInfo) {
			this.imageUrl = imageUrl;
			this.menuWindow = menuWindow;
			this.goodsInfo = goodsInfo;

		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap;

			String imageUrlFull;

			// Values containing a slash go to the image service as a path parameter, others as an
			// image id; both width and height are requested as 0.
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h=0&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h=0&img_id=" + imageUrl;
			}

			bitmap = new SaveBitmap().loadImages(imageUrlFull);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {

				if (GyUtils.isNotEmpty(result)) {
					if (menuWindow != null) {
						menuWindow.setInfoImage(result);
					}
					SaveBitmap.saveImage(result, SaveBitmap.subImageUrl(imageUrl));
					goodsInfo.setHavePicture(true);
				} else {

					// A failed download clears havePicture, so initViewPager later shows the
					// default image for this product without trying to download.
					goodsInfo.setHavePicture(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same download-and-cache flow as GuigeImageAsynTask, but for one carousel page; on failure it
	 * shows the default picture in that page.
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		private String imageUrl;

		private ImageView imageView;

		private GoodsInfo goodsInfo;

		public ImageAsynTask(String imageUrl, ImageView imageView,
				GoodsInfo goodsInfo) {
			this.imageUrl = imageUrl;

			this.imageView = imageView;
			this.goodsInfo = goodsInfo;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap bitmap;
			// 判断是否是外网的样式
			if (imageUrl.contains("http://")) {
				bitmap = new SaveBitmap().loadImages(imageUrl);
			} else {

				String imageUrlFull;

				if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
					imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h=0&path=" + imageUrl;
				} else {
					imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h=0&img_id="
							+ imageUrl;
				}

				bitmap = new SaveBitmap().loadImages(imageUrlFull);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {

				if (GyUtils.isNotEmpty(result)) {
					if (imageView != null) {
						imageView.setImageBitmap(result);
					}

					SaveBitmap.saveImage(result, SaveBitmap.subImageUrl(imageUrl));
					goodsInfo.setHavePicture(true);
				} else {

					if (imageView != null) {
						imageView.setImageResource(R.drawable.default_picture);
					}

					goodsInfo.setHavePicture(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Guigeconfirm with menuToMiss false re-syncs the selection and button text from the popup's
	 * current tag without closing it, then the popup is shown. menuWindow must already exist,
	 * created by QueryGoodsSpecTask or QueryGoodsStandardDetailTask.
	 */
	class GuigeBtnOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			ToGuiGeType = GUIGETOGUIGE;

			Guigeconfirm(menuWindow.getView(), false, ToGuiGeType);

			setGuigeImage();
			// 显示窗口
			menuWindow.showAtLocation(
					(View) mView.findViewById(R.id.itemInfo_parent_view),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}
	}

	/**
	 * 查询商品基本信息
	 * 
	 */
	class QueryGoodsInfoTask extends
			AsyncTask<Void, Void, Map<String, List<GoodsInfo>>> {
		/**
		 * First loading step. The DataService maps carry the result under "SUCCESS", and any other
		 * key is itself the error message. On success the page is filled and QueryGoodsSpecTask is
		 * started.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(getActivity(), "加载中...", true,
					null);
		}

		@Override
		protected Map<String, List<GoodsInfo>> doInBackground(Void... params) {

			Log.i(TAG, "查询商品：");

			DataService dataService = new DataServiceImpl();
			Map<String, List<GoodsInfo>> resultMap = new HashMap<String, List<GoodsInfo>>();

			// If the call throws, the empty map is returned, and onPostExecute shows an error
			// toast with an empty message.
			try {

				resultMap = dataService.getGoodsDetail(g_id);
			} catch (Exception e) {
				Log.e(TAG,
						"dataService.getGoodsInfoCommentAvg(g_id)："
								+ e.getMessage());
				e.printStackTrace();
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<GoodsInfo>> resultMap) {
			super.onPostExecute(resultMap);

			try {
				if (resultMap.containsKey("SUCCESS")) {

					if (GyUtils.isNotEmpty(resultMap
							.get("SUCCESS"))
							&& resultMap.get("SUCCESS")
									.size() > 0) {
						List<GoodsInfo> list = resultMap
								.get("SUCCESS");
						if (GyUtils.isNotEmpty(list) && list.size() > 0) {

							goodsInfo = list.get(0);

							if (GyUtils.isNotEmpty(goodsInfo)
									&& GyUtils.isNotEmpty(goodsInfo.getG_id())) {

								// Copies sub_pictures into the array the carousel reads; empty
								// entries stay null there and are skipped when pages are built.
								if (GyUtils
										.isNotEmpty(goodsInfo.getSub_pictures())) {
									String[] picturesArr = new String[goodsInfo
											.getSub_pictures().size()];

									for (int i = 0; i < goodsInfo
											.getSub_pictures().size(); i++) {

										if (GyUtils.isNotEmpty(goodsInfo
												.getSub_pictures().get(i))) {
											picturesArr[i] = goodsInfo
													.getSub_pictures().get(i);
										}
									}

									goodsInfo
											.setDetailPictures((String[]) picturesArr);

								}

								// The rating bar gets the average score divided by 20; e.g. "90"
								// gives 4.5 stars, and text that does not parse gives 0.
								float rating = 0;

								try {
									if (GyUtils.isNotEmpty(goodsInfo
											.getAvg_score())) {
										avg_score = goodsInfo.getAvg_score();
										rating = Float.valueOf(avg_score) / 20;

									}
								} catch (NumberFormatException e) {
									e.printStackTrace();
									rating = 0;
								}

								try {
									comment_ratingBar.setRating(rating);
								} catch (NotFoundException e) {
									Log.e(TAG, "评论初始化出错："
											+ e.getMessage());
								}

								// Only the value "1" shows the overseas label; anything else hides
								// it.
								if (goodsInfo.getG_overseas_purchase().equals(
										"1")) {
									item_info_overseasGood
											.setVisibility(View.VISIBLE);
								} else {
									item_info_overseasGood
											.setVisibility(View.GONE);
								}

								item_info_goodsName.setText(goodsInfo
										.getG_name());

								itemInfo_shopInfo_shopName.setText("  "
										+ goodsInfo.getShop_name());

								saleNum = "0";
								if (GyUtils.isNotEmpty(goodsInfo.getG_salenum())) {
									saleNum = goodsInfo.getG_salenum();
								}

								item_info_yishou.setText(saleNum);

								// Sold count and stock are shown as "0" when missing, but allKucun
								// is written only when the server sends a stock value.
								kucun = "0";
								if (GyUtils.isNotEmpty(goodsInfo.getG_stock())) {
									kucun = goodsInfo.getG_stock();
									allKucun = goodsInfo.getG_stock();

								}
								item_info_kucun.setText(kucun);

								// 促销价：最低价与最高价相同则显示一个，否则用"~"连接
								if (GyUtils.isNotEmpty(goodsInfo.getMin_price())
										&& GyUtils.isNotEmpty(goodsInfo
												.getMax_price())) {
									// Equal min and max prices (trimmed) show one formatted value;
									// otherwise both formatted values are joined by "~", e.g. 12
									// and 20 show as a range. If either is missing, cuxiaojia
									// keeps its earlier value, "0.00" at first.
									if (goodsInfo
											.getMin_price()
											.trim()
											.equals(goodsInfo.getMax_price()
													.trim())) {
										cuxiaojia = GyUtils
												.isNumberTow(goodsInfo
														.getMin_price());
									} else {
										cuxiaojia = GyUtils
												.isNumberTow(goodsInfo
														.getMin_price())
												+ "~"
												+ GyUtils.isNumberTow(goodsInfo
														.getMax_price());
									}
								}

								item_info_cuxiaojia.setText("￥" + cuxiaojia);

								if (GyUtils.isNotEmpty(goodsInfo
										.getMin_market_price())
										&& GyUtils.isNotEmpty(goodsInfo
												.getMax_market_price())) {

									// Market prices are compared without trimming, unlike the
									// promo prices above, then formatted the same way.
									if (goodsInfo.getMax_market_price().equals(
											goodsInfo.getMin_market_price())) {

										shichangjia = GyUtils
												.isNumberTow(goodsInfo
														.getMin_market_price());
									} else {
										shichangjia = GyUtils
												.isNumberTow(goodsInfo
														.getMin_market_price())
												+ "~"
												+ GyUtils
														.isNumberTow(goodsInfo
																.getMax_market_price());
									}
								}

								item_info_shichangjia.setText("￥" + shichangjia);
								// setFlags replaces the paint's flags with strike-through alone
								// rather than adding it to the existing ones.
								item_info_shichangjia.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);

								// otherParams is created only when there is promotion or purchase
								// data; when it stays null neither the limit row nor the promotion
								// rows are touched.
								if (GyUtils.isNotEmpty(goodsInfo
										.getListPromotionInfo())
										|| GyUtils.isNotEmpty(goodsInfo
												.getPurchaseInfo())) {

									otherParams = new OtherParams();

									otherParams.setListPromotionInfo(goodsInfo
											.getListPromotionInfo());

									otherParams.setPurchaseInfo(goodsInfo
											.getPurchaseInfo());
								}

								if (GyUtils.isNotEmpty(otherParams)) {

									// A purchase record with a g_id shows the limit window's start
									// and end times and asks the server for this member's limit.
									if (GyUtils.isNotEmpty(otherParams
											.getPurchaseInfo())
											&& GyUtils.isNotEmpty(otherParams
													.getPurchaseInfo().getG_id())) {

										item_info_xianGouTime_lay
												.setVisibility(View.VISIBLE);

										item_info_xianGouTime_begin_tv
												.setText(otherParams
														.getPurchaseInfo()
														.getG_purchase_start_time());
										item_info_xianGouTime_end_tv
												.setText(otherParams
														.getPurchaseInfo()
														.getG_purchase_end_time());
										loadQueryPurchaseNumTask();

									} else {
										item_info_xianGouTime_lay
												.setVisibility(View.GONE);
									}

									if (GyUtils.isNotEmpty(otherParams.getListPromotionInfo())
											&& otherParams.getListPromotionInfo().size() > 0) {
										
										item_cuxiao_lay.setVisibility(View.VISIBLE);
										
										StringBuilder mquan = new StringBuilder();
										StringBuilder mjian = new StringBuilder();
										StringBuilder mbaoyou =new StringBuilder();
										// Promotions are grouped by class into three rows, each
										// name followed by two spaces; entries without an id or
										// class are skipped, and a row becomes visible only when
										// its group has text.
										for (PromotionInfo promotionInfo : otherParams
												.getListPromotionInfo()) {
											
											if(GyUtils.isNotEmpty(promotionInfo)
													&& GyUtils.isNotEmpty(promotionInfo.getPmn_id())
													&& GyUtils.isNotEmpty(promotionInfo.getPmn_class())){
												
												if("MQUAN".equals(promotionInfo.getPmn_class())){
													mquan.append(promotionInfo.getPmn_name()+ "  ");
												}else if ("MJIAN".equals(promotionInfo.getPmn_class())) {
													mjian.append(promotionInfo.getPmn_name()+ "  ");
												} else if ("MBAOYOU".equals(promotionInfo.getPmn_class())) {
													mbaoyou.append(promotionInfo.getPmn_name()+ "  ");
												}
											}
										}
										
										if(GyUtils.isNotEmpty(mquan) && mquan.length() > 0 ){
											
											item_info_manSong_lay.setVisibility(View.VISIBLE);
											item_info_manSong_tv.setText(mquan);
											
										}

										if(GyUtils.isNotEmpty(mjian) && mjian.length() > 0 ){
											
											item_info_manJian_lay.setVisibility(View.VISIBLE);
											item_info_manJian_tv.setText(mjian);
											
										}
										
										if(GyUtils.isNotEmpty(mbaoyou) && mbaoyou.length() > 0 ){
											
											item_info_manBaoYou_lay.setVisibility(View.VISIBLE);
											item_info_manBaoYou_tv.setText(mbaoyou);
											
										}
										
									}else{
										item_cuxiao_lay.setVisibility(View.GONE);
									}

								}

								// Buy buttons are enabled and the spec query is started before the
								// progress dialog is dismissed below; QueryGoodsPdtIdTask
								// dismisses the same field again later.
								itemInfo_nowBuy_btn.setEnabled(true);
								itemInfo_addGoodsByCar.setEnabled(true);

								// 查询商品所有规格
								QueryGoodsSpecTask();
							}
						}

					} else {

						Toast.makeText(getActivity(), "未查询到相关的商品信息！", Toast.LENGTH_SHORT)
								.show();
					}

					progressDialog.dismiss();

				} else {
					// Error branch: the first key of the map is the message, with the empty-data
					// key replaced by a product-not-found message.
					String errorMsg = "";
					Iterator<Entry<String, List<GoodsInfo>>> it = resultMap
							.entrySet().iterator();
					if (it.hasNext()) {
						Entry<String, List<GoodsInfo>> entry = it.next();
						errorMsg = entry.getKey();
					}
					if ("查询数据为空".equals(errorMsg)) {
						errorMsg = "未查询到相关的商品信息";
					}

					progressDialog.dismiss();

					if (GyUtils.isNotEmpty(ItemInfoFragmentPage.this)) {

						Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();

					}
				}

			} catch (Exception e) {
				Log.e(TAG, "第一步初始化信息失败" + e.getMessage());
				e.printStackTrace();
			}

		}

	}

	/**
	 * 查询商品所有规格
	 * 
	 */
	class QueryGoodsSpecTask extends
			AsyncTask<Void, Void, Map<String, SpecInfo>> {
		/**
		 * Second loading step, which loads every spec dimension. With a "SUCCESS" entry it builds
		 * listGoodsStandard, creates the popup once and shows the spec row; without one it falls
		 * back to QueryGoodsPdtIdTask for a product without specs and hides that row.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, SpecInfo> doInBackground(Void... params) {

			Log.i(TAG, "查询商品所有规格：");

			DataService dataService = new DataServiceImpl();
			Map<String, SpecInfo> resultMap = new HashMap<String, SpecInfo>();
			try {

				resultMap = dataService.getGoodsSpec(g_id);
			} catch (Exception e) {
				Log.e(TAG, "dataService.getGoodsSpec(g_id)：" + e.getMessage());
				e.printStackTrace();
			}
			return resultMap;

		}

		@Override
		protected void onPostExecute(Map<String, SpecInfo> resultMap) {
			super.onPostExecute(resultMap);

			try {

				if (GyUtils.isNotEmpty(resultMap)
						&& resultMap.containsKey("SUCCESS")) {

					// specInfo is replaced on every successful run, even when it has no sku names
					// and listGoodsStandard is left as it was.
					specInfo = resultMap.get("SUCCESS");

					if (GyUtils.isNotEmpty(specInfo)
							&& GyUtils.isNotEmpty(specInfo.getSku_names())) {
						
						listGoodsStandard = new ArrayList<GoodsStandard>();

						for (SpecInfo.Sku sku : specInfo.getSku_names()) {
							GoodsStandard goodsStandard = new GoodsStandard();

							goodsStandard.setSku_name(sku.getSku_name());

							List<String> sku_value = new ArrayList<String>();

							// Option values are taken from the sku's value map in its iteration
							// order, which becomes their order in valueArr and in the popup.
							Iterator<Entry<String, String>> iter = sku
									.getSku_value().entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<String, String> entry = iter.next();
								String value = entry.getValue();
								
								sku_value.add(value);
							}
							String[] valueArr = new String[sku_value.size()];
							for (int i = 0; i < valueArr.length; i++) {
								valueArr[i] = sku_value.get(i);
							}
							goodsStandard.setValueArr(valueArr);
							goodsStandard.setSku_value(sku_value);

							listGoodsStandard.add(goodsStandard);

						}
					}

					// The popup is created only once, with this fragment, listGoodsStandard and
					// specInfo; it starts with the base promo price, the whole-product stock, an
					// unconfirmed state, and a limit label only when xianGouNum is a real limit.
					if (menuWindow == null) {
						menuWindow = new ItemInfoGuiGePopupWindow(getActivity(),
								new ItemInfoGuiGePopupWindowListener(),
								listGoodsStandard, specInfo,
								ItemInfoFragmentPage.this);

						menuWindow.setGuigeCuxiaojia(cuxiaojia);
						menuWindow.setKucun(allKucun);
						menuWindow.setCommit(false);
						menuWindow.re();
						

						setGuigeImage();

						if (menuWindow != null
								&& GyUtils.isNotEmpty(xianGouNum)
								&& !"false".equals(xianGouNum)) {
							menuWindow
									.setXiangouText("（限购" + xianGouNum + "件）");
							menuWindow.setXiangouVisibility(View.VISIBLE);
						} else {
							menuWindow.setXiangouVisibility(View.GONE);
						}
					}

					// The spec row and the carousel are set up even when specInfo has no sku
					// names.
					itemInfo_guige_lay.setVisibility(View.VISIBLE);

					// 加载图片
					initViewPager(goodsInfo);

				} else {
					loadQueryGoodsPdtIdTask();
					itemInfo_guige_lay.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "查询商品图片\t第二步onPostExecute() ：" + e.getMessage());
			}
		}

	}

	/**
	 * 查询商品规格
	 * 
	 */
	class QueryGoodsStandardTask extends
			AsyncTask<Void, Void, Map<String, List<GoodsStandard>>> {

		private Map<String, String> lowPriceStandardMap = new HashMap<String, String>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Map<String, List<GoodsStandard>> doInBackground(Void... params) {

			Log.i(TAG, "查询商品规格：");

			DataService dataService = new DataServiceImpl();
			Map<String, List<GoodsStandard>> resultMap = new HashMap<String, List<GoodsStandard>>();
			try {
				resultMap = dataService.getGoodsStandard(g_id);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "dataService.getGoodsStandard(g_id)：" + e.getMessage());
			}
			return resultMap;

		}

		/**
		 * Preselects the first value of each standard before querying its detail. The lookup map
		 * is created empty here, so containsKey never matches and the first value is used; e.g.
		 * values ["Red","Blue"] select "Red".
		 */
		@Override
		protected void onPostExecute(Map<String, List<GoodsStandard>> resultMap) {
			super.onPostExecute(resultMap);

			try {
				if (resultMap.containsKey("SUCCESS")
						&& resultMap.get("SUCCESS").size() > 0) {
					listGoodsStandard = resultMap.get("SUCCESS");

					Map<String, String> map = new HashMap<String, String>();

					StringBuffer sb = new StringBuffer("");

					if (GyUtils.isNotEmpty(listGoodsStandard)
							&& listGoodsStandard.size() > 0) {

						for (GoodsStandard goodsStandard : listGoodsStandard) {

							if (GyUtils.isNotEmpty(goodsStandard.getValueArr())
									&& goodsStandard.getValueArr().length > 0) {
								if (map.containsKey(goodsStandard.getSku_name())) {
									String value = map.get(goodsStandard
											.getSku_name());
									if (GyUtils.isNotEmpty(value)) {
										sb.append(value + "  ");

										goodsStandard.setSelectedValue(value);
									} else {

										sb.append(goodsStandard.getValueArr()[0]
												+ "  ");

										goodsStandard
												.setSelectedValue(goodsStandard
														.getValueArr()[0]);
									}

								} else {

									sb.append(goodsStandard.getValueArr()[0]
											+ "  ");

									goodsStandard
											.setSelectedValue(goodsStandard
													.getValueArr()[0]);
								}
							}

						}
					}

					// 查询相应的商品的相关规格详情
					loadQueryGoodsStandardDetailTask(false);

					itemInfo_guige_lay.setVisibility(View.VISIBLE);

				} else {
					// 查询pdt_id
					loadQueryGoodsPdtIdTask();

					itemInfo_guige_lay.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,
						"查询商品规格\t第三步 QueryGoodsStandardTask："
								+ e.getMessage());
			}
		}

	}

	/**
	 * 查询商品规格相关信息
	 * 
	 */
	class QueryGoodsStandardDetailTask extends
			AsyncTask<Void, Void, Map<String, List<GoodsStandardDetail>>> {

		/**
		 * True when started from a user's confirm in Guigeconfirm, so a progress dialog covers the
		 * query.
		 */
		private boolean isShowProgress;

		public QueryGoodsStandardDetailTask(boolean isShowProgress) {
			this.isShowProgress = isShowProgress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				if (isShowProgress) {
					progressDialog = CustomProgress.show(getActivity(),
							"加载中...", true, null);
				}

				// 规格弹出框尚未创建时先创建
				if (menuWindow == null) {
					// Creates the popup if the spec task has not, because onPostExecute updates
					// its quantity, stock and limit label.
					menuWindow = new ItemInfoGuiGePopupWindow(getActivity(),
							new ItemInfoGuiGePopupWindowListener(),
							listGoodsStandard, specInfo, ItemInfoFragmentPage.this);

					setGuigeImage();

					if (menuWindow != null
							&& GyUtils.isNotEmpty(xianGouNum)
							&& !"false".equals(xianGouNum)) {
						menuWindow.setXiangouText("（限购" + xianGouNum + "件）");
						menuWindow.setXiangouVisibility(View.VISIBLE);
					} else {
						menuWindow.setXiangouVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Map<String, List<GoodsStandardDetail>> doInBackground(
				Void... params) {

			Log.i(TAG, "查询商品规格详情：");

			DataService dataService = new DataServiceImpl();
			Map<String, List<GoodsStandardDetail>> resultMap = new HashMap<String, List<GoodsStandardDetail>>();
			try {

				StringBuffer spec = new StringBuffer("");

				if (GyUtils.isNotEmpty(listGoodsStandard)
						&& GyUtils.isNotEmpty(listGoodsStandard)
						&& listGoodsStandard.size() > 0) {

					// Builds "name:value" pairs joined by ";" in list order, e.g.
					// "Color:Red;Size:XL"; an empty list sends an empty spec string.
					for (int i = 0; i < listGoodsStandard.size(); i++) {
						if (i != 0) {
							spec.append(";");
						}

						spec.append(listGoodsStandard.get(i).getSku_name()
								+ ":"
								+ listGoodsStandard.get(i).getSelectedValue());
					}
				}

				resultMap = dataService.getGoodsStandardDetail(g_id,
						spec.toString());
			} catch (Exception e) {
				Log.e(TAG,
						"dataService.getGoodsStandardDetail(g_id, spec.toString())："
								+ e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(
				Map<String, List<GoodsStandardDetail>> resultMap) {
			super.onPostExecute(resultMap);

			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// A "SUCCESS" key with an empty list shows a toast that the product has no spec
				// details; other keys are shown as the error message.
				if (resultMap.containsKey("SUCCESS")) {

					if (resultMap.get("SUCCESS").size() > 0) {

						listGoodsStandardDetail = resultMap
								.get("SUCCESS");

						if (GyUtils.isNotEmpty(listGoodsStandardDetail)
								&& listGoodsStandardDetail.size() > 0) {

							GoodsStandardDetail detail = listGoodsStandardDetail
									.get(0);

							// These locals shadow the cuxiaojia and shichangjia fields, so the
							// base prices kept there stay intact for Guigeconfirm to restore.
							String cuxiaojia = detail.getPdt_sale_price();

							if (GyUtils.isEmpty(cuxiaojia)) {
								cuxiaojia = "0.00";
							}

							if (menuWindow != null) {
								menuWindow.setGuigeCuxiaojia("￥"
										+ GyUtils.isNumberTow(cuxiaojia));
							}

							String shichangjia = detail.getPdt_market_price();

							if (GyUtils.isEmpty(shichangjia)) {
								shichangjia = "0.00";
							}

							kucun = "0";

							if (GyUtils.isNotEmpty(detail.getAva())) {
								kucun = detail.getAva();
							}
							// 判断库存是否小于选择的数量

							int Num = Integer.parseInt(menuWindow.getNum());

							int NewKucun = Integer.parseInt(kucun);

							// Lowers the popup quantity to the new stock; e.g. 5 selected with
							// stock 3 becomes 3. Both texts must parse as integers, otherwise the
							// rest of this update is skipped by the catch.
							if (Num > NewKucun) {
								menuWindow.setNum(kucun);
							}

							menuWindow.setKucun(kucun);


							// initViewPager returns at once after its first run, so this builds
							// the carousel only if no earlier task did.
							initViewPager(goodsInfo);

							itemInfo_nowBuy_btn.setEnabled(true);
							itemInfo_addGoodsByCar.setEnabled(true);

							// The limit from the detail row replaces any value from
							// QueryPurchaseNumTask; "false" or an empty value clears it and hides
							// the popup's limit label.
							if (GyUtils.isNotEmpty(detail.getPurchase_num())
									&& !"false".equals(detail.getPurchase_num())) {

								xianGouNum = detail.getPurchase_num();

								menuWindow.setXiangouText("（限购" + xianGouNum
										+ "件）");
								menuWindow.setXiangouVisibility(View.VISIBLE);

							} else {

								xianGouNum = "";

								menuWindow.setXiangouVisibility(View.GONE);
							}

							// A quantity clamped to "0" on an out-of-stock combination is set back
							// to 1 when the new combination has stock.
							if ("0".equals(menuWindow.getNum())
									&& !"0".equals(kucun)) {
								menuWindow.setNum("1");
							}

							item_info_cuxiaojia.setText("￥"
									+ GyUtils.isNumberTow(cuxiaojia));

							item_info_shichangjia.setText("￥"
									+ GyUtils.isNumberTow(shichangjia));
							item_info_shichangjia.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG);

							item_info_kucun.setText(kucun);

						}

					} else {

						Toast.makeText(getActivity(), "该商品没有规格详情，不能购买！", Toast.LENGTH_SHORT)
								.show();
					}

				} else {
					String errorMsg = "";
					Iterator<Entry<String, List<GoodsStandardDetail>>> it = resultMap
							.entrySet().iterator();
					if (it.hasNext()) {
						Entry<String, List<GoodsStandardDetail>> entry = it
								.next();
						errorMsg = entry.getKey();
					}
					if ("查询数据为空".equals(errorMsg)) {
						errorMsg = "该商品没有规格详情，不能购买";
					}

					Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,
						"查询商品规格详情\t第四步 onPostExecute()："
								+ e.getMessage());
			}

		}
	}

	/**
	 * 查询商品的PdtId
	 * 
	 */
	class QueryGoodsPdtIdTask extends
			AsyncTask<Void, Void, Map<String, List<GoodsStandardDetail>>> {

		/**
		 * Fallback for products without specs: fetches the single product row by g_id, shows its
		 * prices and stock, builds the carousel and enables buying. Stock comes from getPdt_stock
		 * here, not from getAva as in the detail task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Map<String, List<GoodsStandardDetail>> doInBackground(
				Void... params) {

			Log.i(TAG, "查询pdt_id：");

			DataService dataService = new DataServiceImpl();
			Map<String, List<GoodsStandardDetail>> resultMap = new HashMap<String, List<GoodsStandardDetail>>();
			try {

				resultMap = dataService.getGoodsInfoPdt(g_id);

			} catch (Exception e) {
				Log.e(TAG,
						"dataService.getGoodsInfoPdt(g_id)："
								+ e.getMessage());
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(
				Map<String, List<GoodsStandardDetail>> resultMap) {
			super.onPostExecute(resultMap);

			try {

				if (resultMap.containsKey("SUCCESS")) {

					// A "SUCCESS" key with an empty list means the product has no purchasable row,
					// which is reported with a toast.
					if (resultMap.get("SUCCESS").size() > 0) {

						listGoodsStandardDetail = resultMap
								.get("SUCCESS");

						if (GyUtils.isNotEmpty(listGoodsStandardDetail)
								&& listGoodsStandardDetail.size() > 0) {

							GoodsStandardDetail detail = listGoodsStandardDetail
									.get(0);

							String cuxiaojia = detail.getPdt_sale_price();

							if (GyUtils.isEmpty(cuxiaojia)) {
								cuxiaojia = "0.00";
							}

							item_info_cuxiaojia.setText("￥"
									+ GyUtils.isNumberTow(cuxiaojia));

							String shichangjia = detail.getPdt_market_price();

							if (GyUtils.isEmpty(shichangjia)) {
								shichangjia = "0.00";
							}

							item_info_shichangjia.setText("￥"
									+ GyUtils.isNumberTow(shichangjia));
							item_info_shichangjia.getPaint().setFlags(
									Paint.STRIKE_THRU_TEXT_FLAG);

							kucun = "0";

							if (GyUtils.isNotEmpty(detail.getPdt_stock())) {
								kucun = detail.getPdt_stock();
							}

							item_info_kucun.setText(kucun);

							// 加载图片
							initViewPager(goodsInfo);

							itemInfo_nowBuy_btn.setEnabled(true);
							itemInfo_addGoodsByCar.setEnabled(true);

						}
					} else {
						Toast.makeText(getActivity(), "该商品无规格，不能购买！", Toast.LENGTH_SHORT).show();
					}
				} else {
					String errorMsg = "";
					Iterator<Entry<String, List<GoodsStandardDetail>>> it = resultMap
							.entrySet().iterator();
					if (it.hasNext()) {
						Entry<String, List<GoodsStandardDetail>> entry = it
								.next();
						errorMsg = entry.getKey();
					}
					if ("查询数据为空".equals(errorMsg)) {
						errorMsg = "该商品无规格，不能购买";
					}

					Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
				}

				// Dismisses the progress dialog opened by QueryGoodsInfoTask on both branches.
				progressDialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,
						"根据商品Id查询pdt_id\t第五步 onPostExecute()："
								+ e.getMessage());
			}
		}
	}

	/**
	 * 查询商品的限购状态
	 * 
	 */
	class QueryPurchaseNumTask extends
			AsyncTask<Void, Void, Map<String, String>> {

		/**
		 * Asks the server how many this member may buy. "false" means no limit and clears
		 * xianGouNum; any other value becomes the limit and is shown in the limit row. Results are
		 * applied only while a member is logged in.
		 */
		@Override
		protected Map<String, String> doInBackground(Void... params) {

			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				resultMap = dataService.getPurchaseNum(
						Constants.member_info.getM_id(), g_id);
			} catch (Exception e) {
				Log.e(TAG,
						"dataService.getPurchaseNum" + e.getMessage());
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);

			try {

				if (GyUtils.isNotEmpty(Constants.member_info)) {

					if (resultMap.containsKey("SUCCESS")) {

						String num = resultMap
								.get("SUCCESS");

						if ("false".equals(num)) {
							xianGouNum = "";
						} else {
							xianGouNum = num;

							item_info_xianGou_num_tv.setText("（限购" + num + "件）");
						}

					} else {

						xianGouNum = "";

						String errorMsg = "";
						Iterator<Entry<String, String>> it = resultMap
								.entrySet().iterator();
						if (it.hasNext()) {
							Entry<String, String> entry = it.next();
							errorMsg = entry.getKey();
						}

						if ("查询数据为空".equals(errorMsg)) {
							errorMsg = "限购商品查询错误";
						}
						Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends element 0's pdt_id and the chosen quantity to the cart service for the logged-in
	 * member; type decides whether success shows a toast or moves on to checkout.
	 */
	class AddGoodsInfoToCarAsyncTask extends
			AsyncTask<Void, Void, Map<String, List<ShopInfo>>> {

		private String type;
		private String itemTextNum;

		public AddGoodsInfoToCarAsyncTask(String type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = CustomProgress.show(getActivity(),
					"正在加入购物车...", true, null);

			// The quantity is read on the UI thread before the worker runs, defaulting to "1"
			// without a popup.
			if (menuWindow != null) {
				// 当前商品购买个数
				itemTextNum = menuWindow.getNum();
			} else {
				// 当前商品购买个数
				itemTextNum = "1";
			}
		}

		@Override
		protected Map<String, List<ShopInfo>> doInBackground(Void... params) {
			Log.i(TAG, "加入购物车：");

			DataService dataService = new DataServiceImpl();
			Map<String, List<ShopInfo>> resultMap = new HashMap<String, List<ShopInfo>>();
			try {

				// Without a member or a detail list no request is made; the empty map then leads
				// to an error toast with an empty message.
				if (GyUtils.isNotEmpty(Constants.member_info)
						&& GyUtils.isNotEmpty(listGoodsStandardDetail)) {
					resultMap = dataService.addCarGoodsInfo(
							Constants.member_info.getM_id(),
							listGoodsStandardDetail.get(0).getPdt_id(),
							itemTextNum);
				}
			} catch (Exception e) {
				Log.e(TAG,
						"dataService.addCarGoodsInfo(Constants.member_info.getM_id(), listGoodsStandardDetail.get(0).getPdt_id(), itemInfo_itemTextNum.getText().toString())："
								+ e.getMessage());
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<ShopInfo>> resultMap) {
			super.onPostExecute(resultMap);

			progressDialog.dismiss();

			if (resultMap.containsKey("SUCCESS")) {

				// Refreshes the shared cart badge with GyUtils.getShopCarNum() and this page's
				// badge with the entry count, or hides the shared badge when the cart list is
				// empty.
				if (GyUtils.isNotEmpty(Constants.shopCarNum)
						&& GyUtils.isNotEmpty(Constants.listOrderItem)
						&& Constants.listOrderItem.size() > 0) {
					Constants.shopCarNum.setText(GyUtils.getShopCarNum());
					Constants.shopCarNum.show();
					
					if(GyUtils.isNotEmpty(carNum)){
						carNum.setText(Constants.listOrderItem.size()+"");
					}
					
				} else if (GyUtils.isNotEmpty(Constants.shopCarNum)) {
					Constants.shopCarNum.hide();
				}

				// 购物车数量
				if (GyUtils.isNotEmpty(Constants.shoppingCarItemAdapter)) {
					Constants.shoppingCarItemAdapter.dataIsChange();
				}

				// With no detail list nothing more happens once the badges and the cart adapter
				// have been refreshed.
				if (GyUtils.isEmpty(listGoodsStandardDetail)) {
				} else {
					
					if ("addToCart".equals(type)) {
						// 加入购物车
						Toast.makeText(getActivity(), "加入购物车成功！", Toast.LENGTH_SHORT).show();
					} else if ("nowBuy".equals(type)) {
						// 立即购买
						Intent intent;
						
						// The checkout selection is replaced by this one pdt_id so the order
						// screen handles only this product.
						Constants.confirmListOrderItem.clear();
						// 添加购物车选中
						Constants.confirmListOrderItem
								.add(listGoodsStandardDetail.get(0).getPdt_id());

						// Without a saved address the user is sent to the address screen with the
						// activityType extra instead of to the order screen.
						if (GyUtils.isNotEmpty(Constants.member_info
								.getMemberAddress())
								&& Constants.member_info.getMemberAddress()
										.size() > 0) {

							intent = new Intent(getActivity(),
									OrderActivity.class);
						} else {
							Toast.makeText(getActivity(), "请先添加收货地址", Toast.LENGTH_SHORT).show();
							intent = new Intent(getActivity(),
									UpdateAddressActivity.class);
							intent.putExtra("activityType",
									"ShoppingCarActivity");

						}

						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.slide_left_in, R.anim.slide_left_out);

					}
				}

			} else {
				// As in the other tasks, the first key of a failed result is shown as the message.
				String errorMsg = "";
				Iterator<Entry<String, List<ShopInfo>>> it = resultMap.entrySet()
						.iterator();

				if (it.hasNext()) {
					Entry<String, List<ShopInfo>> entry = it.next();
					errorMsg = entry.getKey();
				}

				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Click handler handed to the popup for its cancel, minus, plus and confirm views, dispatched
	 * by view id; it reads and writes the quantity through menuWindow.
	 */
	class ItemInfoGuiGePopupWindowListener implements OnClickListener {
		String num;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.itemInfo_guige_dialog_cancel:
				menuWindow.dismiss();
				break;
			case R.id.itemInfo_numJian:
				num = menuWindow.getNum();
				if (GyUtils.isNotEmpty(num)) {
					int NumInt = GyUtils.parseInt(num);
					// The minus button stops at 1 and warns instead of going lower.
					if (NumInt > 1) {
						int countNum = NumInt - 1;
						menuWindow.setNum(String.valueOf(countNum));
					} else {
						Toast.makeText(getActivity(), "商品数量不能再减少了", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;

			case R.id.itemInfo_numJia:
				try {
					num = menuWindow.getNum();
					if (GyUtils.isNotEmpty(num)) {
						// Plus checks the purchase limit before stock; e.g. quantity 2 with limit
						// 2 warns and sets 2, while quantity 3 with stock 3 and no limit warns and
						// leaves 3.
						int countNum = GyUtils.parseInt(num) + 1;
						// 判断限购
						if (GyUtils.isNotEmpty(xianGouNum)
								&& countNum > Integer.parseInt(xianGouNum)) {
							Toast.makeText(getActivity(), "该商品限购，您的购买额度已满",
									Toast.LENGTH_SHORT).show();
							menuWindow.setNum(String.valueOf(xianGouNum));
						} else if (GyUtils.isNotEmpty(kucun)
								&& countNum > Integer.parseInt(kucun)) {
							Toast.makeText(getActivity(), "超过了库存购数量", Toast.LENGTH_SHORT)
									.show();

						} else {
							menuWindow.setNum(String.valueOf(countNum));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Confirm needs stock of at least 1 and GuigeCanSure; then it marks the spec confirmed
			// and hands over to Guigeconfirm with the reason stored in ToGuiGeType.
			case R.id.itemInfo_guige_dialog_confirm: {
				// 判断库存
				if (GyUtils.isNotEmpty(kucun)
						&& Integer.parseInt(kucun) < 1) {

					Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
				} else if (!GuigeCanSure) {

					Toast.makeText(getActivity(), "请先选择规格", Toast.LENGTH_SHORT).show();
				} else {
					GuigeIsSure = true;
					Guigeconfirm(v, true, ToGuiGeType);
				}
			}
				break;
			}
		}
	}
}
