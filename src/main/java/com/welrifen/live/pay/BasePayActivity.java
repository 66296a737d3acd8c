/*
 * Runs a payment through PayTask on a new background thread, then moves back to the main thread
 * and routes the result by its status string. Each status goes to one of four abstract hooks that
 * subclasses must implement.
 */
package com.welrifen.live.pay;

import com.alipay.sdk.app.PayTask;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;

import java.util.Map;

/**
 * 支付宝支付：alipay 在后台线程调起支付，结果回到主线程后按状态分发给子类。
 */
public abstract class BasePayActivity extends BaseActivity {

    private static final String TAG = "BasePayActivity";

    /**
     * @param orderInfo 服务端签好的订单串
     */
    protected void alipay(final String orderInfo) {
        // payV2 blocks until the payment flow ends, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BasePayActivity.this);
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                // Results are delivered on the UI thread, so the hooks can update views directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(new PayResult(result));
                    }
                });
            }
        }).start();
    }

    private void onPayResult(PayResult payResult) {
        String resultStatus = payResult.getResultStatus();
        LogUtil.d(TAG, "resultStatus:" + resultStatus + " memo:" + payResult.getMemo() + " result:" + payResult.getResult());
        // Each status is compared with the constant first. A null status, such as one from a null
        // result map, therefore falls through to alipayFail.
        if ("9000".equals(resultStatus)) {
            alipaySuccess(payResult);
        } else if ("8000".equals(resultStatus)) {
            alipayConfirm(payResult);
        } else if ("6001".equals(resultStatus)) {
            alipayCancel(payResult);
        } else {
            alipayFail(payResult);
        }
    }

    /**
     * 支付成功（9000）
     */
    protected abstract void alipaySuccess(PayResult payResult);

    /**
     * 支付结果确认中（8000）
     */
    protected abstract void alipayConfirm(PayResult payResult);

    /**
     * 用户取消（6001）
     */
    protected abstract void alipayCancel(PayResult payResult);

    /**
     * 支付失败（其它状态）
     */
    protected abstract void alipayFail(PayResult payResult);
}
