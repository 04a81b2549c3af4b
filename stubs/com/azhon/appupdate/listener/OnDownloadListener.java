// Stand-in for the app-update library's download listener: start, progress, done, cancel, error and notices.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void downloadingNotify(String notify);

    void cancel();

    void error(Exception e);
}
