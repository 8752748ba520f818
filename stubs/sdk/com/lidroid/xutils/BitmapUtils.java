/*
 * Stand-in for the xUtils class com.lidroid.xutils.BitmapUtils (image loading).
 * Not the vendor's code: a small working replacement written from the app's calls.
 * display(view, uri) really loads the picture, off the main thread, and shows it on the main
 * thread: an http(s) URL is fetched by the app's own cn.com.britevel.vicrc.util.SaveBitmap.loadImages
 * (from the address AbstractNetWorkConner.toServerUrl gives for it); anything else is read as a file path. When a view is given a newer uri before an older load ends, the older
 * picture is dropped. A picture that cannot be loaded leaves the view as it was.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import cn.com.britevel.vicrc.util.SaveBitmap;

import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

	/** 每个控件最后一次要显示的地址（只在主线程读写） */
	private static final Map<View, String> lastUris = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(T container, String uri) {
		lastUris.put(container, uri);
		new LoadTask(container, uri).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Nothing is cached here, unlike xUtils' BitmapUtils, which keeps memory and disk caches:
	 * every display call reads the file or fetches the URL again.
	 */
	private static Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri);
		}
		return new SaveBitmap().loadImages(uri);
	}

	private static final class LoadTask extends AsyncTask<Void, Void, Bitmap> {

		private final View container;

		private final String uri;

		LoadTask(View container, String uri) {
			this.container = container;
			this.uri = uri;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return load(uri);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null || !uri.equals(lastUris.get(container))) {
				return;
			}
			if (container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			} else {
				container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
			}
		}
	}
}
