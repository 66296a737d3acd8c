package com.welrifen.live.ui.activity.pay;

import static org.junit.Assert.assertEquals;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.HttpClient.FLSSHTTP;
import com.welrifen.live.StandIn;
import com.welrifen.live.tool.DES;

import org.json.JSONObject;

/**
 * The order calls that tests make for their own data and checks, through FLSSHTTP as the screens make
 * them, answered as the screens read them ("data", decryptDES, "info").
 */
public final class Orders {

    private interface Call {
        void send(FLSSHTTP http, FLHttpListener listener);
    }

    private Orders() {
    }

    private static JSONObject info(Call call) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        call.send(new FLSSHTTP(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onHttpErr(String err) {
                throw new AssertionError(err);
            }
        });
        StandIn.waitFor(new StandIn.Condition() {
            @Override
            public boolean met() {
                return reply[0] != null;
            }
        });
        JSONObject answer = new JSONObject(DES.decryptDES(reply[0].getString("data")));
        assertEquals(answer.optString("message"), "200", answer.getString("code"));
        return answer.getJSONObject("info");
    }

    /** A new unpaid order of count live sessions: its order_id and number. */
    public static JSONObject create(final int count) throws Exception {
        return info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.createOrder(1, count, listener);
            }
        });
    }

    /** The order as order/getOne answers it: goods_list, price and detail. */
    public static JSONObject card(final int orderId) throws Exception {
        return info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getOrderDetail(orderId, listener);
            }
        });
    }

    public static int status(int orderId) throws Exception {
        return card(orderId).getJSONObject("detail").getInt("status");
    }

    /** The live sessions the logged-in user has left. */
    public static int leftNum() throws Exception {
        return info(new Call() {
            @Override
            public void send(FLSSHTTP http, FLHttpListener listener) {
                http.getVideoLeft(listener);
            }
        }).getInt("left_num");
    }
}
