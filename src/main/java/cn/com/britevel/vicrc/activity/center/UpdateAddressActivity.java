/*
 * Edits or creates a delivery address for the logged-in member and saves it through DataService on
 * a background task. onCreate runs initUI and then initData. initUI wires the views and the three
 * region dialogs. initData picks add or edit mode from the static flag
 * Constants.is_addAdress_Update, and in edit mode getData fills the form from Intent extras.
 * Tapping the region field loads the province list from a local SQLite database into
 * ProvinceAdapter, which receives the shared MemberAddress entity and all three dialogs. Tapping
 * done validates the form, copies it into the entity and runs AddAddressAsyncTask, whose result
 * updates Constants.member_info and closes the screen.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.shoppingCar.OrderActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.db.AddressListItem;
import cn.com.britevel.vicrc.util.db.DBManager;
import cn.com.britevel.vicrc.util.db.ProvinceAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title:UpdateAddressActivity.java
 * @Package cn.com.britevel.vicrc.activity.center
 * @Description: 地址编辑界面
 */
public class UpdateAddressActivity extends Activity implements View.OnClickListener {

	/**
	 * Used both as the log tag and as the page name passed to MobclickAgent in onResume and
	 * onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();

	private ImageView add_back_image; // 返回的图标
	private TextView add_ok; // 完成
	private TextView address_add_addressName; // 所在地区

	private EditText addressAdd_ra_name; // 收货人姓名
	private EditText addressAdd_ra_detail; // 详细地址
	private EditText addressAdd_ra_mobile_phone; // 手机号码
	private EditText addressAdd_ra_post_code; // 邮政编码

	private Dialog addressDialog; // 弹出省Dialog
	private Dialog addressCityDialog; // 弹出市Dialog
	private Dialog addressDistrictDialog; // 弹出区县Dialog

	private SQLiteDatabase db;// 数据库链接
	private DBManager dbm; // 数据库操作工具类

	// 自定义进度条
	private CustomProgress progressDialog; // 进度条Dialog
	private MemberAddress memberAddressEntity; // 地址结构实体
	private TextView addressEdit_title_top_tv; // 页面标记，地址跟新还是添加

	/**
	 * Passed as the third argument to manageMemberAddress, and decides whether a save forces the
	 * default flag; it becomes "edit" only when initData finds the update flag set.
	 */
	private String method_type = "add"; // 传参标记添加还是跟新(add,edit)
	/**
	 * May be null when the extra is absent, so each comparison checks GyUtils.isNotEmpty first;
	 * the value "ShoppingCarActivity" changes both the starting mode and where a successful save
	 * goes.
	 */
	private String activityType=""; // 界面跳转传参，跳转过来的界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);

		// Order matters: initUI may clear Constants.is_addAdress_Update and creates the views, and
		// initData both reads that flag and writes into those views.
		initUI(); // 初始化UI界面
		initData(); // 初始化数据

	}

	/**
	 * @Title: initUI
	 * @Description: 初始化UI界面
	 * @return void
	 */
	private void initUI() {
		try {
			progressDialog = new CustomProgress(this);
			
			activityType = getIntent().getStringExtra("activityType");
			// Coming from the shopping car always opens in add mode, even if the static flag was
			// left true by an earlier caller.
			if(GyUtils.isNotEmpty(activityType)){
				if("ShoppingCarActivity".equals(activityType)){
					Constants.is_addAdress_Update = false;
				}
			}
			
			addressEdit_title_top_tv = (TextView) findViewById(R.id.addressEdit_title_top_tv);
			address_add_addressName = (TextView) findViewById(R.id.address_add_addressName);
			address_add_addressName.setOnClickListener(this);

			/**
			 * 选择所在地区的弹出列表
			 */
			addressDialog = new Dialog(this);
			// requestWindowFeature has to come before setContentView, or Android throws when the
			// feature is requested after content is added.
			addressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addressDialog.setContentView(R.layout.pop_address);
			addressDialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addressDialog.setCanceledOnTouchOutside(true);

			/**
			 * 选择所在地区市级弹出列表
			 */
			addressCityDialog = new Dialog(this);
			addressCityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addressCityDialog.setContentView(R.layout.pop_address_city);
			addressCityDialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addressCityDialog.setCanceledOnTouchOutside(true);

			/**
			 * 选择所在地区县级弹出列表
			 */
			addressDistrictDialog = new Dialog(this);
			addressDistrictDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			addressDistrictDialog.setContentView(R.layout.pop_address_district);
			addressDistrictDialog.getWindow().setLayout(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addressDistrictDialog.setCanceledOnTouchOutside(true);

			add_back_image = (ImageView) findViewById(R.id.add_back_image);
			add_ok = (TextView) findViewById(R.id.center_address_addok); // 点击完成按钮保存地址至服务器

			addressAdd_ra_name = (EditText) findViewById(R.id.addressAdd_ra_name); // 收货人姓名
			addressAdd_ra_detail = (EditText) findViewById(R.id.addressAdd_ra_detail); // 详细地址
			addressAdd_ra_mobile_phone = (EditText) findViewById(R.id.addressAdd_ra_mobile_phone); // 手机号码
			addressAdd_ra_post_code = (EditText) findViewById(R.id.addressAdd_ra_post_code); // 邮政编码

			add_back_image.setOnClickListener(this);
			add_ok.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * @Title: initData
	 * @Description: 初始化数据
	 * @return void
	 */
	public void initData() {
		try {
			memberAddressEntity = new MemberAddress();

			// The entity keeps a reference to the region TextView, and that same entity is later
			// handed to ProvinceAdapter together with the dialogs.
			memberAddressEntity.setAddAddressTextView(address_add_addressName);
			// Starts as "add"; getData overwrites it with "update" in edit mode.
			memberAddressEntity.setIsAddOrUpdate("add");
			
			// The flag is static and global, so it is reset to false after use; the next time this
			// screen opens it is in add mode unless a caller sets the flag again.
			if (Constants.is_addAdress_Update) {
				addressEdit_title_top_tv.setText(R.string.center_xml_text_address_update);
				getData();

				Constants.is_addAdress_Update = false;
				method_type = "edit";
			} else {
				addressEdit_title_top_tv.setText(R.string.center_xml_text_address_add);
				method_type = "add";
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	/**
	 * @Title: getData
	 * @Description: 获取Intent传递的参数
	 * @return void
	 */
	private void getData() {
		try {
			// 根据点击的items值，传递相应的值
			Intent intent = getIntent();
			// Missing extras give null ids here, and a null province id plus a null city id makes
			// the save check reject the form with the region prompt.
			memberAddressEntity.setRa_id(intent.getStringExtra("ra_id"));// 地址编号
			memberAddressEntity.setProvince_id(intent.getStringExtra("province_id"));// 省级编号
			memberAddressEntity.setCity_id(intent.getStringExtra("city_id"));// 市级编号
			memberAddressEntity.setDistrict_id(intent.getStringExtra("district_id"));// 县级编号
			memberAddressEntity.setIsAddOrUpdate("update");
			
			addressAdd_ra_name.setText(intent.getStringExtra("ra_name"));// 收货人姓名
			addressAdd_ra_mobile_phone.setText(intent.getStringExtra("ra_mobile_phone"));// 手机号码
			addressAdd_ra_detail.setText(intent.getStringExtra("ra_detail"));// 详细地址
			String addess_detail = intent.getStringExtra("country_province_city_district");
			// Removes every literal "null" left by joining absent parts, e.g. "ProvinceCitynull"
			// becomes "ProvinceCity".
			if (GyUtils.isNotEmpty(addess_detail)) {
				if (addess_detail.contains("null")) {
					addess_detail = addess_detail.replace("null", "");
				}
			}
			address_add_addressName.setText(addess_detail);// 所在地区

			// In edit mode the caller's default flag is kept, because the save path forces "1"
			// only for method_type "add".
			memberAddressEntity.setRa_is_default(intent.getStringExtra("ra_is_default"));// 是否默认
			
			String ra_post_code = intent.getStringExtra("ra_post_code");
			if(GyUtils.isNotEmpty(ra_post_code)){
				addressAdd_ra_post_code.setText(ra_post_code);// 邮政编码
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getData()：" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.add_back_image: // 返回按钮
					finish();
					break;
				case R.id.center_address_addok: // 完成按钮
					// The checks run in order and only the first failing one shows a toast; no
					// request is sent until every check passes.
					if (GyUtils.isEmpty(addressAdd_ra_name.getText().toString())) {
						Toast.makeText(this, "请输入收货人姓名！", Toast.LENGTH_SHORT).show();
					} else if (GyUtils.isEmpty(memberAddressEntity.getProvince_id()) && GyUtils.isEmpty(memberAddressEntity.getCity_id())) {
						Toast.makeText(this, "请选择所在地区！", Toast.LENGTH_SHORT).show();
					} else if (GyUtils.isEmpty(addressAdd_ra_detail.getText().toString())) {
						Toast.makeText(this, "请输入详细地址！", Toast.LENGTH_SHORT).show();
					} else if (GyUtils.isEmpty(addressAdd_ra_mobile_phone.getText().toString())) {
						Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
					} else if (addressAdd_ra_mobile_phone.getText().toString().length() != 11) {
						Toast.makeText(this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
					} else if (GyUtils.isNotEmpty(addressAdd_ra_post_code.getText().toString()) && addressAdd_ra_post_code.getText().toString().length() != 6) {
						Toast.makeText(this, "邮政编码格式不正确，请输入6位数的邮政编码！", Toast.LENGTH_SHORT).show();
					} else {
						// Reads Constants.member_info, so a member must already be logged in; an
						// exception here is caught below and only logged.
						memberAddressEntity.setM_id(Constants.member_info.getM_id());
						memberAddressEntity.setRa_name(addressAdd_ra_name.getText().toString());
						memberAddressEntity.setRa_detail(addressAdd_ra_detail.getText().toString());
						memberAddressEntity.setRa_mobile_phone(addressAdd_ra_mobile_phone.getText().toString());
						memberAddressEntity.setRa_post_code(GyUtils.isEmpty(addressAdd_ra_post_code.getText()) ? "" : addressAdd_ra_post_code.getText().toString());
						// Every newly added address is sent with the default flag "1".
						if ("add".equals(method_type)) {
							memberAddressEntity.setRa_is_default("1");
						}
						memberAddressEntity.setRa_phone("");
						loadAddAddressAsyncTask();
					}

					break;
				case R.id.address_add_addressName:

					// The dialog is shown first and its list is then filled; the province rows are
					// re-read from the database and a new adapter is built on every tap.
					addressDialog.show();

					TextView pop_address_back = (TextView) addressDialog.getWindow().findViewById(R.id.pop_address_back);
					// 返回按钮事件
					pop_address_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							addressDialog.dismiss();
						}
					});
					// 绑定popupWindowList列表
					ListView pop_address_list = (ListView) addressDialog.getWindow().findViewById(R.id.pop_address_list);
					// 绑定值
					List<AddressListItem> list = initSpinner1();
					// 调用自定义数据适配器
					ProvinceAdapter provinceAdapter = new ProvinceAdapter(this, list, memberAddressEntity, addressDialog, addressCityDialog, addressDistrictDialog);
					pop_address_list.setAdapter(provinceAdapter);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClick()：" + e.getMessage());
		}
	}

	/**
	 * @Title: loadAddAddressAsyncTask
	 * @Description: 加载保存地址
	 * @return void
	 */
	private void loadAddAddressAsyncTask() {
		// When offline only a toast appears; the entity keeps the values already copied, and
		// tapping done again copies the form once more.
		if (MainApplication.thisApplication.isConnected()) {
			new AddAddressAsyncTask().execute(); // 调用加载方法
		} else {
			Toast.makeText(this, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @Description: 添加保存地址线程
	 */
	class AddAddressAsyncTask extends AsyncTask<Void, Void, Map<String, List<MemberAddress>>> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// 加载进度条
			progressDialog = CustomProgress.show(UpdateAddressActivity.this, "添加中...", true, null);
		}

		@Override
		protected Map<String, List<MemberAddress>> doInBackground(Void... params) {
			Log.i(TAG, "编辑收货地址：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<MemberAddress>> resultMap = new HashMap<String, List<MemberAddress>>();
			try {
				if (GyUtils.isNotEmpty(memberAddressEntity)) {
					// 如果区级没有选，则传默认
					if (GyUtils.isEmpty(memberAddressEntity.getDistrict_id())) {
						memberAddressEntity.setDistrict_id("");
					}

					// The member id is passed both directly and inside the entity, which already
					// got it in onClick.
					resultMap = dataService.manageMemberAddress(Constants.member_info.getM_id(), memberAddressEntity, method_type);
				}
			} catch (Exception e) {
				// On failure resultMap stays empty, and the message is posted to the UI thread
				// because a Toast cannot be shown from doInBackground.
				Log.e(TAG, e.toString());
				// Toast只能在UI线程显示
				final String message = e.toString();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(UpdateAddressActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<MemberAddress>> resultMap) {
			super.onPostExecute(resultMap);
			// 隐藏提示进度条
			progressDialog.dismiss();

			// The "SUCCESS" key holds the member's updated address list, which replaces the list
			// held in the global member info.
			if (resultMap.containsKey("SUCCESS")) {
				// 更新会员信息
				Constants.member_info.setMemberAddress(resultMap.get("SUCCESS"));
				
				//如果是从购物车界面跳过来的
				if(GyUtils.isNotEmpty(activityType) && "ShoppingCarActivity".equals(activityType)){
					Intent intent = new Intent(UpdateAddressActivity.this, OrderActivity.class);
					startActivity(intent);
				}
				finish();
			} else {
				// The first key is used as the message. With several keys HashMap order decides
				// which one is shown, and an empty map (for example after an exception) shows an
				// empty toast.
				String errorMsg = "";
				for (Map.Entry<String, List<MemberAddress>> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(UpdateAddressActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * @Title: initSpinner1
	 * @Description: 初始化Spinner1
	 * @return List<AddressListItem>
	 * @throws Exception
	 */
	public List<AddressListItem> initSpinner1() throws Exception {
		// 获取数据库操作声明
		dbm = new DBManager(this);
		// A new DBManager is created and opened on every call, and the database is closed again
		// before returning.
		dbm.openDatabase();
		// 获取数据库连接对象
		db = dbm.getDatabase();

		// 初始化数据
		List<AddressListItem> list = new ArrayList<AddressListItem>();
		Cursor cursor = null;
		try {
			// Selects the entries whose parent id is 1, leaving out one id.
			String sql = "select cr_id,cr_name from city_region where cr_parent_id = 1  and cr_id != 710000";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			// The loop stops on the last row without adding it, so the lines after it add that
			// row; with 3 rows, rows 1 and 2 are added inside the loop and row 3 after it.
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("cr_id"));
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("cr_name"));
				// Names are stored as blobs and decoded as UTF-8 text.
				String name = new String(bytes, "utf-8");
				AddressListItem myListItem = new AddressListItem();
				myListItem.setCr_name(name);
				myListItem.setCr_id(code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("cr_id"));
			byte[] bytes = cursor.getBlob(cursor.getColumnIndex("cr_name"));
			String name = new String(bytes, "utf-8");
			AddressListItem myListItem = new AddressListItem();
			myListItem.setCr_name(name);
			myListItem.setCr_id(code);
			list.add(myListItem);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, String.valueOf(e.getMessage()));
		}

		dbm.closeDatabase();
		db.close();
		return list;
	}

	@Override
	public void finish() {
		super.finish();
		// Every close of this screen, whether by back, after saving or from
		// onRestoreInstanceState, uses the slide-out animation.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.finish();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
