/*
 * Fetches pictures over HTTP and keeps them as PNG files in an app picture folder on external
 * storage. Callers download with loadImages, store with saveImage (which never overwrites) or
 * saveBitmap (which does), and read back with getImageFromSDCard. subImageUrl turns a picture
 * address into the file name all of these use. Every path goes through getSDPath, which creates
 * the folder when it is missing.
 */
package cn.com.britevel.vicrc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载与SD卡缓存：缓存在 SD卡/Constants.GY_SHOP_APP_NAME/Constants.GY_SHOP_APP_PICTURE 下
 */
public class SaveBitmap {
	private static final String TAG = "SaveBitmap";

	public SaveBitmap() {
	}

	/**
	 * 下载网络图片（地址经 AbstractNetWorkConner.toServerUrl 转到本应用的服务器），失败时为 null；
	 * 调用者再用 saveImage 把结果缓存到SD卡
	 */
	public Bitmap loadImages(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(AbstractNetWorkConner.toServerUrl(url)).openConnection();
			// Ten-second limits on connecting and on reading stop a stalled server from blocking
			// the calling thread with no end.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Any status other than 200 returns null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "下载图片失败：" + connection.getResponseCode() + " " + url);
				return null;
			}
			InputStream input = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, which the caller sees
				// the same way as a failed download.
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "下载图片失败：" + url + " " + e.getMessage());
			return null;
		} finally {
			// Disconnect runs on every path, including the early return and exceptions.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 图片缓存文件夹（不存在时创建）
	 */
	public static String getSDPath() {
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator + Constants.GY_SHOP_APP_NAME,
				Constants.GY_SHOP_APP_PICTURE);
		// Runs on every lookup, so a folder removed while the app runs is created again on the
		// next access.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * 缓存文件夹中的图片文件
	 */
	public static File getBitmapFile(String name) {
		return new File(getSDPath(), name);
	}

	/**
	 * 从SD卡读取缓存的图片，没有时为 null
	 */
	public static Bitmap getImageFromSDCard(String name) {
		File file = getBitmapFile(name);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 缓存图片到SD卡；同名文件已存在时不再写
	 */
	public static void saveImage(Bitmap bitmap, String name) {
		File file = getBitmapFile(name);
		// An existing file is kept even if its content differs; saveBitmap replaces it instead.
		if (file.exists()) {
			return;
		}
		try {
			writeBitmap(bitmap, file);
		} catch (Exception e) {
			// Write failures are only logged, so the caller cannot tell whether the file was
			// cached.
			Log.e(TAG, "缓存图片失败：" + name + " " + e.getMessage());
		}
	}

	/**
	 * 保存图片到SD卡（如头像），覆盖同名文件；保存失败时抛出异常
	 */
	public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
		writeBitmap(bitmap, getBitmapFile(name));
	}

	private static void writeBitmap(Bitmap bitmap, File file) throws IOException {
		FileOutputStream output = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
			output.flush();
		} finally {
			// Closed in finally so the file handle is released even if compress or flush throws.
			output.close();
		}
	}

	/**
	 * 由图片地址（网址、路径或图片编号）得到缓存文件名：最后一个 "/" 之后的部分，
	 * 字母、数字、"."、"_"、"-" 以外的字符换成 "_"
	 */
	public static String subImageUrl(String url) {
		if (url == null) {
			return "";
		}
		// For "img/a b.jpg?x=1" the result is "a_b.jpg_x_1"; an address with no slash is used
		// whole.
		return url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/**
	 * 删除缓存的图片
	 */
	public static void deletBitmap(String name) {
		File file = getBitmapFile(name);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 删除全部缓存图片
	 */
	public static void deleteAllFile() {
		File[] files = new File(getSDPath()).listFiles();
		// listFiles gives null when the folder cannot be read, and then nothing is deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only plain files are removed; subfolders and their contents stay.
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
