// Stand-in for the Umeng share SDK (not served): share targets, with their name and client package.
package com.umeng.socialize.bean;

/**
 * Only three targets here; the Umeng enum has many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("朋友圈", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo");

    private final String showWord;
    private final String clientPackage;

    SHARE_MEDIA(String showWord, String clientPackage) {
        this.showWord = showWord;
        this.clientPackage = clientPackage;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
