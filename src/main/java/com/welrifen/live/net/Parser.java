/*
 * Turns server JSON objects into the app's bean objects, with one static method per bean type,
 * each taking an already-parsed org.json JSONObject. Each method follows the same pattern: create
 * an empty bean, copy each key that is present and non-null into the matching setter, and return
 * the bean. All reads for one call sit in a single try block, so a JSONException on one key prints
 * a stack trace, stops the reads that follow, and hands the caller a partly filled bean rather
 * than an exception or null. The order parser builds nested goods, price and detail objects. The
 * login parser also writes the session token to shared preferences and logs a debug line.
 */
package com.welrifen.live.net;

import android.content.Context;
import android.util.Log;

import com.welrifen.live.bean.AdminBean;
import com.welrifen.live.bean.DetailBean;
import com.welrifen.live.bean.GoodsListBean;
import com.welrifen.live.bean.InstitutionBean;
import com.welrifen.live.bean.LiveDetailsBean;
import com.welrifen.live.bean.LiveListBean;
import com.welrifen.live.bean.OrderListBean;
import com.welrifen.live.bean.PlaceBean;
import com.welrifen.live.bean.PriceBean;
import com.welrifen.live.bean.ScheduleBean;
import com.welrifen.live.bean.TeamInfoBean;
import com.welrifen.live.sqlmanager.model.UserInfo;
import com.welrifen.live.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语法解析器
 */

public class Parser {
    private static final String TAG = "Parser";

    /**
     * Copies the four team keys as strings; team_player_count goes through getString, so a numeric
     * JSON value such as 11 arrives as the text "11" and is never parsed as a number.
     */
    public static TeamInfoBean parseTeamInfoBean(JSONObject jsonObject) {
        // Precondition shared by every parser here: jsonObject must not be null, because the first
        // isNull call would throw NullPointerException, which the JSONException catch does not
        // cover.
        TeamInfoBean teamInfoBean = new TeamInfoBean();
        try {
            // isNull is true both when the key is absent and when its value is JSON null, so
            // either case skips the setter and leaves the bean's field at its default instead of
            // making getString throw.
            if (!jsonObject.isNull("team_name")) {
                teamInfoBean.setTeam_name(jsonObject.getString("team_name"));
            }
            if (!jsonObject.isNull("team_logo")) {
                teamInfoBean.setTeam_logo(jsonObject.getString("team_logo"));
            }
            if (!jsonObject.isNull("team_player_count")) {
                teamInfoBean.setTeam_player_count(jsonObject.getString("team_player_count"));
            }
            if (!jsonObject.isNull("team_city")) {
                teamInfoBean.setTeam_city(jsonObject.getString("team_city"));
            }
        } catch (JSONException e) {
            // The exception is swallowed: fields set before the failing key stay on the returned
            // bean, nothing after it is read, and the caller cannot tell a partial bean from a
            // complete one.
            e.printStackTrace();
        }
        return teamInfoBean;
    }

    /**
     * 解析直播间的接口
     **/
    public static LiveDetailsBean parseLiveDetailsBean(JSONObject jsonObject) {
        // Reads eight flat keys from a live room response; the order of the blocks matters only on
        // failure, since a throwing key hides every key below it.
        LiveDetailsBean liveDetailsBean = new LiveDetailsBean();
        try {

            if (!jsonObject.isNull("create_time")) {
                liveDetailsBean.setCreate_time(jsonObject.getString("create_time"));
            }
            if (!jsonObject.isNull("count")) {
                // count, type and live_id go through getInt, which accepts a number or a numeric
                // string, so 42 and "42" both give 42; text such as "n/a" throws and leaves intro,
                // title, order_no, operation and live_id unread.
                liveDetailsBean.setCount(jsonObject.getInt("count"));
            }
            if (!jsonObject.isNull("type")) {
                liveDetailsBean.setType(jsonObject.getInt("type"));
            }
            if (!jsonObject.isNull("intro")) {
                liveDetailsBean.setIntro(jsonObject.getString("intro"));
            }
            if (!jsonObject.isNull("title")) {
                liveDetailsBean.setTitle(jsonObject.getString("title"));
            }
            if (!jsonObject.isNull("order_no")) {
                liveDetailsBean.setOrder_no(jsonObject.getString("order_no"));
            }
            if (!jsonObject.isNull("operation")) {
                liveDetailsBean.setOperation(jsonObject.getString("operation"));
            }
            // live_id is an int on this bean, while parseScheduleBean stores the same key as a
            // string, so code comparing the two beans has to convert one side.
            if (!jsonObject.isNull("live_id")) {
                liveDetailsBean.setLive_id(jsonObject.getInt("live_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveDetailsBean;
    }

    /**
     * Reads one schedule entry.
     */
    public static ScheduleBean parseScheduleBean(JSONObject jsonObject) {
        // Only id and has_live are read as ints and images is kept as an array; every other key,
        // coordinates and scores included, is stored as text.
        ScheduleBean scheduleBean = new ScheduleBean();
        try {
            if (!jsonObject.isNull("id")) {
                // A non-numeric id throws at the very first key, so the returned bean would have
                // no fields set at all.
                scheduleBean.setId(jsonObject.getInt("id"));
            }
            if (!jsonObject.isNull("banner")) {
                scheduleBean.setBanner(jsonObject.getString("banner"));
            }
            if (!jsonObject.isNull("title")) {
                scheduleBean.setTitle(jsonObject.getString("title"));
            }
            if (!jsonObject.isNull("start_time")) {
                scheduleBean.setStart_time(jsonObject.getString("start_time"));
            }
            if (!jsonObject.isNull("area_id")) {
                scheduleBean.setArea_id(jsonObject.getString("area_id"));
            }
            if (!jsonObject.isNull("area")) {
                scheduleBean.setArea(jsonObject.getString("area"));
            }

            if (!jsonObject.isNull("place")) {
                scheduleBean.setPlace(jsonObject.getString("place"));
            }

            if (!jsonObject.isNull("place_name")) {
                scheduleBean.setPlace_name(jsonObject.getString("place_name"));
            }
            // Latitude and longitude stay strings: a JSON number 30.5 becomes "30.5" through
            // getString, and no range or format check is made here.
            if (!jsonObject.isNull("place_lat")) {
                scheduleBean.setPlace_lat(jsonObject.getString("place_lat"));
            }
            if (!jsonObject.isNull("place_lng")) {
                scheduleBean.setPlace_lng(jsonObject.getString("place_lng"));
            }
            if (!jsonObject.isNull("sponsor")) {
                scheduleBean.setSponsor(jsonObject.getString("sponsor"));
            }
            if (!jsonObject.isNull("desc")) {
                scheduleBean.setDesc(jsonObject.getString("desc"));
            }
            // getJSONArray stores the array object itself; a value that is not an array, such as a
            // single URL string, throws and leaves city_name through week unset.
            if (!jsonObject.isNull("images")) {
                scheduleBean.setImages(jsonObject.getJSONArray("images"));
            }
            if (!jsonObject.isNull("city_name")) {
                scheduleBean.setCity_name(jsonObject.getString("city_name"));
            }
            // has_live is read as an int, so a value like "1" is coerced while an empty string
            // throws.
            if (!jsonObject.isNull("has_live")) {
                scheduleBean.setHas_live(jsonObject.getInt("has_live"));
            }
            if (!jsonObject.isNull("live_id")) {
                // live_id is kept as text here, unlike parseLiveDetailsBean and parseLiveListBean,
                // which both read it with getInt.
                scheduleBean.setLive_id(jsonObject.getString("live_id"));
            }
            if (!jsonObject.isNull("live_start_time")) {
                scheduleBean.setLive_start_time(jsonObject.getString("live_start_time"));
            }
            if (!jsonObject.isNull("competition_system")) {
                scheduleBean.setCompetition_system(jsonObject.getString("competition_system"));
            }
            if (!jsonObject.isNull("field_order")) {
                scheduleBean.setField_order(jsonObject.getString("field_order"));
            }
            if (!jsonObject.isNull("stage")) {
                scheduleBean.setStage(jsonObject.getString("stage"));
            }
            // The team, target team, score and week keys use the same names and string handling as
            // the matching block in parseLiveListBean.
            if (!jsonObject.isNull("team_name")) {
                scheduleBean.setTeam_name(jsonObject.getString("team_name"));
            }
            if (!jsonObject.isNull("team_logo")) {
                scheduleBean.setTeam_logo(jsonObject.getString("team_logo"));
            }
            if (!jsonObject.isNull("target_team_name")) {
                scheduleBean.setTarget_team_name(jsonObject.getString("target_team_name"));
            }
            if (!jsonObject.isNull("target_team_logo")) {
                scheduleBean.setTarget_team_logo(jsonObject.getString("target_team_logo"));
            }
            if (!jsonObject.isNull("score")) {
                scheduleBean.setScore(jsonObject.getString("score"));
            }
            if (!jsonObject.isNull("point_score")) {
                scheduleBean.setPoint_score(jsonObject.getString("point_score"));
            }
            if (!jsonObject.isNull("week")) {
                scheduleBean.setWeek(jsonObject.getString("week"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return scheduleBean;
    }

    /**
     * Reads a place record.
     */
    public static PlaceBean parsePlaceBean(JSONObject jsonObject) {
        // Reads a place with a nested location object; all fields except detail are stored as
        // strings.
        PlaceBean placeBean = new PlaceBean();
        try {
            if (!jsonObject.isNull("name")) {
                placeBean.setName(jsonObject.getString("name"));
            }
            if (!jsonObject.isNull("address")) {
                placeBean.setAddress(jsonObject.getString("address"));
            }
            // The length check skips an empty-string detail, which getInt would reject; a number 7
            // passes as "7" (length 1) and is stored as 7, while non-empty text that is not
            // numeric throws and leaves location, telephone, street_id and uid unset.
            if (!jsonObject.isNull("detail") && jsonObject.getString("detail").length() > 0) {
                placeBean.setDetail(jsonObject.getInt("detail"));
            }
            // location must be a JSON object; any other value type makes getJSONObject throw,
            // ending the parse before telephone is read.
            if (!jsonObject.isNull("location")) {
                JSONObject locationObjs = jsonObject.getJSONObject("location");
                // lat and lng are optional inside location, and each is copied as text, so 120.1
                // becomes "120.1".
                if (!locationObjs.isNull("lat")) {
                    placeBean.setLat(locationObjs.getString("lat"));
                }
                if (!locationObjs.isNull("lng")) {
                    placeBean.setLng(locationObjs.getString("lng"));
                }
            }
            if (!jsonObject.isNull("telephone")) {
                placeBean.setTelephone(jsonObject.getString("telephone"));
            }
            if (!jsonObject.isNull("street_id")) {
                placeBean.setStreet_id(jsonObject.getString("street_id"));
            }
            if (!jsonObject.isNull("uid")) {
                placeBean.setUid(jsonObject.getString("uid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return placeBean;
    }

    /**
     * Builds an order from three parts: the goods_list items, a price object and a detail object.
     */
    public static OrderListBean parseOrderListBean(JSONObject jsonObject) {
        // The goods list, price and detail holders are created up front but attached to the order
        // only when their key is present, so an absent goods_list, price or detail leaves that
        // field on the order unset.
        OrderListBean orderListBean = new OrderListBean();
        List<GoodsListBean> goodsListBeans = new ArrayList<>();
        PriceBean priceBean = new PriceBean();
        DetailBean detailBean = new DetailBean();
        try {
            if (!jsonObject.isNull("goods_list")) {

                JSONArray items = jsonObject.getJSONArray("goods_list");
                // Each element must be a JSON object; a bare value in the array makes
                // getJSONObject(i) throw and abandons the whole list.
                for (int i = 0; i < items.length(); i++) {
                    GoodsListBean goodsListBean = new GoodsListBean();
                    JSONObject itemObjs = items.getJSONObject(i);

                    if (!itemObjs.isNull("name")) {
                        goodsListBean.setName(itemObjs.getString("name"));
                    }
                    if (!itemObjs.isNull("count")) {
                        // A non-numeric count throws inside the loop, which skips the rest of this
                        // item, all later items and the price and detail blocks.
                        goodsListBean.setCount(itemObjs.getInt("count"));
                    }
                    if (!itemObjs.isNull("price")) {
                        goodsListBean.setPrice(itemObjs.getString("price"));
                    }
                    // An item is appended even when none of its three keys is present, so an
                    // element {} yields an empty GoodsListBean in the list.
                    goodsListBeans.add(goodsListBean);

                }
                // The list is attached only after the loop finishes: an empty array attaches an
                // empty list, and an exception mid-loop means none of the items already built
                // reach the order.
                orderListBean.setGoodsListBeanList(goodsListBeans);

            }
            // price must be a JSON object; if absent, the priceBean built above is discarded and
            // never attached.
            if (!jsonObject.isNull("price")) {
                JSONObject priceObjs = jsonObject.getJSONObject("price");
                if (!priceObjs.isNull("origin")) {
                    // Amounts are kept as text, so a price of 9.9 becomes "9.9"; no arithmetic
                    // relates origin, discount and reality here.
                    priceBean.setOrigin(priceObjs.getString("origin"));
                }
                if (!priceObjs.isNull("discount")) {
                    priceBean.setDiscount(priceObjs.getString("discount"));
                }
                if (!priceObjs.isNull("reality")) {
                    priceBean.setReality(priceObjs.getString("reality"));
                }

                // The price holder is attached even when some or all of origin, discount and
                // reality are missing, leaving those fields at their defaults.
                orderListBean.setPriceBean(priceBean);
            }
            if (!jsonObject.isNull("detail")) {
                // detail must be a JSON object as well; a missing detail leaves the order without
                // one.
                JSONObject detailObjs = jsonObject.getJSONObject("detail");
                if (!detailObjs.isNull("order_id")) {
                    // order_id and status use getInt, so "3" or 3 gives 3, and a non-numeric value
                    // throws before the detail is attached.
                    detailBean.setOrder_id(detailObjs.getInt("order_id"));
                }
                if (!detailObjs.isNull("number")) {
                    detailBean.setNumber(detailObjs.getString("number"));
                }
                if (!detailObjs.isNull("status")) {
                    detailBean.setStatus(detailObjs.getInt("status"));
                }
                if (!detailObjs.isNull("create_time")) {
                    detailBean.setCreate_time(detailObjs.getString("create_time"));
                }
                if (!detailObjs.isNull("operate_time")) {
                    detailBean.setOperate_time(detailObjs.getString("operate_time"));
                }

                // The detail holder is attached only if every read inside this block succeeded; a
                // failure anywhere above drops it entirely.
                orderListBean.setDetailBean(detailBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderListBean;
    }

    /**
     * Reads the same three keys as the goods_list loop in parseOrderListBean.
     */
    public static GoodsListBean parseGoodsListBean(JSONObject jsonObject) {
        // When count is not numeric, the exception is caught here after name is set, so the bean
        // comes back with its name but without count or price.
        GoodsListBean goodsListBean = new GoodsListBean();
        try {
            if (!jsonObject.isNull("name")) {
                goodsListBean.setName(jsonObject.getString("name"));
            }
            if (!jsonObject.isNull("count")) {
                goodsListBean.setCount(jsonObject.getInt("count"));
            }

            if (!jsonObject.isNull("price")) {
                goodsListBean.setPrice(jsonObject.getString("price"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsListBean;
    }

    /**
     * Reads one live list entry.
     */
    public static LiveListBean parseLiveListBean(JSONObject jsonObject) {
        // Five keys are read as ints (type, id, live_id, has_live, uid); every other key,
        // including results and colours, is stored as a string.
        LiveListBean liveListBean = new LiveListBean();
        try {
            if (!jsonObject.isNull("match_id")) {
                liveListBean.setMatch_id(jsonObject.getString("match_id"));
            }
            if (!jsonObject.isNull("vs_id")) {
                liveListBean.setVs_id(jsonObject.getString("vs_id"));
            }
            if (!jsonObject.isNull("league_name")) {
                liveListBean.setLeague_name(jsonObject.getString("league_name"));
            }
            if (!jsonObject.isNull("league_period")) {
                liveListBean.setLeague_period(jsonObject.getString("league_period"));
            }
            if (!jsonObject.isNull("match_time")) {
                liveListBean.setMatch_time(jsonObject.getString("match_time"));
            }
            if (!jsonObject.isNull("match_index")) {
                // match_index and the two result keys go through getString, so a numeric index 3
                // becomes "3" and scores keep whatever text the server sent.
                liveListBean.setMatch_index(jsonObject.getString("match_index"));
            }
            if (!jsonObject.isNull("match_place")) {
                liveListBean.setMatch_place(jsonObject.getString("match_place"));
            }
            if (!jsonObject.isNull("video_status")) {
                liveListBean.setVideo_status(jsonObject.getString("video_status"));
            }
            if (!jsonObject.isNull("match_goal_result")) {
                liveListBean.setMatch_goal_result(jsonObject.getString("match_goal_result"));
            }
            if (!jsonObject.isNull("match_point_result")) {
                liveListBean.setMatch_point_result(jsonObject.getString("match_point_result"));
            }
            if (!jsonObject.isNull("match_home_name")) {
                liveListBean.setMatch_home_name(jsonObject.getString("match_home_name"));
            }
            if (!jsonObject.isNull("match_home_logo")) {
                liveListBean.setMatch_home_logo(jsonObject.getString("match_home_logo"));
            }
            if (!jsonObject.isNull("match_home_color")) {
                liveListBean.setMatch_home_color(jsonObject.getString("match_home_color"));
            }
            if (!jsonObject.isNull("match_away_name")) {
                liveListBean.setMatch_away_name(jsonObject.getString("match_away_name"));
            }
            if (!jsonObject.isNull("match_away_logo")) {
                liveListBean.setMatch_away_logo(jsonObject.getString("match_away_logo"));
            }
            if (!jsonObject.isNull("match_away_color")) {
                liveListBean.setMatch_away_color(jsonObject.getString("match_away_color"));
            }
            // push_url and push_stream_url are separate keys copied into separate fields; neither
            // falls back to the other when one is missing.
            if (!jsonObject.isNull("push_url")) {
                liveListBean.setPush_url(jsonObject.getString("push_url"));
            }
            if (!jsonObject.isNull("type")) {
                liveListBean.setType(jsonObject.getInt("type"));
            }
            if (!jsonObject.isNull("id")) {
                // A non-numeric id throws here and leaves title and every key below it unset on
                // the returned bean.
                liveListBean.setId(jsonObject.getInt("id"));
            }
            if (!jsonObject.isNull("title")) {
                liveListBean.setTitle(jsonObject.getString("title"));
            }
            if (!jsonObject.isNull("start_time")) {
                liveListBean.setStart_time(jsonObject.getString("start_time"));
            }
            if (!jsonObject.isNull("place")) {
                liveListBean.setPlace(jsonObject.getString("place"));
            }
            if (!jsonObject.isNull("sponsor")) {
                liveListBean.setSponsor(jsonObject.getString("sponsor"));
            }
            if (!jsonObject.isNull("push_stream_url")) {
                liveListBean.setPush_stream_url(jsonObject.getString("push_stream_url"));
            }
            if (!jsonObject.isNull("live_id")) {
                liveListBean.setLive_id(jsonObject.getInt("live_id"));
            }
            if (!jsonObject.isNull("live_start_time")) {
                liveListBean.setLive_start_time(jsonObject.getString("live_start_time"));
            }
            if (!jsonObject.isNull("qrcode_url")) {
                liveListBean.setQrcode_url(jsonObject.getString("qrcode_url"));
            }
            if (!jsonObject.isNull("has_live")) {
                liveListBean.setHas_live(jsonObject.getInt("has_live"));
            }
            // uid is an int on this bean, whereas the user parsers below store the user's id as a
            // string.
            if (!jsonObject.isNull("uid")) {
                liveListBean.setUid(jsonObject.getInt("uid"));
            }
            if (!jsonObject.isNull("competition_system")) {
                liveListBean.setCompetition_system(jsonObject.getString("competition_system"));
            }
            if (!jsonObject.isNull("field_order")) {
                liveListBean.setField_order(jsonObject.getString("field_order"));
            }
            if (!jsonObject.isNull("stage")) {
                liveListBean.setStage(jsonObject.getString("stage"));
            }
            // These keys and their string handling match the team block in parseScheduleBean, so
            // both beans carry the same match-up fields.
            if (!jsonObject.isNull("team_name")) {
                liveListBean.setTeam_name(jsonObject.getString("team_name"));
            }
            if (!jsonObject.isNull("team_logo")) {
                liveListBean.setTeam_logo(jsonObject.getString("team_logo"));
            }
            if (!jsonObject.isNull("target_team_name")) {
                liveListBean.setTarget_team_name(jsonObject.getString("target_team_name"));
            }
            if (!jsonObject.isNull("target_team_logo")) {
                liveListBean.setTarget_team_logo(jsonObject.getString("target_team_logo"));
            }
            if (!jsonObject.isNull("score")) {
                liveListBean.setScore(jsonObject.getString("score"));
            }
            if (!jsonObject.isNull("point_score")) {
                liveListBean.setPoint_score(jsonObject.getString("point_score"));
            }
            if (!jsonObject.isNull("week")) {
                liveListBean.setWeek(jsonObject.getString("week"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return liveListBean;
    }

    // 用户登录
    public static UserInfo parseLogin(JSONObject jsonObject, Context mContext) {
        // Several keys land on differently named setters: contacts_phone fills the emergency
        // phone, birthplace the native place, realphoto the match photo, department the company,
        // and city_name is read twice.
        UserInfo userInfo = new UserInfo();
        try {
            if (!jsonObject.isNull("user_name")) {
                userInfo.setName(jsonObject.getString("user_name"));
            }
            if (!jsonObject.isNull("user_id")) {
                // user_id is read with getString, so a numeric id 1001 is stored as the text
                // "1001".
                userInfo.setUid(jsonObject.getString("user_id"));
            }
            if (!jsonObject.isNull("sex")) {
                userInfo.setSex(jsonObject.getString("sex"));
            }
            // realname nickname
            if (!jsonObject.isNull("nickname")) {
                userInfo.setNickname(jsonObject.getString("nickname"));
            }
            if (!jsonObject.isNull("realname")) {
                userInfo.setRealname(jsonObject.getString("realname"));
            }
            if (!jsonObject.isNull("birthday")) {
                userInfo.setBirthday(jsonObject.getString("birthday"));
            }
            if (!jsonObject.isNull("certno")) {
                userInfo.setCertno(jsonObject.getString("certno"));
            }
            if (!jsonObject.isNull("intro")) {
                userInfo.setIntro(jsonObject.getString("intro"));
            }
            if (!jsonObject.isNull("phone")) {
                userInfo.setPhone(jsonObject.getString("phone"));
            }
            if (!jsonObject.isNull("photo")) {
                userInfo.setPhoto(jsonObject.getString("photo"));
            }
            if (!jsonObject.isNull("create_time")) {
                userInfo.setCreate_time(jsonObject.getString("create_time"));
            }
            if (!jsonObject.isNull("type")) {
                userInfo.setType(jsonObject.getString("type"));
            }
            if (!jsonObject.isNull("gold_count")) {
                userInfo.setGold_count(jsonObject.getString("gold_count"));
            }
            if (!jsonObject.isNull("assister_count")) {
                userInfo.setAssister_count(jsonObject.getString("assister_count"));
            }
            if (!jsonObject.isNull("yellow_card_count")) {
                userInfo.setYellow_card_count(jsonObject.getString("yellow_card_count"));
            }
            if (!jsonObject.isNull("red_card_count")) {
                userInfo.setRed_card_count(jsonObject.getString("red_card_count"));
            }
            // The length check skips an empty fans_count; a number 12 passes as "12" and is stored
            // as 12, while text that is not numeric throws and leaves follow_count and every later
            // key unread, including the token.
            if (!jsonObject.isNull("fans_count") && jsonObject.getString("fans_count").length() > 0) {
                userInfo.setFans_count(jsonObject.getInt("fans_count"));
            }
            if (!jsonObject.isNull("follow_count")) {
                userInfo.setFollow_count(jsonObject.getString("follow_count"));
            }
            if (!jsonObject.isNull("rongcloud_token")) {
                userInfo.setRongcloud_token(jsonObject.getString("rongcloud_token"));

            }
            if (!jsonObject.isNull("height")) {
                userInfo.setHeight(jsonObject.getString("height"));
            }
            if (!jsonObject.isNull("weight")) {
                userInfo.setWeight(jsonObject.getString("weight"));

            }
            if (!jsonObject.isNull("city_name")) {
                userInfo.setCity_name(jsonObject.getString("city_name"));
            }
            if (!jsonObject.isNull("position")) {
                userInfo.setPosition(jsonObject.getString("position"));
            }
            // The token is not placed on the returned UserInfo but saved under the preferences key
            // "token"; it is saved only if every key above parsed without error, and a later
            // failure does not undo the save.
            if (!jsonObject.isNull("token")) {
                // mContext is used only here, so it matters only when the response carries a
                // token.
                SharedPreferencesUtils.saveSharedPreferences(mContext, "token", jsonObject.getString("token"));

                // The log line records that a token was present and handed to the save call; it
                // does not print the token value.
                Log.d("devlog", "user_token saved");
            }
            if (!jsonObject.isNull("contacts_phone")) {
                userInfo.setEmergency_phone(jsonObject.getString("contacts_phone"));
            }
            // city_name was already copied into the city name field above; reading it again here
            // puts the same text into the location field too.
            if (!jsonObject.isNull("city_name")) {
                userInfo.setLocation(jsonObject.getString("city_name"));
            }
            if (!jsonObject.isNull("birthplace")) {
                userInfo.setNative_place(jsonObject.getString("birthplace"));
            }
            if (!jsonObject.isNull("realphoto")) {
                userInfo.setMatch_photo(jsonObject.getString("realphoto"));
            }
            if (!jsonObject.isNull("number")) {
                userInfo.setNumber(jsonObject.getString("number"));
            }
            if (!jsonObject.isNull("department")) {
                // department is stored through setCompany, so this UserInfo's company field holds
                // the department text.
                userInfo.setCompany(jsonObject.getString("department"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * Builds a UserInfo from a profile response for a known user: the id comes from the uid
     * argument, user_name and token are not read, and nothing is written to preferences, while
     * country, nation, foreign_aid, mail and two emergency contacts are read in addition to the
     * login keys.
     */
    public static UserInfo parseUpdateLogin(JSONObject jsonObject, String uid) {
        UserInfo userInfo = new UserInfo();
        try {
            // The uid is set before any JSON read, so even a bean returned after an early
            // JSONException still carries the caller's uid.
            userInfo.setUid(uid);
            if (!jsonObject.isNull("sex")) {
                userInfo.setSex(jsonObject.getString("sex"));
            }
            // realname nickname
            if (!jsonObject.isNull("nickname")) {
                userInfo.setNickname(jsonObject.getString("nickname"));
            }
            if (!jsonObject.isNull("realname")) {
                userInfo.setRealname(jsonObject.getString("realname"));
            }
            if (!jsonObject.isNull("birthday")) {
                userInfo.setBirthday(jsonObject.getString("birthday"));
            }
            if (!jsonObject.isNull("certno")) {
                userInfo.setCertno(jsonObject.getString("certno"));
            }
            if (!jsonObject.isNull("intro")) {
                userInfo.setIntro(jsonObject.getString("intro"));
            }
            if (!jsonObject.isNull("phone")) {
                userInfo.setPhone(jsonObject.getString("phone"));
            }
            if (!jsonObject.isNull("photo")) {
                userInfo.setPhoto(jsonObject.getString("photo"));
            }
            if (!jsonObject.isNull("create_time")) {
                userInfo.setCreate_time(jsonObject.getString("create_time"));
            }
            if (!jsonObject.isNull("type")) {
                userInfo.setType(jsonObject.getString("type"));
            }
            if (!jsonObject.isNull("gold_count")) {
                userInfo.setGold_count(jsonObject.getString("gold_count"));
            }
            if (!jsonObject.isNull("assister_count")) {
                userInfo.setAssister_count(jsonObject.getString("assister_count"));
            }
            if (!jsonObject.isNull("yellow_card_count")) {
                userInfo.setYellow_card_count(jsonObject.getString("yellow_card_count"));
            }
            if (!jsonObject.isNull("red_card_count")) {
                userInfo.setRed_card_count(jsonObject.getString("red_card_count"));
            }
            // Same guard as in parseLogin: "" is skipped, 12 or "12" becomes 12, and non-numeric
            // text ends the parse here.
            if (!jsonObject.isNull("fans_count") && jsonObject.getString("fans_count").length() > 0) {
                userInfo.setFans_count(jsonObject.getInt("fans_count"));
            }
            if (!jsonObject.isNull("follow_count")) {
                userInfo.setFollow_count(jsonObject.getString("follow_count"));
            }
            if (!jsonObject.isNull("rongcloud_token")) {
                userInfo.setRongcloud_token(jsonObject.getString("rongcloud_token"));

            }
            if (!jsonObject.isNull("height")) {
                userInfo.setHeight(jsonObject.getString("height"));
            }
            if (!jsonObject.isNull("weight")) {
                userInfo.setWeight(jsonObject.getString("weight"));

            }
            // As in parseLogin, city_name feeds both the city name field and, further down, the
            // location field.
            if (!jsonObject.isNull("city_name")) {
                userInfo.setCity_name(jsonObject.getString("city_name"));
            }
            if (!jsonObject.isNull("position")) {
                userInfo.setPosition(jsonObject.getString("position"));
            }
            // contacts_phone maps to the emergency phone field, separate from the numbered contact
            // phones read further down.
            if (!jsonObject.isNull("contacts_phone")) {
                userInfo.setEmergency_phone(jsonObject.getString("contacts_phone"));
            }
            if (!jsonObject.isNull("city_name")) {
                userInfo.setLocation(jsonObject.getString("city_name"));
            }
            if (!jsonObject.isNull("birthplace")) {
                userInfo.setNative_place(jsonObject.getString("birthplace"));
            }
            if (!jsonObject.isNull("realphoto")) {
                userInfo.setMatch_photo(jsonObject.getString("realphoto"));
            }
            if (!jsonObject.isNull("number")) {
                userInfo.setNumber(jsonObject.getString("number"));
            }
            if (!jsonObject.isNull("department")) {
                userInfo.setCompany(jsonObject.getString("department"));
            }
            // The keys from country to the end appear only in this parser; a UserInfo from
            // parseLogin never has them set.
            if (!jsonObject.isNull("country")) {
                userInfo.setCountry(jsonObject.getString("country"));
            }
            if (!jsonObject.isNull("nation")) {
                userInfo.setNation(jsonObject.getString("nation"));
            }
            if (!jsonObject.isNull("foreign_aid")) {
                userInfo.setForeign_aid(jsonObject.getString("foreign_aid"));
            }
            if (!jsonObject.isNull("mail")) {
                userInfo.setMail(jsonObject.getString("mail"));
            }
            // Two contact slots are read as name, phone and relation triples with suffixes _1 and
            // _2; each key is optional, so a slot can end up partly filled.
            if (!jsonObject.isNull("contacts_name_1")) {
                userInfo.setContacts_name_1(jsonObject.getString("contacts_name_1"));
            }
            if (!jsonObject.isNull("contacts_phone_1")) {
                userInfo.setContacts_phone_1(jsonObject.getString("contacts_phone_1"));
            }
            if (!jsonObject.isNull("contacts_relation_1")) {
                userInfo.setContacts_relation_1(jsonObject.getString("contacts_relation_1"));
            }
            if (!jsonObject.isNull("contacts_name_2")) {
                userInfo.setContacts_name_2(jsonObject.getString("contacts_name_2"));
            }
            if (!jsonObject.isNull("contacts_phone_2")) {
                userInfo.setContacts_phone_2(jsonObject.getString("contacts_phone_2"));
            }
            if (!jsonObject.isNull("contacts_relation_2")) {
                userInfo.setContacts_relation_2(jsonObject.getString("contacts_relation_2"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * Every key is read with getString, so ids, flags and timestamps are all stored as text: a
     * number 5 becomes "5" and a boolean true becomes "true".
     */
    public static InstitutionBean parseInstitutionListBean(JSONObject jsonObject) {
        InstitutionBean institutionBean = new InstitutionBean();
        try {
            if (!jsonObject.isNull("id")) {
                institutionBean.setId(jsonObject.getString("id"));
            }
            if (!jsonObject.isNull("from")) {
                institutionBean.setFrom(jsonObject.getString("from"));
            }
            // id and _id are different keys copied into different fields; neither replaces the
            // other when one is missing.
            if (!jsonObject.isNull("_id")) {
                institutionBean.set_id(jsonObject.getString("_id"));
            }
            if (!jsonObject.isNull("parent_id")) {
                institutionBean.setParent_id(jsonObject.getString("parent_id"));

            }
            if (!jsonObject.isNull("name")) {
                institutionBean.setName(jsonObject.getString("name"));
            }
            if (!jsonObject.isNull("create_uid")) {
                institutionBean.setCreate_uid(jsonObject.getString("create_uid"));
            }
            if (!jsonObject.isNull("invite_code")) {
                institutionBean.setInvite_code(jsonObject.getString("invite_code"));
            }
            if (!jsonObject.isNull("company_name")) {
                institutionBean.setCompany_name(jsonObject.getString("company_name"));
            }
            if (!jsonObject.isNull("company_license_url")) {
                institutionBean.setCompany_license_url(jsonObject.getString("company_license_url"));
            }
            // is_auth is kept as text, so callers must compare it as a string, for example against
            // "1" rather than the number 1.
            if (!jsonObject.isNull("is_auth")) {
                institutionBean.setIs_auth(jsonObject.getString("is_auth"));
            }
            // The leading underscore is part of the key name and is carried into the setter name
            // unchanged.
            if (!jsonObject.isNull("_city_group_id")) {
                institutionBean.set_city_group_id(jsonObject.getString("_city_group_id"));

            }
            if (!jsonObject.isNull("create_time")) {
                institutionBean.setCreate_time(jsonObject.getString("create_time"));
            }
            // The last key read; since no getInt or getJSONObject call appears in this method, a
            // JSONException is not expected from these reads once each key has passed isNull.
            if (!jsonObject.isNull("creater_status")) {
                institutionBean.setCreater_status(jsonObject.getString("creater_status"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return institutionBean;
    }

    /**
     * Reads seven flat keys, each as a string, so a numeric uid 7 is stored as "7"; as in the
     * other parsers, absent or null keys leave their fields unset.
     */
    public static AdminBean parseAdminBean(JSONObject jsonObject) {
        AdminBean adminBean = new AdminBean();
        try {
            if (!jsonObject.isNull("uid")) {
                adminBean.setUid(jsonObject.getString("uid"));
            }
            if (!jsonObject.isNull("login")) {
                adminBean.setLogin(jsonObject.getString("login"));
            }
            if (!jsonObject.isNull("source")) {
                adminBean.setSource(jsonObject.getString("source"));
            }
            if (!jsonObject.isNull("create_time")) {
                adminBean.setCreate_time(jsonObject.getString("create_time"));
            }
            if (!jsonObject.isNull("name")) {
                adminBean.setName(jsonObject.getString("name"));
            }
            if (!jsonObject.isNull("phone")) {
                adminBean.setPhone(jsonObject.getString("phone"));
            }
            // The JSON key email feeds setEmail here, while parseUpdateLogin reads a key named
            // mail for the user's address.
            if (!jsonObject.isNull("email")) {
                adminBean.setEmail(jsonObject.getString("email"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adminBean;
    }


}
