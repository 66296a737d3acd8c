/*
 * Sends social shares through the Umeng SDK, either by opening a share board or by sharing
 * straight to a given platform. Each public entry point first stores its Activity in the static
 * myActivity, which the single shared umShareListener later uses for its toasts, so feedback goes
 * to the most recent caller. Board variants keep the board in mShareAction and build the content
 * only inside the click callback. Links become a UMWeb card with a thumbnail from picurl or the
 * bundled live_icon, while Sina gets text plus a UMImage instead.
 */
package com.welrifen.live.umeng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.welrifen.live.R;
import com.welrifen.live.tool.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * handleMessage returns false, so a Handler using this callback goes on to its own message
 * handling.
 */
public class UmengShare implements Handler.Callback {

    private final String TAG = getClass().getSimpleName();

    private static Activity myActivity;
    private static ShareAction mShareAction;


    public static UMShareAPI mShareAPI;

    private OnClickActionListener listener;

    /**
     * The content depends on picurl and the chosen platform: with no picurl, a web card with the
     * app icon as thumbnail is shared. The listener argument is not read here.
     */
    public static void ShareAction(OnClickActionListener listener, Activity mActivity, String title, String context, String url, String picurl, String sinaurl, Bitmap snapview) {
        myActivity = mActivity;
        // The board offers only WeChat chat and Moments.
        mShareAction = new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE);
        mShareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // Content is built only once the user taps a platform, so it reads the captured
                // arguments at that moment.
                if (picurl != null) {

                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setDescription(context);//描述
                    // Sina gets a text-plus-image post, not a web card. The image comes from
                    // snapview when present, else sinaurl.
                    if (share_media == SHARE_MEDIA.SINA) {
                        if (snapview != null) {
                            // The same bitmap serves as both the image and its thumbnail; the
                            // result is kept in the static imageUrl.
                            imageUrl = new UMImage(mActivity, snapview);
                            imageUrl.setThumb(new UMImage(mActivity, snapview));
                            // The text is the title in 【】 followed directly by context and url,
                            // then a fixed attribution suffix; with title "A", context "B" and url
                            // "u" it starts "【A】Bu".
                            new ShareAction(mActivity).withText("【"+title+"】"+context+url+" (分享自@示例应用)").withMedia(imageUrl).setPlatform(share_media).setCallback(umShareListener).share();
                        } else {
                            imageUrl = new UMImage(mActivity, sinaurl);
                            imageUrl.setThumb(new UMImage(mActivity, sinaurl));
                            new ShareAction(mActivity).withText("【"+title+"】"+context+url+" (分享自@示例应用)").withMedia(imageUrl).setPlatform(share_media).setCallback(umShareListener).share();
                        }
                    } else {
                        // Other platforms get the web card with the picurl image as thumbnail.
                        web.setThumb(new UMImage(mActivity, picurl));
                        new ShareAction(mActivity).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share();
                    }

                } else {
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setDescription(context);//描述
                    web.setThumb(new UMImage(mActivity, R.mipmap.live_icon));
                    new ShareAction(mActivity).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share();
                }
            }
        });
        // open() only shows the board; the share itself happens later in onclick.
        mShareAction.open();
    }

    /**
     * Shared by all Sina and direct image shares, so each share overwrites the image built by the
     * previous one.
     */
    private static UMImage imageUrl;

    /**
     * Shares a bare image with no text or link; Sina is offered here alongside the two WeChat
     * targets.
     */
    public static void SharePic(Activity mActivity, String picurl) {
        myActivity = mActivity;
        mShareAction = new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (picurl != null) {
                    UMImage image = new UMImage(mActivity, picurl);
                    new ShareAction(mActivity).withMedia(image).setPlatform(share_media).setCallback(umShareListener).share();

                } else {
                    UMImage image = new UMImage(mActivity, R.mipmap.live_icon);
                    new ShareAction(mActivity).withMedia(image).setPlatform(share_media).setCallback(umShareListener).share();
                }
            }
        });
        mShareAction.open();
    }

    /**
     * Shares straight to the given platform without a board.
     */
    public static void SharePic(Activity mActivity, String picurl, SHARE_MEDIA share_media) {
        myActivity = mActivity;
        // Both the image and its thumbnail come from picurl.
        imageUrl = new UMImage(myActivity, picurl);
        imageUrl.setThumb(new UMImage(mActivity, picurl));
            new ShareAction(mActivity).withMedia(imageUrl).setPlatform(share_media).setCallback(umShareListener).share();
    }



    /**
     * Uses the same content rules as the board callback in ShareAction, but for a fixed platform,
     * and on Sina it takes the image from picurl.
     */
    public static void ShareDirect(Activity mActivity,String title, String context, String url, String picurl, SHARE_MEDIA share_media) {
        myActivity = mActivity;
        if (picurl != null) {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(context);
            if (share_media == SHARE_MEDIA.SINA) {
                imageUrl = new UMImage(mActivity, picurl);
                imageUrl.setThumb(new UMImage(mActivity, picurl));
                new ShareAction(mActivity).withText("【"+title+"】"+context+url+" (分享自@示例应用)").withMedia(imageUrl).setPlatform(share_media).setCallback(umShareListener).share();
            } else {
                web.setThumb(new UMImage(myActivity, picurl));
                new ShareAction(mActivity).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share();
            }
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setDescription(context);//描述
            web.setThumb(new UMImage(myActivity, R.mipmap.live_icon));//资源文件
            new ShareAction(mActivity).withMedia(web).setPlatform(share_media).setCallback(umShareListener).share();
        }
    }

    /**
     * A single instance serves every share started by this class; onStart does nothing and
     * onResult only logs the platform.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Uses the Activity stored by the latest share call.
            Toast.makeText(myActivity, "分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
                String expName = t.getClass().getSimpleName();
                // Matching on the simple class name means any exception with one of these names
                // shows the install prompt, whatever its package.
                if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName) ||
                        "WechatFavoriteNotSupportedException".equals(expName)) {
                    // This prompt appears in addition to the generic failure toast.
                    ToastUtil.showShortToast(myActivity, "尚未安装,请安装微信客户端");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Also depends on myActivity having been set by a share call.
            Toast.makeText(myActivity, "分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean handleMessage(Message message) {

        return false;
    }

    public void setListener(OnClickActionListener listener) {
        this.listener = listener;
    }

    public interface OnClickActionListener {
        void onAction1();

        void onAction2();

        void onAction3();
    }
}
