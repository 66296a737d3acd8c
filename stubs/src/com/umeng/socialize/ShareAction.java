// Stand-in for the Umeng share SDK (not served): shows the share board; a share answers as the device does:
// without the platform's client installed it reports the SDK's "client not installed" error.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = {};
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The share board: one row per platform of the display list.
     */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA chosen = displayList[which];
                // Without a board listener, a click does nothing here; the Umeng board would go on
                // to share to the chosen platform.
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(chosen, chosen.getShowWord()), chosen);
                }
            }
        }).show();
    }

    public void share() {
        // The content only goes to the log; the Umeng SDK hands it to the platform's client.
        Log.d("ShareAction", platform + " " + (media instanceof UMWeb ? ((UMWeb) media).describe()
                : text != null ? text : "image " + ((UMImage) media).getImage()));
        if (callback == null) {
            return;
        }
        callback.onStart(platform);
        // With the client installed the share would go on in the client, which this stand-in has not.
        if (!installed(platform.getClientPackage())) {
            callback.onError(platform, platform == SHARE_MEDIA.SINA ? new SinaClientNotExistException()
                    : new WechatClientNotExistException());
        }
    }

    private boolean installed(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static class WechatClientNotExistException extends Exception {
        WechatClientNotExistException() {
            super("no wechat client");
        }
    }

    static class SinaClientNotExistException extends Exception {
        SinaClientNotExistException() {
            super("no sina client");
        }
    }
}
