/*
 * Second step of the password reset. The new password is typed twice and sent to the server
 * together with the phone number and verification code that FindPwdActivity put in the intent.
 * Local checks run in this order: non-empty, both entries identical, at least six characters. A
 * 200 reply opens LoginActivitySingle and finishes this screen so that back does not return to it;
 * any other reply shows the server's message text.
 */
package com.welrifen.live.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.TextUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码的界面
 */
public class FindPwdSecondActivity extends BaseActivity {
    private static final String TAG = "FindPwdThirdActivity";
    private TextChange textChange=new TextChange();

    @ViewInject(R.id.edt_pwd)
    private EditText edt_pwd;

    @ViewInject(R.id.edt_pwd_confirm)
    private EditText edt_pwd_confirm;

    /**
     * Not annotated, so it is looked up by id in initView after injection, and it must be set
     * before bindListener attaches the click handler.
     */
    private Button btn_finish;

    private String phoneNumber;
    private String codeStr;
    private Boolean is_set = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_activity_find_pwd_third);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        ViewUtils.inject(this);
        // Both extras are null when the activity is started without them, and they are sent as
        // they are.
        phoneNumber=getIntent().getStringExtra("phoneNumber");
        codeStr=getIntent().getStringExtra("codeStr");
        btn_finish=(Button)findViewById(R.id.btn_finish);
    }
    private void initData(){
        is_set = getIntent().getBooleanExtra("is_set", false);
    }
    private void bindListener() {
        edt_pwd.addTextChangedListener(textChange);
        edt_pwd_confirm.addTextChangedListener(textChange);
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the phone fields, the passwords are not trimmed, so leading or trailing
                // spaces count as part of the password and of the equality check.
                String edtpwdStr=edt_pwd.getText().toString();
               String edtpwdConfirmStr= edt_pwd_confirm.getText().toString();
                if(TextUtil.isEmpty(edtpwdStr)){
                    ToastUtil.showLongToast(context,"请设置密码");
                }else if(!edtpwdStr.equals(edtpwdConfirmStr)){
                    ToastUtil.showShortToast(context, getString(R.string.Two_input_password));
                }else if(edtpwdStr.length()>=6){
                    sendFindPwd(phoneNumber, codeStr, edtpwdStr);
                }else {
                    ToastUtil.showLongToast(context, "密码长度为6-20位");
                }
            }
        });
    }

    private class TextChange implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 发送所要重置的密码
     */
    private void sendFindPwd(String phone, final String phone_code, String edtpwdStr) {
        showProgressDialog(context, false, true);
        mHttp.sendFindPwd(context, phone, phone_code,edtpwdStr, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context, json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject dataObj = new JSONObject(data);
                    if (dataObj.getString("code").equals("200")) {
                        Intent intent=new Intent(FindPwdSecondActivity.this,LoginActivitySingle.class);
                        startActivity(intent);
                        FindPwdSecondActivity.this.finish();
                        ToastUtil.showShortToast(context,"密码重置成功");
                    } else {
                        // Failure text comes from the message key here, not from err as in the
                        // code request. A reply without that key throws JSONException and ends in
                        // the generic network-error toast.
                        String error = dataObj.getString("message");
                        ToastUtil.showLongToast(context, error);
                    }
                    // The dialog is closed after either branch, and also in both catch blocks and
                    // in onHttpErr, so no reply path leaves it showing.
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
}
