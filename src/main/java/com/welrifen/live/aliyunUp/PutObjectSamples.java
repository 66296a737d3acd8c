/*
 * Each instance describes one upload. asyncPutObjectFromLocalFile queues it on a static
 * single-thread executor shared by every instance, so uploads run one at a time in the order they
 * were submitted. putObject streams the file as the body of a PUT and turns the outcome into a
 * boolean, which the queued task maps to exactly one listener call.
 */
package com.welrifen.live.aliyunUp;

import android.content.Context;

import com.welrifen.live.common.Constants;
import com.welrifen.live.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把本地文件上传到对象存储：HTTP PUT 到 上传地址/bucketName/objectKey。
 * 所有上传依次在同一个后台线程进行，回调也在该线程（调用方自行 runOnUiThread），
 * 所以调用方不加锁地累计完成数也不会算错。
 */
public class PutObjectSamples {

    private static final String TAG = "PutObjectSamples";
    private static final int TIMEOUT = 30000;
    /**
     * Static and single-threaded: one queue for all instances, and its tasks run strictly one
     * after another.
     */
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor();

    private String bucketName;
    private String objectKey;
    private String localFilePath;

    public PutObjectSamples(Context context, String bucketName, String objectKey, String localFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.localFilePath = localFilePath;
    }

    /**
     * 异步上传：成功回调 onAction2，失败回调 onAction3
     */
    public void asyncPutObjectFromLocalFile(final OnClickEditActionListener1 listener) {
        UPLOADS.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = putObject();
                // With no listener the upload still runs; only the notification is skipped.
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onAction2();
                } else {
                    listener.onAction3();
                }
            }
        });
    }

    private boolean putObject() {
        // Example: bucket b and key x/1.jpg give UPLOAD_HOST/b/x/1.jpg, with the slash in the key
        // kept as a path segment.
        String url = Constants.UPLOAD_HOST + "/" + bucketName + "/" + objectKey;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            File file = new File(localFilePath);
            // A missing path or a directory fails at once, without opening a connection.
            if (!file.isFile()) {
                LogUtil.d(TAG, "no file: " + localFilePath);
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // The type is guessed from the file name's extension; unknown types are sent as
            // application/octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/octet-stream");
            // Declares the exact length up front so the body streams out instead of being buffered
            // whole in memory.
            connection.setFixedLengthStreamingMode(file.length());
            in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            int code = connection.getResponseCode();
            LogUtil.d(TAG, "PUT " + url + " " + code);
            // Any 2xx status counts as success; other statuses, and every exception, give false.
            return code >= 200 && code < 300;
        } catch (Exception e) {
            LogUtil.d(TAG, "PUT " + url + " " + e);
            return false;
        } finally {
            // Errors while closing are ignored so they cannot turn a finished upload into a
            // failure.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface OnClickEditActionListener1 {
        /**
         * 上传成功
         */
        void onAction2();

        /**
         * 上传失败
         */
        void onAction3();
    }
}
