/*
 * Lets the user review and edit a match's details (time, name, place, stage, home and away team
 * names, photo, quality label) before going live, starting from a SettingBean in the launching
 * Intent. Confirming the notice dialog behind the next-step button asks the server, by match id,
 * whether a stream already exists. Only a decrypted "200" reply with stream_exist false reaches
 * checkTianXie, which requires time and both team names and starts MatchLiveActivity. A picked
 * photo is shown straight from its compressed local path, and that path is what is forwarded as
 * the photo.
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
import com.welrifen.live.ui.activity.live.MatchLiveActivity;
import com.welrifen.live.ui.activity.my.HelpActivity;
import com.welrifen.live.ui.dialog.ChooseHuaZhiDialog;
import com.welrifen.live.ui.dialog.PhoneNoticeDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.welrifen.live.view.CommonTitle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类内容：比赛设置界面
 */
public class MatchSettingActivity extends BaseActivity implements View.OnClickListener,ChooseHuaZhiDialog.OnChoseHuazhiClickListener{
    private static final String TAG = "MatchSettingActivity";
    private CommonTitle title;
    private ImageView left_res, iv_upload_photo;
    private TextView tv_show_time, tv_level;
    private RelativeLayout rl_level;
    private ImageView right_res;
    /**
     * Last picker result, fed back through selectionMedia so the previous choice stays selected
     * when the gallery reopens.
     */
    private List<LocalMedia> selectLogo = new ArrayList<>();
    private EditText edt_saishi_name, edt_saishi_address, edt_jieduan, edt_home_name, edt_away_name;
    /**
     * Holds the compressed local path of the picked image, or null if none was picked;
     * checkTianXie forwards it as the photo.
     */
    private String logo;
    private Button btn_ok;
    private ChooseHuaZhiDialog chooseHuaZhiDialog;
    /**
     * The bean received from the launching screen; it supplies the prefilled values and the match,
     * live and schedule ids and stream URL copied into the outgoing bean.
     */
    private SettingBean settingBean;
    /**
     * Forwarded through setQuality; every assignment in this class sets 3.
     */
    private int quality;
    private ScrollView scrollview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_setting);
        // Views must exist before initData fills them.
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
        // One dialog instance is reused; its choice callbacks land in onLow, onMiddle and onHigh
        // below.
        chooseHuaZhiDialog = new ChooseHuaZhiDialog(context, R.style.Dialog_Fullscreen2);
        chooseHuaZhiDialog.setListener(this);

    }

    private void initData() {
        // The launching Intent must carry a SettingBean under "settingBean"; a missing one fails
        // on the next line.
        settingBean = (SettingBean) getIntent().getSerializableExtra("settingBean");
        tv_show_time.setText(settingBean.getLive_start_time());
        edt_home_name.setText(settingBean.getHome_team_name());
        edt_away_name.setText(settingBean.getAway_team_name());
        // Optional fields are filled only when non-empty, so the layout's own hints stay visible
        // otherwise.
        if (!TextUtil.isEmpty(settingBean.getMatch_name())) {
            edt_saishi_name.setText(settingBean.getMatch_name());
            // Cursor goes after the prefilled name, e.g. 8 characters gives selection 8.
            edt_saishi_name.setSelection(settingBean.getMatch_name().length());
        }
        if (!TextUtil.isEmpty(settingBean.getMatch_place())) {
            edt_saishi_address.setText(settingBean.getMatch_place());
        }
        if (!TextUtil.isEmpty(settingBean.getMatch_jieduan())) {
            edt_jieduan.setText(settingBean.getMatch_jieduan());
        }
        // Default quality used if the user never opens the quality dialog.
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
                // Single-mode 1:1 crop with compression; the result arrives in onActivityResult
                // with request code 1.
                PictureSelector.create(MatchSettingActivity.this)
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
                Intent intent1 = new Intent(context, HelpActivity.class);
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onLow() {
        // The label text is sent as the "code" extra to the live screen, so the options differ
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
        // A cancelled pick leaves the previous logo and selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    selectLogo = PictureSelector.obtainMultipleResult(data);
                    //显示本地选中的图片
                    logo = selectLogo.get(0).getCompressPath();
                    RequestOptions options = new RequestOptions()
                            .centerCrop()//强制剧中裁剪
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // Centre-crops into the image view and caches both the source and the
                    // transformed result on disk.
                    Glide.with(context).load(logo).apply(options).into(iv_upload_photo);
                    break;
            }
        }
    }

    //上传到阿里服务器
    private void upLoadLogo() {
        // Bucket name comes from shared preferences, and the object key is built from the local
        // path.
        PutObjectSamples samples = new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(context, "bucketName"),
                Util.getUpLoadPath(logo), logo);
        samples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
            @Override
            public void onAction2() {
                // Computes the remote URL from the local path, and on the UI thread logo is then
                // replaced with that URL.
                final String  picUrl = Util.getAliPic(context, logo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BitmapCache.display(picUrl,iv_upload_photo);
                        logo = picUrl;
                    }
                });
            }
            @Override
            public void onAction3() {

            }
        });

    }

    private void isLiveStreamExist() {
        // Queried by match id, unlike the activity screen, which uses the live id.
        mHttp.isLiveStreamExist(context,settingBean.getMatch_id(), new FLHttpListener() {

            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "isLiveStreamExist");
                try {
                    String json = result.getString("DATA");
                    // The DATA field must be decrypted before it can be parsed into code, message
                    // and info.
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);

                    JSONObject objA = new JSONObject(data);
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        // A missing or null stream_exist ends the flow with no message to the
                        // user.
                        if (!infoObj.isNull("stream_exist")) {
                            if (infoObj.getBoolean("stream_exist")) {
                                ToastUtil.showShortToast(context, "当前比赛正在直播中，无法进入");
                            } else {
                                // Only an explicit false proceeds to field validation and the live
                                // screen.
                                checkTianXie();
                            }
                        }

                    } else {
                        String error = objA.getString("message");
                        // Only the non-200 branch closes a progress dialog before showing the
                        // server's message.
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

    private void checkTianXie() {
        // Checks run in order and stop at the first empty field: time, then home team, then away
        // team; name, place, stage and photo may be empty.
        if (TextUtils.isEmpty(tv_show_time.getText().toString())) {
            ToastUtil.showShortToast(context,"请填写比赛时间");
            return;
        } else if (TextUtils.isEmpty(edt_home_name.getText().toString())) {
            ToastUtil.showShortToast(context,"请填写主队简称");
            return;
        } else if (TextUtils.isEmpty(edt_away_name.getText().toString())) {
            ToastUtil.showShortToast(context,"请填写客队简称");
            return;
        }

        Intent intent = new Intent(context, MatchLiveActivity.class);
        // This local variable shadows the field; this.settingBean still refers to the bean that
        // opened the screen.
        SettingBean settingBean = new SettingBean();
        settingBean.setMatch_id(this.settingBean.getMatch_id());
        settingBean.setTime(tv_show_time.getText().toString());
        settingBean.setMatch_name(edt_saishi_name.getText().toString());
        settingBean.setMatch_place(edt_saishi_address.getText().toString());
        settingBean.setMatch_jieduan(edt_jieduan.getText().toString());
        settingBean.setHome_team_name(edt_home_name.getText().toString());
        settingBean.setAway_team_name(edt_away_name.getText().toString());
        // Sends the local compressed path of the picked image, or null if none was picked.
        settingBean.setPhoto(logo);
        settingBean.setLive_id(this.settingBean.getLive_id());
        settingBean.setPush_stream_url(this.settingBean.getPush_stream_url());
        settingBean.setQuality(quality);
        settingBean.setVideo_status(this.settingBean.getVideo_status());
        // Schedule id is carried over unchanged from the incoming bean, along with the match id,
        // live id, stream URL and video status.
        settingBean.setSchedule_id(this.settingBean.getSchedule_id());
        // The receiver reads this under the lowercase key "settingbean", which differs from the
        // "settingBean" key used to open this screen.
        intent.putExtra("settingbean", settingBean);
        intent.putExtra("code", tv_level.getText().toString());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The "live_data" preference is removed whenever this screen is destroyed, whether or not
        // the live screen was reached.
        SharedPreferencesUtils.removeSharedPreferences(context,"live_data");
    }

}
