/*
 * Holds process-wide state for the app: the constructor publishes the instance in a static field,
 * and onCreate installs a crash handler that ends the process. Strings are stored as Base64 text
 * in a subfolder of the app's internal files directory; the writer encodes and then truncates or
 * appends, and the reader joins the whole file and decodes it as UTF-8. Static exit helpers work
 * together: a back-key confirmation dialog, a registry of open activities that can be finished in
 * bulk, and destroyData, which resets the shared Constants fields.
 */
package cn.com.britevel.vicrc.activity.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import com.thoughtworks.xstream.core.util.Base64Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainApplication extends Application {
    public static boolean isnew = false;
    public static boolean isNetWorkConner = true;
    private static final String TAG = "MainApplication";
    public static boolean isgetVerCode;
    /**
     * Set in the constructor, so it points to the instance the platform creates before onCreate
     * runs.
     */
    public static MainApplication thisApplication;

    public static final String OCF_TYPE_FIBER_STRING = "";

    public MainApplication() {
        thisApplication = this;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // The handler is attached only to the thread running onCreate, the main thread; uncaught
        // exceptions on other threads do not reach it.
        Thread.currentThread().setUncaughtExceptionHandler(new myExceptionHandler());

    }

    /**
     * Reads the server address from a string resource and returns an empty string if the lookup
     * throws.
     */
    public String getServerUrl() {
        String pdaServerUrl = new String();
        try {
            pdaServerUrl = getText(R.string.DATA_SERVER).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pdaServerUrl;
    }

    public String getSystemName() {
        String SystemName = new String();

        return SystemName;
    }


    /**
     * Returns false when there is no active network or it is not connected; roaming leaves the
     * result true.
     */
    public boolean isConnected() {
        boolean result = true;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = manager.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected())
            result = false;
        else {
            if (ni.isRoaming())
                ;
        }

        return result;
    }


    /**
     * Returns "" when storage is not mounted, when the file is missing or empty, or when any
     * exception is caught, so callers cannot tell these cases apart. The path is built the same
     * way as in writeOptToSDCard.
     */
    public String readOptFromSDCard(String fileName) throws Exception {
        String resultStr = "";
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File file;
        InputStream inputStream;
        StringBuilder sb = new StringBuilder("");
        if (sdCardExist) {
            try {
                File sdCardDir = getFilesDir();
                file = new File(sdCardDir + File.separator + Constants.GY_SHOP_APP_NAME, fileName);
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                    byte[] tempbytes = new byte[BUFF_SIZE];
                    int byteread = 0;
                    while ((byteread = inputStream.read(tempbytes)) != -1) {
                        // Each chunk of up to BUFF_SIZE bytes is turned into a String on its own,
                        // which works for Base64 text because it is single-byte ASCII.
                        sb.append(new String(tempbytes, 0, byteread));
                    }
                    inputStream.close();

                    if (GyUtils.isNotEmpty(sb) && GyUtils.isNotEmpty(sb.toString())) {
                        Base64Encoder base64Encoder = new Base64Encoder();
                        // The file is decoded as one Base64 string, and the decoded bytes are read
                        // as UTF-8.
                        byte[] resultBytes = base64Encoder.decode(sb.toString());
                        resultStr = new String(resultBytes, "UTF-8");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    private static final int BUFF_SIZE = 1024;

    /**
     * A null writeStr makes getBytes throw, and the catch below absorbs it, so nothing is written.
     * An empty string is written as is, so with overWrite true the file is still truncated to zero
     * length.
     */
    public void writeOptToSDCard(String writeStr, String fileName, boolean overWrite) throws Exception {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        try {
            if (sdCardExist) {
                String outPutStr = writeStr;
                if (GyUtils.isNotEmpty(outPutStr)) {
                    Base64Encoder base64Encoder = new Base64Encoder();

                    outPutStr = base64Encoder.encode(outPutStr.getBytes());

                }


                File sdCardDir = getFilesDir();

                String sdPathString = sdCardDir + File.separator + Constants.GY_SHOP_APP_NAME;
                File mkfile = new File(sdPathString);
                if (!mkfile.exists()) {
                    // mkdir creates only this last level, which relies on the files directory
                    // already existing.
                    mkfile.mkdir();
                }

                File targetFile = new File(sdPathString, fileName);
                // The "rw" mode creates the file if it is missing, so the first append on a new
                // file starts at offset 0.
                RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");

                // For example, with overWrite true a 40-byte file is cut to 0 bytes before
                // writing. With overWrite false the pointer moves to byte 40 and the new text
                // follows the old.
                if (overWrite) {
                    raf.setLength(0);
                    raf.seek(0);
                } else {
                    raf.seek(targetFile.length());
                }

                raf.write(outPutStr.getBytes());
                raf.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads versionCode of the caller's own package and returns -1 when the package lookup fails.
     */
    public static int getVerCode(Update _uc) {
        int verCode = -1;
        try {
            verCode = _uc.getPackageManager().getPackageInfo(
                    _uc.getApplicationInfo().packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verCode;
    }

    /**
     * Same lookup as getVerCode but returns versionName, or "" on failure.
     */
    public static String getVerName(Context _uc) {
        String verName = "";
        try {
            verName = _uc.getPackageManager().getPackageInfo(
                    _uc.getApplicationInfo().packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return verName;
    }

    /**
     * Shared across calls so that repeated back presses reuse one dialog instead of stacking new
     * ones.
     */
    private static AlertDialog exitDialog = null;

    /**
     * Handles only the back key. The first press builds and shows the dialog and returns true to
     * consume the event. If the dialog was dismissed, the field is cleared and the method calls
     * itself to build a fresh one. If the dialog is still showing, it returns false. Confirming
     * the dialog ends the process.
     */
    public static boolean exit(final Context context, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitDialog == null) {
                exitDialog = new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("是否退出系统?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                System.exit(0);
                            }

                        })
                        .show();
                return true;
            } else if (!exitDialog.isShowing()) {
                exitDialog = null;
                return exit(context, keyCode, event);

            }

        }
        return false;
    }

    /**
     * Activities are registered by name. The "MainActivity" key is the one entry kept when
     * isFinishTabFragment is false.
     */
    public static Map<String, Activity> activityMap = new HashMap<String, Activity>();
    /**
     * With isFinishTabFragment true every registered activity is finished, and otherwise all but
     * "MainActivity". Entries are not removed from the map here.
     */
    public static void exitSystem(boolean isFinishTabFragment, boolean exitSystem) {
        try {
            if (activityMap != null && activityMap.size() > 0) {
                Iterator<Map.Entry<String, Activity>> ite = activityMap.entrySet().iterator();
                Map.Entry<String, Activity> entry;
                Activity activity;
                while (ite.hasNext()) {
                    entry = ite.next();
                    activity = entry.getValue();
                    if (GyUtils.isNotEmpty(activity) && !activity.isFinishing()) {
                        if (isFinishTabFragment) {
                            activity.finish();
                        } else {
                            if (!"MainActivity".equals(entry.getKey())) {
                                activity.finish();
                            }
                        }
                    }
                }
            }
            // Finishing everything without exiting keeps the cart but clears the three selection
            // flags on each item whose content was selected.
            if (isFinishTabFragment && !exitSystem) {
                if (GyUtils.isNotEmpty(Constants.listOrderItem) && Constants.listOrderItem.size() > 0) {
                    for (CarGoodsInfo carGoodsInfo : Constants.listOrderItem) {
                        if (carGoodsInfo.isContentSelected()) {
                            carGoodsInfo.setFirstItem(false);
                            carGoodsInfo.setTitleSelected(false);
                            carGoodsInfo.setContentSelected(false);
                        }
                    }
                }
            }
            if (exitSystem) {
                destroyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One try wraps every reset, so an exception partway, such as a null list at clear(), leaves
     * the later fields unchanged.
     */
    public static void destroyData() {
        try {
            Constants.member_info = new Member();
            Constants.is_addAdress_return_order = false;
            Constants.is_addAdress_Update = false;
            Constants.addAdress_return_order_ra_id = "";
            Constants.addAdress_return_order_name = "";
            Constants.addAdress_return_order_telephone = "";
            Constants.addAdress_return_order_address = "";
            Constants.addAdress_return_order_detailAddress = "";
            Constants.isJumpByLoginActivity = false;
            Constants.listOrderItem.clear();
            Constants.shoppingCarItemAdapter = null;
            Constants.shoppingCar_goodsSum = null;
            Constants.confirmListOrderItem.clear();
            Constants.myCenterOrderTv = null;
            Constants.myCenterOrderNum = 0;
            Constants.goodsInfo = null;
            Constants.mRadioGroup = null;
            Constants.fragmentTabAdapter = null;
            Constants.isNeedUpdateApp = false;
            Constants.isMandatory = "0";
            Constants.appDowloadUrl = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class myExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Prints the exception and its stack trace before ending the process.
            System.out.println("异常信息：" + ex.toString());
            ex.printStackTrace();
            // Kills the process immediately.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

}
