// Stand-in for the app-update library's DownloadManager: download() shows an update dialog with the version name, size
// and description; "update" downloads the APK with okhttp3 into the cache folder, reporting to the OnDownloadListener.
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static DownloadManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private String apkUrl = "", apkName = "", apkVersionName = "", apkSize = "", apkDescription = "", authorities = "";
    private int apkVersionCode = Integer.MIN_VALUE;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private AlertDialog dialog;
    private ProgressBar progressBar;
    private Call call;

    public static DownloadManager getInstance(Context context) {
        if (manager == null) manager = new DownloadManager();
        manager.context = context;
        return manager;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkSize(String apkSize) {
        this.apkSize = apkSize;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    /** The notification icon; this stand-in shows no download notification. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Shows the update dialog when the given version code is newer than the installed one. */
    public void download() {
        int current = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            current = info.versionCode;
        } catch (Exception ignored) {
        }
        if (apkVersionCode > current) {
            showDialog();
        } else if (showNewerToast) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialog() {
        OnButtonClickListener buttons = configuration.getButtonClickListener();
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(ProgressBar.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + apkVersionName)
                .setMessage((apkSize.isEmpty() ? "" : "新版本大小：" + apkSize + "M\n\n") + apkDescription)
                .setView(progressBar)
                .setCancelable(false)
                .setPositiveButton("升级", null)
                .setNeutralButton("详情", (d, w) -> {
                    if (buttons != null) buttons.onButtonClick(OnButtonClickListener.DETAIL);
                });
        if (!configuration.isForcedUpgrade()) {
            builder.setNegativeButton("取消", (d, w) -> {
                if (buttons != null) buttons.onButtonClick(OnButtonClickListener.CANCEL);
                cancelDownload();
            });
        }
        dialog = builder.show();
        // Update keeps the dialog open so the download progress can be shown in it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (buttons != null) buttons.onButtonClick(OnButtonClickListener.UPDATE);
            startTask();
        });
    }

    /** Called by the app when the download starts: shows the progress bar in the dialog. */
    public void startDownload() {
        if (progressBar != null) progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    public void dowmLoading(int progress, int max) {
        if (progressBar == null) return;
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    private void cancelDownload() {
        if (call == null) return;
        call.cancel();
        call = null;
        OnDownloadListener listener = configuration.getOnDownloadListener();
        if (listener != null) listener.cancel();
    }

    private void startTask() {
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        if (call != null) {
            if (listener != null) listener.downloadingNotify("新版本正在下载中");
            return;
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File apk = new File(dir, apkName);
        final long offset = configuration.isBreakpointDownload() && apk.exists() ? apk.length() : 0;
        Request.Builder request = new Request.Builder().url(apkUrl);
        if (offset > 0) request.header("Range", "bytes=" + offset + "-");
        if (listener != null) listener.start();
        final Call thisCall = call = new OkHttpClient().newCall(request.build());
        thisCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finish(thisCall, null, c.isCanceled() ? null : e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful() && response.code() != 416) throw new IOException("HTTP " + response.code());
                    boolean append = response.code() == 206;
                    long done = append ? offset : 0;
                    long total = response.code() == 416 ? offset : done + response.body().contentLength();
                    int lastPercent = -1;
                    if (response.code() != 416) {
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk, append)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) != -1; ) {
                                out.write(buffer, 0, n);
                                done += n;
                                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                                if (percent != lastPercent && listener != null) {
                                    lastPercent = percent;
                                    handler.post(() -> listener.downloading(100, percent));
                                }
                            }
                        }
                    }
                    finish(thisCall, apk, null);
                } catch (Exception e) {
                    finish(thisCall, null, c.isCanceled() ? null : e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Reports the end of a download on the main thread: the APK, an error, or nothing when it was cancelled. */
    private void finish(Call finished, File apk, Exception error) {
        handler.post(() -> {
            if (call == finished) call = null;
            OnDownloadListener listener = configuration.getOnDownloadListener();
            if (apk != null) {
                if (dialog != null) dialog.dismiss();
                if (listener != null) listener.done(apk);
                if (configuration.isJumpInstallPage()) install(apk);
            } else if (error != null && listener != null) {
                listener.error(error);
            }
        });
    }

    private void install(File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, authorities, apk) : Uri.fromFile(apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            OnDownloadListener listener = configuration.getOnDownloadListener();
            if (listener != null) listener.error(e);
        }
    }
}
