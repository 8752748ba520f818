/*
 * Shows the shared cart list Constants.listOrderItem as list rows, sorted by numeric shop id so
 * each shop's goods sit together; the first row of each shop carries a shop header with a tick box
 * and a promotion summary, and the last row carries a footer. Selection lives in two places that
 * are kept in step: flags on each CarGoodsInfo (contentSelected, titleSelected, firstItem) and the
 * shared selectedCarGoodsInfoSet, keyed by g_id concatenated with spec_name. Click listeners
 * change this state, then call notifyDataSetChanged and shoppingCarActivity.isShowOrHideBottomLay
 * so the rows and the bottom bar are redrawn. Quantity edits are never applied locally; they go to
 * shoppingCarActivity.loadEditGoodsInfoToCarAsyncTask, clamped to stock and purchase limit. After
 * the list changes, call dataIsChange, which re-sorts the list before refreshing.
 */
package cn.com.britevel.vicrc.activity.shoppingCar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.PromotionBottomActivity;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.activity.shoppingCar.ShoppingCarActivity;
import cn.com.britevel.vicrc.activity.shoppingCar.view.EditNumDialog;
import cn.com.britevel.vicrc.activity.shoppingCar.view.EditNumDialog.ClickListenerInterface;
import cn.com.britevel.vicrc.model.seach.PromotionInfo;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 购物车的ListView填充商品信息
 *
 */
public class ShoppingCarItemAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, start activities and show toasts.
	 */
	private Context mContext;
	private List<ViewHolder> listViewHolder;
	/**
	 * Host screen; it receives quantity edits and recalculates the bottom bar and totals.
	 */
	private ShoppingCarActivity shoppingCarActivity;

	/**
	 * Orders cart items by numeric shop id; getView's shop-header logic depends on this grouping.
	 */
	private ComparatorItemListing comparator = new ComparatorItemListing();
	/**
	 * Shown only when the cart list is null or empty; see dataIsChange.
	 */
	private LinearLayout shoppingCar_content_lay_empty;
	private LinearLayout shoppingCar_content_lay_haveGoods;
	/**
	 * Cart-wide tick image: gou_1 when every item is selected, gouhei_1 otherwise.
	 */
	private ImageView shopping_car_title_right_image;
	/**
	 * Keys (g_id + spec_name) of selected items, shared by reference with the caller; getView
	 * marks any item whose key is present as selected.
	 */
	private Set<String> selectedCarGoodsInfoSet;
	private final String TAG = this.getClass().getSimpleName();

	/**
	 * The list is sorted at once, so the first bind already sees shops grouped;
	 * Constants.listOrderItem must be non-null here and every shop id must parse as an int, or the
	 * sort throws.
	 */
	public ShoppingCarItemAdapter(Context mContext,
			ImageView shopping_car_title_right_image,
			ShoppingCarActivity shoppingCarActivity,
			LinearLayout shoppingCar_content_lay_empty,
			LinearLayout shoppingCar_content_lay_haveGoods,
			Set<String> selectedCarGoodsInfoSet) {
		super();
		this.listViewHolder = new ArrayList<ViewHolder>();
		this.mContext = mContext;
		this.shopping_car_title_right_image = shopping_car_title_right_image;
		this.shoppingCarActivity = shoppingCarActivity;
		this.shoppingCar_content_lay_empty = shoppingCar_content_lay_empty;
		this.shoppingCar_content_lay_haveGoods = shoppingCar_content_lay_haveGoods;
		this.selectedCarGoodsInfoSet = selectedCarGoodsInfoSet;

		Collections.sort(Constants.listOrderItem, comparator);
	}

	/**
	 * A null list counts as zero rows instead of throwing.
	 */
	@Override
	public int getCount() {
		return Constants.listOrderItem != null ? Constants.listOrderItem.size()
				: 0;
	}

	/**
	 * Returns null for a position beyond the list instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		return Constants.listOrderItem != null
				&& Constants.listOrderItem.size() > position ? Constants.listOrderItem
				.get(position) : null;
	}

	/**
	 * Every row reports id 0, so rows cannot be told apart by id.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final ViewHolder holder;
			// A new row's views are looked up once, cached in a ViewHolder and stored as the
			// view's tag; a recycled row reuses the cached holder. Because rows are recycled, each
			// bind below has to set or reset every view it depends on.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = (LinearLayout) ((LayoutInflater) mContext
						.getSystemService(mContext.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.shopping_car_list_item, null);

				holder.shopping_car_list_item_shopTitle = (RelativeLayout) convertView
						.findViewById(R.id.shopping_car_list_item_shopTitle);
				holder.shopping_car_list_item_bottom = (LinearLayout) convertView
						.findViewById(R.id.shopping_car_list_item_bottom);
				holder.shopping_car_list_item_shopTitle_imageBtn = (ImageView) convertView
						.findViewById(R.id.shopping_car_list_item_shopTitle_imageBtn);

				holder.shopping_car_list_item_itemInfo = (LinearLayout) convertView
						.findViewById(R.id.shopping_car_list_item_itemInfo);
				holder.shopping_car_list_item_itemInfo_imageBtn = (ImageView) convertView
						.findViewById(R.id.shopping_car_list_item_itemInfo_imageBtn);

				holder.shopping_car_list_item_shopName = (TextView) convertView
						.findViewById(R.id.shopping_car_list_item_shopName);
				holder.shopping_car_standard = (TextView) convertView
						.findViewById(R.id.shopping_car_standard);
				holder.shopping_car_left_image = (ImageView) convertView
						.findViewById(R.id.shopping_car_left_image);
				holder.shopping_car_itemTextName = (TextView) convertView
						.findViewById(R.id.shopping_car_itemTextName);
				holder.shopping_car_itemTextPrice = (TextView) convertView
						.findViewById(R.id.shopping_car_itemTextPrice);
				holder.shopping_car_itemTextMarketPrice = (TextView) convertView
						.findViewById(R.id.shopping_car_itemTextMarketPrice);

				holder.shopping_car_itemTextPrice_right = (TextView) convertView
						.findViewById(R.id.shopping_car_itemTextPrice_right);

				holder.shopping_car_itemTextNum = (TextView) convertView
						.findViewById(R.id.shopping_car_itemTextNum);
				holder.shopping_car_list_item_numJian = (ImageView) convertView
						.findViewById(R.id.shopping_car_list_item_numJian);
				holder.shopping_car_list_item_numJia = (ImageView) convertView
						.findViewById(R.id.shopping_car_list_item_numJia);
				holder.shopping_car_oversea_good = (TextView) convertView
						.findViewById(R.id.shopping_car_itemTextOverSeaGood);

				holder.item_cuxiao_lay = (LinearLayout) convertView
						.findViewById(R.id.item_cuxiao_lay);
				holder.item_info_manSong_lay = (LinearLayout) convertView
						.findViewById(R.id.item_info_manSong_lay);
				holder.item_info_manSong_tv = (TextView) convertView
						.findViewById(R.id.item_info_manSong_tv);
				holder.item_info_manJian_lay = (LinearLayout) convertView
						.findViewById(R.id.item_info_manJian_lay);
				holder.item_info_manJian_tv = (TextView) convertView
						.findViewById(R.id.item_info_manJian_tv);
				holder.item_info_manBaoYou_lay = (LinearLayout) convertView
						.findViewById(R.id.item_info_manBaoYou_lay);
				holder.item_info_manBaoYou_tv = (TextView) convertView
						.findViewById(R.id.item_info_manBaoYou_tv);

				holder.shopping_car_xiangou = (TextView) convertView
						.findViewById(R.id.shopping_car_xiangou);
				holder.quehuo = (TextView) convertView
						.findViewById(R.id.shopping_car_list_tv_quehuo);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (Constants.listOrderItem != null
					&& Constants.listOrderItem.size() > 0) {
				final CarGoodsInfo item = Constants.listOrderItem
						.get(position);
				if (item != null) {
					
					// 判断点击事件是否是某个展示的商品信息被选中
					if (selectedCarGoodsInfoSet.contains(String.valueOf(item
							.getG_id() + item.getSpec_name()))) {
						// The item's key is in the shared set, so its selected flag is turned on.
						// The loop then scans every item with the same shop id; if any is
						// unselected, the shop is not fully selected. Example: shop 5 has items A
						// and B, and both keys are in the set; binding either one finds no
						// unselected item, so this row's titleSelected is set and its header tick
						// becomes gou_1.
						item.setContentSelected(true);
						
						// 判断购物车商品信息是否全选上
						boolean isAllSelect = true;
						for (int i = 0; i < Constants.listOrderItem.size(); i++) {
							if (Constants.listOrderItem.get(position)
									.getShop_id()
									.equals(Constants.listOrderItem.get(i)
											.getShop_id())
									&& !Constants.listOrderItem.get(i)
											.isContentSelected()) {
								isAllSelect = false;
							}
						}
						if (isAllSelect) {
							Constants.listOrderItem.get(position)
									.setTitleSelected(true);
							holder.shopping_car_list_item_shopTitle_imageBtn
									.setImageResource(R.drawable.gou_1);
						} else {
							holder.shopping_car_list_item_shopTitle_imageBtn
									.setImageResource(R.drawable.gouhei_1);
						}
						
						// The cart-wide tick and the bottom bar are refreshed during the bind,
						// once for each row whose key is in the set.
						setShoppingCarTitleRightImage();
						
						// 判断底部的全选是否选中，并重新计算金额价格
						shoppingCarActivity.isShowOrHideBottomLay();
					}
					
					// 根据商铺的第一个商品进行展示或者隐藏
					if (position == 0
							&& item.getShop_id() != null
							&& !"".equals(item.getShop_id())) {
						// Row 0 with a shop id always starts a shop group. Because the list is
						// sorted by shop id, the rows below compare their shop id with the
						// previous row: the same id hides the header, a different id shows it.
						// Example: shop ids [3, 3, 7] give headers on rows 0 and 2 only. A row
						// with a null or empty shop id takes neither branch, so it keeps the
						// header visibility left by the recycled view and its earlier firstItem
						// value.
						if (holder.shopping_car_list_item_shopTitle
								.getVisibility() == View.GONE) {
							holder.shopping_car_list_item_shopTitle
									.setVisibility(View.VISIBLE);
						}
						item.setFirstItem(true);
					} else if (position > 0
							&& item.getShop_id() != null
							&& !"".equals(item.getShop_id())) {
						if (Constants.listOrderItem.get(position - 1)
								.getShop_id().equals(item.getShop_id())) {
							if (holder.shopping_car_list_item_shopTitle.getVisibility() == View.VISIBLE) {
								holder.shopping_car_list_item_shopTitle.setVisibility(View.GONE);
								holder.item_cuxiao_lay.setVisibility(View.GONE);
							}
							item.setFirstItem(false);
						} else {
							if (holder.shopping_car_list_item_shopTitle
									.getVisibility() == View.GONE) {
								holder.shopping_car_list_item_shopTitle
										.setVisibility(View.VISIBLE);
								holder.item_cuxiao_lay.setVisibility(View.VISIBLE);
							}
							item.setFirstItem(true);
						}
					}

					// Only the last row shows the footer; the else branch hides it again on
					// recycled rows.
					if(position == Constants.listOrderItem.size() - 1) {
						holder.shopping_car_list_item_bottom.setVisibility(View.VISIBLE);
					}else {
						holder.shopping_car_list_item_bottom.setVisibility(View.GONE);
					}
					
					// 隐藏促销相关的界面
					// 布局中隐藏'促销'
					holder.item_cuxiao_lay.setVisibility(View.GONE);
					// 布局中隐藏'满送'
					holder.item_info_manSong_lay.setVisibility(View.GONE);
					// 布局中隐藏'满减'
					holder.item_info_manJian_lay.setVisibility(View.GONE);
					// 布局中隐藏'满包邮'
					holder.item_info_manBaoYou_lay.setVisibility(View.GONE);
					// All promotion layouts were set to GONE just above, so a recycled row drops
					// its previous shop's promotions. Only the first row of a shop shows them.
					// Promotions are grouped by pmn_class: MQUAN fills the 满送 line, MJIAN the 满减
					// line and MBAOYOU the 满包邮 line. Entries without a pmn_id or class, and
					// entries of any other class, are dropped.
					if (GyUtils.isNotEmpty(item.getListPromotionInfo())) {
						// 筛选条件
						if (item.isFirstItem()
								&& item.getListPromotionInfo().size() > 0) {
							// Names are joined with two trailing spaces each. Example: MJIAN "a",
							// MJIAN "b", MQUAN "c" give a 满减 text of "a  b  " and a 满送 text of "c
							// ", and the 满包邮 line stays hidden.
							StringBuilder mquan = new StringBuilder();
							StringBuilder mjian = new StringBuilder();
							StringBuilder mbaoyou = new StringBuilder();
							for (int i = 0; i < item.getListPromotionInfo()
									.size(); i++) {
								PromotionInfo PromotionInfo = item
										.getListPromotionInfo().get(i);
								if (GyUtils.isNotEmpty(PromotionInfo)) {
									if (GyUtils.isNotEmpty(PromotionInfo
											.getPmn_id())
											&& GyUtils.isNotEmpty(PromotionInfo
													.getPmn_class())) {
										if ("MQUAN".equals(PromotionInfo
												.getPmn_class())) {
											mquan.append(PromotionInfo
													.getPmn_name() + "  ");
										} else if ("MJIAN"
												.equals(PromotionInfo
														.getPmn_class())) {
											mjian.append(PromotionInfo
													.getPmn_name() + "  ");
										} else if ("MBAOYOU"
												.equals(PromotionInfo
														.getPmn_class())) {
											mbaoyou.append(PromotionInfo
													.getPmn_name() + "  ");
										}
									}
								}
							}

							// The outer promotion layout becomes visible as soon as any one of the
							// three groups has text.
							if (GyUtils.isNotEmpty(mquan) && mquan.length() > 0) {
								// 布局中显示'促销'
								holder.item_cuxiao_lay.setVisibility(View.VISIBLE);
								// 布局中显示'满送'
								holder.item_info_manSong_lay.setVisibility(View.VISIBLE);
									// 显示'满送'的相关内容
									holder.item_info_manSong_tv.setText(mquan);
							}
							if (GyUtils.isNotEmpty(mjian) && mjian.length() > 0) {
								// 布局中显示'满减'
								holder.item_info_manJian_lay.setVisibility(View.VISIBLE);
								// 显示'满减'的相关内容
								holder.item_info_manJian_tv.setText(mjian);
								holder.item_cuxiao_lay.setVisibility(View.VISIBLE);
							}
							if (GyUtils.isNotEmpty(mbaoyou)
									&& mbaoyou.length() > 0) {
								// 布局中显示'满包邮'
								holder.item_info_manBaoYou_lay.setVisibility(View.VISIBLE);
								// 显示'满包邮'的相关内容
								holder.item_info_manBaoYou_tv.setText(mbaoyou);
								holder.item_cuxiao_lay.setVisibility(View.VISIBLE);
							}
							// 点击促销打开店铺的促销详情
							openPromotionDetail(holder.item_info_manSong_tv, item.getListPromotionInfo(), item.getShop_name());
							// Each of the three promotion text views, including hidden ones, opens
							// the same detail screen with the shop's whole promotion list.
							openPromotionDetail(holder.item_info_manJian_tv, item.getListPromotionInfo(), item.getShop_name());
							openPromotionDetail(holder.item_info_manBaoYou_tv, item.getListPromotionInfo(), item.getShop_name());

						}
					} else {
						// 隐藏促销
						holder.item_cuxiao_lay.setVisibility(View.GONE);
					}

					// The placeholder is set before any load, so a recycled row never briefly
					// shows the previous product's picture.
					holder.shopping_car_left_image.setImageResource(R.drawable.default_picture);
					holder.shopping_car_left_image.setScaleType(ScaleType.FIT_XY);

					// Loading is attempted only while havePicture is true. The URL stored as the
					// image view's tag lets ImageAsynTask tell whether the row still shows this
					// item when the download finishes.
					if (item.isHavePicture()) {
						String picture = item.getG_pic();
						if (GyUtils.isNotEmpty(picture)) {
							holder.shopping_car_left_image.setTag(picture);

							// The local cache file name is "small_" plus the part of the URL
							// returned by SaveBitmap.subImageUrl; ImageAsynTask saves under the
							// same name, so the next bind is a cache hit.
							String imageName = "small_"
									+ SaveBitmap.subImageUrl(picture);
							Bitmap bitmap = SaveBitmap
									.getImageFromSDCard(imageName);
							// On a cache miss a new download task starts for this bind; a cache
							// hit is shown at once with FIT_CENTER.
							if (GyUtils.isEmpty(bitmap)) {
								try {
									ImageAsynTask asynTask = new ImageAsynTask(
											picture, imageName,
											holder.shopping_car_left_image,
											item);
									
									asynTask.execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								holder.shopping_car_left_image
										.setImageBitmap(bitmap);
								holder.shopping_car_left_image.setScaleType(ScaleType.FIT_CENTER);
								item.setHavePicture(true);
							}
						}
					}

					// 门店
					holder.shopping_car_list_item_shopName.setText(item
							.getShop_name());

					// Spec text containing 不存在 is never written to the row.
					String specName = item.getSpec_name();
					// 规格
					if (!specName.contains("不存在")) {
						holder.shopping_car_standard.setText(specName);
					}

					// 如果点击店铺，到店铺的所有商品的界面
					holder.shopping_car_list_item_shopName
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Opens the shop's item list, searching by shop id and passing
									// the shop name.
									Intent intent = new Intent(mContext,
											ItemListSlidingActivity.class);
									intent.putExtra("seachType", "shopID");
									intent.putExtra("shopName",
											item.getShop_name());
									intent.putExtra("typeParams",
											item.getShop_id());
									mContext.startActivity(intent);
								}
							});

					// With a purchase limit the label reads "限购N件". Otherwise the label is blanked
					// and made INVISIBLE, so it still takes up space in the layout.
					if (GyUtils.isNotEmpty(item.getPurchase_allow())) {
						holder.shopping_car_xiangou
								.setText("限购" + item.getPurchase_allow() + "件");

						holder.shopping_car_xiangou.setVisibility(View.VISIBLE);
					} else {
						holder.shopping_car_xiangou.setText(" ");
						holder.shopping_car_xiangou.setVisibility(View.INVISIBLE);
					}

					// 海外购
					if (GyUtils.isNotEmpty(item.getG_overseas_purchase())
							&& item.getG_overseas_purchase().equals("1")) {
						// The overseas tag shows only when the flag is exactly "1".
						holder.shopping_car_oversea_good.setVisibility(View.VISIBLE);
					} else {
						holder.shopping_car_oversea_good.setVisibility(View.GONE);
					}

					// 商品名称
					holder.shopping_car_itemTextName.setText(GyUtils.isEmpty(item.getG_name()) ? "" : item.getG_name());
					// 价格
					holder.shopping_car_itemTextPrice.setText("￥" + GyUtils.isNumberTow(item.getSale_price()));
					// 市场价
					if (GyUtils.isNotEmpty(item.getMarket_price())) {
						// The market price is shown struck through; the sale price above is
						// prefixed with ￥ and formatted by GyUtils.isNumberTow.
						holder.shopping_car_itemTextMarketPrice.setText("￥" + GyUtils.isNumberTow(item.getMarket_price()));
						// 添加横线（市场价）
						holder.shopping_car_itemTextMarketPrice.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);

					}

					// Clamps the stored quantity to stock. Example: num "5", stock "3": the row
					// shows 3, the item's num becomes "3" and an edit for 3 is sent using the
					// four-argument overload with false. No edit is sent when stock is "0". A
					// value that is not numeric throws, which is caught by the outer catch and
					// ends the rest of this bind.
					if (GyUtils.isNotEmpty(item.getStock())
							&& GyUtils.isNotEmpty(item.getNum())) {

						if (Integer.parseInt(item.getNum()) <= Integer
								.parseInt(item.getStock())) {
							holder.shopping_car_itemTextNum.setText(item
									.getNum());
						} else {
							holder.shopping_car_itemTextNum.setText(item
									.getStock());
							item.setNum(item.getStock());
							if (!"0".equals(item.getStock())) {
								shoppingCarActivity
										.loadEditGoodsInfoToCarAsyncTask(
												item.getPdt_id(),
												item.getStock(),
												item.getShop_id(), false);
							}
						}

					}

				
						// The purchase limit is checked after stock, so the smaller of the two
						// wins. Example: num 5, stock 4, limit 2: the stock step sets 4 and sends
						// it, then this step sets 2 and sends it. A limit of "0" sets num to "0"
						// without sending.
						if (GyUtils.isNotEmpty(item.getPurchase_allow())
								&& GyUtils.isNotEmpty(item.getNum())) {
							if (Integer.parseInt(item.getNum()) <= Integer
									.parseInt(item.getPurchase_allow())) {
								holder.shopping_car_itemTextNum.setText(item
										.getNum());
							} else {
								Log.d("test",
										item.getNum() + "<>"
												+ item.getPurchase_allow());
								holder.shopping_car_itemTextNum.setText(item
										.getPurchase_allow());
								item.setNum(item.getPurchase_allow());
								if (!"0".equals(item.getPurchase_allow())) {
									shoppingCarActivity
											.loadEditGoodsInfoToCarAsyncTask(
													item.getPdt_id(),
													item.getPurchase_allow(),
													item.getShop_id(), false);
								}

							}
						}

						// Tapping the count opens an edit dialog seeded with the displayed number.
						// Its plus and minus buttons change only the dialog; the server is updated
						// only by a confirm that passes every check.
						holder.shopping_car_itemTextNum
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										final EditNumDialog dialog = new EditNumDialog(
												mContext,
												holder.shopping_car_itemTextNum
														.getText().toString()
														.trim());
										dialog.setClicklistener(new ClickListenerInterface() {

											@Override
											public void doConfirm(String num) {
												// Order of checks: purchase limit, then stock, then
												// a minimum of 1. A failed limit or stock check
												// resets the dialog to that cap and returns with the
												// dialog still open; an empty entry resets it to 1.
												if (GyUtils.isNotEmpty(num)) {
													int no = Integer
															.parseInt(num);

													if (GyUtils
															.isNotEmpty(item
																	.getPurchase_allow())) {
														int xiangou = Integer
																.parseInt(item
																		.getPurchase_allow());
														// 判断购买的数量是否大于限购数量
														// 如果多于
														if (no > xiangou) {
															// 进行提示
															Toast.makeText(
																	mContext,
																	"该商品限购，您的购买额度已满",
																	Toast.LENGTH_SHORT)
																	.show();
															// 让数量回到限购数量
															dialog.setNum(""
																	+ xiangou);
															return;
														}
													}

													// 判断购买的数量是否大于商品库存数量
													if (GyUtils.isNotEmpty(item
															.getStock())) {

														int kucun = Integer
																.parseInt(item
																		.getStock());

														// 如果多于
														if (no > kucun) {
															// 进行提示
															Toast.makeText(
																	mContext,
																	"该商品库存"
																			+ kucun
																			+ "件",
																	Toast.LENGTH_SHORT)
																	.show();
															// 让数量回到商品库存数量
															dialog.setNum(""
																	+ kucun);
															return;
														}
													}

													// 判断购买的数量是否小于1
													if (no < 1) {
														// Below 1 the dialog is reset to 1 and stays open.
														// Any valid count is sent through the three-argument
														// overload, and the dialog closes.
														dialog.setNum("1");
													} else {
														shoppingCarActivity
																.loadEditGoodsInfoToCarAsyncTask(
																		item.getPdt_id()
																				.toString(),
																		""
																				+ no,
																		item.getShop_id());
														dialog.dismiss();
													}

												} else {
													dialog.setNum("1");
												}

											}

											@Override
											public void doCancel() {
												dialog.dismiss();

											}

											@Override
											public void jia(String num) {
												// Example: limit "2" with dialog 2 shows the limit
												// toast. With no limit, the dialog goes up by one
												// only while it is below stock, so stock 3 with
												// dialog 3 shows 库存不足.
												if (GyUtils.isNotEmpty(num)) {
													int no = GyUtils
															.parseInt(num);

													// 判断购买的数量是否大于限购数量
													if (GyUtils
															.isNotEmpty(item
																	.getPurchase_allow())
															&& (no + 1) > Integer
																	.parseInt(item
																			.getPurchase_allow())) {
														// 进行提示
														Toast.makeText(
																mContext,
																"该商品限购"
																		+ item.getPurchase_allow()
																		+ "件",
																Toast.LENGTH_SHORT)
																.show();
													} else if (GyUtils
															.isNotEmpty(item)
															&& no < GyUtils
																	.parseInt(item
																			.getStock())) {

														no++;
														dialog.setNum(""
																+ no);

													} else {
														Toast.makeText(
																mContext,
																"库存不足！",
																Toast.LENGTH_SHORT)
																.show();
													}

												}

											}

											@Override
											public void jian(String num) {
												// The dialog goes down by one only when it is above
												// 1 and no higher than stock. Example: dialog 4 with
												// stock 3 shows 库存不足 and leaves 4.
												if (GyUtils.isNotEmpty(num)) {
													int no = GyUtils
															.parseInt(num);

													if (no > 1) {

														if (GyUtils
																.isNotEmpty(item)
																&& no <= Integer
																		.valueOf(item
																				.getStock())) {

															no--;
															dialog.setNum(""
																	+ no);
														} else {

															Toast.makeText(
																	mContext,
																	"库存不足！",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													} else {
														Toast.makeText(
																mContext,
																"数量不能再减少了",
																Toast.LENGTH_SHORT)
																.show();
													}
												}

											}
										});
										dialog.show();
										// The Timer fires once, 200 ms after show, on its own
										// background thread, and asks the dialog to raise the
										// keyboard.
										Timer timer = new Timer();
										timer.schedule(new TimerTask() {

											@Override
											public void run() {
												dialog.showKeyboard();
											}
										}, 200);
									}
								});

						// The minus icon switches to jian3 only when the count is above 1; there
						// is no branch that sets it back.
						if (GyUtils.isNotEmpty(item.getNum())
								&& (Integer.valueOf(item.getNum()) > 1)) {
							holder.shopping_car_list_item_numJian
									.setImageResource(R.drawable.jian3);
						}
					

					// The out-of-stock label shows when stock is empty or "0".
					if (!"0".equals(item.getStock())
							&& !GyUtils.isEmpty(item.getStock())) {
						holder.quehuo.setVisibility(View.GONE);
					} else {
						holder.quehuo.setVisibility(View.VISIBLE);
					}

					// A disabled item ("1") with an error message shows that message in brackets;
					// any other item gets a single space, which clears a recycled row.
					if (GyUtils.isNotEmpty(item.getDisable())
							&& "1".equals(item.getDisable())
							&& GyUtils.isNotEmpty(item.getErrMsg())) {
						holder.shopping_car_itemTextPrice_right
								.setText("【" + item.getErrMsg() + "】");
					} else {
						holder.shopping_car_itemTextPrice_right
								.setText(" ");
					}

					// 点击自己的小条目进行操作
					holder.shopping_car_list_item_itemInfo
							.setTag(item.getG_id());
					// The item's g_id is kept as the view tag and read back on click, so the
					// detail screen gets the id of the item bound at the time of the click.
					holder.shopping_car_list_item_itemInfo
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent itemInfoActivity = new Intent(
											mContext,
											ItemInfoSlidingActivity.class);
									itemInfoActivity.putExtra("g_id", view
											.getTag().toString());
									mContext.startActivity(itemInfoActivity);
									// Slide-in animation for the detail screen, applied to the
									// hosting activity right after startActivity.
									shoppingCarActivity.getActivity()
											.overridePendingTransition(
													R.anim.slide_left_in,
													R.anim.slide_left_out);
								}
							});

					// Both quantity buttons carry pdt_id as their tag; NumJianListener and
					// NumJiaListener send it as the product id.
					holder.shopping_car_list_item_numJian.setTag(item
							.getPdt_id());
					holder.shopping_car_list_item_numJian
							.setOnClickListener(new NumJianListener(holder,
									item));

					holder.shopping_car_list_item_numJia.setTag(item
							.getPdt_id());
					holder.shopping_car_list_item_numJia
							.setOnClickListener(new NumJiaListener(holder,
									item, position));

					// The tick listeners capture this bind's position and index
					// Constants.listOrderItem with it when clicked.
					holder.shopping_car_list_item_shopTitle_imageBtn
							.setOnClickListener(new ShopTitleImageBtnListener(
									position));
					
					holder.shopping_car_list_item_itemInfo_imageBtn
					.setOnClickListener(new itemInfoContentImageBtnListener(
							position));
					// Tick images are drawn from the item flags. Only a shop's first row shows a
					// header, so only that row's header tick is set from titleSelected.
					if (Constants.listOrderItem.get(position)
							.isContentSelected()) {
						holder.shopping_car_list_item_itemInfo_imageBtn.setImageResource(R.drawable.gou_1);
					} else {
						holder.shopping_car_list_item_itemInfo_imageBtn
								.setImageResource(R.drawable.gouhei_1);
					}
					if (Constants.listOrderItem.get(position).isFirstItem()) {
						if (Constants.listOrderItem.get(position)
								.isTitleSelected()) {
							holder.shopping_car_list_item_shopTitle_imageBtn
									.setImageResource(R.drawable.gou_1);
						} else {
							holder.shopping_car_list_item_shopTitle_imageBtn
									.setImageResource(R.drawable.gouhei_1);
						}

					}
				}
			}
			// The holder records its latest position and is appended to listViewHolder on every
			// bind. If binding throws, the error is logged and the partly bound row is still
			// returned.
			holder.setPosition(position);
			listViewHolder.add(holder);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getView()：" + e.getMessage());
		}
		return convertView;
	}

	/**
	 * The Intent is built once and stored as the view's tag, and the click handler reads it back.
	 * The list must be a Serializable List implementation such as ArrayList, or the cast throws
	 * ClassCastException.
	 */
	public void openPromotionDetail(TextView v,
			List<PromotionInfo> listPromotionInfo, String shopName) {

		Intent intent = new Intent(mContext, PromotionBottomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("listPromotionInfo",
				(Serializable) listPromotionInfo);
		intent.putExtra("shopName", shopName);
		intent.putExtras(bundle);

		v.setTag(intent);
		// 点击可以进入该促销界面
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = (Intent) v.getTag();
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 根据购物车的数据信息进行展示数据信息
	 */
	public void dataIsChange() {
		// Call after Constants.listOrderItem changes. The list is sorted before
		// notifyDataSetChanged so that getView's previous-row shop comparison sees grouped rows.
		// The empty and non-empty layouts are swapped to match, the cart count label is refreshed
		// from GyUtils.getShopCarNum, and the bottom bar is recalculated.
		try {
			if (GyUtils.isNotEmpty(Constants.listOrderItem)
					&& Constants.listOrderItem.size() > 0) {
				Collections.sort(Constants.listOrderItem, comparator);
				if (GyUtils.isNotEmpty(shoppingCar_content_lay_empty)) {
					shoppingCar_content_lay_empty.setVisibility(View.GONE);
				}
				if (GyUtils.isNotEmpty(shoppingCar_content_lay_haveGoods)) {
					shoppingCar_content_lay_haveGoods
							.setVisibility(LinearLayout.VISIBLE);
				}
			} else {
				if (GyUtils.isNotEmpty(shoppingCar_content_lay_empty)) {
					shoppingCar_content_lay_empty
							.setVisibility(LinearLayout.VISIBLE);
				}
				if (GyUtils.isNotEmpty(shoppingCar_content_lay_haveGoods)) {
					shoppingCar_content_lay_haveGoods.setVisibility(View.GONE);
				}
			}
			// 改变购物车数量的图标
			if (GyUtils.isNotEmpty(Constants.shoppingCar_goodsSum)) {
				// Constants.shoppingCar_goodsSum is a shared TextView; it is updated only when it
				// is set.
				Constants.shoppingCar_goodsSum.setText("("
						+ GyUtils.getShopCarNum() + ")");
			}

			// 判断底部的全选是否选中，并重新计算金额价格
			if (GyUtils.isNotEmpty(shoppingCarActivity)) {
				shoppingCarActivity.isShowOrHideBottomLay();
			}

			this.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "dataIsChange()：" + e.getMessage());
		}

	}

	/**
	 * 异步获取图片ImageAsynTask
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Loads one product picture off the UI thread for a specific row and item.
		 */
		private ImageView imageView;
		private String imageUrl;
		private String imageName;
		private CarGoodsInfo goodsInfo;

		public ImageAsynTask(String imageUrl, String imageName,
				ImageView imageView, CarGoodsInfo goodsInfo) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
			this.goodsInfo = goodsInfo;
		}

		/**
		 * An image reference containing "/" is sent as a path, anything else as an image id. The
		 * request asks for width 0 and a height scaled by ResolutionHelper.rTgetHeight(100).
		 */
		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull = null;

			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper
								.rTgetHeight(100)
						+ "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper
								.rTgetHeight(100)
						+ "&img_id=" + imageUrl;
			}

			Bitmap image = new SaveBitmap().loadImages(imageUrlFull);
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				// The result is applied only if the image view's tag still equals this task's URL.
				// If the row was recycled for another product, that product's picture is left
				// alone. A successful result is saved under imageName for later cache hits.
				if (GyUtils.isNotEmpty(result)
						&& imageView.getTag() != null
						&& imageView.getTag().equals(imageUrl)) {
					imageView.setImageBitmap(result);
					imageView.setScaleType(ScaleType.FIT_CENTER);

					// 图片存入本地
					SaveBitmap.saveImage(result, imageName);
					// Marks the item as having a picture once one has been shown and saved.
					goodsInfo.setHavePicture(true);
				}
				// A failed or stale load leaves havePicture set, so the next bind tries to load
				// this item again.
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask：" + e.getMessage());
			}
		}
	}

	/**
	 * Caches a row's child views, so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class ViewHolder {
		public LinearLayout shopping_car_list_item_bottom;
		public RelativeLayout shopping_car_list_item_shopTitle;// 店铺标题
		public ImageView shopping_car_list_item_shopTitle_imageBtn;
		public LinearLayout shopping_car_list_item_itemInfo;
		public ImageView shopping_car_list_item_itemInfo_imageBtn;
		public TextView shopping_car_list_item_shopName;// 店铺名称
		public ImageView shopping_car_left_image;// 图像
		public TextView shopping_car_itemTextName;// 标题
		public TextView shopping_car_itemTextPrice;// 价格
		public TextView shopping_car_itemTextMarketPrice;// 市场价
		public TextView shopping_car_itemTextPrice_right;// 删除的标题
		public TextView shopping_car_itemTextNum;// 数量
		public TextView shopping_car_xiangou;
		public TextView quehuo;

		public ImageView shopping_car_list_item_numJian;// 减
		public ImageView shopping_car_list_item_numJia;// 加
		private TextView shopping_car_standard;// 规格
		private TextView shopping_car_oversea_good;// 海外购标签

		public LinearLayout item_cuxiao_lay;
		public LinearLayout item_info_manSong_lay;
		public TextView item_info_manSong_tv;
		public LinearLayout item_info_manJian_lay;
		public TextView item_info_manJian_tv;
		public LinearLayout item_info_manBaoYou_lay;
		public TextView item_info_manBaoYou_tv;

		/**
		 * Position of the last bind, set at the end of each getView.
		 */
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Decreases the cart quantity by one through the activity; the row text changes only when the
	 * cart is refreshed afterwards.
	 */
	class NumJianListener implements View.OnClickListener {
		private ViewHolder viewHolder;
		private CarGoodsInfo item;

		public NumJianListener(ViewHolder viewHolder, CarGoodsInfo item) {
			this.viewHolder = viewHolder;
			this.item = item;
		}

		public void onClick(View view) {
			try {
				String num = viewHolder.shopping_car_itemTextNum.getText()
						.toString();

				if (GyUtils.isNotEmpty(num)) {
					int numInt = GyUtils.parseInt(num);
					// Example: the row shows 3 and stock is 5, so an edit to 2 is sent for the
					// pdt_id in the button's tag. A count of 1 shows 数量不能再减少了. A count above stock
					// shows 库存不足. Only NumberFormatException is caught, for example from a
					// non-numeric stock.
					if (numInt > 1) {
						// 这儿是进行判断是否还有货品
						if (GyUtils.isNotEmpty(item)
								&& numInt <= Integer.valueOf(item.getStock())) {
							numInt = numInt - 1;

							shoppingCarActivity
									.loadEditGoodsInfoToCarAsyncTask(view
											.getTag().toString(), numInt + "",
											item.getShop_id());
						} else {
							Toast.makeText(mContext, "库存不足！",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(mContext, "数量不能再减少了",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Log.e(TAG, "NumJianListener onClick()：" + e.getMessage());
			}

		}
	}

	/**
	 * Increases the cart quantity by one through the activity, checking the purchase limit before
	 * stock.
	 */
	class NumJiaListener implements View.OnClickListener {
		private ViewHolder viewHolder;
		private CarGoodsInfo item;
		private int position;

		public NumJiaListener(ViewHolder viewHolder, CarGoodsInfo item,
				int position) {
			this.viewHolder = viewHolder;
			this.item = item;
			this.position = position;
		}

		public void onClick(View view) {
			try {
				String num = viewHolder.shopping_car_itemTextNum.getText()
						.toString();

				if (GyUtils.isNotEmpty(num)) {
					// Example: count 2 with limit "2" shows 限购2件 and returns. Count 2 with no
					// limit and stock 2 shows 库存不足. Count 2 with stock 5 sends 3.
					int numInt = GyUtils.parseInt(num);

					// 判断购买的数量是否大于限购数量
					if (GyUtils.isNotEmpty(item.getPurchase_allow())
							&& (numInt + 1) > Integer.parseInt(item
									.getPurchase_allow())) {
						// 进行提示
						Toast.makeText(mContext,
								"该商品限购" + item.getPurchase_allow() + "件",
								Toast.LENGTH_SHORT).show();

						return;
					}

					if (GyUtils.isNotEmpty(item)
							&& numInt < Integer.valueOf(item.getStock())) {

						numInt = numInt + 1;
						shoppingCarActivity
								.loadEditGoodsInfoToCarAsyncTask(
										view.getTag().toString(),
										String.valueOf(numInt),
										item.getShop_id());

					} else {
						Toast.makeText(mContext, "库存不足！", Toast.LENGTH_SHORT)
								.show();
					}

				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Log.e(TAG, "NumJiaListener onClick()：" + e.getMessage());
			}

		}
	}

	// 点击店铺标题的图片按钮
	class ShopTitleImageBtnListener implements View.OnClickListener {
		/**
		 * Position of the row whose header tick was tapped; only a shop's first row shows that
		 * tick.
		 */
		private int position;

		public ShopTitleImageBtnListener(int position) {
			this.position = position;
		}

		public void onClick(View view) {
			try {
				if (Constants.listOrderItem != null
						&& Constants.listOrderItem.size() > 0) {
					// Unticking a shop unselects every item with the same shop id, sets the
					// cart-wide tick to gouhei_1, and clears the whole shared set when it is not
					// empty, including keys of other shops.
					if (Constants.listOrderItem.get(position).isTitleSelected()) {
						Constants.listOrderItem.get(position).setTitleSelected(
								false);// 未选中
						shopping_car_title_right_image
								.setImageResource(R.drawable.gouhei_1);
						
						

						for (int i = 0; i < Constants.listOrderItem.size(); i++) {
							if (Constants.listOrderItem.get(position)
									.getShop_id()
									.equals(Constants.listOrderItem.get(i)
											.getShop_id())
									&& Constants.listOrderItem.get(i)
											.isContentSelected()) {
								Constants.listOrderItem.get(i)
										.setContentSelected(false);
							}
						}

						// 清空底部全选所缓存的数据
						if (selectedCarGoodsInfoSet.size() > 0) {
							selectedCarGoodsInfoSet.clear();
						}

					} else {
						Constants.listOrderItem.get(position).setTitleSelected(
								true);// 选中
						// 改变商铺下面的商品
						for (int i = 0; i < Constants.listOrderItem.size(); i++) {
							// Ticking a shop selects every item with the same shop id, then
							// recomputes the cart-wide tick from all items.
							if (Constants.listOrderItem.get(position)
									.getShop_id()
									.equals(Constants.listOrderItem.get(i)
											.getShop_id())
									&& !Constants.listOrderItem.get(i)
											.isContentSelected()) {
								Constants.listOrderItem.get(i)
										.setContentSelected(true);
							}
						}
						setShoppingCarTitleRightImage();
					}
					
					
					
					// Only the tapped row's key is added to or removed from the set here; the
					// shop's other rows change only through their flags. The refresh then redraws
					// the rows, and the bottom bar is recalculated.
					if (Constants.listOrderItem.get(position).isContentSelected()) {
						selectedCarGoodsInfoSet.add(Constants.listOrderItem
								.get(position).getG_id()
								+ Constants.listOrderItem.get(position)
										.getSpec_name());
					} else {
						if (selectedCarGoodsInfoSet
								.contains(Constants.listOrderItem.get(position)
										.getG_id()
										+ Constants.listOrderItem
												.get(position).getSpec_name())) {
							selectedCarGoodsInfoSet
									.remove(Constants.listOrderItem
											.get(position).getG_id()
											+ Constants.listOrderItem.get(
													position).getSpec_name());
						}
					}

					// 刷新数据
					ShoppingCarItemAdapter.this.notifyDataSetChanged();

					// 判断底部的全选是否选中，并重新计算金额价格
					shoppingCarActivity.isShowOrHideBottomLay();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "ShopTitleImageBtnListener onClick()："
						+ e.getMessage());
			}

		}
	}

	// 点击goodinfo的图片按钮
	class itemInfoContentImageBtnListener implements View.OnClickListener {
		/**
		 * Position of the row whose item tick was tapped.
		 */
		private int position;

		public itemInfoContentImageBtnListener(int position) {
			this.position = position;
		}

		public void onClick(View view) {
			try {
				if (Constants.listOrderItem != null
						&& Constants.listOrderItem.size() > 0) {
					// Unticking an item clears titleSelected on this row and on the shop's first
					// row, and sets the cart-wide tick to gouhei_1.
					if (Constants.listOrderItem.get(position)
							.isContentSelected()) {
						// 未选中，包括头部
						Constants.listOrderItem.get(position).setTitleSelected(false);
						
						Constants.listOrderItem.get(position).setContentSelected(false);
						shopping_car_title_right_image
								.setImageResource(R.drawable.gouhei_1);
						for (CarGoodsInfo item : Constants.listOrderItem) {
							if (Constants.listOrderItem.get(position)
									.getShop_id().equals(item.getShop_id())) {
								if(item.isFirstItem()) {
									item.setTitleSelected(false);
									break;
								}
							}
						}
					} else {
						// 选中，判断全选是否全部选中
						Constants.listOrderItem.get(position).setContentSelected(true);
						
						// 判断购物车商品信息是否全选上
						boolean isShopItemAllSelected = true;
						// Selecting an item checks whether every item of its shop is now selected.
						// If so, the shop's first row gets titleSelected. Example: items A and B
						// of one shop, A already selected; tapping B selects both, so the first
						// row's header tick turns on.
						for (CarGoodsInfo item : Constants.listOrderItem) {
							if (Constants.listOrderItem.get(position)
									.getShop_id().equals(item.getShop_id())
									&& !item.isContentSelected()) {
								isShopItemAllSelected = false;
								break;
							}
						}
						// 判断商铺的item是否全选，只要改变头部就可以的
						if(isShopItemAllSelected) {
							for (CarGoodsInfo item : Constants.listOrderItem) {
								if (Constants.listOrderItem.get(position)
										.getShop_id().equals(item.getShop_id())) {
									if(item.isFirstItem()) {
										item.setTitleSelected(true);
										break;
									}
								}
							}
						}
						// 商品头部全选的数据
						setShoppingCarTitleRightImage();
					}

					// The tapped item's key follows its new selected flag, so getView and the
					// bottom bar see the same selection.
					if (Constants.listOrderItem.get(position).isContentSelected()) {
						selectedCarGoodsInfoSet.add(Constants.listOrderItem
								.get(position).getG_id()
								+ Constants.listOrderItem.get(position)
										.getSpec_name());
					} else {
						if (selectedCarGoodsInfoSet
								.contains(Constants.listOrderItem.get(position)
										.getG_id()
										+ Constants.listOrderItem
												.get(position).getSpec_name())) {
							selectedCarGoodsInfoSet
									.remove(Constants.listOrderItem
											.get(position).getG_id()
											+ Constants.listOrderItem.get(
													position).getSpec_name());
						}
					}

					// 刷新数据
					ShoppingCarItemAdapter.this.notifyDataSetChanged();

					// 判断底部的全选是否选中，并重新计算金额价格
					shoppingCarActivity.isShowOrHideBottomLay();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "itemInfoContentImageBtnListener onClick()："
						+ e.getMessage());
			}

		}
	}
	
	/**
	 * 根据商铺和goodInfo的选择状态，判断购物车商品item的全选状态
	 */
	public void setShoppingCarTitleRightImage(){
		// Any unselected item makes the cart-wide tick gouhei_1; an empty list leaves it true and
		// shows gou_1. A null list throws, which is caught and logged.
		try {
			boolean isAllShopItemAllSelected = true;
			for (CarGoodsInfo item : Constants.listOrderItem) {
				if (!item.isContentSelected()) {
					isAllShopItemAllSelected = false;
				}
			}
			if (isAllShopItemAllSelected) {
				shopping_car_title_right_image.setImageResource(R.drawable.gou_1);
			} else {
				shopping_car_title_right_image.setImageResource(R.drawable.gouhei_1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "setShoppingCarTitleRightImage()："+e.getMessage());
		}
	}

	/**
	 * 设置所有商品的选中状态
	 * @param clickImageBtnStatus
	 */
	public void setAllSelectState(boolean clickImageBtnStatus) {
		// Only the shared set changes here; the refresh then lets getView mark every item whose
		// key is present as selected.
		if (clickImageBtnStatus) {
			for (CarGoodsInfo item : Constants.listOrderItem) {
				selectedCarGoodsInfoSet.add(item.getG_id()
						+ item.getSpec_name());
			}
		} else {
			for (CarGoodsInfo item : Constants.listOrderItem) {
				selectedCarGoodsInfoSet.remove(item.getG_id()
						+ item.getSpec_name());
			}
		}

		// 刷新数据
		ShoppingCarItemAdapter.this.notifyDataSetChanged();
	}

	// 比较商品条目列
	public class ComparatorItemListing implements Comparator<Object> {
		/**
		 * Shop ids are compared as integers, so "9" sorts before "10". A null or non-numeric shop
		 * id throws NumberFormatException. Collections.sort is stable, so items of one shop keep
		 * their earlier relative order.
		 */
		@Override
		public int compare(Object lhs, Object rhs) {
			CarGoodsInfo carGoodsInfo1 = (CarGoodsInfo) lhs;
			CarGoodsInfo carGoodsInfo2 = (CarGoodsInfo) rhs;

			return Integer.valueOf(carGoodsInfo1.getShop_id()).compareTo(
					Integer.valueOf(carGoodsInfo2.getShop_id()));
		}
	}

}
