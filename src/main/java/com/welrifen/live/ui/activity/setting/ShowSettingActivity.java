/*
 * Lets the user review and edit the match details passed in through a SettingBean extra, pick a
 * logo and a quality label, and then open the live screen. initData fills the form from the
 * incoming bean. A picked logo is uploaded through PutObjectSamples, and on success logo switches
 * from the local path to the remote picture URL. Confirming runs in a fixed order: a notice
 * dialog, then a server check that the match is not already live, then field checks in
 * checkTianXie. Only after all three does it build a new SettingBean and start PhoneLiveActivity.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.aliyunUp.PutObjectSamples;
import com.welrifen.live.bean.SettingBean;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.live.PhoneLiveActivity;
import com.welrifen.live.ui.activity.my.HelpActivity;
import com.welrifen.live.ui.dialog.ChooseHuaZhiDialog;
import com.welrifen.live.ui.dialog.PhoneNoticeDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.Util;
import com.welrifen.live.view.CommonTitle;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秀场直播设置页面
 */

public class ShowSettingActivity extends BaseActivity implements View.OnClickListener, ChooseHuaZhiDialog.OnChoseHuazhiClickListener {

    private static final String TAG = "ShowSettingActivity";
    private CommonTitle title;//共用头部
    private ImageView left_res, right_res;//共用头部左箭头，右箭头
    private Button btn_ok;
    private TextView tv_show_time;
    private EditText edt_saishi_name, edt_saishi_address;
    private EditText edt_jieduan, edt_home_name, edt_away_name;
    private ImageView iv_upload_photo;
    private RelativeLayout rl_level;
    private TextView tv_level;
    private ScrollView scrollview;
    /**
     * Passed back to the picker as the current selection, so the picker opens with the previous
     * pick marked; each picker result replaces it.
     */
    private List<LocalMedia> selectLogo = new ArrayList<>();
    /**
     * Sent to the live screen; initData and all three quality callbacks set it to 3.
     */
    private int quality;
    private ChooseHuaZhiDialog chooseHuaZhiDialog;
    /**
     * Holds the local compressed path right after picking, the remote URL once the upload
     * succeeds, and null if the upload fails.
     */
    private String logo;
    /**
     * The incoming bean; checkTianXie copies vs_id, push_url and video_status from it into the
     * outgoing bean.
     */
    private SettingBean settingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_setting);
        initView();
        initData();
    }

    private void initView() {
        title = (CommonTitle) findViewById(R.id.title);
        left_res = (ImageView) findViewById(R.id.left_res);
        left_res.setOnClickListener(this);
        right_res = (ImageView) findViewById(R.id.right_res);
        right_res.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        tv_show_time = (TextView) findViewById(R.id.tv_show_time);
        tv_show_time.setOnClickListener(this);
        edt_saishi_name = (EditText) findViewById(R.id.edt_saishi_name);
        edt_saishi_address = (EditText) findViewById(R.id.edt_saishi_address);
        edt_jieduan = (EditText) findViewById(R.id.edt_jieduan);
        edt_home_name = (EditText) findViewById(R.id.edt_home_name);
        edt_away_name = (EditText) findViewById(R.id.edt_away_name);
        iv_upload_photo = (ImageView) findViewById(R.id.iv_upload_photo);
        iv_upload_photo.setOnClickListener(this);
        rl_level = (RelativeLayout) findViewById(R.id.rl_level);
        rl_level.setOnClickListener(this);
        tv_level = (TextView) findViewById(R.id.tv_level);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        // Created once and reused on every tap of rl_level; its choices come back to onLow,
        // onMiddle and onHigh on this activity.
        chooseHuaZhiDialog = new ChooseHuaZhiDialog(context, R.style.Dialog_Fullscreen2);
        chooseHuaZhiDialog.setListener(this);
    }

    private void initData() {
        // The bean and its match name are used without null checks, so the caller must supply the
        // "settingBean" extra with a non-null match name.
        settingBean = (SettingBean) getIntent().getSerializableExtra("settingBean");
        tv_show_time.setText(settingBean.getTime());
        edt_saishi_name.setText(settingBean.getMatch_name());
        // Puts the cursor after the prefilled match name.
        edt_saishi_name.setSelection(settingBean.getMatch_name().length());
        edt_saishi_address.setText(settingBean.getMatch_place());
        edt_jieduan.setText(settingBean.getMatch_jieduan());
        edt_home_name.setText(settingBean.getHome_team_name());
        edt_away_name.setText(settingBean.getAway_team_name());
        quality = 3;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Nothing is checked or started until the user confirms in the notice dialog.
                ProgressDialogUtil.createPhoneNoticeDialog(context, false).setListener(new PhoneNoticeDialog.OnSubClickListener() {
                    @Override
                    public void onSure() {
                        checkIsExists();
                    }
                });
                break;
            case R.id.iv_upload_photo:
                // Opens a single-select gallery with a 1:1 crop and compression; request code 1 is
                // the one onActivityResult handles.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .minSelectNum(1)
                        .enableCrop(true)
                        .freeStyleCropEnabled(true)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .compress(true)
                        .minimumCompressSize(100)
                        .selectionMedia(selectLogo)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(1);
                break;
            case R.id.rl_level:
                chooseHuaZhiDialog.show();
                break;
            case R.id.left_res:
                finish();
                break;
            case R.id.right_res:
                Intent intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLow() {
        // This label text is also sent to the live screen as the "code" extra.
        tv_level.setText("低画质");
        quality = 3;
    }

    @Override
    public void onMiddle() {
        tv_level.setText("中画质");
        quality = 3;
    }

    @Override
    public void onHigh() {
        tv_level.setText("高画质");
        quality = 3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, so a cancelled pick leaves the previous
        // logo untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    selectLogo = PictureSelector.obtainMultipleResult(data);
                    // Single selection mode makes the first entry the only pick; the compressed
                    // path is used because compression was enabled.
                    logo = selectLogo.get(0).getCompressPath();
                    upLoadLogo();
                    break;
                default:
                    break;
            }

        }

    }

    private void upLoadLogo() {
        // The bucket name comes from the "bucketName" preference, and the object key is derived
        // from the local path by Util.getUpLoadPath.
        new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(context, "bucketName"),
                Util.getUpLoadPath(logo),
                logo).asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
            @Override
            public void onAction2() {
                // The URL is derived from the local path before logo is overwritten with that URL
                // on the UI thread.
                final String picUrl = Util.getAliPic(context, logo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapCache.display(picUrl, iv_upload_photo);
                        logo = picUrl;
                    }
                });
            }

            @Override
            public void onAction3() {
                // Failure also goes through runOnUiThread, because it clears logo and shows a
                // toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logo = null;
                        ToastUtil.showLongToast(context, "网络错误");
                    }
                });
            }
        });
    }

    private void checkIsExists() {
        // Asks the server whether the key "vsn_" plus vs_id exists; the reply's "data" string is
        // decrypted with DES and then parsed as JSON.
        mHttp.checkIsExists("vsn_" + settingBean.getVs_id(), new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "checkIsExists");
                try {
                    String json = result.getString("data");
                    String data = DES.decryptDES(json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        // If "exist" is missing or null, nothing happens: no toast and no
                        // navigation.
                        if (!infoObj.isNull("exist")) {
                            // A value of 1 means the match is already live and blocks entry; any
                            // other value goes on to the form check.
                            if (infoObj.getInt("exist") == 1) {
                                ToastUtil.showShortToast(context, "当前比赛正在直播中，无法进入");
                            } else {
                                checkTianXie();
                            }
                        }
                    } else {
                        // For a code other than "200", the server's message is shown and the
                        // progress dialog is closed.
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(context, "网络错误");
                } catch (Exception ex) {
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
     * Checks the required fields in order, and the first empty one stops the flow with its own
     * toast. For example, with the time filled and the match name empty, only the match-name
     * prompt appears. Address and logo are optional.
     */
    private void checkTianXie() {
        if (TextUtils.isEmpty(tv_show_time.getText().toString())) {
            ToastUtil.showShortToast(context, "请填写比赛时间");
        } else if (TextUtils.isEmpty(edt_saishi_name.getText().toString())) {
            ToastUtil.showShortToast(context, "请填写赛事名称");
        } else if (TextUtils.isEmpty(edt_jieduan.getText().toString())) {
            ToastUtil.showShortToast(context, "请填写比赛阶段");
        } else if (TextUtils.isEmpty(edt_home_name.getText().toString())) {
            ToastUtil.showShortToast(context, "请填写主队简称");
        } else if (TextUtils.isEmpty(edt_away_name.getText().toString())) {
            ToastUtil.showShortToast(context, "请填写客队简称");
        } else {
            Intent intent = new Intent(context, PhoneLiveActivity.class);
            // This local bean hides the field; this.settingBean below refers to the incoming one.
            SettingBean settingBean = new SettingBean();
            settingBean.setTime(tv_show_time.getText().toString());
            settingBean.setMatch_name(edt_saishi_name.getText().toString());
            settingBean.setMatch_place(edt_saishi_address.getText().toString());
            settingBean.setMatch_jieduan(edt_jieduan.getText().toString());
            settingBean.setHome_team_name(edt_home_name.getText().toString());
            settingBean.setAway_team_name(edt_away_name.getText().toString());
            // This can be null after a failed upload, or still the local path if the upload has
            // not finished.
            settingBean.setPhoto(logo);
            settingBean.setVs_id(this.settingBean.getVs_id());
            settingBean.setPush_url(this.settingBean.getPush_url());
            settingBean.setQuality(quality);
            settingBean.setVideo_status(this.settingBean.getVideo_status());
            // Written under the lowercase key "settingbean"; the "code" extra carries whatever
            // quality label is currently shown.
            intent.putExtra("settingbean", settingBean);
            intent.putExtra("code", tv_level.getText().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the "live_data" preference whenever this screen is destroyed.
        SharedPreferencesUtils.removeSharedPreferences(context, "live_data");
    }
}
