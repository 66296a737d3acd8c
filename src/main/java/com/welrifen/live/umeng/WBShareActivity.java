/*
 * Empty subclass that inherits all of Umeng's Weibo share-callback handling.
 */
package com.welrifen.live.umeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
