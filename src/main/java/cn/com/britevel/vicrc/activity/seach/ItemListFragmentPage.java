/*
 * Shows a paged, sortable list of goods for the search given in the host activity's intent extras,
 * plus a shop header when searching by shop. Every load goes through loadQueryGoodsInfoTask, which
 * starts a QueryGoodsInfoTask that fetches page nowSize with the current field and orderBy in the
 * background. On the main thread the task appends the results to listData and advances nowSize.
 * Sort buttons and pull-to-refresh clear listData and reset nowSize to "0" before loading, while
 * load-more keeps both so pages accumulate. Loads that show the progress dialog build a new
 * adapter; the others only notify the existing one.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.adapter.SeachListDetailItemAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;
import cn.com.britevel.vicrc.util.listView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 搜索商品详情-商品列表
 */
public class ItemListFragmentPage extends Fragment implements XListView.IXListViewListener {

	private final String TAG = getClass().getSimpleName();
	private View mView;
	private XListView item_list_fragment_xListView = null;
	/**
	 * Holds every page loaded since the last reset; the adapter is built over this same list, so
	 * clearing or adding here changes what the list view shows.
	 */
	private List<GoodsInfo> listData;// 数据列表
	private List<GoodsInfo> listDataMore;// 更多数据
	private SeachListDetailItemAdapter mAdapter;

	private String seachType = "";// 搜索种类
	private String typeParams = "";// 搜索参数
	private String field = "g_salenum";// 排序字段 默认 g_salenum
	private String orderBy = "DESC";// 排序类型 ASC DESC 默认DESC
	/**
	 * Zero-based page index sent with the next query, kept as a string; it advances by one after
	 * each non-empty page, so the first load asks for "0" and the next load-more for "1".
	 */
	private String nowSize = "0";// 当前页码数
	private String pageSize = "10";// 显示条数
	private boolean isRefresh = false;// 是否下拉刷新

	private Button item_list_jiage;
	private Button item_list_xiaoliang;
	private Button item_list_shangjiashijian;
	private Resources resources;
	/**
	 * Replaced by the dialog each dialog-showing task opens; every task's onPostExecute dismisses
	 * whatever instance is current here.
	 */
	private CustomProgress progressDialog;// 进度条
	private RelativeLayout seach_item_shop;
	private ImageView seach_item_shopLogo;
	private TextView seach_item_shopName;

	/**
	 * Filled from the first loaded item in a shop search and passed to the shop detail screen; it
	 * stays null until such a load succeeds.
	 */
	private String shop_id;
	private String shop_name;
	private String shop_logo_path;

	/**
	 * Created in initData on the thread that builds the view, so the delayed refresh and load-more
	 * runnables run on that thread.
	 */
	private Handler mHandler;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * initUI must run before initData, because initData attaches the item listener to the list
	 * view that initUI looks up.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.item_list_fragment_page, null);
		initUI();
		initData();

		return mView;
	}

	/**
	 * 初始化界面
	 */
	public void initUI() {
		// Any failure while wiring the views is only logged, leaving the remaining views unset.
		try {
			progressDialog = new CustomProgress(getActivity());
			// 价格
			item_list_jiage = (Button) mView.findViewById(R.id.item_list_jiage);
			item_list_jiage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Drawable drawableLeft = resources.getDrawable(R.drawable.pro_list_amount_bg2);
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
					item_list_jiage.setCompoundDrawables(drawableLeft, null, null, null);
					item_list_jiage.setTextColor(Color.parseColor("#E06F0F"));

					Drawable drawableXiaoLiang = resources.getDrawable(R.drawable.pro_list_sales_bg);
					drawableXiaoLiang.setBounds(0, 0, drawableXiaoLiang.getMinimumWidth(),
							drawableXiaoLiang.getMinimumHeight());
					item_list_xiaoliang.setCompoundDrawables(drawableXiaoLiang, null, null, null);
					item_list_xiaoliang.setTextColor(Color.parseColor("#757575"));

					Drawable drawableShangjia = resources.getDrawable(R.drawable.pro_list_clock_bg);
					drawableShangjia.setBounds(0, 0, drawableShangjia.getMinimumWidth(),
							drawableShangjia.getMinimumHeight());
					item_list_shangjiashijian.setCompoundDrawables(drawableShangjia, null, null, null);
					item_list_shangjiashijian.setTextColor(Color.parseColor("#757575"));

					// All three sort buttons share orderBy, so each click flips the direction even
					// when switching fields: from the default DESC, the first price click sorts
					// ASC.
					field = "g_price";
					if ("ASC".equals(orderBy)) {
						orderBy = "DESC";
					} else {
						orderBy = "ASC";
					}
					// Resetting the list and page index makes the new sort start again from page
					// "0"; loading with the dialog then rebuilds the adapter.
					listData.clear();
					nowSize = "0";
					loadQueryGoodsInfoTask(true);

				}
			});

			// Assigned after the price listener is created but before any click can run it, so the
			// listener sees a set value.
			resources = getActivity().getBaseContext().getResources();

			// 销量
			item_list_xiaoliang = (Button) mView.findViewById(R.id.item_list_xiaoliang);
			item_list_xiaoliang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Drawable drawableLeft = resources.getDrawable(R.drawable.pro_list_amount_bg);
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
					item_list_jiage.setCompoundDrawables(drawableLeft, null, null, null);
					item_list_jiage.setTextColor(Color.parseColor("#757575"));

					Drawable drawableXiaoLiang = resources.getDrawable(R.drawable.pro_list_sales_bg2);
					drawableXiaoLiang.setBounds(0, 0, drawableXiaoLiang.getMinimumWidth(),
							drawableXiaoLiang.getMinimumHeight());
					item_list_xiaoliang.setCompoundDrawables(drawableXiaoLiang, null, null, null);
					item_list_xiaoliang.setTextColor(Color.parseColor("#E06F0F"));

					Drawable drawableShangjia = resources.getDrawable(R.drawable.pro_list_clock_bg);
					drawableShangjia.setBounds(0, 0, drawableShangjia.getMinimumWidth(),
							drawableShangjia.getMinimumHeight());
					item_list_shangjiashijian.setCompoundDrawables(drawableShangjia, null, null, null);
					item_list_shangjiashijian.setTextColor(Color.parseColor("#757575"));

					field = "g_salenum";
					if ("ASC".equals(orderBy)) {
						orderBy = "DESC";
					} else {
						orderBy = "ASC";
					}
					listData.clear();
					nowSize = "0";
					loadQueryGoodsInfoTask(true);

				}
			});

			// 上架时间
			item_list_shangjiashijian = (Button) mView.findViewById(R.id.item_list_shangjiashijian);
			item_list_shangjiashijian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Drawable drawableLeft = resources.getDrawable(R.drawable.pro_list_amount_bg);
					drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
					item_list_jiage.setCompoundDrawables(drawableLeft, null, null, null);
					item_list_jiage.setTextColor(Color.parseColor("#757575"));

					Drawable drawableXiaoLiang = resources.getDrawable(R.drawable.pro_list_sales_bg);
					drawableXiaoLiang.setBounds(0, 0, drawableXiaoLiang.getMinimumWidth(),
							drawableXiaoLiang.getMinimumHeight());
					item_list_xiaoliang.setCompoundDrawables(drawableXiaoLiang, null, null, null);
					item_list_xiaoliang.setTextColor(Color.parseColor("#757575"));

					Drawable drawableShangjia = resources.getDrawable(R.drawable.pro_list_clock_bg2);
					drawableShangjia.setBounds(0, 0, drawableShangjia.getMinimumWidth(),
							drawableShangjia.getMinimumHeight());
					item_list_shangjiashijian.setCompoundDrawables(drawableShangjia, null, null, null);
					item_list_shangjiashijian.setTextColor(Color.parseColor("#E06F0F"));

					field = "g_on_sale_time";
					if ("ASC".equals(orderBy)) {
						orderBy = "DESC";
					} else {
						orderBy = "ASC";
					}
					listData.clear();
					nowSize = "0";
					loadQueryGoodsInfoTask(true);

				}
			});

			// 商品列表
			item_list_fragment_xListView = (XListView) mView.findViewById(R.id.item_list_fragment_xListView);
			// Enables the pull-up gesture that triggers onLoadMore once the listener is set in
			// fillListView.
			item_list_fragment_xListView.setPullLoadEnable(true);

			// 店铺信息
			seach_item_shop = (RelativeLayout) mView.findViewById(R.id.seach_item_shop);
			seach_item_shopLogo = (ImageView) mView.findViewById(R.id.seach_item_shopLogo);
			seach_item_shopName = (TextView) mView.findViewById(R.id.seach_item_shopName);

			Intent intent = getActivity().getIntent();
			seachType = intent.getStringExtra("seachType");
			typeParams = intent.getStringExtra("typeParams");
			// The shop header is shown only for a shop-ID search; in that case the first loaded
			// item supplies its name and logo.
			if ("shopID".equals(seachType)) {
				seach_item_shop.setVisibility(View.VISIBLE);
			}
			seach_item_shop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes shop_id as currently loaded, which is null if no page has arrived
					// yet.
					Intent intent = new Intent(getActivity(), ShopInfoDetailActivity.class);
					intent.putExtra("shop_id", shop_id);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		try {
			// Created here rather than in initUI, so the sort buttons' clear() calls depend on
			// initData having run.
			listData = new ArrayList<GoodsInfo>();
			mHandler = new Handler();

			// 商品详情
			item_list_fragment_xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads the item from the adapter behind the list view, so the position
					// accounts for any header rows it adds.
					GoodsInfo goodsInfo = (GoodsInfo) parent.getItemAtPosition(position);
					if (goodsInfo != null) {
						Intent intent = new Intent(getActivity(), ItemInfoSlidingActivity.class);
						intent.putExtra("g_id", goodsInfo.getG_id());
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					}
				}
			});

			// The first load shows the progress dialog, which makes onPostExecute build the
			// adapter.
			loadQueryGoodsInfoTask(true);// 加载数据
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	/**
	 * 加载商品信息
	 */
	private void loadQueryGoodsInfoTask(boolean isShowDialogMsg) {
		// Without a connection no task starts and nowSize and listData stay as they were.
		if (MainApplication.thisApplication.isConnected()) {// 当前网络是连接的
			new QueryGoodsInfoTask(isShowDialogMsg).execute();// 启动加载
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 填充商品列表
	 */
	private void fillListView() {
		try {
			// A fresh adapter over listData is created on every dialog-showing load; the refresh
			// and load-more listener is only registered here.
			mAdapter = new SeachListDetailItemAdapter(this, listData, progressDialog);
			item_list_fragment_xListView.setAdapter(mAdapter);
			item_list_fragment_xListView.setXListViewListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "fillListView()：" + e.getMessage());
		}
	}

	/**
	 * 重写XListView.IXListViewListener接口方法：实现刷新数据事件
	 */
	@Override
	public void onRefresh() {
		try {
			// The 200 ms delay posts the reset and reload to the handler; the adapter exists by
			// then because this callback is only registered in fillListView.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Clearing and notifying first empties the visible list before page "0" is
					// fetched again without a dialog.
					listData.clear();
					mAdapter.notifyDataSetChanged();
					nowSize = "0";
					isRefresh = true;
					loadQueryGoodsInfoTask(false);
				}
			}, 200);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onRefresh()：" + e.getMessage());
		}
	}

	/**
	 * 重写XListView.IXListViewListener接口方法：实现加载更多数据事件
	 */
	@Override
	public void onLoadMore() {
		try {
			// Reuses the current nowSize and listData, so the next page is appended to what is
			// shown.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadQueryGoodsInfoTask(false);
				}
			}, 200);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onLoadMore()：" + e.getMessage());
		}
	}

	/**
	 * 下拉刷新--上拉加载--停止状态
	 */
	private void onLoad() {
		try {
			// Ends both the refresh and load-more animations whichever one started the load, and
			// stamps the refresh time with sdf.
			item_list_fragment_xListView.stopRefresh();
			item_list_fragment_xListView.stopLoadMore();
			item_list_fragment_xListView.setRefreshTime(sdf.format(new Date(System.currentTimeMillis())));
		} catch (Exception e2) {
			e2.printStackTrace();
			Log.e(TAG, "onLoad()：" + e2.getMessage());
		}
	}

	/**
	 * 异步获取图片
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * URL to download, cache file name to save under, and the view to fill.
		 */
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
			// Runs off the main thread; the result may be empty, which onPostExecute handles.
			return new SaveBitmap().loadImages(imageUrl);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				// A downloaded bitmap is shown and cached under imageName so later loads read it
				// from the SD card; otherwise the default picture is shown.
				if (GyUtils.isNotEmpty(result)) {
					imageView.setImageBitmap(result);
					SaveBitmap.saveImage(result, imageName);// 保存图片
				} else {// 使用默认图片
					imageView.setImageResource(R.drawable.default_picture);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask：" + e.getMessage());
			}
		}
	}

	/***
	 * 异步请求数据
	 */
	class QueryGoodsInfoTask extends AsyncTask<Void, Void, Map<String, List<GoodsInfo>>> {
		/**
		 * True for the first load and for sort changes: it shows the dialog and makes a successful
		 * result rebuild the adapter instead of notifying it.
		 */
		public boolean isShowDialogMsg = false;

		public QueryGoodsInfoTask(boolean isShowDialogMsg) {
			this.isShowDialogMsg = isShowDialogMsg;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialogMsg) {
				progressDialog = CustomProgress.show(getActivity(), "加载中...", true, null);
			}
		}

		@Override
		protected Map<String, List<GoodsInfo>> doInBackground(Void... params) {
			Log.i(TAG, "查询商品信息：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<GoodsInfo>> resultMap = new HashMap<String, List<GoodsInfo>>();

			try {
				// Queries only when member info is set; otherwise, or if the call throws, the
				// empty map is returned and handled as an error with an empty message.
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					resultMap = dataService.getGoodsInfoByPage(Constants.member_info.getM_id(),
							seachType, typeParams, field, orderBy, nowSize, pageSize);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.getGoodsInfoByPage(seachType, typeParams , field, orderBy, nowSize, pageSize)" + e.getMessage());
			}

			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<GoodsInfo>> resultMap) {
			super.onPostExecute(resultMap);
			// Dismisses the dialog field even when this task did not open one, in which case the
			// instance from initUI or an earlier load is closed.
			progressDialog.dismiss();//关闭进度条

			try {
				item_list_fragment_xListView.setVisibility(View.VISIBLE);

				// The map holds either a "SUCCESS" key with the page or, otherwise, its first key
				// is used as the error text.
				listDataMore = new ArrayList<GoodsInfo>();
				if (resultMap.containsKey("SUCCESS")) {
					// A non-empty page is appended; dialog loads rebuild the adapter and others
					// notify it, then nowSize moves on, for example "2" to "3".
					if (GyUtils.isNotEmpty(resultMap) && resultMap.get("SUCCESS").size() > 0) {
						listDataMore = resultMap.get("SUCCESS");
						listData.addAll(listDataMore);
						if (isShowDialogMsg) {
							fillListView();// 填充商品列表
						} else {
							mAdapter.notifyDataSetChanged();
						}
						nowSize = String.valueOf(Integer.valueOf(nowSize) + 1);

						// 搜索店铺ID时,加载店铺
						if ("shopID".equals(seachType) && GyUtils.isNotEmpty(listData)) {
							// Shop details come from the first item in listData, which is always
							// the first item of page "0" for the current search.
							shop_id = listData.get(0).getShop_id();
							shop_name = listData.get(0).getShop_name();
							shop_logo_path = listData.get(0).getShop_logo_path();

							seach_item_shopName.setText(shop_name);
							if (GyUtils.isNotEmpty(shop_logo_path)) {
								// The cache name is the logo path with a "small_" prefix; the SD
								// card copy is used when present, else the image is fetched from
								// the image service and cached.
								String imageName = "small_" + shop_logo_path;
								String imagePath = "http://image1.shop.example/Tools/Images/show?w=0&h=0&img_id="
										+ shop_logo_path;
								Bitmap bitmap = SaveBitmap.getImageFromSDCard(imageName);
								if (GyUtils.isEmpty(bitmap)) {// 本地sd未保存, 异步获取图片
									new ImageAsynTask(imagePath, imageName, seach_item_shopLogo).execute();
								} else {
									seach_item_shopLogo.setImageBitmap(bitmap);
								}
							} else {// 使用默认图片
								seach_item_shopLogo.setImageResource(R.drawable.default_shoplogo);
							}
						}
					} else if (isShowDialogMsg) {// 查询为空,隐藏列表
						// An empty first page or sort result hides the list; an empty page from
						// refresh or load-more only shows a "no more goods" toast.
						item_list_fragment_xListView.setVisibility(View.GONE);
					} else {
						if (GyUtils.isNotEmpty(ItemListFragmentPage.this)) {
							Toast.makeText(getActivity(), "没有更多商品！", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// 查询出错提醒
					String errorMsg = "";
					// Takes the first key as the message; an empty map leaves it empty, so the
					// toast shows only the trailing mark.
					Iterator<Map.Entry<String, List<GoodsInfo>>> it = resultMap.entrySet().iterator();
					if (it.hasNext()) {
						errorMsg = it.next().getKey();
					}
					// The empty-result key becomes "no related goods" on dialog loads and "no more
					// goods" on refresh or load-more.
					if ("查询数据为空".equals(errorMsg)) {
						if (isShowDialogMsg) {
							errorMsg = "没有相关的商品信息";
						} else {
							errorMsg = "没有更多商品";
						}
					}
					Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
				}

				// Called on every branch that does not throw, so the pull indicators stop even
				// when nothing was loaded.
				onLoad();
			} catch (Exception e) {
				Log.d(TAG, "QueryGoodsInfoTask:" + e.getMessage());
				e.printStackTrace();
			}

		}
	}
}
