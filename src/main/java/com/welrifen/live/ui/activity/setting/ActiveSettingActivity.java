/*
 * Lets the user review and edit an activity's details (name, place, logo, quality label) before
 * going live, starting from a SettingBean passed in the launching Intent. The next-step button
 * opens a notice dialog; confirming it asks the server whether a stream already exists for the
 * live id. Only a decrypted reply with code "200" and stream_exist false leads to checkTianXie,
 * which checks the name and opens ActiveLiveActivity with a new SettingBean. A chosen image is
 * cropped, compressed and uploaded in the background, and the logo field switches from a local
 * path to the remote picture URL.
 */
package com.welrifen.live.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.aliyunUp.PutObjectSamples;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.live.ActiveLiveActivity;
import com.welrifen.live.ui.dialog.ChooseHuaZhiDialog;
import com.welrifen.live.ui.dialog.PhoneNoticeDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.Util;
import com.welrifen.live.web.LiveWebViewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类内容：活动设置界面
 */
public class ActiveSettingActivity extends BaseActivity implements View.OnClickListener, ChooseHuaZhiDialog.OnChoseHuazhiClickListener{
    private static final String TAG = "ActiveSettingActivity";
    private EditText edt_active_name, edt_active_address;
    private ImageView left_res, iv_upload_photo;
    private TextView tv_show_time, tv_level;
    private RelativeLayout rl_level;
    private ImageView right_res;
    /**
     * Holds the last picker result and is passed back to the picker through selectionMedia, so
     * reopening the gallery shows the previous choice as selected.
     */
    private List<LocalMedia> selectLogo = new ArrayList<>();
    /**
     * Starts null, becomes the compressed local path after picking, then the remote URL once
     * upload succeeds, and null again if upload fails; whatever it holds when checkTianXie runs is
     * sent as the logo.
     */
    private String logo;
    private Button btn_ok;
    /**
     * Sent to the live screen through setQuality; every path that assigns it in this class uses 3.
     */
    private int quality;
    private ChooseHuaZhiDialog chooseHuaZhiDialog;
    /**
     * The bean this screen was opened with; it supplies the start time, defaults and the ids and
     * stream URL copied forward in checkTianXie.
     */
    private SettingBean settingBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_setting);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        left_res = (ImageView) findViewById(R.id.left_res);
        left_res.setOnClickListener(this);

        right_res = (ImageView) findViewById(R.id.right_res);
        right_res.setOnClickListener(this);

        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        edt_active_name = (EditText) findViewById(R.id.edt_active_name);
        edt_active_address = (EditText) findViewById(R.id.edt_active_address);
        iv_upload_photo = (ImageView) findViewById(R.id.iv_upload_photo);
        iv_upload_photo.setOnClickListener(this);
        rl_level = (RelativeLayout) findViewById(R.id.rl_level);
        rl_level.setOnClickListener(this);
        tv_level = (TextView) findViewById(R.id.tv_level);


        // The quality dialog is built once and reused on each tap; this activity receives its
        // onLow, onMiddle and onHigh callbacks.
        chooseHuaZhiDialog = new ChooseHuaZhiDialog(context, R.style.Dialog_Fullscreen2);
        chooseHuaZhiDialog.setListener(this);
    }

    private void initData() {
        // The launching Intent must carry a SettingBean under "settingBean" with a non-null active
        // name, since its length is read two lines below.
        settingBean = (SettingBean) getIntent().getSerializableExtra("settingBean");
        tv_show_time.setText(settingBean.getLive_start_time());
        edt_active_name.setText(settingBean.getActive_name());
        // Puts the cursor after the prefilled name, e.g. a 6-character name gives selection 6.
        edt_active_name.setSelection(settingBean.getActive_name().length());
        edt_active_address.setText(settingBean.getActive_place());
        // Default quality before any dialog choice; tv_level keeps its layout text until the user
        // picks an option.
        quality = 3;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ok://下一步
                //点击开始前自动查看是否有直播流
                ProgressDialogUtil.createPhoneNoticeDialog(context, false).setListener(new PhoneNoticeDialog.OnSubClickListener() {
                    @Override
                    public void onSure() {
                        isLiveStreamExist();
                    }
                });

                break;
            case R.id.iv_upload_photo://上传团队图片
                // Single-mode gallery with a 1:1 crop and compression; results come back to
                // onActivityResult with request code 1.
                PictureSelector.create(ActiveSettingActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)// 每行显示个数 int
                        .minSelectNum(1)
                        .enableCrop(true)// 是否裁剪 true or false
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .compress(true)// 是否压缩 true or false
                        .minimumCompressSize(100)
                        .selectionMedia(selectLogo)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(1);
                break;
            case R.id.rl_level://清晰度
                chooseHuaZhiDialog.show();
                break;
            case R.id.left_res://返回
                finish();
                break;
            case R.id.right_res://帮助中心
                Intent intent1 = new Intent(context, LiveWebViewActivity.class);
                intent1.putExtra("url","https://m.help-portal.example/webapps/livemanage/pages/help5.html?");
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onLow() {
        // The label text is what checkTianXie sends as the "code" extra, so each option differs
        // only in this text.
        tv_level.setText("低画质");
        quality = 3;
    }

    @Override
    public void onMiddle() {
        tv_level.setText("中画质");
        quality=3;
    }

    @Override
    public void onHigh() {
        tv_level.setText("高画质");
        quality = 3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks fall through, leaving logo and selectLogo unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // In single selection mode the list holds one entry, and because compression
                    // is on, index 0's compressed path is used as the local file.
                    selectLogo = PictureSelector.obtainMultipleResult(data);
                    //上传阿里服务器
                    logo = selectLogo.get(0).getCompressPath();
                    // Upload starts as soon as an image is picked, before the user presses the
                    // next-step button.
                    upLoadLogo();
                    break;
            }
        }
    }

    //上传到阿里服务器
    private void upLoadLogo() {
        // Bucket name comes from shared preferences; the object key is derived from the local path
        // by Util.getUpLoadPath.
        PutObjectSamples samples = new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(context, "bucketName"),
                Util.getUpLoadPath(logo), logo);
        // The callbacks are posted to the UI thread with runOnUiThread before they touch views or
        // logo.
        samples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
            @Override
            public void onAction2() {
                // Builds the remote picture URL from the same local path, before logo is
                // overwritten.
                final String  picUrl = Util.getAliPic(context, logo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapCache.display(picUrl,iv_upload_photo);
                        // From here on logo is the remote URL, not the local path.
                        logo = picUrl;
                    }
                });
            }
            @Override
            public void onAction3() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing logo means a failed upload sends no logo forward.
                        logo = null;
                        ToastUtil.showLongToast(context, "网络错误");
                    }
                });
            }
        });

    }

    private void isLiveStreamExist() {
        // Queries by live id; the reply's DATA field is encrypted.
        mHttp.isLiveStreamExist(context,settingBean.getLive_id(), new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "isLiveStreamExist");
                try {
                    String json = result.getString("DATA");
                    // The reply body is decrypted before it is parsed as JSON with code, message
                    // and info fields.
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);

                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        // If stream_exist is missing or null, no toast is shown and the flow stops
                        // silently.
                        if (!infoObj.isNull("stream_exist")) {
                            if (infoObj.getBoolean("stream_exist")) {
                                ToastUtil.showShortToast(context, "当前活动正在直播中，无法进入");
                            } else {
                                // Only an explicit false lets the user continue to validation and
                                // the live screen.
                                checkTianXie();
                            }
                        }

                    } else {
                        String error = objA.getString("message");
                        // Only this branch closes a progress dialog; the other outcomes leave it
                        // as it is.
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(context, "网络错误");
                } catch (Exception e) {
                    ToastUtil.showLongToast(context, "网络错误");
                }
            }

            @Override
            public void onHttpErr(String err) {
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }

    /**
     * Requires a non-empty activity name, then builds a fresh SettingBean from the current form
     * plus fields copied from the incoming bean, and starts ActiveLiveActivity; address and logo
     * may be empty or null.
     */
    private void checkTianXie() {
        if (TextUtils.isEmpty(edt_active_name.getText().toString())) {
            ToastUtil.showShortToast(context,"请填写活动名称");
            return;
        }

        Intent intent = new Intent(context, ActiveLiveActivity.class);
        // This local variable shadows the field, so the incoming bean is read through
        // this.settingBean below.
        SettingBean settingBean = new SettingBean();
        settingBean.setTime(tv_show_time.getText().toString());
        settingBean.setActive_name(edt_active_name.getText().toString());
        settingBean.setActive_place(edt_active_address.getText().toString());
        settingBean.setActive_logo(logo);
        settingBean.setLive_id(this.settingBean.getLive_id());
        settingBean.setQuality(quality);
        settingBean.setVideo_status(this.settingBean.getVideo_status());
        settingBean.setPush_stream_url(this.settingBean.getPush_stream_url());
        // The receiving screen must read this extra as "settingbean", lowercase, not the
        // "settingBean" key this screen reads.
        intent.putExtra("settingbean", settingBean);
        intent.putExtra("code", tv_level.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the "live_data" preference whenever this screen is destroyed, including when the
        // user just backs out.
        SharedPreferencesUtils.removeSharedPreferences(context,"live_data");
    }
}
