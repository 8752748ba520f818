/*
 * Binds a list of GoodsInfo to product rows showing a thumbnail, the name (prefixed by an inline
 * hot icon when flagged), sales count, price, and purchase-limit and overseas badges. The owning
 * ItemListFragmentPage supplies the Activity used for inflation, resources and spans. A thumbnail
 * is fetched only for items whose havePicture flag is already set. The code first checks
 * SaveBitmap's SD-card cache under a "small_" name, and on a miss starts ImageAsynTask. That task
 * downloads the image and applies it only if the row's image view is still tagged with the same
 * URL, then caches it and updates the item's flag. clearData empties the list passed to the
 * constructor and refreshes the view.
 */
package cn.com.britevel.vicrc.activity.seach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.ItemListFragmentPage;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.List;

public class SeachListDetailItemAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	private List<GoodsInfo> listData;
	private ItemListFragmentPage itemListFragmentPage;

	// 进度条
	private CustomProgress progressDialog;

	/**
	 * The list is kept by reference, not copied, so clearData empties the caller's list as well.
	 */
	public SeachListDetailItemAdapter(ItemListFragmentPage itemListFragmentPage,
			List<GoodsInfo> listdata, CustomProgress progressDialog) {
		super();
		this.itemListFragmentPage = itemListFragmentPage;
		this.listData = listdata;
		this.progressDialog = progressDialog;
	}

	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null && listData.size() > position ? listData.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder;
			// listView优化
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) itemListFragmentPage
						.getActivity().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
				convertView = (RelativeLayout) inflater.inflate(
						R.layout.seach_list_detail_item, null);

				viewHolder.seach_detail_left_image = (ImageView) convertView
						.findViewById(R.id.seach_detail_left_image);
				viewHolder.seach_detail_itemTextName = (TextView) convertView
						.findViewById(R.id.seach_detail_itemTextName);
				viewHolder.seach_detail_itemTextSales = (TextView) convertView
						.findViewById(R.id.seach_detail_itemTextSales);
				viewHolder.seach_detail_itemTextPrice = (TextView) convertView
						.findViewById(R.id.seach_detail_itemTextPrice);

				viewHolder.seach_detail_g_is_purchase 
				= (TextView)convertView.findViewById(R.id.seach_detail_g_is_purchase);
				viewHolder.search_detail_g_is_oversea 
				= (TextView)convertView.findViewById(R.id.seach_detail_g_is_oversea);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 参数初始化
			if (listData != null && listData.size() > 0) {
				final GoodsInfo goodsInfo = listData.get(position);
				if (goodsInfo != null) {
					// The row is reset to the default picture with a null tag before anything
					// else, so a recycled row never shows the previous item's image. A late task
					// for the old URL then fails its tag check in onPostExecute.
					viewHolder.seach_detail_left_image
							.setImageResource(R.drawable.default_picture);
					viewHolder.seach_detail_left_image
							.setScaleType(ScaleType.CENTER_INSIDE);
					viewHolder.seach_detail_left_image.setTag(null);

					// 获取图片
					if (goodsInfo.isHavePicture()) {// 已存在
						String pictureUrl = goodsInfo.getG_picture();
						if (GyUtils.isNotEmpty(pictureUrl)) {
							// The URL tag links this view to the download started below;
							// onPostExecute compares against it.
							viewHolder.seach_detail_left_image
									.setTag(pictureUrl);
							String saveImageName = "small_"
									+ SaveBitmap.subImageUrl(pictureUrl);
							Bitmap imageDB = SaveBitmap
									.getImageFromSDCard(saveImageName);
							// No cached bitmap under this name means the image must be downloaded.
							if (GyUtils.isEmpty(imageDB)) {
								// 加载网络图片
								try {
									new ImageAsynTask(pictureUrl,
											saveImageName,
											viewHolder.seach_detail_left_image,
											goodsInfo).execute();
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// 使用本地缓存
								viewHolder.seach_detail_left_image
										.setImageBitmap(imageDB);
								viewHolder.seach_detail_left_image
										.setScaleType(ScaleType.FIT_CENTER);
								goodsInfo.setHavePicture(true);
							}
						}
					}

					// 爆款标记
					if (GyUtils.isNotEmpty(goodsInfo.getG_hot())
							&& "1".equals(goodsInfo.getG_hot())) {
						// For hot items, the hot drawable is decoded on every bind and laid as an
						// ImageSpan over all four characters of the placeholder "icon". The name
						// is then appended, so the icon appears before it.
						Bitmap bitmap = BitmapFactory.decodeResource(
								itemListFragmentPage.getActivity()
										.getResources(),
								R.drawable.hot);
						ImageSpan imgSpan = new ImageSpan(itemListFragmentPage.getActivity(), bitmap);
						SpannableString spanString = new SpannableString("icon");
						spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						viewHolder.seach_detail_itemTextName.setText(spanString);
						viewHolder.seach_detail_itemTextName.append(GyUtils.isEmpty(goodsInfo.getG_name()) ? ""
								: goodsInfo.getG_name());

					} else {
						viewHolder.seach_detail_itemTextName.setText(GyUtils.isEmpty(goodsInfo.getG_name()) ? ""
								: goodsInfo.getG_name());

					}

					// 销量
					viewHolder.seach_detail_itemTextSales.setText("销量："
							+ (GyUtils.isEmpty(goodsInfo.getG_salenum()) ? ""
									: goodsInfo.getG_salenum()));
					// 价格
					viewHolder.seach_detail_itemTextPrice
							.setText("￥"
									+ GyUtils.isNumberTow(goodsInfo
											.getPdt_sale_price()));

					// 是否限购  g_is_purchase
					if (GyUtils.isNotEmpty(goodsInfo.getG_is_purchase())
							&& "1".equals(goodsInfo.getG_is_purchase())) {
						// Both branches set visibility, because a recycled row may still show the
						// badge from its previous item. The same holds for the overseas badge
						// below.
						viewHolder.seach_detail_g_is_purchase.setVisibility(View.VISIBLE);
					}else {
						viewHolder.seach_detail_g_is_purchase.setVisibility(View.GONE);
					}

					// 是否海外 g_overseas_purchase
					if (GyUtils.isNotEmpty(goodsInfo.getG_overseas_purchase())
							&& "1".equals(goodsInfo.getG_overseas_purchase())) {
						viewHolder.search_detail_g_is_oversea.setVisibility(View.VISIBLE);
					}else {
						viewHolder.search_detail_g_is_oversea.setVisibility(View.GONE);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getView()：" + e.getMessage());
		}
		return convertView;
	}

	/**
	 * 异步获取图片
	 * 
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
		private String imageUrl;
		private String imageName;
		private ImageView imageView;
		private GoodsInfo goodsInfo;

		public ImageAsynTask(String imageUrl, String imageName,
				ImageView imageView, GoodsInfo goodsInfo) {
			super();
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
			this.goodsInfo = goodsInfo;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			// 这里将不同的版本的图片缩率自动化
			if (imageUrl.startsWith("http")) {
				// 访问网络
				bitmap = new SaveBitmap().loadImages(imageUrl);
			} else {
				String imageUrlFull = null;
				if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
					imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h="
							+ ResolutionHelper.rTgetHeight(100) + "&path="
							+ imageUrl;
				} else {
					imageUrlFull = "http://image1.mall.example/Tools/Images/show?w=0&h="
							+ ResolutionHelper.rTgetHeight(100) + "&img_id="
							+ imageUrl;
				}

				// The tag check in onPostExecute uses imageUrl, not the built URL, which matches
				// the raw value tagged on the view in getView.
				return new SaveBitmap().loadImages(imageUrlFull);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				// The result is applied only if the view still carries this task's URL; a stale
				// load is dropped, and the item is marked as having no picture only when the
				// download failed.
				if (GyUtils.isNotEmpty(result)
						&& imageView.getTag() != null
						&& imageView.getTag().equals(this.imageUrl)) {
					imageView.setImageBitmap(result);
					imageView.setScaleType(ScaleType.FIT_CENTER);

					// 保存到本地
					SaveBitmap.saveImage(result, imageName);
					goodsInfo.setHavePicture(true);
				} else if (GyUtils.isEmpty(result)) {
					// Setting the flag to false means later binds of this item skip both the cache
					// lookup and the download and keep the default picture.
					goodsInfo.setHavePicture(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片 onPostExecute()：" + e.getMessage());
			}
		}
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// The list is cleared before notifying, so getCount returns zero and the list drops all
		// rows on redraw.
		listData.clear();
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		public ImageView seach_detail_left_image;
		public TextView seach_detail_itemTextName;
		public TextView seach_detail_pdt_market_price;
		public TextView seach_detail_g_is_purchase;
		public TextView search_detail_g_is_oversea;
		public TextView seach_detail_itemTextSales;
		public TextView seach_detail_itemTextPrice;
	}

}
