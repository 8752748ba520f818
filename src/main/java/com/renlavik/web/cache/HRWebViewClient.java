/*
 * Serves selected WebView resources from a local cache instead of the network. A URL qualifies
 * when its guessed file name or full URL was registered as VIP or its extension was registered; it
 * is mapped to a file under cacheDir that mirrors the URL path, downloaded when missing or when
 * its version query parameter is newer than the recorded one, then served from an in-memory byte
 * cache keyed by the URL's MD5. Per-URL encoding and version live in cacheAttrsMap, loaded from
 * cache.config at construction and written back when the WebView detaches. On API 11 and below the
 * constructor sets none of the cache fields.
 */
package com.renlavik.web.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.renlavik.mobile.epay.https.HttpsURLConnectionUtil;
import cn.com.renlavik.mobile.epay.res.ResUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <pre>
 * 网页资源离线缓存辅助类. 应配合自定义webViewer使用并提供离线资源支持.
 *
 *  优势  支持对Https进行离线缓存
 *
 *  &#064;SuppressLint("NewApi")
 *  myWebView.setWebViewClient(mWebViewClient = new HRWebViewClient(context).addCacheFileExtension(&quot;js&quot;));
 *
 * </pre>
 */
@TargetApi(12)
public class HRWebViewClient extends WebViewClient implements View.OnAttachStateChangeListener {

    // 内存缓存工具类
    private ByteMemoryCache cacheManager;
    // 缓存 页面相关资源的描述
    private Hashtable cacheAttrsMap;
    // 磁盘保存缓存结果的 文件目录
    private File cacheDir;
    //缓存配置文件名
    final String cacheConfigFileName = "cache.config";
    // 缓存资源的路径
    final String cacheRootPath = File.separator + "webCache";
    // 必须要缓存的文件名的集合
    private final Vector vipFileNames = new Vector();
    // 必须要缓存的URL的集合
    private final Vector vipFileInUrls = new Vector();
    // mime类型映射工具
    private final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
    // 需要进行缓存的文件 扩展名 的集合
    private final Vector cacheFileMimeTypes = new Vector();
    //是否已添加监听事件
    private boolean hasAddListener;
    // 资源缓存工具类 方法归属统一
    private CacheUtil commonUtil;
    //数据在头部体现名称
    final String contentTypeName = "Content-Type";

    public HRWebViewClient(Context context) {
        super();
        this.hasAddListener = false;
        if (Build.VERSION.SDK_INT > 11) {
            commonUtil = new CacheUtil();
            cacheDir = getCacheDirectory(context, CacheLocation.APP, cacheRootPath);

            // The stored version_code is compared with 1.5.0: a stored "1.0.0" gives [1,0,0]
            // against [1,5,0], 0 < 5, so the whole cache directory is wiped and 1.5.0 recorded; a
            // stored "1.5.0" keeps it.
            SharedPreferences sp = context.getSharedPreferences("crpay_config", Context.MODE_PRIVATE);
            String curVersion = sp.getString("version_code", "1.0.0");
            //升级后清除缓存
            if (this.needUpdateCache(curVersion, "1.5.0")) {
                commonUtil.deleteDirectory(cacheDir.getAbsolutePath());
                cacheDir.mkdirs();
                sp.edit().putString("version_code", "1.5.0").commit();
            }
            // An empty directory, either new or just wiped, is handed to ResUtil.moveRes2Storage
            // before anything reads from it.
            if (cacheDir == null || cacheDir.list().length == 0) {
                //若为空 则复制响应资源到该文件夹
                ResUtil.moveRes2Storage(cacheDir);
            }
            cacheManager = new ByteMemoryCache();
            // Must run after cacheDir is set, since the config file is read from inside it.
            initConfig();
        }
    }

    /**
     * 获取缓存目录: SD卡已挂载时使用SD卡下的应用目录, 否则使用应用缓存目录, 并追加第一个子目录
     */
    private static File getCacheDirectory(Context context, CacheLocation location, String... subDirs) {
        File file = null;
        // The constructor passes APP, so only the context cache directory branch is taken there;
        // SDCARD and AUTO use external storage only when its state is mounted.
        if ((location == CacheLocation.SDCARD || location == CacheLocation.AUTO)
                && Environment.getExternalStorageState().equals("mounted")) {
            file = new File(Environment.getExternalStorageDirectory(),
                    File.separator + "Android" + File.separator + context.getPackageName());
            file.mkdirs();
        } else if (location == CacheLocation.AUTO || location == CacheLocation.APP) {
            file = context.getCacheDir();
        }
        // Only the first sub-directory argument is used; with "/webCache" the result is the cache
        // directory plus webCache, created if absent.
        if (file != null && subDirs.length > 0) {
            String subDir = subDirs[0];
            if (!TextUtils.isEmpty(subDir)) {
                file = new File(file, File.separator + subDir);
                file.mkdirs();
            }
        }
        return file;
    }

    @TargetApi(12)
    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @TargetApi(12)
    @Override
    public void onViewDetachedFromWindow(View view) {
        // Attributes gathered during page loads are saved here; resetting the flag lets the next
        // intercepted request register the listener again.
        saveConfig();
        view.removeOnAttachStateChangeListener(this);
        this.hasAddListener = false;
    }

    @TargetApi(11)
    private void initConfig() {
        File configFile = new File(cacheDir, cacheConfigFileName);
        // Passing an empty Hashtable as the default means a missing or unreadable config starts
        // the map empty rather than null.
        cacheAttrsMap = (Hashtable) commonUtil.readObjectFromFile(configFile, new Hashtable());
    }

    /**
     * 配置文件随活动关闭 保存缓存配置
     */
    @TargetApi(11)
    public void saveConfig() {
        File configFile = new File(cacheDir, cacheConfigFileName);
        commonUtil.writeObjectToFile(cacheAttrsMap, configFile);
    }

    //旧版本号的任一位小于新版本号的对应位时返回true
    private boolean needUpdateCache(String oldVersion, String curVersion) {
        boolean needUpdate = false;

        // The second argument is parsed into last and the first into cur, so cur is the old
        // version being tested.
        int[] last = translateVersionName(curVersion);
        int[] cur = translateVersionName(oldVersion);
        // Versions with different part counts never trigger an update: "1.0" against "1.0.1"
        // returns false, while "1.0.0" against "1.0.1" returns true at the third part.
        if (cur.length == last.length) {
            if (cur[0] < last[0]) {
                needUpdate = true;
            } else if (cur.length > 1 && cur[1] < last[1]) {
                needUpdate = true;
            } else if (cur.length > 2 && cur[2] < last[2]) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    //将版本号分割为 整型数字数组
    private int[] translateVersionName(String versionName) {
        int[] result = null;
        // Splits on literal dots, so "1.5.0" becomes [1, 5, 0].
        String[] v = versionName.split("\\.");
        result = new int[v.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Integer.valueOf(v[i]);
        }
        return result;
    }

    @TargetApi(12)
    private void addSaveListener(WebView view) {
        // The flag keeps one WebView from adding this listener again on every request.
        if (!this.hasAddListener) {
            view.addOnAttachStateChangeListener(this);
            this.hasAddListener = true;
        }
    }

    /**
     * 返回资源存放的 本地路径
     *
     * @return 资源存放的本地路径
     */
    private File getLocalPathFromUrl(String url) {
        File file = null;
        try {
            URL curUrl = new URL(url);
            String filePath = curUrl.getPath();
            file = new File(cacheDir, filePath);
            // The canonical form must lie strictly inside cacheDir, so a path whose ".." segments
            // climb out, or one that resolves to cacheDir itself, yields null and the request is
            // not cached.
            if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                return null;
            }
            if (file.isDirectory()) {
                file.mkdirs();
            } else {
                file.getParentFile().mkdirs();
            }
        } catch (MalformedURLException e) {
            // A malformed URL leaves file null, since it is assigned only after the URL parses.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    private String getResourceFromUrl(String url) {
        String vrs = "1.0.0";
        // Returns the value of the first query parameter whose text contains "version" and has
        // exactly one "=", for example "2.1.0" from "?a=1&version=2.1.0"; otherwise the default
        // "1.0.0".
        if (url.contains("?")) {
            if (url.contains("version")) {
                try {
                    URL curUrl = new URL(url);
                    String query = curUrl.getQuery();
                    String[] qVals = query.split("&");
                    if (qVals != null) {
                        for (String s : qVals) {
                            if (s.contains("version")) {
                                String[] t = s.split("=");
                                if (t != null && t.length == 2) {
                                    vrs = t[1];
                                    break;
                                }
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        return vrs;
    }

    /**
     * 若想使数据显示 则需 扩展名的类型数据进行缓存
     *
     * @return 当前实例
     */
    public HRWebViewClient addCacheFileExtension(String fileExtension) {
        // Empty and duplicate extensions are ignored. needCache lowercases the URL's extension
        // before looking it up, so only lowercase registrations can match.
        if (!TextUtils.isEmpty(fileExtension) && !cacheFileMimeTypes.contains(fileExtension)) {
            cacheFileMimeTypes.add(fileExtension);
        }
        return this;
    }

    /**
     * 若想使数据显示 则需 添加相关Vip文件 进行缓存
     *
     * @return 当前实例
     */
    public HRWebViewClient addVipFileName(String fileName) {
        if (!TextUtils.isEmpty(fileName) && !vipFileNames.contains(fileName)) {
            vipFileNames.add(fileName);
        }
        return this;
    }

    /**
     * 若想使数据显示 则需 添加相关Vip文件所在URL 进行缓存
     *
     * @return 当前实例
     */
    public HRWebViewClient addVipFileUrl(String fileUrl) {
        if (!TextUtils.isEmpty(fileUrl) && !vipFileInUrls.contains(fileUrl)) {
            vipFileInUrls.add(fileUrl);
        }
        return this;
    }

    /**
     * 获取URL对应的资源文件 扩展名
     *
     * @return 扩展名
     */
    public String guessFileExtensionFromUrl(String url) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        return fileExtension;
    }

    /**
     * 获取URL对应的资源文件 mime类型
     *
     * @return mime类型
     */
    public String guessMimeTypeFromUrl(String url) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        // An extension without a known mapping gives a null MIME type, which is then passed on to
        // the response.
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
        return mimeType;
    }

    /**
     * 判断URL地址是否需要缓存
     *
     * @return 是否需要
     */
    public boolean needCache(String url) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
        // A URL without an extension gives an empty string, which never matches because empty
        // extensions are not registered.
        return cacheFileMimeTypes.contains(fileExtension.toLowerCase());
    }

    /**
     * 尝试拦截资源请求 并在文件不存在的时候 将文件存放在指定的文件夹下 使其得以缓存
     */
    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView load the resource itself; that happens for unmapped
        // paths, unselected URLs and failed reads.
        WebResourceResponse response = null;
        // The first intercepted request registers the detach listener that saves the config.
        addSaveListener(view);
        /* 获取请求资源对应的本地地址 */
        File textFile = getLocalPathFromUrl(url);
        String fileMimeType = guessMimeTypeFromUrl(url);
        String fileName = URLUtil.guessFileName(url, null, fileMimeType);
        /* 若为VIP文件 默认进行缓存 */
        if (textFile != null && (vipFileNames.contains(fileName) || vipFileInUrls.contains(url) || this.needCache(url))) {
            String urlVersion = getResourceFromUrl(url);
            String md5value = CacheUtil.md5(url);
            // The MD5 of the full URL keys both the attribute map and the memory cache, so the
            // same path with a different query is a separate entry.
            CacheAttrs attrs = (CacheAttrs) cacheAttrsMap.get(md5value);
            // A new entry is recorded before any download, with the default version "1.0.0"; a URL
            // without a version parameter therefore downloads only when its file is missing.
            if (attrs == null) {
                attrs = new CacheAttrs();
                cacheAttrsMap.put(md5value, attrs);
            }
            /* 若不存在缓存 或者版本过低 则重新请求保存资源 */
            if (this.needUpdateCache(attrs.version, urlVersion) || !textFile.exists()) {
                try {
                    URL curUrl = new URL(url);
                    HttpURLConnection connection = null;
                    // https URLs get their connection from HttpsURLConnectionUtil; all others use
                    // the plain URLConnection.
                    if (url.startsWith("https")) {
                        connection = new HttpsURLConnectionUtil().getHttpsConnection(url);
                    } else {
                        connection = (HttpURLConnection) curUrl.openConnection();
                    }
                    // Only a 200 response writes the file; any other status leaves the existing
                    // file and attributes as they are.
                    if (connection.getResponseCode() == 200) {
                        // 读取Content-Type字段
                        String encoding = connection.getHeaderField(contentTypeName);
                        FileOutputStream output = new FileOutputStream(textFile);
                        boolean copied = false;
                        try {
                            copied = commonUtil.copyStream(connection.getInputStream(), output);
                        } finally {
                            // A failed copy deletes the partly written file, so the next request
                            // sees it missing and downloads again.
                            if (!copied) {
                                textFile.delete();
                            }
                        }
                        // Version and encoding are updated only after a complete copy, so a failed
                        // download keeps the old version and is retried.
                        if (copied) {
                            if (encoding == null) {
                                encoding = "";
                            }
                            attrs.encoding = encoding;
                            attrs.version = urlVersion;
                            //更新完 重新置入缓存结构
                            cacheAttrsMap.put(md5value, attrs);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The memory cache is checked first; on a miss the file is read fully into memory and
            // a fresh stream is taken from the cache.
            InputStream stream = cacheManager.getInputStream(md5value);
            if (stream == null) {
                try {
                    stream = new FileInputStream(textFile);
                    //置入请求流
                    cacheManager.putStream(md5value, stream);
                    stream = cacheManager.getInputStream(md5value);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // An empty file leaves no usable cache entry, so stream stays null and the request
            // falls through to the network.
            if (stream != null) {
                //将请求流包装成 WebResourceResponse 对象并返回
                response = new WebResourceResponse(fileMimeType, ((CacheAttrs) cacheAttrsMap.get(md5value)).encoding, stream);
            }
        }
        return response;
    }

}
