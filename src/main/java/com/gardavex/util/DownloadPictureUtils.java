/*
 * Streams an image from a URL into the app's pictures directory on a new thread and reports the
 * saved file's absolute path to a listener on the main thread. A failure at any step is printed
 * and the listener is not called, so the caller cannot tell a failure from a download still
 * running. The path is the form MainHandler's 10002 message takes as obj.
 */
package com.gardavex.util;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gardavex.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网页中的图片到应用的图片目录
 */
public class DownloadPictureUtils {

    /**
     * 在后台线程下载 url（http 或 https），完成后在主线程回调保存的路径
     */
    public static void downPic(final String url, final DownFinishListener listener) {
        // A fresh thread per call, so several calls download in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = download(url);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.getDownPath(path);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String download(String url) throws Exception {
        // Null when external storage is unavailable; the fallback keeps files in internal storage
        // under the same folder name.
        File dir = MainApplication.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(MainApplication.getApplication().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        // Example: a path ending in cat.jpg keeps cat.jpg; a URL ending in a slash, or a segment
        // with spaces or other characters, becomes the current millis plus .png.
        if (TextUtils.isEmpty(name) || !name.matches("[\\w.-]+")) {
            name = System.currentTimeMillis() + ".png";
        }
        // A file with the same name is overwritten, since FileOutputStream truncates it.
        File file = new File(dir, name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at end of stream; only the count bytes filled in each 8 KB chunk
                // are written.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Runs even when reading fails, so the connection is released.
            connection.disconnect();
        }
        return file.getAbsolutePath();
    }

    public interface DownFinishListener {
        void getDownPath(String path);
    }
}
