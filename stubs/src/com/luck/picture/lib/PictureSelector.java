// Stand-in for PictureSelector 2 (not served): opens the system image picker, then turns its answer into local
// files in the app's cache, cropped to the asked aspect ratio and compressed to JPEG when the request said so.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private static final String TAG = "PictureSelector";
    private static final int JPEG_QUALITY = 80;

    // the request of the last forResult and the app: obtainMultipleResult gets only the Intent
    static PictureSelectionModel lastRequest;
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /**
     * The pictures of the picker's answer (data.getClipData(), else data.getData(); content: or file: uris), at most
     * as many as the last request allowed, each copied into the cache dir; an uri that is no readable picture is
     * left out. Empty when data is null.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        // Empty when create was never called in this process, for example after the app was
        // restarted while the picker was open; PictureSelector reads the list from the Intent
        // itself and needs no earlier call.
        if (data == null || appContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // The options come from the last forResult call, not from the Intent; with no request, at
        // most one picture is kept and it is neither cropped nor compressed.
        PictureSelectionModel request = lastRequest;
        int max = request == null ? 1 : request.maxResults();
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return result;
        }
        String stamp = String.valueOf(System.currentTimeMillis());
        for (int i = 0; i < uris.size() && result.size() < max; i++) {
            try {
                LocalMedia media = toLocalMedia(uris.get(i), request, new File(dir, "IMG_" + stamp + "_" + i));
                if (media != null) {
                    result.add(media);
                }
            } catch (IOException e) {
                Log.w(TAG, "cannot read " + uris.get(i), e);
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(Uri uri, PictureSelectionModel request, File base) throws IOException {
        File copy = new File(base.getPath() + ".img");
        InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileInputStream(uri.getPath()) : appContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        String type = imageType(copy);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(copy, bounds);
        if (type == null || bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            copy.delete();
            return null;
        }
        boolean png = "png".equals(type);
        File picture = new File(base.getPath() + "." + type);
        if (!copy.renameTo(picture)) {
            picture = copy;
        }

        if (request != null && request.enableCrop && request.aspectRatioX > 0 && request.aspectRatioY > 0) {
            File cropped = new File(base.getPath() + "_crop" + (png ? ".png" : ".jpg"));
            if (cropCenter(picture, request.aspectRatioX, request.aspectRatioY, cropped, png)) {
                // The cropped file takes the place of the picture's path and the uncropped copy is
                // deleted; PictureSelector keeps the original path and gives the crop as a
                // separate cut path.
                picture.delete();
                picture = cropped;
            }
        }

        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        if (request != null && request.compress) {
            if (picture.length() < request.minimumCompressSizeKb * 1024L) {
                media.setCompressPath(picture.getPath());
                media.setCompressed(true);
            } else {
                File compressed = new File(base.getPath() + "_compress.jpg");
                Bitmap bitmap = decode(picture, null);
                if (bitmap != null && write(bitmap, Bitmap.CompressFormat.JPEG, JPEG_QUALITY, compressed)) {
                    media.setCompressPath(compressed.getPath());
                    media.setCompressed(true);
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        return media;
    }

    /**
     * Writes the centre part of the picture with the ratio x:y; false when the picture cannot be decoded.
     */
    private static boolean cropCenter(File picture, int x, int y, File target, boolean png) throws IOException {
        Bitmap source = decode(picture, null);
        if (source == null) {
            return false;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * y > (long) height * x) {
            width = (int) ((long) height * x / y);
        } else {
            height = (int) ((long) width * y / x);
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        boolean written = write(cropped, png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, target);
        if (cropped != source) {
            cropped.recycle();
        }
        source.recycle();
        return written;
    }

    /**
     * Decodes from a buffered stream rather than by path or file descriptor, which a JVM host cannot always reach.
     */
    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The picture format by the file's first bytes (used as file extension), or null when it is none of them.
     */
    private static String imageType(File file) throws IOException {
        byte[] head = new byte[12];
        int n;
        InputStream in = new FileInputStream(file);
        try {
            n = in.read(head);
        } finally {
            in.close();
        }
        String text = n < 12 ? "" : new String(head, "ISO-8859-1");
        if (n >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return "jpg";
        } else if (text.startsWith("\u0089PNG")) {
            return "png";
        } else if (text.startsWith("GIF8")) {
            return "gif";
        } else if (text.startsWith("RIFF") && text.endsWith("WEBP")) {
            return "webp";
        } else if (text.startsWith("BM")) {
            return "bmp";
        } else if (text.startsWith("ftyp", 4)) {
            return "heic";
        }
        return null;
    }

    private static boolean write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File target)
            throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
