/*
 * Changes the signed-in user's password. The finish button checks the old, new and confirmation
 * fields. updatePassword sends the change through mHttp and DES-decrypts the reply's "DATA". On
 * code "200" it saves the new password through FootballApplication and closes the screen;
 * otherwise it shows the server's "err" text.
 */
package com.welrifen.live.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrifen.live.FootballApplication;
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

public class ModifyPwdActivity extends BaseActivity {

    private static final String TAG = "ModifyPwdActivity";

    @ViewInject(R.id.left_res)
    private ImageView left_res;
    @ViewInject(R.id.btn_finish)
    private Button btn_finish;
    @ViewInject(R.id.edt_old_pwd)
    private EditText edt_old_pwd;
    @ViewInject(R.id.edt_pwd)
    private EditText edt_pwd;
    @ViewInject(R.id.edt_pwd_confirm)
    private EditText edt_pwd_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_activity_modify_pwd);
        // Injection must follow setContentView, because the annotated views are looked up in that
        // layout.
        ViewUtils.inject(this);
        initData();
    }

    /**
     * Only attaches the back and finish listeners; it runs after injection, when the fields are
     * set.
     */
    private void initData() {
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the login screen, the text is not trimmed, so spaces count toward the
                // match and the length.
                String edtoldpwd = edt_old_pwd.getText().toString();
                String edtpwd = edt_pwd.getText().toString();
                String edtpwdconfirm = edt_pwd_confirm.getText().toString();
                // The checks run in order: old password empty, new and confirm differ, then
                // confirm length outside 6–20. By the length check both are equal, so checking one
                // is enough. Two empty new fields pass the match check and then fail it, since
                // length 0 < 6.
                if (TextUtil.isEmpty(edtoldpwd)) {
                    ToastUtil.showLongToast(context, "请输入旧密码");
                } else if (!(edtpwd.equals(edtpwdconfirm))) {
                    ToastUtil.showShortToast(context, getString(R.string.Two_input_password));
                } else if (edtpwdconfirm.length() < 6 || edtpwdconfirm.length() > 20) {
                    ToastUtil.showLongToast(context, "密码长度为6-20位");
                } else {
                    updatePassword(edtoldpwd, edtpwdconfirm);
                }
            }
        });
    }

    /**
     * The new password is final so the anonymous listener can read it.
     */
    private void updatePassword(String oldpwd, final String edtpwdStr) {
        showProgressDialog(context, false, true);
        mHttp.updatePassword(context, oldpwd, edtpwdStr,
                new FLHttpListener() {
                    @Override
                    public void onHttpDone(JSONObject result)
                            throws JSONException {
                        try {
                            String json = result.getString("DATA");
                            String data = DES.decryptDES2(context,
                                    json);
                            LogUtil.d(TAG, "data:" + data);
                            JSONObject objA = new JSONObject(data);
                            if (objA.getString("code").equals("200")) {
                                // Passes null in place of the phone number and reuses element 2 of
                                // getUserInfo, the saved login type, cast to int.
                                FootballApplication.getInstance().saveUserInfo(null, edtpwdStr, (int) FootballApplication.getInstance().getUserInfo()[2]);
                                finish();
                                ToastUtil.showShortToast(context, "密码重置成功");
                            } else {
                                // A non-200 code keeps the screen open and shows the server's
                                // error text.
                                String error = objA.getString("err");
                                ToastUtil.showLongToast(context, error);
                            }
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
