// Stand-in for the Umeng share SDK (not served): nothing comes back from a share client here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
