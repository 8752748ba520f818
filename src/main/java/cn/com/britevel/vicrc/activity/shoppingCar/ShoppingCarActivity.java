/*
 * Shows the shopping cart as a Fragment over the shared item list in Constants.listOrderItem and
 * the shared adapter in Constants.shoppingCarItemAdapter, which initData creates and other code
 * reaches through Constants. Selection lives as flags on each CarGoodsInfo; the select-all images,
 * the delete button and the checkout button all read or write those flags, and
 * isShowOrHideBottomLay turns them into the total price and item count in the bottom bar. Network
 * work runs in AsyncTask subclasses that share the one progressDialog field: fetching the overseas
 * purchase limit, deleting selected items, changing a quantity, and a short delayed reset after
 * leaving for checkout. Server results arrive as maps keyed "SUCCESS" on success or keyed by an
 * error message otherwise.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.UpdateAddressActivity;
import cn.com.britevel.vicrc.activity.shoppingCar.adapter.ShoppingCarItemAdapter;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCarActivity extends Fragment {
	private final String TAG = this.getClass().getSimpleName();
	private View mView;
	private CustomProgress progressDialog; // 自定义进度框
	private ImageView shopping_car_title_right_image;// 购物车title
	private LinearLayout shopping_car_bottom_lay, shopping_car_bianji_lay;
	private Button shoppingCar_content_lay_empty_goHome;// 购物车
	private ImageView shopping_car_bianji_right_image;// 编辑 商品右侧按钮
	private LinearLayout shopping_car_parentLay_1, shopping_car_parentLay_2;
	private LinearLayout shoppingCar_content_lay_empty, shoppingCar_content_lay_haveGoods;
	private ListView mListView;
	private TextView shoppingCar_goodsSum;
	private TextView shoppingCar_count, bianji;// 总价、编辑
	private Button shoppingCar_goods_delete;// 删除
	private Button shoppingCar_confirm;// 确定
	/**
	 * Accumulator for the money total of selected lines, filled inside isShowOrHideBottomLay and
	 * set back to 0 once the total is shown or found empty, so each call sums from zero.
	 */
	private double shoppCarSelectedGoodsCount = 0;
	/**
	 * Select-all state shared by both select-all images, so tapping either one flips the same flag
	 * and the other image's next tap goes the opposite way.
	 */
	private boolean isAllSelected = false;

	/**
	 * Snapshot of the items selected when delete was tapped; rebuilt on every tap and read later
	 * by DeleteGoodsInfoToCarAsyncTask on its background thread.
	 */
	private List<CarGoodsInfo> listDeleteCarGoodsInfo = new ArrayList<CarGoodsInfo>();

	/**
	 * Edit mode flag: true shows the edit bar with the delete button and hides the checkout bar;
	 * false does the reverse.
	 */
	private boolean isBianji = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "---onCreate(shopping_car)---");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it to the container itself.
		mView = inflater.inflate(R.layout.shopping_car, container, false);
		// initUI must run first: initData sets listeners on views and builds the adapter with
		// layouts that only initUI looks up.
		initUI();
		initData();

		return mView;
	}

	/**
	 * 功能：界面初始化
	 */
	public void initUI() {
		// One try covers every lookup and listener, so an exception stops the remaining setup and
		// is only logged.
		try {
			progressDialog = new CustomProgress(getActivity());// 自定义进度框初始化
			shopping_car_title_right_image = (ImageView) mView.findViewById(R.id.shopping_car_title_right_image);
			shopping_car_bottom_lay = (LinearLayout) mView.findViewById(R.id.shopping_car_bottom_lay);
			shopping_car_parentLay_1 = (LinearLayout) mView.findViewById(R.id.shopping_car_parentLay_1);
			shopping_car_parentLay_2 = (LinearLayout) mView.findViewById(R.id.shopping_car_parentLay_2);
			shoppingCar_content_lay_empty = (LinearLayout) mView.findViewById(R.id.shoppingCar_content_lay_empty);
			shoppingCar_content_lay_haveGoods = (LinearLayout) mView
					.findViewById(R.id.shoppingCar_content_lay_haveGoods);
			shoppingCar_content_lay_empty_goHome = (Button) mView
					.findViewById(R.id.shoppingCar_content_lay_empty_goHome);
			shoppingCar_goodsSum = (TextView) mView.findViewById(R.id.shoppingCar_goodsSum);
			shoppingCar_count = (TextView) mView.findViewById(R.id.shoppingCar_count);// 下端价格信息

			shopping_car_bianji_right_image = (ImageView) mView.findViewById(R.id.shopping_car_bianji_right_image);
			shoppingCar_goods_delete = (Button) mView.findViewById(R.id.shoppingCar_goods_delete);
			shoppingCar_goods_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Counts the selected items and copies them into the snapshot, so the delete
					// task works on what was selected at tap time even if flags change later.
					int seletedNum = 0;
					listDeleteCarGoodsInfo.clear();
					for (CarGoodsInfo item : Constants.listOrderItem) {
						if (item.isContentSelected()) {
							seletedNum += 1;
							listDeleteCarGoodsInfo.add(item);
						}
					}
					if (seletedNum == 0) {
						Toast.makeText(getActivity(), "请选择商品！", Toast.LENGTH_SHORT).show();
					} else {
						// Deletion only starts from the positive button; the negative button just
						// closes the dialog.
						new AlertDialog.Builder(getActivity()).setTitle("提示！").setMessage("确定删除选中的商品？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										loadDeleteGoodsInfoToCarAsyncTask();
									}
								}).show();
					}
				}

			});
			shoppingCar_confirm = (Button) mView.findViewById(R.id.shoppingCar_confirm);
			shoppingCar_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Collects product ids of the selected items and records four checks, reported
					// in this order: nothing selected, an overseas line over the limit, a disabled
					// item, a purchase limit of zero. Only the first failing check is shown; for
					// disabled or limited items the last matching item in the list supplies the
					// name.
					List<String> confirmListOrderItem = new ArrayList<>();
					int seletedNum = 0;
					boolean disable = false;
					boolean upOverSeaMoney = false;// 判断跨境购商品是否超限
					boolean xianGou = false;
					String xianGouShangping = "";
					String goodsName = "";
					for (CarGoodsInfo item : Constants.listOrderItem) {
						if (item.isContentSelected()) {
							seletedNum += 1;
							confirmListOrderItem.add(item.getPdt_id());
							// An item blocks checkout only when disable is "1" and it carries a
							// non-empty errMsg; the message joins the goods name with that errMsg.
							if (GyUtils.isNotEmpty(item.getDisable()) && "1".equals(item.getDisable())
									&& GyUtils.isNotEmpty(item.getErrMsg())) {
								goodsName = item.getG_name() + "，该" + item.getErrMsg() + "！";
								disable = true;
							}
							if (GyUtils.isNotEmpty(item.getG_overseas_purchase())
									&& "1".equals(item.getG_overseas_purchase())) {
								// The line amount is quantity times unit price, parsed as doubles;
								// for example 3 × 200.0 = 600 sets the over-limit flag when the
								// limit is 500. A non-numeric count or price throws
								// NumberFormatException here.
								if (Double.valueOf(item.getNum()) * Double.valueOf(item.getSale_price()) > getOverseasMaxAmount()) {
									upOverSeaMoney = true;
								}
							}
							// 限购数量
							if (GyUtils.isNotEmpty(item.getPurchase_allow()) && !"null".equals(item.getPurchase_allow()) && "0".equals(item.getPurchase_allow())) {
								xianGouShangping = item.getG_name();
								xianGou = true;
							}
						}
					}
					if (seletedNum == 0) {
						Toast.makeText(getActivity(), "请选择商品！", Toast.LENGTH_SHORT).show();
					} else if (upOverSeaMoney) {
						// The text shows the raw Constants.overseas_max_amount string, while the
						// comparison above uses getOverseasMaxAmount, which falls back to 500 when
						// that string does not parse.
						Toast.makeText(getActivity(), "跨境购商品价格需低于" + Constants.overseas_max_amount + "元", Toast.LENGTH_SHORT)
								.show();
					} else if (disable && GyUtils.isNotEmpty(goodsName)) {
						Toast.makeText(getActivity(), goodsName, Toast.LENGTH_SHORT).show();
					} else if (xianGou) {
						Toast.makeText(getActivity(), xianGouShangping + "限购数量为0", Toast.LENGTH_SHORT).show();
					} else {
						// Publishes the selected ids for the next screen; clearing first drops ids
						// left from an earlier checkout.
						Constants.confirmListOrderItem.clear();
						Constants.confirmListOrderItem.addAll(confirmListOrderItem);
						Intent intent;
						// With at least one saved address the user goes to OrderActivity;
						// otherwise to UpdateAddressActivity, with an activityType extra naming
						// this screen as the caller.
						if (GyUtils.isNotEmpty(Constants.member_info.getMemberAddress())
								&& Constants.member_info.getMemberAddress().size() > 0) {
							intent = new Intent(getActivity(), OrderActivity.class);
						} else {
							Toast.makeText(getActivity(), "请先添加收货地址", Toast.LENGTH_SHORT).show();
							intent = new Intent(getActivity(), UpdateAddressActivity.class);
							intent.putExtra("activityType", "ShoppingCarActivity");
						}
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_left_out);
						// Runs after the ids are already copied into
						// Constants.confirmListOrderItem, so the delayed clearing of selection
						// flags does not change what the next screen receives.
						loadJumpToOrderConfirmAsyncTask();
					}
				}
			});

			shoppingCar_content_lay_empty_goHome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Switches the tab bar to its first tab: clearCheck, then a direct call to the
					// adapter's onCheckedChanged with the first child's id, then the first
					// button's icon and text colour are set by hand.
					if (GyUtils.isNotEmpty(Constants.mRadioGroup) && GyUtils.isNotEmpty(Constants.fragmentTabAdapter)) {
						Constants.mRadioGroup.clearCheck();
						Constants.fragmentTabAdapter.onCheckedChanged(Constants.mRadioGroup, Constants.mRadioGroup.getChildAt(0).getId());
						Drawable drawable1 = getActivity().getBaseContext().getResources().getDrawable(R.drawable.home_2);
						// setCompoundDrawables draws with the drawable's own bounds, so they are
						// set to its minimum size first or the icon would have no size.
						drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
						((RadioButton) Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null, drawable1, null, null);
						((RadioButton) Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.parseColor("#E06F0F"));
					}
				}
			});

			shopping_car_bianji_lay = (LinearLayout) mView.findViewById(R.id.shopping_car_bianji_lay);
			bianji = (TextView) mView.findViewById(R.id.shopping_car_title_bianji);
			bianji.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The edit bar and the checkout bar are kept mutually exclusive; the title
					// text switches between 编辑 and 完成 to match.
					if (isBianji) {
						isBianji = false;
						bianji.setText("编辑");
						shopping_car_bianji_lay.setVisibility(View.GONE);
						shopping_car_bottom_lay.setVisibility(View.VISIBLE);
					} else {
						isBianji = true;
						bianji.setText("完成");
						shopping_car_bianji_lay.setVisibility(View.VISIBLE);
						shopping_car_bottom_lay.setVisibility(View.GONE);
					}
				}
			});
			// The list is looked up last; initData sets its adapter and isShowOrHideBottomLay may
			// move it to another parent.
			mListView = (ListView) mView.findViewById(R.id.shopping_car_list);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}

	/**
	 * 功能：数据初始化
	 */
	public void initData() {
		try {
			// Select-all on the title image: each tap inverts isAllSelected and sets both title
			// and content flags on every item to the new value before the adapter redraws.
			shopping_car_title_right_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if (isAllSelected) {// 由对勾到没有
						shopping_car_title_right_image.setImageResource(R.drawable.gouhei_1);
						// With an empty cart only the icon and the flag change; the adapter is
						// left untouched.
						if (Constants.listOrderItem != null && Constants.listOrderItem.size() > 0) {
							for (CarGoodsInfo item : Constants.listOrderItem) {
								item.setTitleSelected(false);
								item.setContentSelected(false);
							}
							Constants.shoppingCarItemAdapter.setAllSelectState(false);
							Constants.shoppingCarItemAdapter.notifyDataSetChanged();
						}
						isAllSelected = false;
						// Recomputes the bottom total and count from the flags just written.
						isShowOrHideBottomLay();
					} else {
						shopping_car_title_right_image.setImageResource(R.drawable.gou_1);
						if (Constants.listOrderItem != null && Constants.listOrderItem.size() > 0) {
							for (CarGoodsInfo item : Constants.listOrderItem) {
								item.setTitleSelected(true);
								item.setContentSelected(true);
							}
							Constants.shoppingCarItemAdapter.setAllSelectState(true);
							Constants.shoppingCarItemAdapter.notifyDataSetChanged();
						}
						isAllSelected = true;
						isShowOrHideBottomLay();
					}
				}
			});

			// Same select-all logic for the image in the edit bar, driven by the same
			// isAllSelected flag as the title image.
			shopping_car_bianji_right_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isAllSelected) {// 由对勾到没有
						shopping_car_bianji_right_image.setImageResource(R.drawable.gouhei_1);
						if (Constants.listOrderItem != null && Constants.listOrderItem.size() > 0) {
							for (CarGoodsInfo item : Constants.listOrderItem) {
								item.setTitleSelected(false);
								item.setContentSelected(false);
							}
							Constants.shoppingCarItemAdapter.setAllSelectState(false);
							Constants.shoppingCarItemAdapter.notifyDataSetChanged();
						}
						isAllSelected = false;
						isShowOrHideBottomLay();
					} else {
						shopping_car_bianji_right_image.setImageResource(R.drawable.gou_1);
						if (Constants.listOrderItem != null && Constants.listOrderItem.size() > 0) {
							for (CarGoodsInfo item : Constants.listOrderItem) {
								item.setTitleSelected(true);
								item.setContentSelected(true);
							}
							Constants.shoppingCarItemAdapter.setAllSelectState(true);
							Constants.shoppingCarItemAdapter.notifyDataSetChanged();
						}
						isAllSelected = true;
						isShowOrHideBottomLay();
					}
				}
			});

			// The adapter gets the title image, this fragment, the empty and non-empty layouts and
			// the shared selected set; it is stored in Constants so the tasks and onResume can
			// reach it, which means initData has to run before onResume.
			Constants.shoppingCarItemAdapter = new ShoppingCarItemAdapter(mView.getContext(), shopping_car_title_right_image, this,
					shoppingCar_content_lay_empty, shoppingCar_content_lay_haveGoods, Constants.selectedCarGoodsInfoSet);
			mListView.setAdapter(Constants.shoppingCarItemAdapter);
			// Count from GyUtils.getShopCarNum wrapped in parentheses; the TextView is published
			// in Constants so other code can update it.
			shoppingCar_goodsSum.setText("(" + GyUtils.getShopCarNum() + ")");
			Constants.shoppingCar_goodsSum = shoppingCar_goodsSum;
			// The empty layout shows only when the shared list has no items; any item shows the
			// list layout instead.
			if (GyUtils.isEmpty(Constants.listOrderItem) && Constants.listOrderItem.size() == 0) {
				shoppingCar_content_lay_empty.setVisibility(View.VISIBLE);
				shoppingCar_content_lay_haveGoods.setVisibility(View.GONE);
			} else {
				shoppingCar_content_lay_empty.setVisibility(View.GONE);
				shoppingCar_content_lay_haveGoods.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
		// Outside the try, so the limit is still requested when setup above failed; every new view
		// triggers a fresh request.
		getMaxAmountOverSeasTask();
	}

	/**
	 * 功能：点击事件--显示和隐藏shoppingCarBottomLay
	 */
	public void isShowOrHideBottomLay() {
		try {
			// shoppingCar_count总价格
			// shopping_car_title_right_image 全选对勾
			// 购物车中商品集合
			if (Constants.listOrderItem != null && Constants.listOrderItem.size() > 0) {
				boolean isSelected = false;
				int selectedNum = 0;
				for (CarGoodsInfo item : Constants.listOrderItem) {
					if (item.isContentSelected()) {
						isSelected = true;
						if (GyUtils.isNotEmpty(item.getSale_price()) && GyUtils.isNotEmpty(item.getNum())) {
							shoppCarSelectedGoodsCount += Double.valueOf(item.getSale_price())
									* Integer.valueOf(item.getNum());
							selectedNum += Integer.valueOf(item.getNum());
						}
					}
				}
				// Nothing selected: total shows 0.00, the title image shows the unchecked icon and
				// the button drops its count.
				if (!isSelected) {// 由对勾到没有
					shoppCarSelectedGoodsCount = 0;
					shoppingCar_count.setText("0.00");
					shopping_car_title_right_image.setImageResource(R.drawable.gouhei_1);
					shoppingCar_confirm.setText("去结算");
				} else {
					// Shows the total, then zeroes the accumulator so the next call starts fresh.
					shoppingCar_count.setText(GyUtils.isNumberTow(String.valueOf(shoppCarSelectedGoodsCount)));
					shoppCarSelectedGoodsCount = 0;
					// selectedNum can be 0 while something is selected when every selected line
					// lacks a price or count, or all their counts are 0.
					if (selectedNum > 0) {
						shoppingCar_confirm.setText("去结算(" + selectedNum + ")");
					} else {
						shoppingCar_confirm.setText("去结算");
					}
				}
			} else {
				// Empty cart: when the bottom bar is still visible it is hidden and the ListView
				// moves into parentLay_2. Clearing parentLay_1 first detaches the ListView if it
				// is a child there, since a View can have only one parent.
				if (shopping_car_bottom_lay.getVisibility() == View.VISIBLE) {
					shopping_car_bottom_lay.setVisibility(View.GONE);
					shopping_car_parentLay_1.removeAllViews();
					shopping_car_parentLay_1.setVisibility(View.GONE);
					shopping_car_parentLay_2.removeAllViews();
					shopping_car_parentLay_2.addView(mListView);
					shopping_car_parentLay_2.setVisibility(View.VISIBLE);
				}
				shoppCarSelectedGoodsCount = 0;
				shoppingCar_count.setText("0.00");
				shopping_car_title_right_image.setImageResource(R.drawable.gouhei_1);
				shoppingCar_confirm.setText("去结算");

			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e(TAG, "isShowOrHideBottomLay()：" + e.getMessage());

		}
	}

	/**
	 * Public entry point for a quantity change with the progress dialog shown; it toasts instead
	 * of sending when there is no connection.
	 */
	public void loadEditGoodsInfoToCarAsyncTask(String pdt_id, String num, String shop_id) {
		if (MainApplication.thisApplication.isConnected()) {
			new EditGoodsInfoToCarAsyncTask(pdt_id, num, shop_id).execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as the overload above, but lets the caller suppress the progress dialog.
	 */
	public void loadEditGoodsInfoToCarAsyncTask(String pdt_id, String num, String shop_id, boolean isShowProgressDialog) {
		if (MainApplication.thisApplication.isConnected()) {
			new EditGoodsInfoToCarAsyncTask(pdt_id, num, shop_id, isShowProgressDialog).execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void loadDeleteGoodsInfoToCarAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new DeleteGoodsInfoToCarAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the parsed limit, or 500 when the stored string is null or not a number, since
	 * Double.valueOf throws on both.
	 */
	private double getOverseasMaxAmount() {
		try {
			return Double.valueOf(Constants.overseas_max_amount);
		} catch (Exception e) {
			return 500;
		}
	}

	// 获取跨境购商品限额
	private void getMaxAmountOverSeasTask() {
		// Fetches the limit only when connected; otherwise toasts, and getOverseasMaxAmount keeps
		// using whatever value is stored.
		if (MainApplication.thisApplication.isConnected()) {
			new GetMaxAmountOverSeas().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 跳转到确定页面
	public void loadJumpToOrderConfirmAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new JumpToOrderConfirmAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint, Toast.LENGTH_SHORT).show();
		}
	}

	// 跳转到确定页面
	class JumpToOrderConfirmAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Waits half a second off the UI thread; onPostExecute then clears selections on the
			// UI thread after the next screen has been started.
			SystemClock.sleep(500);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Clears the first-item, title and content flags of selected items only, then resets
			// the total text and the title icon; the button text and isAllSelected are left as
			// they were.
			if (GyUtils.isNotEmpty(Constants.listOrderItem) && Constants.listOrderItem.size() > 0) {
				for (CarGoodsInfo carGoodsInfo : Constants.listOrderItem) {
					if (carGoodsInfo.isContentSelected()) {
						carGoodsInfo.setFirstItem(false);
						carGoodsInfo.setTitleSelected(false);
						carGoodsInfo.setContentSelected(false);
					}
				}
			}

			shoppCarSelectedGoodsCount = 0;
			shoppingCar_count.setText("0.00");
			shopping_car_title_right_image.setImageResource(R.drawable.gouhei_1);
		}

	}

	/**
	 * 获取最大额度限
	 */
	class GetMaxAmountOverSeas extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is stored in the shared field so onPostExecute and onDestroy can dismiss
			// it.
			progressDialog = CustomProgress.show(getActivity(), "请稍候...", true, null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... arg0) {
			Log.i(TAG, "获取跨境购商品限额: ");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			try {
				// On an exception the empty map is returned, which onPostExecute treats as a
				// failure with an empty message.
				resultMap = dataService.getMaxAmountOverSeas("0", "0", "overseas_purchase");
			} catch (Exception e) {
				Log.e(TAG, "GetMaxAmountOverSeas: " + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);

			progressDialog.dismiss();

			// On success the JSON body's overseas_max_amount is stored as a string for the
			// checkout check; a JSON error only logs and keeps the old value.
			if (resultMap.containsKey("SUCCESS")) {
				try {
					JSONObject jsonObject = new JSONObject(resultMap.get("SUCCESS"));
					Constants.overseas_max_amount = jsonObject.getString("overseas_max_amount");
				} catch (Exception e) {
					Log.e(TAG, String.valueOf(e.getMessage()));
				}
			} else {
				String errorMsg = "";
				// The error text is whichever key the map's iterator returns first; an empty map
				// leaves only the "！" suffix.
				for (Map.Entry<String, String> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 购物车商品删除
	 */
	class DeleteGoodsInfoToCarAsyncTask extends AsyncTask<Void, Void, Map<String, List<ShopInfo>>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(getActivity(), "删除中...", true, null);
		}

		@Override
		protected Map<String, List<ShopInfo>> doInBackground(Void... arg0) {
			Log.i(TAG, "删除商品：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<ShopInfo>> resultMap = new HashMap<String, List<ShopInfo>>();
			try {
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					// Sends one delete request per item in the snapshot that is still selected;
					// resultMap keeps only the last response, so the success check below reflects
					// the last request alone.
					for (CarGoodsInfo item : listDeleteCarGoodsInfo) {
						if (item.isContentSelected()) {
							resultMap = dataService.deleteCarGoodsInfo(Constants.member_info.getM_id(), item.getPdt_id(), item.getShop_id());
						}
					}
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<ShopInfo>> resultMap) {
			super.onPostExecute(resultMap);
			// On success the adapter reloads its data; on failure the first key of the map is
			// shown as the error.
			if (resultMap.containsKey("SUCCESS")) {
				if (GyUtils.isNotEmpty(Constants.shoppingCarItemAdapter)) {
					Constants.shoppingCarItemAdapter.dataIsChange();
				}
			} else {
				String errorMsg = "";
				for (Map.Entry<String, List<ShopInfo>> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
			// The cart badge shows the current count while the cart has items and is hidden
			// otherwise.
			if (GyUtils.isNotEmpty(Constants.shopCarNum) && GyUtils.isNotEmpty(Constants.listOrderItem) && Constants.listOrderItem.size() > 0) {
				Constants.shopCarNum.setText(GyUtils.getShopCarNum());
				Constants.shopCarNum.show();
			} else {
				Constants.shopCarNum.hide();
			}
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 购物车商品修改数量
	 */
	class EditGoodsInfoToCarAsyncTask extends AsyncTask<Void, Void, Map<String, List<ShopInfo>>> {
		private String pdt_id;
		private String num;
		private String shop_id;
		/**
		 * Defaults to true, so the three-argument constructor always shows the dialog.
		 */
		private boolean isShowProgressDialog = true;

		public EditGoodsInfoToCarAsyncTask(String pdt_id, String num, String shop_id) {
			this.pdt_id = pdt_id;
			this.num = num;
			this.shop_id = shop_id;
			isShowProgressDialog = true;
		}
		
		public EditGoodsInfoToCarAsyncTask(String pdt_id, String num, String shop_id, boolean isShowProgressDialog) {
			this.pdt_id = pdt_id;
			this.num = num;
			this.shop_id = shop_id;
			this.isShowProgressDialog = isShowProgressDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When false no dialog is created, and onPostExecute dismisses whichever dialog the
			// shared field still holds, if any.
			if (isShowProgressDialog) {
				progressDialog = CustomProgress.show(getActivity(), "修改中...", true, null);
			}
		}

		@Override
		protected Map<String, List<ShopInfo>> doInBackground(Void... arg0) {
			Log.i(TAG, "修改购物车商品数量：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<ShopInfo>> resultMap = new HashMap<String, List<ShopInfo>>();
			try {
				if (GyUtils.isNotEmpty(Constants.member_info)) {
					// One request carrying the new quantity for this product in this shop; with no
					// member info the map stays empty and is reported as a failure.
					resultMap = dataService.editCarGoodsInfo(Constants.member_info.getM_id(), pdt_id, num, shop_id);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, List<ShopInfo>> resultMap) {
			super.onPostExecute(resultMap);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (resultMap.containsKey("SUCCESS")) {
				if (GyUtils.isNotEmpty(Constants.shoppingCarItemAdapter)) {
					Constants.shoppingCarItemAdapter.dataIsChange();
				}
			} else {
				String errorMsg = "";
				for (Map.Entry<String, List<ShopInfo>> entry : resultMap.entrySet()) {
					errorMsg = entry.getKey();
					break;
				}
				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
			}
			if (GyUtils.isNotEmpty(Constants.shopCarNum) && GyUtils.isNotEmpty(Constants.listOrderItem) && Constants.listOrderItem.size() > 0) {
				Constants.shopCarNum.setText(GyUtils.getShopCarNum());
				Constants.shopCarNum.show();
			} else {
				Constants.shopCarNum.hide();
			}
		}
	}
	
	/**
	 * 功能：界面获取焦点
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the adapter's data and syncs the title select-all image on every return to this
		// screen; this depends on initData having created the adapter.
		Constants.shoppingCarItemAdapter.dataIsChange();
		Constants.shoppingCarItemAdapter.setShoppingCarTitleRightImage();
		// Page tracking, paired with onPageEnd in onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);
	}

	/**
	 * 功能：界面失去焦点
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroy() {
		// A dialog still showing is dismissed first, so its window is not left attached to a
		// destroyed activity.
		if(GyUtils.isNotEmpty(progressDialog) && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
