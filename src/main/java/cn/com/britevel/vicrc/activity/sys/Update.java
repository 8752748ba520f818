/*
 * Checks the server for a newer app version when the activity starts, then guides the user through
 * downloading and installing it and reports the outcome through the activity result. updateApk
 * drives the flow: getServerVerCode fills newVerCode and newVerName, which are compared with the
 * installed versionCode and with any APK already saved on external storage. Downloads run on a
 * plain thread and hand control back to the main thread through handler, where down installs the
 * file and downFail reports the error. Every exit path goes through finish(boolean, int), which
 * sets the result code and the toExit flag.
 */
package cn.com.britevel.vicrc.activity.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.conn.NetWorkConner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Update extends Activity {
    private static final String TAG = "Update";
    /**
     * Created when the activity is constructed on the main thread, so runnables posted from the
     * download thread run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled by getServerVerCode, and set to -1 when the server's fields cannot be parsed.
     */
    private int newVerCode = 0;
    private String newVerName = "";
    boolean toExit = false;
    /**
     * Path of a previously downloaded APK, checked by getAPKvercode and deleted by delFile.
     */
    String apkpath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GyShopApp.apk";
    private final int byteNum = 1024;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        updateApk();
    }


    /**
     * Chooses one of four outcomes. Example: installed code 5, server 7 and saved APK 6 give 7 > 5
     * and 7 > 6, so the update prompt appears. With a saved APK of 7, the user is offered to
     * install it. With server 5, the saved APK is deleted and the activity ends with result 1. If
     * the version check fails, it ends with result 0 and toExit set.
     */
    public void updateApk() {
        if (getServerVerCode()) {
            // getAPKvercode returns -1 when no APK is saved, so any newer server code then also
            // counts as newer than the saved file.
            int vercode = MainApplication.getVerCode(this);
            int apkvercode = getAPKvercode();
            if (newVerCode > vercode) {
                if (newVerCode > apkvercode) {
                    doNewVersionUpdate();
                } else {
                    new AlertDialog.Builder(Update.this).setTitle("温馨提示").setMessage("你已经下载最新版本软件，是否现在安装？")
                            .setPositiveButton("现在安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    install();
                                    finish(false, 0);
                                }
                            }).setNegativeButton("暂不安装", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish(true, 0);
                        }
                    })
                            .show();
                }
            } else {
                // The saved APK is no longer needed once the installed version is current.
                delFile();
                Toast.makeText(this, "已经是最新版本.", Toast.LENGTH_SHORT).show();
                MainApplication.isnew = true;
                // Result code 1 is the only path that reports an up-to-date app; every other exit
                // sets 0.
                finish(false, 1);
            }
        } else {
            finish(true, 0);
        }
    }

    /**
     * Returns true only when a connection exists and the response parsed. Only the first element
     * of the JSON array is read, taking verCode as a numeric string plus verName. An empty array
     * still counts as success and leaves newVerCode at its previous value, which is 0 on first
     * use. Failure to build the array, or any other exception, finishes the activity and clears
     * MainApplication.isNetWorkConner.
     */
    public boolean getServerVerCode() {
        boolean result = false;
        try {
            NetWorkConner nwcConner = new NetWorkConner();
            if (nwcConner.isConnected()) {
                String verjson = "";

                JSONArray array = new JSONArray(verjson);
                if (array.length() > 0) {
                    JSONObject obj = array.getJSONObject(0);
                    try {
                        // A missing key or a non-numeric verCode lands in the inner catch, which
                        // returns false so that updateApk then finishes with result 0.
                        newVerCode = Integer.parseInt(obj.getString("verCode"));
                        newVerName = obj.getString("verName");
                    } catch (Exception e) {
                        newVerCode = -1;
                        newVerName = "";
                        MainApplication.isgetVerCode = false;
                        Toast.makeText(this, "获取版本信息出错.", Toast.LENGTH_SHORT).show();
                        return result;
                    }
                }
            } else {
                Toast.makeText(this, "网络未连接.", Toast.LENGTH_SHORT).show();
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            finish(false, 0);
            MainApplication.isNetWorkConner = false;
            Toast.makeText(this, "无法连接到服务器.", Toast.LENGTH_SHORT).show();
            return result;
        }
        MainApplication.isgetVerCode = true;
        result = true;
        return result;
    }


    /**
     * Shows the update prompt, which warns that declining exits the app. The positive button
     * starts downFile with the UPDATE_SERVER resource prefix plus the APK name, and the negative
     * button finishes with toExit set.
     */
    public void doNewVersionUpdate() {
        String verName = MainApplication.getVerName(this);
        StringBuffer sb = new StringBuffer();
        sb.append("当前版本:");
        sb.append(verName);
        sb.append(", 发现新版本:");
        sb.append(newVerName);
        sb.append("\n");
        sb.append("不更新将退出系统！");
        sb.append(" 是否更新?");
        Dialog dialog = new AlertDialog.Builder(Update.this).setTitle("软件更新").setMessage(sb.toString())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downFile(getText(R.string.UPDATE_SERVER).toString() + "GyShopApp.apk");
                    }
                })
                .setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish(true,0);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is handled only on key up, because the listener also sees the down
                        // event and would otherwise open two prompts. Returning true for every key
                        // keeps the update dialog from being dismissed by back or any other key.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            new AlertDialog.Builder(Update.this)
                                    .setTitle("提示")
                                    .setMessage("是否退出系统?")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            finish(true,0);
                                        }

                                    })
                                    .show();
                        }
                        return true;
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Downloads url on a new thread and streams it, 1024 bytes at a time, to the file named by
     * UPDATE_SAVENAME at the external storage root. Only ClientProtocolException and IOException
     * are routed to downFail. On success, down is called after the stream is flushed and closed.
     */
    void downFile(final String url) {
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    // When the entity has no content stream, nothing is written and
                    // fileOutputStream stays null, so the flush and close below are skipped.
                    if (is != null) {
                        File file = new File(Environment.getExternalStorageDirectory(),
                                getText(R.string.UPDATE_SAVENAME).toString());
                        fileOutputStream = new FileOutputStream(file);

                        byte[] b = new byte[1024];
                        int charb = -1;
                        while ((charb = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, charb);
                        }
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downFail();
                } catch (IOException e) {
                    e.printStackTrace();
                    downFail();
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread through handler: it finishes with result 0 and then starts the
     * installer for the downloaded file.
     */
    void down() {
        handler.post(new Runnable() {
            public void run() {
                finish(false, 0);
                install();
            }
        });
    }

    private void downFail() {
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(Update.this, "下载更新失败.", Toast.LENGTH_SHORT).show();
                finish(true, 0);
            }
        });
    }

    /**
     * Opens the saved file with the APK MIME type through ACTION_VIEW, which hands it to the
     * system package installer.
     */
    void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                        getText(R.string.UPDATE_SAVENAME).toString())),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Reads versionCode from the archive at apkpath without installing it, and returns -1 when no
     * readable package is there.
     */
    public int getAPKvercode() {
        int ver = -1;
        PackageManager pm = getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES);
        if (pi != null) {
            ver = pi.versionCode;
        }
        return ver;
    }

    /**
     * Static so it can be called without an activity. It deletes the saved APK only when that path
     * is a regular file.
     */
    public static void delFile() {
        String updateFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GyShopApp.apk";
        File updateFile = new File(updateFileName);
        if (updateFile.isFile())
            updateFile.delete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toExit)
            finish();
    }

    /**
     * isExit decides toExit, and checkCode becomes the result code seen by the caller's
     * onActivityResult. setResult must run before finish for the code to be delivered.
     */
    protected void finish(boolean isExit, int checkCode) {
        if (isExit)
            toExit = true;
        else
            toExit = false;
        setResult(checkCode);
        finish();
    }
}
