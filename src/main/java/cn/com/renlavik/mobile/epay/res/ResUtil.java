/*
 * Unpacks bundled resources to storage: moveRes2Storage copies the crpay.zip resource into the
 * target directory. When the copy reports completion through its listener, releaseZipToFile
 * extracts the archive there and the zip is deleted. Extraction recreates each entry's folders
 * under the output directory and refuses entries with a '..' path segment.
 */
package cn.com.renlavik.mobile.epay.res;

import com.renlavik.web.cache.CacheUtil;
import com.renlavik.web.cache.CopyListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResUtil {
	
	/**
	 * Resolved relative to this class's package by getResourceAsStream; also the name of the
	 * temporary copy in storage.
	 */
	static final String resZipFileName = "crpay.zip";
	
	static CacheUtil commonUtil = new CacheUtil();
	
	/**
	 * 获取真实文件名
	 * @param outputDir 根路径
	 * @param orgFileName 带路径的文件名
	 * @return File
	 */
	private static File getRealFileName(String outputDir, String orgFileName) {
		// Example: outputDir "/data/res" and "css/app/main.css" create /data/res/css/app and
		// return /data/res/css/app/main.css; a name with no '/' puts the file directly in
		// outputDir, which is created if missing.
		String[] dirs = orgFileName.split("/");
		File ret = new File(outputDir);
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				ret = new File(ret, dirs[i]);
			}
		}
		if (!ret.exists()) {
			ret.mkdirs();
		}
		ret = new File(ret, dirs[dirs.length - 1]);
		return ret;
	}
	
	/**
	 * 拷贝资源到存储空间
	 * @param file 存储路径
	 */
	public static void moveRes2Storage(final File file) {
		if (file != null) {
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				InputStream is = ResUtil.class.getResourceAsStream(resZipFileName);
				FileOutputStream fos = new FileOutputStream(new File(file, resZipFileName));
				commonUtil.copyStream(is, fos, new CopyListener() {

					@Override
					public void after() {
						try {
							// Runs in the copy listener, so extraction starts only once copyStream
							// signals completion; the zip copy is removed afterwards and stays in
							// place if extraction throws.
							releaseZipToFile(file.toString() + File.separator +resZipFileName, file.toString());
							new File(file, resZipFileName).delete();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void before() {
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解压资源
	 * @param zipFileName zip文件名
	 * @param outputDir 解压到路径
	 * @throws IOException
	 */
	public static void releaseZipToFile(String zipFileName, String outputDir)
			throws IOException {
		ZipFile zipFile = new ZipFile(zipFileName);
		Enumeration<? extends ZipEntry> files = zipFile.entries();
		ZipEntry entry = null;
		byte[] buf = new byte[1024];
		int h = -1;
		while (files.hasMoreElements()) {
			entry = files.nextElement();
			// Directory entries are skipped because getRealFileName creates the folders each file
			// needs.
			if (entry.isDirectory()) {
				continue;
			}
			for (String segment : entry.getName().split("/")) {
				// A '..' segment would place the file outside outputDir; entries extracted before
				// the refused one stay on disk.
				if (segment.equals("..")) {
					zipFile.close();
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(getRealFileName(outputDir, entry.getName())));
			BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
			// Copies the entry in 1024-byte chunks until read returns -1.
			while ((h = bis.read(buf, 0, 1024)) != -1) {
				bos.write(buf, 0, h);
			}
			bis.close();
			bos.close();
		}
		zipFile.close();
	}

}
