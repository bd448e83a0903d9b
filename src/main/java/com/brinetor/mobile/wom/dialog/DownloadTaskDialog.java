package com.brinetor.mobile.wom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.hebei.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads an APK over HTTP into a folder named after the app package on external storage, shows
 * the progress in a dialog, and opens the package installer only when the file carries this app's
 * package name and signatures. The constructor builds and shows the dialog. Executing the task
 * with a URL and a version name runs download, which prepares the folder and file name and hands
 * off to load. load streams into a "_down" file and publishes a shared {bytes so far, total
 * length} array after each chunk, which onProgressUpdate passes to updateMessage. onPostExecute
 * dismisses the dialog and, given a path, sets downloadSuccess and starts the installer.
 */
public class DownloadTaskDialog extends AsyncTask<Object, Object, Object> {
    private static final String TAG = DownloadTaskDialog.class.getSimpleName();

    private Context mContext;
    // 对话框组件。
    private Dialog dialog;
    private LinearLayout dialogView;

    private ProgressBar downloadProgress;
    private TextView downloadSize;
    private Button downloadCancel;

    /**
     * Set to true only in onPostExecute when load returned a path; it stays false after a failed,
     * rejected or cancelled download.
     */
    public boolean downloadSuccess = false;

    public DownloadTaskDialog(Activity context) {
        this.mContext = context;
        init();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        dialog.dismiss();
        // Cleared so the cancel button's null check will not dismiss this dialog a second time.
        dialog = null;
        if (result != null) {
            downloadSuccess = true;
            installPrograme((String) result);
        }
    }

    /**
     * Opens the APK with ACTION_VIEW and the APK MIME type, which hands it to the system
     * installer.
     */
    protected void installPrograme(String result) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(result);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // values[0] is the long[] from load: index 0 holds the bytes written so far, index 1 the
        // content length.
        if (values[0] != null) {
            updateMessage((long[]) values[0]);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Expects exactly two String arguments, the URL first and the version name second; other
        // types fail on the cast.
        String httpUrl = (String) params[0];
        String newVersionName = (String) params[1];
        return download(httpUrl, newVersionName);
    }

    private void init() {
        dialog = new Dialog(mContext);
        dialogView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_downloading, null);
        downloadProgress = (ProgressBar) dialogView.findViewById(R.id.progreassBar);
        downloadSize = (TextView) dialogView.findViewById(R.id.progress_text);
        downloadCancel = (Button) dialogView.findViewById(R.id.cancel);
        // A ColorDrawable with color 0 makes the window background transparent, so only the
        // inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);// 按窗口 或者 返回键无法取消dialog
        dialog.setContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        downloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) also interrupts the worker thread; an interrupt during Thread.sleep
                // in load throws, gets caught there, and the partial file is deleted.
                DownloadTaskDialog.this.cancel(true);
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns null when the folder cannot be created; otherwise, for version "2.3", saves to
     * <external storage>/<package>/MobileWokeeper_2.3.apk.
     */
    public String download(String httpUrl, String newVersionName) {
        String pkg = AppInfo.getPackage(mContext);
        if (!verifyFile(pkg))
            return null;
        String fileName = "MobileWokeeper_" + newVersionName + ".apk";
        String downloadApkSaveDir = getFilePath(pkg, fileName);
        return load(httpUrl, downloadApkSaveDir);
    }

    /**
     * Returns downloadApkSaveDir only when the download finished uncancelled and passed the
     * signature check; in every other case it returns null.
     */
    public String load(String httpUrl, String downloadApkSaveDir) {
        String result = null;
        HttpGet get = new HttpGet(httpUrl);
        File file = null;
        // Shared with the UI thread through publishProgress; msg[1] is negative when the server
        // sends no length, a case updateMessage shows as "0M/0M".
        long[] msg = new long[2];
        try {
            MLog.d(TAG, "正在下载文件");
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            // A non-200 status is turned into an IOException, so it ends in the same catch and
            // cleanup as a network failure.
            if (statusCode != 200) {
                throw new IOException("StatusCode!=200");
            }
            HttpEntity entity = response.getEntity();

            msg[1] = entity.getContentLength();

            InputStream in = entity.getContent();
            if (in != null) {
                // Writes to a temporary "_down" file so the final name only ever holds a complete,
                // verified download.
                file = new File(downloadApkSaveDir + "_down");

                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fout = new FileOutputStream(file);

                byte[] buf = new byte[10 * 1024];
                int ch = 0;
                // Cancelling stops the loop between reads; the streams are still closed after it,
                // and only a download not cancelled gets the final name.
                while (!isCancelled()) {
                    ch = in.read(buf);
                    if (ch == -1)
                        break;

                    fout.write(buf, 0, ch);
                    msg[0] = msg[0] + ch;
                    publishProgress(msg);
                    // The 30 ms pause after each chunk of up to 10240 bytes caps throughput at
                    // about 10240 / 0.03 ≈ 341 KB per second.
                    Thread.sleep(30);

                }
                fout.flush();
                fout.close();
                in.close();
                File apk = new File(downloadApkSaveDir);
                MLog.d(TAG, "文件下载完成...");
                if (!isCancelled()) {
                    file.renameTo(apk);
                    // The check reads the renamed file; when it fails, the file is deleted so no
                    // rejected APK stays under the final name.
                    if (isSignedLikeThisApp(downloadApkSaveDir)) {
                        result = downloadApkSaveDir;
                    } else {
                        MLog.e(TAG, "apk package or signature mismatch", null);
                        apk.delete();
                    }
                }
            }
        } catch (ClientProtocolException e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        } catch (IOException e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        } catch (Exception e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        }
        // Removes the temporary file after a failure or cancel; after a successful rename it no
        // longer exists under that name.
        if (result == null) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        return result;
    }

    /**
     * Accepts the archive only when its package name equals this app's and its signature array
     * equals the installed one element by element; an unreadable archive or one with no signatures
     * gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        String ownPackage = mContext.getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || !ownPackage.equals(archive.packageName) || archive.signatures == null
                || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(ownPackage, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Creates <external storage>/<pkg> if needed, returns true when it exists as a directory, and
     * otherwise returns the result of a second mkdirs attempt.
     */
    private boolean verifyFile(String pkg) {

        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + pkg;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.exists() && file.isDirectory())
            return true;
        return file.mkdirs();
    }

    /**
     * Deletes any file already at the target path so each download starts fresh.
     */
    private String getFilePath(String pkg, String fileName) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        String result = dir + File.separator + pkg + File.separator + fileName;
        File file = new File(result);
        if (file.exists()) {
            file.delete();
        }
        return result;
    }

    /**
     * For 5,242,880 bytes of 10,485,760 it sets progress 5242880 of max 10485760 and shows
     * "已下载：5M/10M"; both values are cast to int.
     */
    public void updateMessage(long[] msg) {
        downloadProgress.setMax(0);
        downloadProgress.setProgress(0);
        if (msg[1] < 0) {
            downloadSize.setText("0M/0M");
        } else {
            downloadProgress.setMax((int) msg[1]);
            downloadProgress.setProgress((int) msg[0]);
            downloadSize.setText("已下载：" + getAppSize(msg[0]) + "/" + getAppSize(msg[1]));
        }

    }

    public static final int MB_2_BYTE = 1024 * 1024;
    public static final int KB_2_BYTE = 1024;
    final static DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    /**
     * For sizes of zero or less it returns "0M"; otherwise it picks the largest unit not above the
     * size, with up to two decimals, e.g. 1,572,864 gives "1.5M", 1536 gives "1.5K" and 500 gives
     * "500B".
     */
    public static CharSequence getAppSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size >= MB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE)).append("M");
        } else if (size >= KB_2_BYTE) {
            return new StringBuilder(16).append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE)).append("K");
        } else {
            return String.valueOf(size).concat("B");
        }
    }

}
