/*
 * Coupon screen that switches between two fragments in one container: the cash coupon list and the
 * shop coupon list. onCreate runs initUI to find the views and the FragmentManager, then initData
 * to add the cash fragment. initData then attaches the RadioGroup listener and applies the
 * optional couponType extra. The exchange button opens a CouponDialog. A code of at least four
 * characters is sent by CheckCouponCodeAsyncTask, whose result drives the dialog's success or fail
 * state. The dialog's successTrue callback reloads the fragments that exist.
 */
package cn.com.britevel.vicrc.activity.center;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.view.CouponDialog;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.ExchangeCoupon;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 我的优惠券
 */
public class CenterMyCouponActivity extends FragmentActivity implements View.OnClickListener {

	public static final String TAG = CenterMyCouponActivity.class.getSimpleName();
	
	//返回
	private ImageView center_mycoupon_back;
	//设置
	private ImageView center_mycoupon_set;
	//兑换优惠券
	private Button convert_coupon;
	
	//radioGroup menu
	private RadioGroup mycoupon_radioGroup;
	
	/**
	 * Each method that switches fragments begins a fresh transaction into mTransaction, because a
	 * FragmentTransaction can be committed only once.
	 */
	private FragmentManager mFgtManager;	//用于对Fragment管理
	private FragmentTransaction mTransaction;	//用于对Fragment执行操作
	
	/**
	 * Created lazily and reused across tab switches, so each tab keeps one fragment instance;
	 * successTrue reloads whichever are non-null.
	 */
	private CashCouponActivity cashCouponActivity;
	private ShopCouponActivity shopCouponActivity;
	//兑换优惠券
	private CouponDialog couponDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_mycoupon);
		
		// Registers this instance in the application's shared activityMap under its own class
		// name.
		MainApplication.activityMap.put("CenterMyCouponActivity",this);
		
		// initUI must run first, because initData uses the FragmentManager and RadioGroup that
		// initUI assigns.
		initUI();
		
		initData();
	}

	public void initUI(){
		try {
			this.center_mycoupon_back = (ImageView) findViewById(R.id.center_mycoupon_back);
			this.center_mycoupon_set = (ImageView) findViewById(R.id.center_mycoupon_set);
			//获取RadioGroup
			this.mycoupon_radioGroup = (RadioGroup) findViewById(R.id.mycoupon_radioGroup);
			
			this.convert_coupon = (Button) findViewById(R.id.convert_coupon);
			
			//默认设置第一项
			this.mycoupon_radioGroup.check(R.id.btn_cash_coupon);
			
			//设置监听
			this.center_mycoupon_back.setOnClickListener(this);
			this.center_mycoupon_set.setOnClickListener(this);
			
			this.convert_coupon.setOnClickListener(this);
			
			//获取FragmentManager实例
			this.mFgtManager = getSupportFragmentManager();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()："+e.getMessage());
		}
	}
	
	public void initData(){
		try {
			this.mTransaction = mFgtManager.beginTransaction();
			
			//Fragment 不存在时才新建
			if(cashCouponActivity == null){
				cashCouponActivity = new CashCouponActivity();
			}
			
			// Uses add rather than replace because the container starts empty. The cash button was
			// checked in initUI before any listener existed, so that check did not also call
			// goCashCoupon.
			mTransaction.add(R.id.mycoupon_fragmentContainer, cashCouponActivity);
			mTransaction.commit();
			
			//设置监听
			this.listener();
			
			//根据不同类型的优惠券 默认进入不同类型的分类
			String couponType = getIntent().getStringExtra("couponType");
			// Runs after listener(), so checking the shop button here fires goShopCoupon and
			// replaces the cash fragment just added. The value e7Conpou, a missing extra or any
			// other value keeps the cash tab.
			if(GyUtils.isNotEmpty(couponType)){
				//易通币 
				if("e7Conpou".equals(couponType)){
					this.mycoupon_radioGroup.check(R.id.btn_cash_coupon);
				}
				//商户优惠券
				if("shopConpou".equals(couponType)){
					this.mycoupon_radioGroup.check(R.id.btn_shop_coupon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()："+e.getMessage());
		}
	}
	
	private void listener() throws Exception{
		this.mycoupon_radioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any other checked id is ignored.
				switch (checkedId){
				
					//易通币
					case R.id.btn_cash_coupon : 
						// 选中“易通币” 则打开Fragment CashCouponActivity
						goCashCoupon();
						break;
					//商户券
					case R.id.btn_shop_coupon:
						//选中 “商户券” 则打开Fragment ShopCouponActivity
						goShopCoupon();
						break;
				}
			}
		});
	}
	
	private void goCashCoupon(){
		this.mTransaction = mFgtManager.beginTransaction();
		
		// replace removes the current fragment from the container. Adding this instance back
		// creates its view again, so its onCreateView calls initUI and reloads the list.
		if(cashCouponActivity == null){
			cashCouponActivity = new CashCouponActivity();
		}
		
		//每选一个按钮 刷新一次
		mTransaction.replace(R.id.mycoupon_fragmentContainer, cashCouponActivity);
		mTransaction.commit();
	}
	
	private void goShopCoupon(){
		this.mTransaction = mFgtManager.beginTransaction();
		
		// Same lazy creation as goCashCoupon; the shop fragment is built only the first time its
		// tab is chosen.
		if(shopCouponActivity == null){
			shopCouponActivity = new ShopCouponActivity();
		}
		
		//每选一个按钮 刷新一次
		mTransaction.replace(R.id.mycoupon_fragmentContainer, shopCouponActivity);
		mTransaction.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.center_mycoupon_back:
			this.finish();
			break;
		//设置
		case R.id.center_mycoupon_set:
			// Opens CenterSetActivity with a slide-left transition.
			startActivity(new Intent(CenterMyCouponActivity.this,CenterSetActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		//兑换优惠券 
		case R.id.convert_coupon:
			// A new dialog is made on each click and stored in the field, so later callbacks and
			// CheckCouponCodeAsyncTask act on the most recent one.
			couponDialog = new CouponDialog(this);
			couponDialog.setClicklistener(new CouponDialog.ClickListenerInterface() {
				
				@Override
				public void doConfirm(String text) {
					// Codes shorter than four characters are rejected without a request; for
					// example "abc" shows the toast, while "abcd" starts the exchange.
					if(text.length() < 4){
						Toast.makeText(CenterMyCouponActivity.this, "兑奖码位数不正确", Toast.LENGTH_SHORT).show();
					}else{
						new CheckCouponCodeAsyncTask(text).execute();
					}
				}
				
				@Override
				public void successTrue() {
					// Calls initUI on every coupon fragment created so far, which starts a new
					// query so the exchanged coupon can appear; a tab never opened is skipped.
					couponDialog.dismiss();
					if(GyUtils.isNotEmpty(cashCouponActivity)){
						cashCouponActivity.initUI();
					}
					if(GyUtils.isNotEmpty(shopCouponActivity)){
						shopCouponActivity.initUI();
					}
				}
				
				@Override
				public void doCancel() {
					couponDialog.dismiss();
				}
			});
			couponDialog.show();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the back button, plays the slide-in-left and slide-out-right
		// transition.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Reports this screen's pause and resume to the Umeng analytics agent so it can track the
		// session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	class CheckCouponCodeAsyncTask extends AsyncTask<Void,Void,Map<String,ExchangeCoupon>>{
		
		/**
		 * The code the user typed, passed through unchanged to exchangeCoupon.
		 */
		String couponCode;
		
		public CheckCouponCodeAsyncTask(String couponCode){
			this.couponCode = couponCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String,ExchangeCoupon> doInBackground(Void... params) {
			//日志
			Log.i(TAG, "获取验证码：");
			
			DataService dataService = new DataServiceImpl();
			Map<String,ExchangeCoupon> resultMap = new HashMap<String,ExchangeCoupon>();
			
			try {
				// Any exception here, including one raised while reading the member info, is
				// caught and leaves the empty map. onPostExecute then shows a toast with only the
				// punctuation mark.
				resultMap = dataService.exchangeCoupon(Constants.member_info.getM_id(),Constants.member_info.getOrg_code(), this.couponCode);
			} catch (Exception e) {
				Log.e(TAG, "dataService.getMobileVerify(mobile)："+e.getMessage());
			}
			
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, ExchangeCoupon> resultMap) {
			super.onPostExecute(resultMap);
			
			// Counts as a success only when the SUCCESS key maps to a non-empty ExchangeCoupon.
			// Its status string then picks the dialog state, and anything other than exactly
			// "true" is shown as failure.
			if(resultMap.containsKey("SUCCESS") && GyUtils.isNotEmpty(resultMap.get("SUCCESS"))){
				//获取服务器成功返回的数据
				if("true".equals(resultMap.get("SUCCESS").getStatus())){
					couponDialog.showSuccess();
				}else{
					couponDialog.showFail();
				}
				
			}else{
				String errorMsg = "";
				Set<Entry<String, ExchangeCoupon>> set = resultMap.entrySet();
				Iterator<Entry<String, ExchangeCoupon>> it = set.iterator();
				// As in the coupon list query, only the first key of the map becomes the error
				// text.
				if(it.hasNext()){
					Entry<String, ExchangeCoupon> entry = it.next();
					errorMsg = entry.getKey();
				}
				
				Toast.makeText(CenterMyCouponActivity.this, errorMsg+"！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}
