package com.welrifen.live.umeng;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Empty subclass; Weibo callback handling comes entirely from WBShareCallBackActivity.
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
