/*
 * Lists the second-level children of the top-level category at index postion. Each row shows the
 * child's name, an image and a grid of its third-level children. Each bind clears the grid and,
 * when the child has third-level children, attaches a new LevelThreeAdapter that shares this
 * adapter's zhedie map, so each row's collapsed state outlives rebinds. Images are loaded from
 * local storage by the key SaveBitmap.subImageUrl returns; otherwise an ImageAsynTask downloads
 * the image, shows it and saves it under that key.
 */
package cn.com.britevel.vicrc.activity.seach.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.seach.SeachInfo;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RightAdapter extends BaseAdapter {
	
	private final String TAG = getClass().getSimpleName();
	
	Context context;

	List<SeachInfo> seachInfos;

	/**
	 * Index into seachInfos of the top-level category whose children this adapter lists; it is
	 * fixed at construction.
	 */
	int postion;

	int selectPositon = -1;

	/**
	 * Maps a second-level row position to its collapsed flag, where true means collapsed. It
	 * starts empty, so every grid begins collapsed.
	 */
	private Map<Integer, Boolean> zhedie;

	public RightAdapter(Context context, List<SeachInfo> list, int postion) {
		this.context = context;
		this.seachInfos = list;
		this.postion = postion;
		this.zhedie = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		return seachInfos.get(postion).getChildren().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("unused")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			ViewHolder view1;
			if (convertView == null) {
				view1 = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.seach_listview_item_right, null);

				view1.seach_right_level_two = (TextView) convertView
						.findViewById(R.id.seach_right_level_two);
				view1.seach_right_level_two_img = (ImageView) convertView
						.findViewById(R.id.seach_right_level_two_img);
				view1.layout = (LinearLayout) convertView
						.findViewById(R.id.rightlayout);
				view1.container = (GridView) convertView
						.findViewById(R.id.seach_right_level_three_container);

				convertView.setTag(view1);
			} else {
				view1 = (ViewHolder) convertView.getTag();
			}

			view1.seach_right_level_two.setText(seachInfos.get(postion)
					.getChildren().get(position).getGc_name());

			// 置空数据
			view1.container.setAdapter(null);

			if (GyUtils.isNotEmpty(seachInfos.get(postion).getChildren().get(
					position).getChildren())) {
				LevelThreeAdapter adapter = new LevelThreeAdapter(context,
						seachInfos.get(postion).getChildren().get(position)
								.getChildren(), zhedie, position);
				view1.container.setAdapter(adapter);
			}
			
			//设置二级分类的图片
			String imgUrl = seachInfos.get(postion).getChildren().get(position).getImage_url();
			if (GyUtils.isNotEmpty(imgUrl)) {
				// The local lookup key comes from SaveBitmap.subImageUrl, the same key
				// onPostExecute saves under.
				Bitmap bitmap = SaveBitmap.getImageFromSDCard(SaveBitmap.subImageUrl(imgUrl));
				if (GyUtils.isEmpty(bitmap)) {
					try {
						// The view is tagged with the URL before the download starts, so the task
						// can tell whether the view still belongs to this row.
						view1.seach_right_level_two_img.setTag(imgUrl);
						new ImageAsynTask(imgUrl, view1.seach_right_level_two_img).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					view1.seach_right_level_two_img.setImageBitmap(bitmap);
				}
			} else {
				// A child with no image URL shows the default second-level icon.
				view1.seach_right_level_two_img.setImageResource(R.drawable.search_level_two);
			}
			// This is reached only if binding succeeded; any exception above makes getView return
			// null.
			view = convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	public void setSelectedPosition(int positon) {
		selectPositon = positon;
	}
	
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap>{
		
		private String imageUrl;
		private ImageView imageView;

		public ImageAsynTask(String imageUrl, ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {		
			Bitmap bitmap = null;
			if (imageUrl.contains("http://")) {
				bitmap = new SaveBitmap().loadImages(imageUrl);
			} else {
				String imageUrlFull;
				if (GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")) {
					imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h=0&path=" + imageUrl;
				} else {
					imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h=0&img_id=" + imageUrl;
				}
				bitmap = new SaveBitmap().loadImages(imageUrlFull);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				if (GyUtils.isNotEmpty(result)) {
					// The bitmap is shown only while the view's tag still equals this URL.
					if (imageView != null && imageView.getTag() != null && imageView.getTag().equals(imageUrl)) {
						imageView.setImageBitmap(result);
					}
					// The bitmap is saved under the subImageUrl key whether or not the view is
					// still bound, so later binds find it locally.
					SaveBitmap.saveImage(result, SaveBitmap.subImageUrl(imageUrl));
				} else {
					if (imageView != null) {
						// A failed download shows the default second-level icon.
						imageView.setImageResource(R.drawable.search_level_two);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches the child views of one second-level row.
	 */
	class ViewHolder {
		TextView seach_right_level_two;
		// 二级分类图标
		ImageView seach_right_level_two_img;
		LinearLayout layout;

		GridView container;
	}

}
