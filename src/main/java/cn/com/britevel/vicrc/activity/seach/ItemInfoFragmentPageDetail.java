/*
 * Shows one product's detail screen. On creation it reads the product and cart values from the
 * launching Intent, then fetches the goods record and its parameter list in the background. Only
 * after a successful fetch does initData fill the header and build the two-page ViewPager. The
 * fetched record goes into the shared Constants.goodsInfo and the parameter text into
 * Constants.productParams. The buy and add-to-cart buttons check the Intent values and the shared
 * order list against stock, then post the item to the cart in the background and either confirm
 * the add or open the order screen with this item as the only confirmed one.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.adapter.PageDatailAdapter;
import cn.com.britevel.vicrc.activity.shoppingCar.OrderActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.model.seach.ProductParameter;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemInfoFragmentPageDetail extends FragmentActivity implements View.OnClickListener{
	
	private final String TAG = this.getClass().getSimpleName();
	
	/**
	 * 加载等待提示框
	 */
	private CustomProgress progressDialog;//进度条
	/**
	 * FragmentManager
	 */
	private FragmentManager mFgtManager;
	/**
	 * fragment 位置
	 */
	private final static int PAGE_GRIPHIC = 0; //图文信息
	/**
	 * These two indexes must match the order in which initData adds the fragments to the adapter
	 * list; changing one means changing the other.
	 */
	private final static int PAGE_BASICINTRODUCE = 1; //基本介绍

	private RadioGroup item_pagedetail_radioGroup;
	private ViewPager pagerDetail_ViewPager;
	private ImageView pageDetail_back;
	private ImageView itemPageDetail_top_image;//商品图片
	private TextView itemPageDetail_top_goodsName;//商品名称
	private TextView itemPageDetail_top_cuXiaoJia;//促销/商品价值
	private Button itemdetail_nowBuy_btn;
	private Button itemdetail_toShopcar;
	
	
	/**
	 * All of these come from the launching Intent as strings. num and stock are parsed as integers
	 * only at buy time, so a non-numeric value surfaces there as a NumberFormatException.
	 */
	private String g_id;
	private String itemDetail;
	private String pdt_id;
	private String num;
	private String stock;
	private String cuXiaoJia;
	private String g_on_sale;//是否上架
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_pagedetail);
		// Registers this instance in the application-wide activity map under a fixed key, so a
		// newer detail screen replaces the earlier entry.
		MainApplication.activityMap.put("ItemInfoFragmentPageDetail", this);
		initUI();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		try {
			// A placeholder dialog; each async task replaces it with a shown one in onPreExecute
			// and dismisses that one in onPostExecute.
			progressDialog = new CustomProgress(this);
			itemdetail_nowBuy_btn = (Button)this.findViewById(R.id.itemdetail_nowBuy_btn);
			itemdetail_toShopcar = (Button)this.findViewById(R.id.itemdetail_toShopcar);
			pagerDetail_ViewPager = (ViewPager)this.findViewById(R.id.pagerDetail_ViewPager);
			item_pagedetail_radioGroup = (RadioGroup)this.findViewById(R.id.item_pagedetail_radioGroup);
			pageDetail_back = (ImageView)this.findViewById(R.id.pageDetail_back);
			pageDetail_back.setOnClickListener(this);
			itemdetail_nowBuy_btn.setOnClickListener(this);
			itemdetail_toShopcar.setOnClickListener(this);
			
			itemPageDetail_top_goodsName = (TextView)this.findViewById(R.id.itemPageDetail_top_goodsName);
			itemPageDetail_top_cuXiaoJia = (TextView)this.findViewById(R.id.itemPageDetail_top_cuXiaoJia);
			itemPageDetail_top_image = (ImageView)this.findViewById(R.id.itemPageDetail_top_image);
			/*
			 * 初始化参数
			 * */
			Intent intent = getIntent();
			// itemDetail picks the starting page in initData: "btn_basicIntroduce" opens page 1,
			// and anything else, including null, opens page 0.
			itemDetail = intent.getStringExtra("itemDetail");// 根据传过来的暗号判断跳到哪个Fragment
			pdt_id = intent.getStringExtra("pdt_id");
			num = intent.getStringExtra("num");
			stock = intent.getStringExtra("stock");
			g_id = intent.getStringExtra("g_id");
			cuXiaoJia = intent.getStringExtra("cuXiaoJia");
			g_on_sale = intent.getStringExtra("g_on_sale");
			// Fetching comes last because initData, which fills the views, runs from the task's
			// onPostExecute and needs every field above already set. When offline, only a toast is
			// shown and the page stays empty.
			loadQueryGoodsInfoDetailAsyncTask();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}
	
	private void initData() {
		try {
			// The price shown comes from the Intent, not from the fetched record.
			if(GyUtils.isNotEmpty(cuXiaoJia)) {
				itemPageDetail_top_cuXiaoJia.setText(cuXiaoJia);
			}
			if(GyUtils.isNotEmpty(Constants.goodsInfo)) {
				if(GyUtils.isNotEmpty(Constants.goodsInfo.getG_picture())) {
					// Cache check: the file name is derived from the picture value by
					// SaveBitmap.subImageUrl. If no bitmap is found on the SD card, it is
					// downloaded asynchronously and saved. Otherwise the cached copy is shown
					// directly.
					if(GyUtils.isEmpty(SaveBitmap.getImageFromSDCard(SaveBitmap.subImageUrl(Constants.goodsInfo.getG_picture())))) {
						try{
							new ImageAsynTask(Constants.goodsInfo.getG_picture(),itemPageDetail_top_image).execute();
						}catch(Exception e) {
							e.printStackTrace();
						}
					}else {
						itemPageDetail_top_image.setImageBitmap(SaveBitmap.getImageFromSDCard(SaveBitmap.subImageUrl(Constants.goodsInfo.getG_picture())));
					}
				}
				itemPageDetail_top_goodsName.setText(Constants.goodsInfo.getG_name());
			}
			
			mFgtManager = this.getSupportFragmentManager();
			ArrayList<Fragment> list = new ArrayList<Fragment>();
			//图文信息
			GriphicActivity  griphicFragment = new GriphicActivity();
			//基本介绍
			BasicIntroduceActivity basicIntroduceFragment = new BasicIntroduceActivity();
			list.add(griphicFragment);
			list.add(basicIntroduceFragment);

			// The adapter keeps list order, so position 0 is the graphic page and position 1 is
			// the basic introduction page.
			PageDatailAdapter adapter = new PageDatailAdapter(mFgtManager, list);
			pagerDetail_ViewPager.setAdapter(adapter);
			if("btn_griphic".equals(itemDetail)) {
				item_pagedetail_radioGroup.check(R.id.itemDetail_btn_griphic);
				pagerDetail_ViewPager.setCurrentItem(PAGE_GRIPHIC);
			}else if("btn_basicIntroduce".equals(itemDetail)) {
				item_pagedetail_radioGroup.check(R.id.itemDetail_btn_basicintroduce);
				pagerDetail_ViewPager.setCurrentItem(PAGE_BASICINTRODUCE);
			}else {
				item_pagedetail_radioGroup.check(R.id.itemDetail_btn_griphic);
				pagerDetail_ViewPager.setCurrentItem(PAGE_GRIPHIC);
			}
			// Listeners are attached only after the initial check and setCurrentItem, so that
			// first selection does not pass through them.
			listener();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()："+e.getMessage());
		}
	}

	/**
	 * 监听事件
	 */
	private void listener() throws Exception  {
		// The two listeners mirror each other: swiping the pager checks the matching radio button,
		// and checking a radio button moves the pager.
		pagerDetail_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()  {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					item_pagedetail_radioGroup.check(R.id.itemDetail_btn_griphic);
					break;
				case 1:
					// Control continues into default, which only breaks, so nothing else runs.
					item_pagedetail_radioGroup.check(R.id.itemDetail_btn_basicintroduce);

				default:
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		item_pagedetail_radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.itemDetail_btn_griphic: //图文信息
							pagerDetail_ViewPager.setCurrentItem(PAGE_GRIPHIC);
							break;
						case R.id.itemDetail_btn_basicintroduce: //基本介绍
							pagerDetail_ViewPager.setCurrentItem(PAGE_BASICINTRODUCE);

						default:
							break;
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen. The two buy buttons share addOrNowBuy and differ only in the
		// type string, which AddGoodsInfoToCarAsyncTask reads after a successful add.
		switch (v.getId()) {
		case R.id.pageDetail_back:
			finish();
			break;
		case R.id.itemdetail_nowBuy_btn:
			addOrNowBuy("nowBuy");
			break;
		case R.id.itemdetail_toShopcar:
			addOrNowBuy("addToCart");
			break;
		}
	}

	/**
	 * 添加到购物车或立即购买
	 */
	public void addOrNowBuy(String type) {
		try {
			// Checks run in order, and the first one that fails shows its toast and stops. The
			// code goes further only when pdt_id, num and stock are all non-empty.
			if(GyUtils.isEmpty(pdt_id)) {
				Toast.makeText(this, "该商品没有规格信息，不能购买！", Toast.LENGTH_SHORT).show();
			}else if(GyUtils.isEmpty(num)) {
				Toast.makeText(this, "请选择商品数量！", Toast.LENGTH_SHORT).show();
			}else if(GyUtils.isEmpty(stock) || (GyUtils.isEmpty(num)) ) {
				Toast.makeText(this, "库存不足！", Toast.LENGTH_SHORT).show();
			}else {
				// An on-sale value of "2" blocks buying; any other value, or none, lets it
				// continue.
				if(GyUtils.isNotEmpty(g_on_sale) && "2".equals(g_on_sale)) {
					Toast.makeText(this, "该商品已下架，无法购买！", Toast.LENGTH_SHORT).show();
					return;
				}
				// For every entry in the shared order list with the same pdt_id, its quantity plus
				// num must not exceed stock. Example: cart holds 3, num is 2, stock is 4; 5 > 4,
				// so the toast shows and nothing is sent. When there is no matching entry, no
				// stock comparison is made here.
				if(GyUtils.isNotEmpty(Constants.listOrderItem)) {
					for(CarGoodsInfo carGoodsInfo : Constants.listOrderItem) {
						if(pdt_id.equals(carGoodsInfo.getPdt_id())) {
							int sumNum = Integer.valueOf(carGoodsInfo.getNum())+Integer.valueOf(num);
							if(sumNum > Integer.valueOf(stock)) {
								Toast.makeText(this, "库存不足！", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
				
				loadAddGoodsInfoToCarAsyncTask(type);
			}
			
		}catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e(TAG, "addOrNowBuy()："+e.getMessage());
		}
	}
	
	/**
	 * 加载异步任务：加入货物车
	 */
	private void loadAddGoodsInfoToCarAsyncTask(String type) {
		// When offline, only a toast is shown and the cart is not touched.
		if (MainApplication.thisApplication.isConnected()) {
			new AddGoodsInfoToCarAsyncTask(type).execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 商品详情异步任务： 查询商品详情
	 */
	class QueryGoodsInfoDetailAsyncTask extends AsyncTask<Void, Void, Map<String, List<GoodsInfo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the shared progressDialog field; onPostExecute dismisses whatever that
			// field holds at that time.
			progressDialog = CustomProgress.show(ItemInfoFragmentPageDetail.this, "加载中...", true, null);
		}

		@Override
		protected Map<String, List<GoodsInfo>> doInBackground(Void... params) {

			Log.i(TAG, "查询商品详情：");
			DataService dataService = new DataServiceImpl();
			// Result convention: the key "SUCCESS" maps to the data; otherwise the first key is
			// the error message shown to the user.
			Map<String, List<GoodsInfo>> resultMap = new HashMap<String, List<GoodsInfo>>();// 返回消息

			Map<String, List<ProductParameter>> listProductParameterMap = new HashMap<String, List<ProductParameter>>();

			try{
				StringBuffer sb  = new StringBuffer("");
				// Both requests run only when a member is logged in. Otherwise resultMap stays
				// empty, and onPostExecute finds no key and shows a toast reading just "！".
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					resultMap = dataService.getGoodsDetail(g_id);
					
					// 产品参数
					listProductParameterMap = dataService.getProductParameter(g_id);
					if(GyUtils.isNotEmpty(listProductParameterMap) && listProductParameterMap.containsKey("SUCCESS")) {
                        
                        List<ProductParameter> list = listProductParameterMap.get("SUCCESS");
                        if(GyUtils.isNotEmpty(list) && list.size() > 0) {
                        	// Each parameter becomes name, "：", alias, then a blank line. For
                        	// example, name "Weight" with alias "2kg" gives "Weight：2kg\n\n".
                        	for(ProductParameter productParameter :list) {
                        		sb.append(productParameter.getGs_name()+"：");
                            	sb.append(productParameter.getGsd_aliases());
                            	sb.append("\n\n");
                        	}
                        	
                        }
                    }
					
				}
				// Reached only if nothing above threw. Any earlier product's text is then
				// replaced, with "" when there were no parameters.
				Constants.productParams = sb.toString();
				
			} catch (Exception e) {
				// On an exception resultMap keeps whatever was assigned so far, which may already
				// be the goods result if only the parameter call failed.
				Log.e(TAG, "dataService.getGoodsInfoDetail(g_id)："+e.getMessage());
			}
			return resultMap;

		}

		@Override
		protected void onPostExecute(Map<String, List<GoodsInfo>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")) {
				// Only the first goods record is used. A "SUCCESS" key with an empty list does
				// nothing: no toast, and the views stay empty.
				if (GyUtils.isNotEmpty(resultMap.get("SUCCESS")) && resultMap.get("SUCCESS").size()> 0) {
					Constants.goodsInfo = resultMap.get("SUCCESS").get(0);
					initData();
				}
			} else {
				String errorMsg = "";
				// The error text is the key of the first entry the iterator yields; for an empty
				// map it stays "".
				Iterator<Map.Entry<String, List<GoodsInfo>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<GoodsInfo>> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(ItemInfoFragmentPageDetail.this, errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}

	}


	/**
	 * 加载商品详情异步任务
	 */
	private void loadQueryGoodsInfoDetailAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryGoodsInfoDetailAsyncTask().execute();
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 加入购物车：异步任务
	 */
	class AddGoodsInfoToCarAsyncTask extends AsyncTask<Void, Void, Map<String, List<ShopInfo>>> {

		/**
		 * Either "nowBuy" or "addToCart" from onClick; any other value adds to the cart with no
		 * follow-up.
		 */
		private String type;

		public AddGoodsInfoToCarAsyncTask(String type){
			this.type = type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(ItemInfoFragmentPageDetail.this, "正在加入购物车...", true, null);
		}

		@Override
		protected Map<String, List<ShopInfo>> doInBackground(Void... params) {

			Log.i(TAG, "加入购物车：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<ShopInfo>> resultMap = new HashMap<String, List<ShopInfo>>();// 返回消息
			try {
				if(GyUtils.isNotEmpty(Constants.member_info)){
					// Sends the member id, pdt_id and num. Without a logged-in member nothing is
					// sent, and the error path shows "！".
					resultMap = dataService.addCarGoodsInfo(Constants.member_info.getM_id(), pdt_id, num);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.addCarGoodsInfo："+e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<ShopInfo>> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")) {				
				// Tells the shared cart adapter, if one exists, that its data changed.
				if(GyUtils.isNotEmpty(Constants.shoppingCarItemAdapter)){
					Constants.shoppingCarItemAdapter.dataIsChange();
				}
				if("addToCart".equals(type)){
					Toast.makeText(ItemInfoFragmentPageDetail.this, "加入购物车成功！", Toast.LENGTH_SHORT).show();
				}else if("nowBuy".equals(type)){
					// The confirm list is cleared first, so the order screen receives exactly this
					// one pdt_id.
					Constants.confirmListOrderItem.clear();
					Constants.confirmListOrderItem.add(pdt_id);
					//直接跳转到付款页面
					Intent intent = new Intent(ItemInfoFragmentPageDetail.this, OrderActivity.class);
					startActivity(intent);
					ItemInfoFragmentPageDetail.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}

				// The badge shows the number of entries in Constants.listOrderItem, not the total
				// quantity, and is hidden when that list is empty or null.
				if(GyUtils.isNotEmpty(Constants.shopCarNum) && GyUtils.isNotEmpty(Constants.listOrderItem) && Constants.listOrderItem.size()>0){
					Constants.shopCarNum.setText(""+Constants.listOrderItem.size());
					Constants.shopCarNum.show();
				}else if(GyUtils.isNotEmpty(Constants.shopCarNum)){
					Constants.shopCarNum.hide();
				}
			} else {
				String errorMsg = "";
				Iterator<Map.Entry<String, List<ShopInfo>>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, List<ShopInfo>> entry = it.next();
					errorMsg = entry.getKey();
				}
				Toast.makeText(ItemInfoFragmentPageDetail.this, errorMsg
						+ "！", Toast.LENGTH_SHORT).show();
			}
		}

	}
	

	
	
	@Override
	public void finish() {
		super.finish();
		// Applies the system slide-out animation whenever this screen finishes, including from the
		// back image.
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 图片加载任务
	 */

	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView imageView;
		private String imageUrl;

		public ImageAsynTask(String imageUrl, ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// A value containing "/" is sent as the path query parameter. Otherwise it is sent as
			// an image id, even when it is empty or null.
			String url = null;

			// 含"/"的按路径取图，否则按图片id取图
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				url = "http://images.shop.example/Tools/Images/show?w=0&h=0&path=" + imageUrl;
			} else {
				url = "http://images.shop.example/Tools/Images/show?w=0&h=0&img_id=" + imageUrl;
			}
			// Runs off the main thread; a null bitmap is skipped in onPostExecute.
			return new SaveBitmap().loadImages(url);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if (GyUtils.isNotEmpty(result)) {
					imageView.setImageBitmap(result);
					// Saved under the same derived name that initData looks up, so the next visit
					// shows the cached copy without downloading.
					SaveBitmap.saveImage(result,SaveBitmap.subImageUrl(imageUrl));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
