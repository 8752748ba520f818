/*
 * Downloads a new APK from the server behind a progress dialog and launches the installer when the
 * download completes. showDownloadDialog builds the dialog, wires the cancel button and starts
 * downloadAPK. Its worker thread writes to updateappsPath/newVersionApp.apk on external storage
 * and posts progress messages to mUpdateProgressHandler. That handler runs on the thread that
 * constructed the manager, so the manager must be created on the main thread to touch the dialog's
 * views. Cancelling only sets mIsCancel, which the download loop checks before each read.
 */
package cn.com.britevel.vicrc.activity.sys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISH = 2;

    private String mSavePath;
    /**
     * Percentage written by the download thread and read by the handler when it processes a
     * message, so the bar shows the latest value rather than the value at send time.
     */
    private int mProgress;
    private boolean mIsCancel = false;
    private ProgressBar mProgressBar;
    private Context mContext;
    private String mSaveName = "newVersionApp.apk";
    private String downLoadUrl;


    /**
     * downLoadUrl is passed through AbstractNetWorkConner.toServerUrl before the connection is
     * opened.
     */
    public UpdateManager(Context context, String downLoadUrl) {
        this.mContext = context;
        this.downLoadUrl = downLoadUrl;
    }

    private Dialog download_dialog;

    public void showDownloadDialog() {
        download_dialog = new Dialog(mContext);
        download_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        download_dialog.setContentView(R.layout.download_dialog);
        download_dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        download_dialog.setCanceledOnTouchOutside(false);
        TextView download_dialog_cancel = (TextView) download_dialog.getWindow()
                .findViewById(R.id.download_dialog_cancel);
        // The progress views are looked up before downloadAPK starts, so they are set when the
        // handler receives its first message.
        mProgressBar = (ProgressBar) download_dialog.findViewById(R.id.download_apk_progress);
        download_num = (TextView) download_dialog.findViewById(R.id.download_num);
        download_dialog.show();
        download_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_dialog.dismiss();
                // Dismissing does not stop the thread at once: it leaves the loop at its next
                // check of mIsCancel and closes the partial file, and no install message is sent.
                mIsCancel = true;
                if ("1".equals(Constants.isMandatory)) {
                }
            }
        });
        downloadAPK();
    }

    TextView download_num;

    private void downloadAPK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Nothing is downloaded when external storage is not mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sdpath = Environment.getExternalStorageDirectory() + "/";
                        mSavePath = sdpath + "updateappsPath";
                        File file = new File(mSavePath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        URL url = new URL(AbstractNetWorkConner.toServerUrl(downLoadUrl));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        int length = conn.getContentLength();
                        File apkFile = new File(mSavePath, mSaveName);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        int numread = 0;
                        while (!mIsCancel) {
                            numread = is.read(buf);
                            count += numread;
                            // Example: 512000 of 1024000 bytes gives (512000 / 1024000) * 100 =
                            // 50. Float division keeps the fraction until the cast truncates it to
                            // an int.
                            mProgress = (int) (((float) count / length) * 100);
                            mUpdateProgressHandler.sendEmptyMessage(DOWNLOADING);
                            // read returns -1 at the end of the stream, and only then is
                            // DOWNLOAD_FINISH sent, so a cancelled or failed transfer never
                            // triggers installation.
                            if (numread < 0) {
                                mUpdateProgressHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        }
                        fos.close();
                        is.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    mProgressBar.setProgress(mProgress);
                    download_num.setText(mProgress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    download_dialog.dismiss();
                    installAPK();
                    break;
                default:
                    break;
            }
        }
    };

    protected void installAPK() {
        File apkFile = new File(mSavePath, mSaveName);
        if (!apkFile.exists()) {
            return;
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse("file://" + apkFile.toString());
            i.setDataAndType(u, "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

}
