/*
 * Fills after-sale rows from a list of Order objects: shop name, item count, refund status, and
 * the paid and refunded amounts. An order whose goods list reaches the first branch shows entry
 * 0's picture, name, price, spec and quantity. An order with several entries shows only
 * thumbnails: up to three images, plus a fourth view made visible when more exist. Pictures are
 * first looked up on the SD card under "small_" plus a name derived from the URL. On a miss,
 * ImageAsynTask downloads the picture, saves it under that name, and sets it on the ImageView only
 * if the view's tag still equals the URL.
 */
package cn.com.britevel.vicrc.activity.center.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.center.Order;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.List;

public class AfterSaleAdapter extends BaseAdapter{
	private List<Order> listData;
	private Context mContext;
	
	public AfterSaleAdapter(List<Order> listData,Context context){
		this.listData=listData;
		mContext=context;
	}
	
	@Override
	public int getCount() {
		return listData != null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing.
		return listData != null && listData.size() > position ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once, and their children are cached in a ViewHolder kept in the
		// view's tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView =LayoutInflater.from(mContext).inflate(R.layout.after_sale_listview_item, null);
			holder.aftersale_list_item_goodInfo=(LinearLayout) convertView.findViewById(R.id.aftersale_list_item_goodInfo);
			holder.aftersale_list_spec = (LinearLayout) convertView.findViewById(R.id.aftersale_list_spec);
			
			holder.shopName=(TextView) convertView.findViewById(R.id.aftersale_list_item_shopName);
			holder.oderStatus=(TextView) convertView.findViewById(R.id.aftersale_list_item_oderStatus);
			holder.goodImage1=(ImageView) convertView.findViewById(R.id.aftersale_list_item_goodImage);
			holder.goodImage2=(ImageView) convertView.findViewById(R.id.aftersale_list_item_goodImage2);
			holder.goodImage3=(ImageView) convertView.findViewById(R.id.aftersale_list_item_goodImage3);
			holder.goodImage4=(TextView) convertView.findViewById(R.id.aftersale_list_item_goodImage4);
			holder.goodName=(TextView) convertView.findViewById(R.id.aftersale_list_item_goodName);
			holder.goodPrice=(TextView) convertView.findViewById(R.id.aftersale_list_item_payMoney);
			holder.goodSpecName=(TextView) convertView.findViewById(R.id.aftersale_list_item_specName);
			
			holder.ordergoodNum=(TextView) convertView.findViewById(R.id.aftersale_list_item_num);
			holder.goodNum=(TextView) convertView.findViewById(R.id.aftersale_list_item_goodNum);
			holder.tradeMoney=(TextView) convertView.findViewById(R.id.aftersale_list_item_tradeMoney);
			holder.refundMoney=(TextView) convertView.findViewById(R.id.aftersale_list_item_refundMoney);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The shop name, status and goods fields are set only when both the order and its goods
		// list pass GyUtils's non-empty check.
		if(GyUtils.isNotEmpty(listData.get(position))){
			if(GyUtils.isNotEmpty(listData.get(position).getListGoodsInfo())){
				holder.shopName.setText("  "+listData.get(position).getShop_name());
				holder.ordergoodNum.setText(listData.get(position).getGoods_num()+"件  ");
				holder.oderStatus.setText(listData.get(position).getRefund_status());
				// This branch reads entry 0 only.
				if (listData.get(position).getListGoodsInfo().size() <= 1) {
					holder.aftersale_list_item_goodInfo.setVisibility(View.VISIBLE);
					holder.aftersale_list_spec.setVisibility(View.VISIBLE);

					// Hides thumbnails a recycled multi-item row may have left visible.
					holder.goodImage2.setVisibility(View.GONE);
					holder.goodImage3.setVisibility(View.GONE);
					holder.goodImage4.setVisibility(View.GONE);
					
					String imageUrl = listData.get(position).getListGoodsInfo().get(0).getG_picture();
					try{
						if(GyUtils.isNotEmpty(imageUrl)){
							// The cache file name is "small_" plus the part SaveBitmap.subImageUrl
							// takes from the URL. The download task saves under the same name, so
							// the next bind hits the cache.
							String imageName="small_"+SaveBitmap.subImageUrl(imageUrl);
							Bitmap bitmap=SaveBitmap.getImageFromSDCard(imageName);
							// The tag is set before any download starts. ImageAsynTask compares
							// against it before drawing.
							holder.goodImage1.setTag(imageUrl);
							if(GyUtils.isEmpty(bitmap)){
								// On a cache miss the image is downloaded asynchronously into this
								// holder's view. The view is tagged with the URL, so a download
								// that ends after the view is recycled is not shown on another row.
								holder.goodImage1.setImageDrawable(null);
								new ImageAsynTask(imageUrl,imageName,holder.goodImage1).execute();
							}else{
								holder.goodImage1.setImageBitmap(bitmap);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					// An empty name, price or spec is shown as "".
					holder.goodName.setText(GyUtils.isEmpty(listData.get(position).getListGoodsInfo().get(0).getG_name())?"":listData.get(position).getListGoodsInfo().get(0).getG_name());
					
					String oi_price=GyUtils.isEmpty(listData.get(position).getListGoodsInfo().get(0).getOi_price())?"":listData.get(position).getListGoodsInfo().get(0).getOi_price();
					// The price text goes through GyUtils.isNumberTow before display.
					holder.goodPrice.setText(GyUtils.isNumberTow(oi_price));
					holder.goodSpecName.setText(GyUtils.isEmpty(listData.get(position).getListGoodsInfo().get(0).getOi_spec_name())?"":listData.get(position).getListGoodsInfo().get(0).getOi_spec_name());
					
					// The quantity is prefixed with "x"; for example, 2 is shown as "x2".
					holder.goodNum.setText("x"+listData.get(position).getListGoodsInfo().get(0).getOi_nums());
				}else if(listData.get(position).getListGoodsInfo().size()>1){
					// Multi-item rows hide the single-item name and spec blocks and show
					// thumbnails only.
					holder.aftersale_list_item_goodInfo.setVisibility(View.GONE);
					holder.aftersale_list_spec.setVisibility(View.GONE);
					// 复用的视图可能仍显示上一行的缩略图
					holder.goodImage2.setVisibility(View.GONE);
					holder.goodImage3.setVisibility(View.GONE);
					holder.goodImage4.setVisibility(View.GONE);
					
					// Entries 0 to 2 go to goodImage1 to goodImage3. Entry 3 makes goodImage4
					// visible and stops the loop. With 5 entries, three images are filled,
					// goodImage4 appears at i=3, and entry 4 is never read. Only entries with a
					// non-empty URL reach these checks.
					for(int i=0;i<listData.get(position).getListGoodsInfo().size();i++){
						try{
							String imageUrl=listData.get(position).getListGoodsInfo().get(i).getG_picture();
							if(GyUtils.isNotEmpty(imageUrl)){
								String imageName="small_"+SaveBitmap.subImageUrl(imageUrl);
								Bitmap bitmap=SaveBitmap.getImageFromSDCard(imageName);
								if(i==0){
									if(GyUtils.isEmpty(bitmap)){
										new ImageAsynTask(imageUrl,imageName,holder.goodImage1).execute();
									}else{
										holder.goodImage1.setImageBitmap(bitmap);
									}
								}else if(i==1){
									holder.goodImage2.setVisibility(View.VISIBLE);
									if(GyUtils.isEmpty(bitmap)){
										new ImageAsynTask(imageUrl,imageName,holder.goodImage2).execute();
									}else{
										holder.goodImage2.setImageBitmap(bitmap);
									}
								}else if(i==2){
									holder.goodImage3.setVisibility(View.VISIBLE);
									if(GyUtils.isEmpty(bitmap)){
										new ImageAsynTask(imageUrl,imageName,holder.goodImage3).execute();
									}else{
										holder.goodImage3.setImageBitmap(bitmap);
									}
								}else if(i>2){
									holder.goodImage4.setVisibility(View.VISIBLE);
									break;
								}
							}
						}catch (Exception e){
							// A failure on one entry is printed and the loop moves on to the next.
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		// The paid and refunded amounts are set on every row, outside the checks above, with a "￥"
		// prefix.
		holder.tradeMoney.setText("￥"+GyUtils.isNumberTow(listData.get(position).getO_pay()));
		holder.refundMoney.setText("￥"+GyUtils.isNumberTow(listData.get(position).getOr_money()));
		return convertView;
	}
	
	/**
	 * goodImage4 is a TextView that is only toggled visible or gone.
	 */
	private class ViewHolder{
		LinearLayout aftersale_list_item_goodInfo;
		LinearLayout aftersale_list_spec;
		TextView shopName;
		TextView oderStatus;
		ImageView goodImage1;
		ImageView goodImage2;
		ImageView goodImage3;
		TextView goodImage4;
		TextView goodName;
		TextView goodPrice;
		TextView goodSpecName;
		TextView ordergoodNum;
		TextView goodNum;
		TextView tradeMoney;
		TextView refundMoney;
	}
	
	/**
	 * Downloads one picture off the UI thread for a given ImageView and saves it to the SD card
	 * under imageName.
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap>{
		private String imageUrl;
		private ImageView imageView;
		private String imageName;
		
		public ImageAsynTask(String imageUrl, String imageName,ImageView imageView) {
			this.imageUrl=imageUrl;
			this.imageName=imageName;
			this.imageView=imageView;
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			String imageUrlFull = "";
			//url字符串中是否包含“/” ，否：img_id==imageUrl  是：path==imageUrl
			if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
				// The request uses width 0 and a height from ResolutionHelper.rTgetHeight(100).
				// The stored value is sent as either a path or an img_id parameter.
				imageUrlFull = "http://images.shop.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&path=" + imageUrl;
			} else {
				imageUrlFull = "http://images.shop.example/Tools/Images/show?w=0&h="
						+ ResolutionHelper.rTgetHeight(100) + "&img_id=" + imageUrl;
			}
			return new SaveBitmap().loadImages(imageUrlFull);
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try{
				if(GyUtils.isNotEmpty(result)){
					// The bitmap is drawn only if the view still shows this URL. It is saved even
					// when the view has moved on to another row, so later binds find it in the
					// cache.
					if(imageUrl.equals(imageView.getTag())){
						imageView.setImageBitmap(result);
					}
					SaveBitmap.saveImage(result,imageName);
				}else if(imageUrl.equals(imageView.getTag())){
					// A failed download shows the default picture, again only when the view still
					// belongs to this URL.
					imageView.setImageResource(R.drawable.default_picture);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
