/*
 * Binds a list of orders to rows that show shop, status, item count, up to three goods thumbnails
 * and the amount paid, and wires each row's pay, cancel, confirm-receipt and delete buttons.
 * getView fills a cached ViewHolder, and each button tag holds the row position as a string so a
 * click can find its order again. Cancel, delete and confirm first store the order id and position
 * in adapter fields, then ask in a dialog, then run an AsyncTask. On success the task edits
 * listData and calls notifyDataSetChanged so the rows redraw. Missing thumbnails load through
 * ImageAsynTask, which writes them to the SD card for later rows.
 */
package cn.com.britevel.vicrc.activity.center.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.shoppingCar.PaymentActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rows use the my_order_list_item layout; the activity supplies the inflater and is the context
 * for dialogs, toasts and the payment screen.
 */
public class MyOrderAdapter extends BaseAdapter {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Orders read by getView and edited in place by the task callbacks, which change an order's
	 * status or remove it.
	 */
	private List<Order> listData;
	private Activity activity;
	/**
	 * When false, getView hides the pay and cancel buttons and binds none of the four button click
	 * handlers.
	 */
	private boolean isShowNowBuyBtn;
	/**
	 * Order id and position saved by the Load* methods and read when the dialog's confirm button
	 * is pressed, so they hold the values from the most recent Load* call.
	 */
	private String o_id;
	private int position;
	/**
	 * Set first by the constructor; each task's onPreExecute replaces it with a new
	 * CustomProgress, and that task's onPostExecute dismisses it.
	 */
	private CustomProgress progressDialog;
	/**
	 * Compared with "5" when deciding whether the delete button shows.
	 */
	private String status = "";

	public MyOrderAdapter(List<Order> listData, Activity activity,
			boolean isShowNowBuyBtn, CustomProgress progressDialog, String status) {
		this.listData = listData;
		this.activity = activity;
		this.isShowNowBuyBtn = isShowNowBuyBtn;
		this.progressDialog = progressDialog;
		this.status = status;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int positoin) {
		// A position past the end returns null rather than throwing.
		return listData != null && listData.size() > positoin ? listData
				.get(positoin) : null;
	}

	@Override
	public long getItemId(int positoin) {
		// The row position is used as its id.
		return positoin;
	}

	/**
	 * The layout is inflated with a null parent, which is why the InflateParams lint warning is
	 * suppressed.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		try {
			// Lookups run once per new row; the holder is kept in the view's tag so a recycled
			// convertView skips findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (LinearLayout) ((LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.my_order_list_item, null);

				viewHolder.myOrder_shopName = (TextView) convertView
						.findViewById(R.id.myOrder_shopName);// 商铺名称
				viewHolder.goodSpecName = (TextView) convertView
						.findViewById(R.id.myOrder_specName);// 规格信息
				viewHolder.ordergoodsNum = (TextView) convertView
						.findViewById(R.id.myOrder_item_num);// 订单商品数量
				viewHolder.myOrder_item_goodInfo = (LinearLayout)convertView.findViewById(R.id.myOrder_item_goodInfo);
				viewHolder.myOrder_list_spec = (LinearLayout)convertView.findViewById(R.id.myOrder_list_spec);
				viewHolder.myOrder_tradePrice = (TextView) convertView
						.findViewById(R.id.myOrder_tradeMoney); // 订单金额
				viewHolder.goodName = (TextView) convertView
						.findViewById(R.id.myOrder_goodName);// 商品名称
				viewHolder.goodSalePrice = (TextView) convertView
						.findViewById(R.id.myOrder_goodSalePrice);// 销售价
				viewHolder.goodNum = (TextView) convertView
						.findViewById(R.id.myOrder_item_goodNum);// 商品数量
				viewHolder.goodImage1 = (ImageView) convertView
						.findViewById(R.id.myOrder_item_goodImage);// 商品图片
				viewHolder.goodImage2 = (ImageView) convertView
						.findViewById(R.id.myOrder_item_goodImage2);// 商品图片
				viewHolder.goodImage3 = (ImageView) convertView
						.findViewById(R.id.myOrder_item_goodImage3);// 商品图片
				viewHolder.goodImage4 = (TextView) convertView
						.findViewById(R.id.myOrder_item_goodImage4);// 更多商品提示
				viewHolder.myOrder_nowBuy_btn = (Button) convertView
						.findViewById(R.id.myOrder_nowBuy_btn);
				viewHolder.myOrder_cancel_btn = (Button) convertView
						.findViewById(R.id.myOrder_cancel_btn);// 取消订单
				viewHolder.myOrder_confirmGoods_btn = (Button) convertView
						.findViewById(R.id.myOrder_confirmGoods_btn);// 确认收货按钮
				viewHolder.myOrder_delete_btn = (Button) convertView
						.findViewById(R.id.myOrder_delete_btn);// 删除按钮
				viewHolder.myOrder_oderStatus = (TextView)convertView.findViewById(R.id.myOrder_oderStatus);// 订单状态

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// A row is filled only when its order exists and has at least one goods entry;
			// otherwise the view is returned without any field being set.
			if (GyUtils.isNotEmpty(listData)
					&& GyUtils.isNotEmpty(listData.get(position))
					&& GyUtils.isNotEmpty(listData.get(position)
							.getListGoodsInfo())) {
				// Two leading spaces are kept in front of the shop name.
				viewHolder.myOrder_shopName.setText("  "
						+ listData.get(position).getShop_name());
				// Constants.getOrderStatus turns the order's status code into the text shown.
				viewHolder.myOrder_oderStatus.setText(Constants.getOrderStatus(listData.get(position).getO_status()));// 订单状态
				viewHolder.ordergoodsNum.setText(listData.get(position)
						.getGoods_num() + "件  ");// 订单商品数量
				// With one goods entry the row shows its name, price, spec and count next to the
				// first image; the other image slots and the "more" text are hidden.
				if (listData.get(position).getListGoodsInfo().size() <= 1) { // 如果订单中的商品只有最多1件
					viewHolder.myOrder_item_goodInfo.setVisibility(View.VISIBLE);
					viewHolder.myOrder_list_spec.setVisibility(View.VISIBLE);
					viewHolder.goodImage2.setVisibility(View.GONE);
					viewHolder.goodImage3.setVisibility(View.GONE);
					viewHolder.goodImage4.setVisibility(View.GONE);
					// An empty name, price or spec becomes "" so the text view never gets the raw
					// empty value.
					viewHolder.goodName.setText(GyUtils.isEmpty(listData
							.get(position).getListGoodsInfo().get(0).getOi_g_name()) ? "" 
									:  listData.get(position).getListGoodsInfo()
											.get(0).getOi_g_name());
					// The price goes through GyUtils.isNumberTow before it is shown.
					viewHolder.goodSalePrice.setText(GyUtils.isNumberTow(
							GyUtils.isEmpty(listData.get(position)
									.getListGoodsInfo().get(0).getOi_price()) ? ""
									: listData.get(position).getListGoodsInfo()
											.get(0).getOi_price()));// 销售价
					viewHolder.goodSpecName.setText(GyUtils.isEmpty(listData.get(position)
							.getListGoodsInfo().get(0).getOi_spec_name()) ? "" 
									: listData.get(position)
									.getListGoodsInfo().get(0).getOi_spec_name());// 规格信息
					viewHolder.goodNum.setText("x "+ listData.get(position)
							.getListGoodsInfo().get(0).getOi_nums());// 商品数量
					
					// This image load only runs when the goods entry's havePicture flag is already
					// true.
					if (listData.get(position)
							.getListGoodsInfo().get(0).isHavePicture()) {
						String picture = listData.get(position)
								.getListGoodsInfo().get(0).getG_picture();
						
						if (GyUtils.isNotEmpty(picture)) {
							// The picture path is stored as the image view's tag so ImageAsynTask
							// can tell whether the view still belongs to this picture when the
							// download ends.
							viewHolder.goodImage1.setTag(picture);//给图片加TAG
							// 首先从SD卡获取
							String imageName = "small_"
									+ SaveBitmap.subImageUrl(picture);
							// The SD-card cache name is "small_" plus what SaveBitmap.subImageUrl
							// returns for the picture path.
							Bitmap bitmap = SaveBitmap
									.getImageFromSDCard(imageName);
							// When no cached bitmap is found, a download is started; a cached one
							// is shown at once and the entry is marked as having a picture.
							if (GyUtils.isEmpty(bitmap)) {// 如果SD卡里没有
								// 异步获取图片
								try {
									new ImageAsynTask(
											picture,
											imageName,
											viewHolder.goodImage1,
											listData.get(position)
											.getListGoodsInfo().get(0)).execute();
								} catch (Exception e) {
									e.printStackTrace();	
								}
							} else {
								viewHolder.goodImage1.setImageBitmap(bitmap);
								// 标记已有图片
								listData.get(position)
										.getListGoodsInfo().get(0).setHavePicture(true);
							}
						}
					}
				} else if(listData.get(position).getListGoodsInfo().size() > 1){ // 如果订单中的商品有多件
					//最多显示3张图片
					viewHolder.myOrder_item_goodInfo.setVisibility(View.GONE);
					// With several goods the text block and spec line are hidden, and the loop
					// below shows only thumbnails.
					viewHolder.myOrder_list_spec.setVisibility(View.GONE);
					viewHolder.goodImage2.setVisibility(View.GONE);
					viewHolder.goodImage3.setVisibility(View.GONE);
					viewHolder.goodImage4.setVisibility(View.GONE);
					// Indexes 0, 1 and 2 go to the three image views; on a later index with a
					// non-empty picture the "more" text is shown and the loop stops. For example,
					// five entries with pictures fill three images and show the hint at index 3.
					for (int i = 0; i < listData.get(position).getListGoodsInfo().size(); i++) {
						try {
							String picture = listData.get(position)
									.getListGoodsInfo().get(i).getG_picture();
							if (GyUtils.isNotEmpty(picture)) {
								String imageName = "small_"
										+ SaveBitmap.subImageUrl(picture);
								Bitmap bitmap = SaveBitmap
										.getImageFromSDCard(imageName);
								// Each slot gets the same tag-then-cache-then-download steps;
								// slots 2 and 3 are also made visible because they were hidden
								// just above.
								if (i == 0) {
									viewHolder.goodImage1.setTag(picture);//给图片加TAG
									if (GyUtils.isEmpty(bitmap)) {// 如果SD卡里没有
										// 异步获取图片
										new ImageAsynTask(
												picture,
												imageName,
												viewHolder.goodImage1,
												listData.get(position)
												.getListGoodsInfo().get(i)).execute();
									} else {
										viewHolder.goodImage1
												.setImageBitmap(bitmap);
										// 标记已有图片
										listData.get(position)
												.getListGoodsInfo().get(i).setHavePicture(true);
									}
								} else if (i == 1) {
									viewHolder.goodImage2.setTag(picture);//给图片加TAG
									viewHolder.goodImage2
											.setVisibility(View.VISIBLE);
									if (GyUtils.isEmpty(bitmap)) {// 如果SD卡里没有
										// 异步获取图片
										new ImageAsynTask(
												picture,
												imageName,
												viewHolder.goodImage2,
												listData.get(position)
												.getListGoodsInfo().get(i)).execute();
									} else {
										viewHolder.goodImage2
												.setImageBitmap(bitmap);
										// 标记已有图片
										listData.get(position)
												.getListGoodsInfo().get(i).setHavePicture(true);
									}
								} else if (i == 2) {
									viewHolder.goodImage3.setTag(picture);//给图片加TAG
									viewHolder.goodImage3
											.setVisibility(View.VISIBLE);
									if (GyUtils.isEmpty(bitmap)) {// 如果SD卡里没有
										// 异步获取图片
										new ImageAsynTask(
												picture,
												imageName,
												viewHolder.goodImage3,
												listData.get(position)
												.getListGoodsInfo().get(i)).execute();
									} else {
										viewHolder.goodImage3
												.setImageBitmap(bitmap);
										// 标记已有图片
										listData.get(position)
												.getListGoodsInfo().get(i).setHavePicture(true);
									}
								} else if(i > 2){
									// Entries with an empty picture never reach this branch, so
									// the hint only appears when an entry past the third has a
									// picture.
									viewHolder.goodImage4.setVisibility(View.VISIBLE);
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The paid amount is formatted through GyUtils.isNumberTow and prefixed with a
				// yuan sign.
				viewHolder.myOrder_tradePrice.setText("￥"
						+ GyUtils.isNumberTow(listData.get(position)
								.getO_pay_amount())); // 订单金额

				// Button visibility and handlers are set only when the order has a non-empty
				// status.
				if (isShowNowBuyBtn) {
					if (GyUtils.isNotEmpty(listData.get(position).getO_status())) {
						// Payment is offered only while the order is WAIT_BUYER_PAY.
						if("WAIT_BUYER_PAY".equals(listData.get(position).getO_status())) {
							viewHolder.myOrder_nowBuy_btn
							.setVisibility(View.VISIBLE);
						} else {
							viewHolder.myOrder_nowBuy_btn
							.setVisibility(View.GONE);
						}
						
						// The position is stored as a string tag because the same listener code
						// runs for every row; the click reads the tag back to find its order.
						viewHolder.myOrder_nowBuy_btn.setTag(String.valueOf(position));
						viewHolder.myOrder_nowBuy_btn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent payintent = new Intent(
												activity,
												PaymentActivity.class);//订单付款
										payintent.putExtra("orderIdType", "o_id");
										// The payment screen gets the order id and amount, with
										// orderIdType set to "o_id".
										payintent.putExtra("payOrderId", listData.get(Integer.valueOf(v.getTag().toString())).getO_id());
										payintent.putExtra("payPrice", listData.get(Integer.valueOf(v.getTag().toString())).getO_pay_amount());
										activity.startActivity(payintent);
										activity.overridePendingTransition(
												R.anim.slide_left_in,
												R.anim.slide_left_out);// Activity
																		// 切换动画
									}
								});
						
						// Cancel shows under the same WAIT_BUYER_PAY condition as the pay button.
						if (GyUtils.isNotEmpty(listData.get(position).getO_status()) 
								&& "WAIT_BUYER_PAY".equals(listData.get(position).getO_status())) {
							viewHolder.myOrder_cancel_btn.setVisibility(View.VISIBLE);
						} else {
							viewHolder.myOrder_cancel_btn.setVisibility(View.GONE);
						}
						
						viewHolder.myOrder_cancel_btn.setTag(String.valueOf(position));
						viewHolder.myOrder_cancel_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LoadCancelOrderAsyncTask(listData.get(Integer.valueOf(v.getTag().toString())).getO_id(), Integer.valueOf(v.getTag().toString()));
							}
						});
						
						// Confirm receipt shows when the order awaits confirmation and after-sales
						// is AGREE_NOT_EXIST; the next check adds REFUND_CLOSED by only turning it
						// visible, never hiding it.
						if ("WAIT_BUYER_CONFIRM_GOODS".equals(listData.get(position).getO_status())
								&& "AGREE_NOT_EXIST".equals(listData.get(position).getO_after_status())) {//售后状态为无申请售后
							viewHolder.myOrder_confirmGoods_btn.setVisibility(View.VISIBLE);
						} else {
							viewHolder.myOrder_confirmGoods_btn.setVisibility(View.GONE);
						}
						
						if ("WAIT_BUYER_CONFIRM_GOODS".equals(listData.get(position).getO_status())
								&& "REFUND_CLOSED".equals(listData.get(position).getO_after_status())) {//撤销售后或申请不通过
							viewHolder.myOrder_confirmGoods_btn.setVisibility(View.VISIBLE);
						}

						viewHolder.myOrder_confirmGoods_btn.setTag(String.valueOf(position));
						viewHolder.myOrder_confirmGoods_btn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LoadConfirmGoodsAsyncTask(listData.get(Integer.valueOf(v.getTag().toString())).getO_id(), Integer.valueOf(v.getTag().toString()));
									}
								});
						
						// Delete shows for TRADE_CLOSED or ORDER_COMPLETED orders, except when the
						// adapter's status is "5".
						if ("TRADE_CLOSED".equals(listData.get(position).getO_status())
								|| "ORDER_COMPLETED".equals(listData.get(position).getO_status())) {
							viewHolder.myOrder_delete_btn.setVisibility(View.VISIBLE);
							if(GyUtils.isNotEmpty(status) && "5".equals(status)){
								viewHolder.myOrder_delete_btn.setVisibility(View.GONE);
							}
						} else {
							viewHolder.myOrder_delete_btn.setVisibility(View.GONE);
						}

						viewHolder.myOrder_delete_btn.setTag(String.valueOf(position));
						viewHolder.myOrder_delete_btn
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										loadDeleteOrderAsyncTask(listData.get(Integer.valueOf(v.getTag().toString())).getO_id(), Integer.valueOf(v.getTag().toString()));
									}
								});
					}
				} else {
					// Here only pay and cancel are hidden; the confirm and delete buttons keep
					// whatever visibility they already had.
					viewHolder.myOrder_nowBuy_btn.setVisibility(View.GONE);
					viewHolder.myOrder_cancel_btn.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any exception while binding is logged, and the row view is still returned.
			e.printStackTrace();
			Log.e(TAG, "getView()：" + e.getMessage());
		}
		return convertView;
	}

	/**
	 * 取消订单
	 * */
	private void LoadCancelOrderAsyncTask(String o_id, int position) {
		// The dialog opens only when MainApplication reports a connection; otherwise a timeout
		// toast is shown and no request is made.
		try {
			// Saved here because the dialog listener below reads these adapter fields, not the
			// method arguments.
			this.o_id = o_id;
			this.position = position;
			if (MainApplication.thisApplication.isConnected()) {
				new AlertDialog.Builder(activity).setTitle("提示！").setMessage("确定取消该订单？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The task gets its own copy of the id and position, so later
								// writes to the adapter fields do not affect a request already
								// started.
								new CancelOrderAsyncTask(MyOrderAdapter.this.o_id, MyOrderAdapter.this.position).execute();
							}
						}).show();
			} else {
				Toast.makeText(activity, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "LoadCancelOrderAsyncTask()：" + e.getMessage());
		}
	}

	/**
	 * 取消订单AsyncTask
	 * */
	class CancelOrderAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		/**
		 * Copies of the order id and row position for this one request.
		 */
		private String o_id;
		private int position;

		public CancelOrderAsyncTask(String o_id, int position) {
			this.o_id = o_id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(activity, "正在取消订单...", true,
					null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i("MyOrderAdapter", "取消订单：");

			DataService dataService = new DataServiceImpl();// 获取服务类的实现
			Map<String, String> resultMap = new HashMap<String, String>();// 返回的结果集
			try {
				// Without a member id no request is sent and the empty map is returned, which
				// onPostExecute shows as a toast with only "！".
				if (GyUtils.isNotEmpty(Constants.member_info)
						&& GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
					resultMap = dataService.cancelOrder(Constants.member_info.getM_id(), o_id);
				}
			} catch (Exception e) {
				Log.e(TAG,
						"dataService.cancelOrder(Constants.member_info.getM_id(), o_id)："
								+ e.getMessage());
			}
			// An exception leaves the map empty or as last assigned, so onPostExecute always gets
			// a non-null map.
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			// Dismisses the dialog that onPreExecute stored in the shared field.
			progressDialog.dismiss();

			// Success means a non-empty SUCCESS value containing "success"; then the order becomes
			// TRADE_CLOSED locally and the row redraws with pay and cancel hidden and delete
			// shown.
			if (resultMap.containsKey("SUCCESS")
					&& GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {// 如果获取到数据
				String resultStr = resultMap.get("SUCCESS");
				if (GyUtils.isNotEmpty(resultStr)
						&& resultStr.contains("success")) {// 成功
					listData.get(position).setO_status("TRADE_CLOSED");
					notifyDataSetChanged();
				} else { // 取消订单失败！
					Toast.makeText(activity, "订单取消失败！", Toast.LENGTH_SHORT).show();
				}
			} else { // 如果数据为空
				// The error text is taken from the first key in the map, not from a value; an
				// empty map gives the text "！".
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();
				}

				Toast.makeText(activity, errorMsg + "！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 删除订单
	 * */
	private void loadDeleteOrderAsyncTask(String o_id, int position) {
		try {
			// The id and position are stored for the confirm listener, as in the cancel path.
			this.o_id = o_id;
			this.position = position;
			if (MainApplication.thisApplication.isConnected()) {
				new AlertDialog.Builder(activity).setTitle("提示！").setMessage("确定删除该订单？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Each confirm press starts a separate task with the values stored
								// at that moment.
								new DeleteOrderAsyncTask(MyOrderAdapter.this.o_id, MyOrderAdapter.this.position).execute();
							}
						}).show();
			} else {
				Toast.makeText(activity, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "loadDeleteOrderAsyncTask()：" + e.getMessage());
		}
	}

	/**
	 * 删除订单AsyncTask
	 * */
	class DeleteOrderAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		private String o_id;
		private int position;

		public DeleteOrderAsyncTask(String o_id, int position) {
			this.o_id = o_id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(activity, "正在删除订单...", true,
					null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i("MyOrderAdapter", "删除订单：");

			DataService dataService = new DataServiceImpl();// 获取服务类的实现
			Map<String, String> resultMap = new HashMap<String, String>();// 返回的结果集
			try {
				if (GyUtils.isNotEmpty(Constants.member_info)
						&& GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
					// The request is sent only when both the member info and its id are non-empty.
					resultMap = dataService.deleteOrder(Constants.member_info.getM_id(), o_id);
				}
			} catch (Exception e) {
				Log.e(TAG, "dataService.deleteOrder：" + e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();

			if (resultMap.containsKey("SUCCESS")
					&& GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {// 如果获取到数据
				String resultStr = resultMap.get("SUCCESS");
				// For delete, success means the SUCCESS value contains "1".
				if (GyUtils.isNotEmpty(resultStr)
						&& resultStr.contains("1")) {// 成功
					// Removing the row shifts later positions down by one; buttons get their new
					// positions when getView runs again after notifyDataSetChanged.
					listData.remove(position);
					notifyDataSetChanged();
					
					// 更改个人中心数量
					if (GyUtils.isNotEmpty(Constants.myCenterOrderNum)) {
						// The personal-centre order count is lowered by one and clamped at zero,
						// so a count of 0 becomes -1 and then resets to 0.
						--Constants.myCenterOrderNum;
						if (Constants.myCenterOrderNum < 0) {
							Constants.myCenterOrderNum = 0;
						}
					}
				} else { // 删除订单失败！
					Toast.makeText(activity, "删除订单失败！", Toast.LENGTH_SHORT).show();
				}
			} else { // 如果数据为空
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();
				}

				Toast.makeText(activity, errorMsg + "！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/**
	 * 确认收货
	 * */
	private void LoadConfirmGoodsAsyncTask(String o_id, int position) {
		// No try/catch here, unlike the cancel and delete paths; the same connection check and
		// shared-field handoff apply.
		this.o_id = o_id;
		this.position = position;
		if (MainApplication.thisApplication.isConnected()) {
			new AlertDialog.Builder(activity).setTitle("确认收货！").setMessage("请先确认收到货后再确认收货操作，否则可能钱货两空！")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定收货", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The task is created with the id and position that are in the adapter
							// fields when the dialog is confirmed.
							new ConfirmGoodsAsyncTask(MyOrderAdapter.this.o_id, MyOrderAdapter.this.position).execute();
						}
					}).show();
		} else {
			Toast.makeText(activity, "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 确认收货AsyncTask
	 * */
	class ConfirmGoodsAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

		private String o_id;
		private int position;

		public ConfirmGoodsAsyncTask(String o_id, int position) {
			this.o_id = o_id;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgress.show(activity, "正在确认收货...", true,
					null);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i("MyOrderAdapter", "确认收货：");

			DataService dataService = new DataServiceImpl();// 获取服务类的实现
			Map<String, String> resultMap = new HashMap<String, String>();// 返回的结果集
			try {
				if (GyUtils.isNotEmpty(Constants.member_info)
						&& GyUtils.isNotEmpty(Constants.member_info.getM_id())) {
					// Same result contract as cancel: an empty map if the member is missing or the
					// call throws.
					resultMap = dataService.confirmGoods(Constants.member_info.getM_id(), o_id);
				}
			} catch (Exception e) {
				Log.e(TAG,
						"dataService.confirmGoods(Constants.member_info.getM_id(), o_id)："
								+ e.getMessage());
			}
			return resultMap;
		}

		@Override
		protected void onPostExecute(Map<String, String> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();

			if (resultMap.containsKey("SUCCESS")
					&& GyUtils.isNotEmpty(resultMap.get("SUCCESS"))) {// 如果获取到数据
				String resultStr = resultMap.get("SUCCESS");
				if (GyUtils.isNotEmpty(resultStr)
						&& resultStr.contains("success")) {// 成功
					// On success the order becomes TRADE_FINISHED locally; that status matches
					// none of the checks in getView, so its buttons are hidden on redraw.
					listData.get(position).setO_status("TRADE_FINISHED");
					notifyDataSetChanged();
				} else { // 确认收货失败！
					Toast.makeText(activity, "确认收货失败！", Toast.LENGTH_SHORT).show();
				}
			} else { // 如果数据为空
				String errorMsg = "";
				Iterator<Map.Entry<String, String>> it = resultMap.entrySet().iterator();
				if (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					errorMsg = entry.getKey();
				}

				Toast.makeText(activity, errorMsg + "！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/**
	 * 异步获取图片ImageAsyncTask
	 * */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		/**
		 * URL or id of the picture, also compared with the view's tag when the bitmap arrives.
		 */
		private String imageUrl;
		private String imageName;
		private ImageView imageView;
		private GoodsInfo goodsInfo;

		public ImageAsynTask(String imageUrl, String imageName,
				ImageView imageView,GoodsInfo goodsInfo) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
			this.goodsInfo = goodsInfo;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull = "";
			// A value containing "/" is sent as a path parameter; any other value is sent as an
			// image id. The height parameter comes from ResolutionHelper.rTgetHeight(100), and the
			// width is 0.
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://images.shop.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&path=" // 按图片路径获取
						+ imageUrl;
			} else {
				imageUrlFull = "http://images.shop.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&img_id=" // 按图片ID获取
						+ imageUrl;
			}
			// The download runs off the UI thread; the result may be null, which onPostExecute
			// handles as a failure.
			return new SaveBitmap().loadImages(imageUrlFull);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			try {
				// The bitmap is shown and cached only if the view's tag still equals this URL; a
				// recycled view now tagged with another picture is left alone.
				if (GyUtils.isNotEmpty(result) && imageView.getTag() != null
						&& imageView.getTag().equals(imageUrl)) {
					imageView.setImageBitmap(result);
					SaveBitmap.saveImage(result, imageName);

					// 标记已有图片
					goodsInfo.setHavePicture(true);
				} else {
					// A failed or out-of-date load clears the flag, so a single-goods row will not
					// try this picture again until something sets the flag back to true.
					goodsInfo.setHavePicture(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask：" + e.getMessage());
			}

		}
	}

	/**
	 * 列表ViewHolder
	 * */
	public class ViewHolder {
		/**
		 * Each field holds a view from the row layout, found once when the row is inflated.
		 */
		TextView goodNum;
		TextView myOrder_shopName;
		TextView goodSpecName;
		TextView ordergoodsNum;
		TextView myOrder_tradePrice;
		TextView goodName;
		TextView goodSalePrice;
		ImageView goodImage1;
		ImageView goodImage2;
		ImageView goodImage3;
		TextView goodImage4;
		Button myOrder_nowBuy_btn;
		Button myOrder_cancel_btn;
		Button myOrder_confirmGoods_btn;
		Button myOrder_delete_btn;
		LinearLayout myOrder_item_goodInfo;
		LinearLayout myOrder_list_spec;
		TextView myOrder_oderStatus;
	}
}
