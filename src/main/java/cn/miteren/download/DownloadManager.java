package cn.miteren.download;

import android.content.Context;

import java.io.File;

/**
 * The download state of class hours, from the app's download folder: "id.mp4" is done and
 * "id.mp4.tmp" is still downloading.
 */
public class DownloadManager {
    private final File folder;

    public DownloadManager(Context context) {
        folder = new File(context.getFilesDir(), "downloads");
    }

    /** 0 not downloaded, 1 downloading, 2 done. */
    public int getDownloadState(String classHourId) {
        if (new File(folder, classHourId + ".mp4").exists()) {
            return 2;
        }
        return new File(folder, classHourId + ".mp4.tmp").exists() ? 1 : 0;
    }
}
