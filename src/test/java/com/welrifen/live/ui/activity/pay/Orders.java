/*
 * Static helpers that create and read orders by calling FLSSHTTP the way the screens do, returning
 * the info object of each answer through AppTest.info. create and leftNum act as whichever user is
 * logged in. status reads detail.status out of card, so each call makes one full order request.
 */
package com.welrifen.live.ui.activity.pay;

import com.welrifen.live.AppTest;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;

import org.json.JSONObject;

/**
 * The order calls that tests make for their own data and checks, through FLSSHTTP as the screens make
 * them, answered as the screens read them ("data", decryptDES, "info").
 */
public final class Orders {

    /**
     * Private, so the class is used only through its static methods.
     */
    private Orders() {
    }

    /** A new unpaid order of count live sessions: its order_id and number. */
    public static JSONObject create(final int count) throws Exception {
        return AppTest.info(new AppTest.Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                // The first argument is fixed at 1 for every order made here; count is the number
                // of sessions ordered.
                http.createOrder(1, count, listener);
            }
        });
    }

    /** The order as order/getOne answers it: goods_list, price and detail. */
    public static JSONObject card(final int orderId) throws Exception {
        return AppTest.info(new AppTest.Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getOrderDetail(orderId, listener);
            }
        });
    }

    /**
     * The tests see 1 for unpaid, 2 after a cancel and 4 after the payment notice.
     */
    public static int status(int orderId) throws Exception {
        return card(orderId).getJSONObject("detail").getInt("status");
    }

    /** The live sessions the logged-in user has left. */
    public static int leftNum() throws Exception {
        return AppTest.info(new AppTest.Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getVideoLeft(listener);
            }
        }).getInt("left_num");
    }
}
