/*
 * Shows a list of after-sale records, one row per RefundOrder, with the handler's source image and
 * name, the handling time, a scrollable memo and an optional proof picture. Rows are reused
 * through a ViewHolder kept in the view's tag. Proof pictures are first looked up in a local cache
 * under a "small_" name. On a miss, an ImageAsynTask downloads the picture, shows it only if the
 * view's tag still holds the same picture value, and writes it to the cache so later binds find
 * it.
 */
package cn.com.britevel.vicrc.activity.center.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.center.RefundOrder;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.List;

public class AfterSaleRecordAdapter extends BaseAdapter {
    /**
     * Backing list, which may be null; getCount then reports zero rows, so getView only reads it
     * by position when it is non-null and large enough.
     */
    private List<RefundOrder> listData;
    private Context mContext;

    public AfterSaleRecordAdapter(List<RefundOrder> listData, Context context) {
        this.listData = listData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return (listData != null && listData.size() > position) ? listData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and looks up its child views once; a recycled row reuses
        // the holder saved in its tag, so findViewById is not repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.mContext).inflate(
                    R.layout.after_sale_record_listview_item, null);
            holder.sourceImage = ((ImageView) convertView
                    .findViewById(R.id.aftersale_record_sourceImage));
            holder.source = ((TextView) convertView
                    .findViewById(R.id.aftersale_record_source));
            holder.time = ((TextView) convertView
                    .findViewById(R.id.aftersale_record_time));
            holder.memo = ((TextView) convertView
                    .findViewById(R.id.aftersale_record_memo));
            holder.proofImage = ((ImageView) convertView
                    .findViewById(R.id.aftersale_record_proofImage));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (GyUtils.isNotEmpty(listData.get(position))) {
            // Only an m_type of exactly "shop" gets the shop logo; any other value, including
            // null, gets the buyer image.
            if ("shop".equals(listData.get(position).getM_type())) {
                holder.sourceImage.setImageResource(R.drawable.small_shop_logo);
            } else {
                holder.sourceImage.setImageResource(R.drawable.buyer_image);
            }
            // When the source equals the logged-in member's name in Constants.member_info, a fixed
            // label replaces the name, so member_info must be set before rows are bound.
            if (Constants.member_info.getM_name().equals(
                    listData.get(position).getSource())) {
                holder.source.setText("自己");
            } else {
                holder.source.setText(listData.get(position).getSource());
            }
            holder.time.setText(listData.get(position).getHandle_time());
            holder.memo.setText(listData.get(position).getMemo());
            // The memo scrolls inside its TextView, so long text stays readable without the row
            // growing.
            holder.memo.setMovementMethod(ScrollingMovementMethod.getInstance());
            // With no picture, proofImage is cleared so a recycled row drops an older record's
            // picture; the tag marks which picture the view currently belongs to.
            holder.proofImage.setTag(listData.get(position).getOr_picture());
            if (GyUtils.isNotEmpty(listData.get(position).getOr_picture())) {
                String imageUrl = listData.get(position).getOr_picture();
                try {
                    if (GyUtils.isNotEmpty(imageUrl)) {
                        // The cache name is "small_" followed by what SaveBitmap.subImageUrl
                        // extracts from the picture value; the task saves under this same name.
                        String imageName = "small_"
                                + SaveBitmap.subImageUrl(imageUrl);
                        Bitmap bitmap = SaveBitmap
                                .getImageFromSDCard(imageName);
                        if (GyUtils.isEmpty(bitmap)) {
                            // On a cache miss the image is fetched in the background; if the row
                            // is recycled first, the late result is not shown on that view.
                            new ImageAsynTask(imageUrl, imageName,
                                    holder.proofImage).execute();
                        } else {
                            holder.proofImage.setImageBitmap(bitmap);
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading the cache or starting the task is only logged, and
                    // the row keeps its text fields.
                    e.printStackTrace();
                }
            } else {
                holder.proofImage.setImageDrawable(null);
            }
        }
        return convertView;
    }

    // holder
    private class ViewHolder {
        ImageView sourceImage;
        TextView source;
        TextView time;
        TextView memo;
        ImageView proofImage;
    }

    // async load image
    private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {
        private String imageUrl;
        private String imageName;
        /**
         * Row view to update; its tag is compared with imageUrl to tell whether the row still
         * shows this picture.
         */
        private ImageView imageView;

        public ImageAsynTask(String imageUrl, String imageName,
                             ImageView imageView) {
            this.imageUrl = imageUrl;
            this.imageName = imageName;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The picture value is appended directly to a fixed host prefix, so it must already be
            // a path that starts where that prefix ends.
            String imageUrlFull = "http://images.shop.example" + imageUrl;
            return new SaveBitmap().loadImages(imageUrlFull);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            try {
                if (GyUtils.isNotEmpty(result)) {
                    if (this.imageUrl.equals(this.imageView.getTag())) {
                        this.imageView.setImageBitmap(result);
                    }
                    // The bitmap is cached even when the row has moved on, so a later bind of this
                    // picture reads it from the cache instead of downloading it again.
                    SaveBitmap.saveImage(result, this.imageName);
                } else if (this.imageUrl.equals(this.imageView.getTag())) {
                    this.imageView.setImageResource(R.drawable.default_picture);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
