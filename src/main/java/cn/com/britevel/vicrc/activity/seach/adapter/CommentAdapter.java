/*
 * Binds a list of GoodsComment records to rows of the comment_item layout, reusing each inflated
 * row through a ViewHolder stored in its tag. For each row, getView picks an avatar by position
 * and masks the commenter's name, email or phone. It also turns the star score into a rating and
 * fills up to three picture slots. Each picture is first looked up in local storage under a
 * "small_" name. On a miss, an ImageAsynTask downloads it, shows it only if the ImageView's tag
 * still names that image, and passes it to SaveBitmap.saveImage so later binds can find it
 * locally.
 */
package cn.com.britevel.vicrc.activity.seach.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.seach.GoodsComment;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.List;

/**
 * 评论页面适配器类
 */
public class CommentAdapter extends BaseAdapter {

	/**
	 * Log tag used by the NumberFormatException handler in getView.
	 */
	private final String TAG = getClass().getSimpleName();
	// 需要显示的数据
	private List<GoodsComment> commentData;
	// 评论图片的URL地址前缀
	private static final String HEAD_IMAGE_URLHEAD = "http://image1.shop.example/Tools/Images/show?w=0&h=0&img_id=";

	private Context mContext;

	public CommentAdapter(Context context, List<GoodsComment> commentData) {
		this.mContext = context;
		this.commentData = commentData;
	}

	@Override
	public int getCount() {

		// A null list yields zero rows instead of failing.
		return commentData != null ? commentData.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Positions at or past the end return null instead of throwing.
		if (commentData != null && commentData.size() > arg0) {
			return commentData.get(arg0);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		try {
			// Child views are looked up only for a freshly inflated row; a recycled row reuses the
			// holder kept in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (RelativeLayout) inflater.inflate(
						R.layout.comment_item, null);
				viewHolder.head_left = (ImageView) convertView
						.findViewById(R.id.head_left);
				viewHolder.commentName = (TextView) convertView
						.findViewById(R.id.commentName);
				viewHolder.commentDate = (TextView) convertView
						.findViewById(R.id.commentDate);
				viewHolder.commentContent = (TextView) convertView
						.findViewById(R.id.commentContent);
				viewHolder.commentRaBar = (RatingBar) convertView
						.findViewById(R.id.commentItem_ratingBar);
				viewHolder.commentScrollView = (HorizontalScrollView) convertView
						.findViewById(R.id.comment_item_Scrollview);
				viewHolder.commentPic1 = (ImageView) convertView
						.findViewById(R.id.comment_item_pic1);
				viewHolder.commentPic2 = (ImageView) convertView
						.findViewById(R.id.comment_item_pic2);
				viewHolder.commentPic3 = (ImageView) convertView
						.findViewById(R.id.comment_item_pic3);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (commentData != null && commentData.size() > 0) {
				GoodsComment itemComment = commentData.get(position);
				if (GyUtils.isNotEmpty(itemComment)) {

					// Avatars cycle over nine drawables by position % 9. For example, position 10
					// gives 1 and so touxiangh. The final else can only be reached when position
					// is negative.
					if (position % 9 == 0) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiangg);
					} else if (position % 9 == 1) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiangh);
					} else if (position % 9 == 2) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiangi);
					} else if (position % 9 == 3) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxianga);
					} else if (position % 9 == 4) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiangb);
					} else if (position % 9 == 5) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiangc);
					} else if (position % 9 == 6) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiangd);
					} else if (position % 9 == 7) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiange);
					} else if (position % 9 == 8) {
						viewHolder.head_left
								.setImageResource(R.drawable.touxiangf);
					} else {
						viewHolder.head_left
								.setImageResource(R.drawable.item_list_right_menu_head);
					}

					// The displayed name comes from the member name, then the email, then an
					// 11-character phone, and otherwise stays "匿名". A name "张三丰" (length 3)
					// becomes "张***丰", "张三" becomes "*三", and "李" becomes "*李".
					String name = "匿名";
					if (GyUtils.isNotEmpty(itemComment.getGcom_mbname())) {
						name = itemComment.getGcom_mbname();
						String first = name.substring(0, 1);
						String end = name.substring(name.length() - 1, name
								.length());
						if (name.length() > 2) {
							name = first + "***" + end;
						} else {
							name = "*" + end;
						}

					} else if (GyUtils.isNotEmpty(itemComment.getGcom_email())) {
						name = itemComment.getGcom_email();
						String first = name.substring(0, 1);
						String end = name.substring(name.indexOf("@"), name
								.length());
						name = first + "***" + end + " ";

					} else if ((GyUtils.isNotEmpty(itemComment.getGcom_phone())) 
							&& (itemComment.getGcom_phone().trim().length() == 11)) {
						name = itemComment.getGcom_phone().trim();
						String first = name.substring(0, 3);
						String end = name.substring(7, 11);
						name = (first + "***" + end + " ");

					}
					viewHolder.commentName.setText(name);
					viewHolder.commentDate.setText(itemComment
							.getGcom_create_time());
					viewHolder.commentContent.setText(
							itemComment.getGcom_content());
					// The score is divided by 20, so 100 gives 5 stars and 80 gives 4. A
					// non-numeric score throws NumberFormatException, which skips the picture
					// section and returns the partly bound row.
					float rating = 0f;
					if (GyUtils.isNotEmpty(itemComment.getGcom_star_score())) {
						rating = (Float.valueOf(itemComment.getGcom_star_score())) / 20f;
					}
					viewHolder.commentRaBar.setRating(rating);
					// The literal text "null" counts as having no pictures.
					if (GyUtils.isNotEmpty(itemComment.getPictures())
							&& !("null").equals(itemComment.getPictures())) {
						viewHolder.commentScrollView.setVisibility(View.VISIBLE);
						try {
							// Entries are split on commas. Each entry loses its first two
							// characters and its last one before SaveBitmap.subImageUrl takes the
							// id from it. For example, a 10-character entry keeps indices 2
							// through 8.
							String[] strArray = itemComment.getPictures().split(
									",");
							Log.d("test", itemComment.getPictures());
							for (int i = 0; i < strArray.length; i++) {
								String picture = strArray[i].substring(2,
										strArray[i].length() - 1);
								String pictureid = SaveBitmap
										.subImageUrl(picture);
								// Entries with no id, or whose trimmed text is 5 characters or
								// shorter, are skipped and leave their slot unchanged.
								if (GyUtils.isNotEmpty(pictureid)
										&& picture.length() > 5) {
									// The same "small_" name is used for the local lookup, for the
									// view tag, and as the file name ImageAsynTask saves under.
									String imageName = "small_" + pictureid;
									Bitmap bitmap = SaveBitmap
											.getImageFromSDCard(imageName);

									// The first slot also hides slots two and three, so a recycled
									// row does not keep pictures from a comment that had more.
									// Each later slot then reveals itself in turn. Entries past
									// the third are read from storage but not shown.
									if (i == 0) {
										viewHolder.commentPic1
												.setVisibility(View.VISIBLE);
										viewHolder.commentPic2
												.setVisibility(View.GONE);
										viewHolder.commentPic3
												.setVisibility(View.GONE);
										if (GyUtils.isEmpty(bitmap)) {
											new ImageAsynTask(pictureid,
													imageName,
															viewHolder.commentPic1)
													.execute();
										} else {
											// The tag is set before a locally found bitmap is
											// shown, so an older task still running for this view
											// fails its tag check and does not overwrite the
											// picture.
											viewHolder.commentPic1.setTag(imageName);
											viewHolder.commentPic1
													.setImageBitmap(bitmap);
										}

									} else if (i == 1) {
										viewHolder.commentPic2
												.setVisibility(View.VISIBLE);
										viewHolder.commentPic3
												.setVisibility(View.GONE);
										if (GyUtils.isEmpty(bitmap)) {
											new ImageAsynTask(pictureid,
													imageName,
															viewHolder.commentPic2)
													.execute();
										} else {
											viewHolder.commentPic2.setTag(imageName);
											viewHolder.commentPic2
													.setImageBitmap(bitmap);
										}
									} else if (i == 2) {
										viewHolder.commentPic3
												.setVisibility(View.VISIBLE);
										if (GyUtils.isEmpty(bitmap)) {
											new ImageAsynTask(pictureid,
													imageName,
															viewHolder.commentPic3)
													.execute();
										} else {
											viewHolder.commentPic3.setTag(imageName);
											viewHolder.commentPic3
													.setImageBitmap(bitmap);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						viewHolder.commentScrollView.setVisibility(View.GONE);
					}

				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.e(this.TAG, "getView()：" + e.getMessage());
		}
		return convertView;
	}

	/**
	 * Downloads one comment picture off the UI thread, given its id, the local file name and the
	 * target view.
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap> {

		private String imageUrl;
		private ImageView imageView;
		private String imageName;

		public ImageAsynTask(String imageUrl, String imageName,
				ImageView imageView) {
			this.imageUrl = imageUrl;
			this.imageName = imageName;
			this.imageView = imageView;
			// Tagging the view at construction, on the UI thread in getView, marks it as waiting
			// for this image. A later bind of the same recycled view replaces the tag.
			this.imageView.setTag(imageName);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Here imageUrl holds the picture id, not a full address.
			String imageUrlFull = HEAD_IMAGE_URLHEAD + imageUrl;
			Log.d("test", "ImageUrl:" + imageUrlFull);
			return new SaveBitmap().loadImages(imageUrlFull);

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {

				if (GyUtils.isNotEmpty(result)) {

					// The picture is shown only if the ImageView is still bound to this image,
					// so a recycled view is not given a picture from an earlier row.
					if (imageName.equals(imageView.getTag())) {
						imageView.setImageBitmap(result);
					}

					// The bitmap is saved even when the view has moved on to another row, so any
					// later bind of this picture finds it in storage.
					SaveBitmap.saveImage(result, imageName);
				} else if (imageName.equals(imageView.getTag())) {

					// A failed download falls back to the default picture, but only while the view
					// is still bound to this image.
					imageView.setImageResource(R.drawable.default_picture);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Caches the child views of one comment row so they are looked up once per inflated row.
	 */
	class ViewHolder {

		public RatingBar commentRaBar;

		public TextView commentDate;

		public HorizontalScrollView commentScrollView;

		public ImageView commentPic1;

		public ImageView commentPic2;

		public ImageView commentPic3;

		public TextView commentName;

		public TextView commentContent;

		public ImageView head_left;
	}
}
