/*
 * First step of password recovery or change. The user enters a phone number, asks the server to
 * text a verification code, types that code and continues to FindPwdSecondActivity with phone,
 * code and is_set as intent extras. The next button checks the code only for being non-empty
 * before passing it on. Tapping the get-code label locks it for sixty seconds through
 * startCountDown and then sends the request. Server replies carry a DES-encrypted DATA string that
 * is decrypted into JSON, and a code field equal to "200" means success.
 */
package com.welrifen.live.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.sqlmanager.model.UserInfo;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {
    private static final String TAG = "FindPwdActivity";
    @ViewInject(R.id.btn_next)
    private Button btn_next;

    @ViewInject(R.id.edit_phone)
    private EditText edit_phone;

    @ViewInject(R.id.edit_code)
    private EditText edit_code;

    @ViewInject(R.id.tv_get_code)
    private TextView tv_get_code;

    //倒计时总时长
    public static final long TOTCAL_TIME = 60*1000;
    //倒计时间隔
    public static final long COUNT_DOWN_INTERVAL = 1000;
    private String phoneNumber;
    private String codeStr;

    @ViewInject(R.id.center_txt)
    private TextView center_txt;
    /**
     * Defaults to false when the launching intent lacks the extra. When true, the title changes
     * and the phone comes from the stored user. The value is passed unchanged to the next screen.
     */
    private boolean is_set=false;
    /**
     * Replaced by FootballApplication.userInfo only when is_set is true, and that object must then
     * be non-null or getPhone throws.
     */
    private UserInfo userInfo=new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_activity_find_pwd);
        // initView has to run first, because ViewUtils.inject fills the @ViewInject fields that
        // initData and bindListener dereference; any other order would reach null views.
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        is_set = getIntent().getBooleanExtra("is_set", false);
        if(is_set){
            center_txt.setText("修改密码");
            userInfo= FootballApplication.userInfo;
            phoneNumber=userInfo.getPhone();
            edit_phone.setText(phoneNumber);
        }
    }

    private void bindListener() {
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber=edit_phone.getText().toString().trim();
                codeStr=edit_code.getText().toString().trim();
                // Checks run in this order: empty phone, empty code, then phone format. Input of
                // only spaces trims to empty and gets the first message, not the format message.
                if(TextUtils.isEmpty(phoneNumber)){
                    ToastUtil.showLongToast(context,"请输入手机号");
                }else if(TextUtil.isEmpty(codeStr)){
                    ToastUtil.showShortToast(context,"请输入验证码");
                }else if(Util.isMobileNum(phoneNumber)){
                    Intent intent=new Intent(FindPwdActivity.this,FindPwdSecondActivity.class);
                    intent.putExtra("phoneNumber", phoneNumber);
                    intent.putExtra("codeStr",codeStr);
                    intent.putExtra("is_set",is_set);
                    startActivity(intent);
                } else{
                    ToastUtil.showLongToast(context, "请输入正确的手机号码");
                }
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber= edit_phone.getText().toString().trim();
                // An invalid number leaves the label clickable and sends nothing. A valid one
                // locks the label before the request goes out, so a failed request still leaves it
                // locked for the full minute.
                if (Util.isMobileNum(phoneNumber)){
                    startCountDown(context,tv_get_code);
                    getFindPwdCode(phoneNumber,2);
                }else {
                    ToastUtil.showLongToast(context, "当前输入的不是有效的电话号码");
                }

            }
        });
    }

    /**
     * 获取找回密码的验证码
     */
    private void getFindPwdCode(String phone,int show_way) {
        showProgressDialog(context, false, true);
        mHttp.getFindPwdCode(context, phone, show_way, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                try {
                    // The outer response holds the payload under DATA. DES.decryptDES2 turns it
                    // into JSON text, and the code field is compared as a string, not as a number.
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    // Only a non-200 reply shows anything, namely the server's err text; a
                    // successful send shows nothing beyond the running countdown.
                    if (!dataObj.getString("code").equals("200")) {
                        String error = dataObj.getString("err");
                        ToastUtil.showLongToast(context, error);
                    }
                    // The progress dialog is closed on every path of this request: a normal reply,
                    // a JSON failure, any other exception, and onHttpErr.
                    closeProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                    ToastUtil.showLongToast(context, "网络错误");
                } catch (Exception e) {
                    closeProgressDialog();
                    ToastUtil.showLongToast(context, "网络错误");
                }
            }

            @Override
            public void onHttpErr(String err) {
                closeProgressDialog();
                ToastUtil.showLongToast(context, "网络错误");
            }
        });

    }

    /**
     * 倒计时
     */
    public static void startCountDown(final Context context, final TextView tv_get_code) {
        tv_get_code.setText("60秒");
        tv_get_code.setTextColor(context.getResources().getColor(R.color.assists_front_color));
        tv_get_code.setBackgroundResource(R.drawable.corner_gray_login);
        // Clearing clickability is what blocks repeated code requests until onFinish restores it.
        tv_get_code.setClickable(false);
        CountDownTimer timer = new CountDownTimer(TOTCAL_TIME,COUNT_DOWN_INTERVAL){
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: with 59,400 ms left, the label reads 59秒后重发.
                String restTime=millisUntilFinished/1000+"秒后重发";
                tv_get_code.setText(restTime);
            }
            @Override
            public void onFinish() {
                tv_get_code.setText("获取验证码");
                tv_get_code.setTextColor(context.getResources().getColor(R.color.point_front_color_blue));
                tv_get_code.setBackgroundResource(R.drawable.corner_gray_login);
                tv_get_code.setClickable(true);
            }
        };
        // The timer is kept in no field, so nothing here can cancel it; once started it runs the
        // full sixty seconds at one-second ticks.
        timer.start();
    }

    /**
     * 核对验证码
     */
    private void checkCode(String phone, String code){
        showProgressDialog(context, false, true);
        mHttp.checkCode(context, phone, code, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    if (dataObj.getString("code").equals("200")) {
                        Intent intent=new Intent(FindPwdActivity.this,FindPwdSecondActivity.class);
                        intent.putExtra("phoneNumber", phoneNumber);
                        intent.putExtra("codeStr",codeStr);
                        intent.putExtra("is_set",is_set);
                        startActivity(intent);
                    } else {
                        String error = dataObj.getString("err");
                        ToastUtil.showLongToast(context, error);
                    }
                    closeProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onHttpErr(String err) {
                closeProgressDialog();
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }
}
