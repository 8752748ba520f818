/*
 * Lets the user get one image file path, either by taking a photo or by picking one from the
 * gallery, and hands that path back to the caller. A click starts the camera or the gallery for a
 * result. onActivityResult turns the returned data into a path, and only a non-empty path ends the
 * activity with RESULT_OK and the photo_path extra. photoPath links a camera request to its result
 * and is kept across recreation through the saved instance state.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.GyUtils;

import java.io.File;

/**
 * 选择图片底部对话框：拍照或从相册选择，
 * 以RESULT_OK返回，图片文件路径放在String extra "photo_path"中
 */
public class SelectPicBottomActivity extends Activity implements
		View.OnClickListener {

	private final String TAG = this.getClass().getSimpleName();

	/**
	 * 拍照
	 */
	private static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/**
	 * 从相册选择
	 */
	private static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	private Button select_pic_take_photo;
	private Button select_pic_pick_photo;
	private Button select_pic_cancel;

	/**
	 * 拍照图片的保存路径
	 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity can be recreated while the camera app is in front; restoring photoPath here
		// lets onActivityResult still find the file the camera was told to write.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photo_path");
		}
		setContentView(R.layout.activity_select_pic_bottom);

		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPath);
	}

	private void initUI() {
		select_pic_take_photo = (Button) this
				.findViewById(R.id.select_pic_take_photo);
		select_pic_take_photo.setOnClickListener(this);
		select_pic_pick_photo = (Button) this
				.findViewById(R.id.select_pic_pick_photo);
		select_pic_pick_photo.setOnClickListener(this);
		select_pic_cancel = (Button) this
				.findViewById(R.id.select_pic_cancel);
		select_pic_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_pic_take_photo:
			//调用相机拍照的意图
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(Environment.getExternalStorageDirectory(), "/vicrc");
				dir.mkdirs();
				// 每次拍照用新的文件名，多张图片不会互相覆盖
				photoPath = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full-size image to this file URI, and its result intent
				// then carries no path, which is why photoPath is stored before the camera starts.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			} else {
				Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.select_pic_pick_photo:
			//调用系统的图库(本地图册)
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			break;
		case R.id.select_pic_cancel:
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消拍照或选择时留在本界面
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// For a photo, the path is the file chosen before the camera started. For a pick, it comes
		// from the returned URI. Any other request code leaves path null and ends in the error
		// toast.
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			path = photoPath;
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		if (GyUtils.isNotEmpty(path)) {
			Intent result = new Intent();
			result.putExtra("photo_path", path);
			setResult(RESULT_OK, result);
			finish();
		} else {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 由图库返回的Uri取得图片文件路径
	 */
	private String getPath(Uri uri) {
		// A file URI already holds the path. For a content URI, the MediaStore DATA column is
		// queried instead. The method returns null when the cursor is null or empty, or when the
		// query throws, and the cursor is always closed in finally.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getPath()：" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return super.onTouchEvent(event);
	}
}
