/*
 * Shows the goods of one order as rows with name, price, quantity and picture; each adapter holds
 * a single shop_id and o_id. Each row shows one of two buttons, chosen by whether the goods
 * already has a comment. One button opens the comment-writing screen with the goods and both ids
 * and finishes the current screen; the other opens the goods' comment list. Pictures are read from
 * a local cache under a "small_" name. On a miss, an ImageAsynTask downloads the picture, checks
 * the view's tag before showing it, and saves it back to the cache.
 */
package cn.com.britevel.vicrc.activity.center.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.center.OrderPingjiaCommit;
import cn.com.britevel.vicrc.activity.seach.GoodsCommentListActivity;
import cn.com.britevel.vicrc.model.seach.GoodsInfo;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.List;

public class OrderPingjiaAdapter extends BaseAdapter {
    private List<GoodsInfo> listData;
    private Context mContext;
    /**
     * Shop and order ids, passed unchanged to the comment screen from every row.
     */
    private String shop_id;
    private String o_id;

    public OrderPingjiaAdapter(List<GoodsInfo> listData, Context context,
                               String shop_id, String o_id) {
        this.listData = listData;
        this.mContext = context;
        this.shop_id = shop_id;
        this.o_id = o_id;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end, or a null list, give null.
        return listData != null && listData.size() > position ? listData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first bind inflates the row and caches its child views in a holder; recycled rows
        // read the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.order_pingjia_listview_item, null);
            holder.goodImage = ((ImageView) convertView
                    .findViewById(R.id.order_pingjia_item_goodImage));
            holder.goodName = ((TextView) convertView
                    .findViewById(R.id.order_pingjia_item_goodName));
            holder.goodPrice = ((TextView) convertView
                    .findViewById(R.id.order_pingjia_item_goodprice));
            holder.goodNum = ((TextView) convertView
                    .findViewById(R.id.order_pingjia_item_goodNum));
            holder.pingjiaBtn = ((Button) convertView
                    .findViewById(R.id.order_pingjia_btn));
            holder.toseeingjiaBtn = ((Button) convertView
                    .findViewById(R.id.order_toseepingjia));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty item skips binding, so a recycled row keeps its previous content.
        if (GyUtils.isNotEmpty(listData.get(position))) {
            final GoodsInfo goodsInfo = listData.get(position);
            holder.goodName.setText(goodsInfo.getOi_g_name());
            // The price goes through GyUtils.isNumberTow before the currency sign is added.
            holder.goodPrice
                    .setText("￥" + GyUtils.isNumberTow(goodsInfo.getOi_price()));
            // The quantity is shown after a fixed label.
            holder.goodNum.setText("数量：" + goodsInfo.getOi_nums());

            // Only a has_comment of exactly "1" shows the view-comments button; any other value,
            // including null, shows the comment button, so exactly one of the two is visible.
            if ("1".equals(goodsInfo.getHas_comment())) {
                holder.pingjiaBtn.setVisibility(View.GONE);
                holder.toseeingjiaBtn.setVisibility(View.VISIBLE);
            } else {
                holder.pingjiaBtn.setVisibility(View.VISIBLE);
                holder.toseeingjiaBtn.setVisibility(View.GONE);
            }
            // Both listeners are replaced on every bind and capture this row's goodsInfo, so a
            // recycled row acts on its current goods.
            holder.pingjiaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击评价时跳到发表评论
                    Intent i = new Intent(mContext, OrderPingjiaCommit.class);
                    Bundle bundle = new Bundle();
                    // The goods is passed as a Serializable extra, so GoodsInfo must implement
                    // Serializable.
                    bundle.putSerializable("goodsInfo", goodsInfo);
                    i.putExtras(bundle);
                    i.putExtra("shop_id", shop_id);
                    i.putExtra("o_id", o_id);
                    // The slide animation is set right after startActivity so it applies to this
                    // transition, and then the current screen is finished.
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                    ((Activity) mContext).finish();
                }
            });

            holder.toseeingjiaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击查看评价时跳到评论列表
                    Intent intent = new Intent(mContext,
                            GoodsCommentListActivity.class);
                    // Only the goods id is passed, and this screen stays open beneath the comment
                    // list.
                    intent.putExtra("g_id", goodsInfo.getG_id());
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                }
            });

            // 设置图片
            String imageUrl = listData.get(position).getG_picture();
            // The tag is set before any load starts so the download task can check whether the row
            // still shows this goods.
            holder.goodImage.setTag(imageUrl);
            try {
                // If there is no picture the view shows the placeholder.
                if (GyUtils.isNotEmpty(imageUrl)) {
                    // Same cache naming that the task uses when saving: "small_" plus
                    // SaveBitmap.subImageUrl of the picture value.
                    String imageName = "small_"
                            + SaveBitmap.subImageUrl(imageUrl);
                    Bitmap bitmap = SaveBitmap.getImageFromSDCard(imageName);
                    // On a cache miss the image is downloaded; the result is shown only if the
                    // row still shows the same goods.
                    if (GyUtils.isEmpty(bitmap)) {
                        // The placeholder is shown during the download, so a recycled row does not
                        // keep the previous goods' picture.
                        holder.goodImage.setImageResource(R.drawable.default_picture);
                        new ImageAsynTask(imageUrl, imageName, holder.goodImage)
                                .execute();
                    } else {
                        holder.goodImage.setImageBitmap(bitmap);
                    }
                } else {
                    holder.goodImage.setImageResource(R.drawable.default_picture);
                }
            } catch (Exception e) {
                // Cache or task errors are only printed, leaving the text fields bound.
                e.printStackTrace();
            }
        }
        return convertView;
    }

    // holder
    private class ViewHolder {
        ImageView goodImage;
        TextView goodName;
        TextView goodPrice;
        TextView goodNum;
        Button pingjiaBtn;
        Button toseeingjiaBtn;
    }

    // async load image
    private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
        private String imageUrl;
        private String imageName;
        private ImageView imageView;

        public ImageAsynTask(String imageUrl, String imageName,
                             ImageView imageView) {
            this.imageUrl = imageUrl;
            this.imageName = imageName;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            String imageUrlFull;
            // a value containing "/" is a path, otherwise an image id
            if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
                // The requested height is ResolutionHelper.rTgetHeight(100), the width parameter
                // is 0, and the picture value is appended as it is.
                imageUrlFull = "http://images.shop.example/Tools/Images/show?w=0&h="
                        + ResolutionHelper.rTgetHeight(100) + "&path=" + imageUrl;
            } else {
                imageUrlFull = "http://images.shop.example/Tools/Images/show?w=0&h="
                        + ResolutionHelper.rTgetHeight(100) + "&img_id=" + imageUrl;
            }
            // Runs on a worker thread; the result goes to onPostExecute on the UI thread.
            return new SaveBitmap().loadImages(imageUrlFull);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                if (GyUtils.isNotEmpty(result)) {
                    // The bitmap is shown only while the view's tag still equals this picture
                    // value.
                    if (this.imageUrl.equals(this.imageView.getTag())) {
                        this.imageView.setImageBitmap(result);
                    }
                    // The bitmap is cached even when the row has moved on, so the next bind of
                    // this goods finds it locally.
                    SaveBitmap.saveImage(result, this.imageName);
                } else if (this.imageUrl.equals(this.imageView.getTag())) {
                    // A failed download shows the placeholder, but only while the view still
                    // belongs to this picture.
                    this.imageView.setImageResource(R.drawable.default_picture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
