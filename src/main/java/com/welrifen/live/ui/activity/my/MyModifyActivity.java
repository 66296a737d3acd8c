/*
 * Shows the logged-in user's name and ID from Constants and links to the password change screen. A
 * click on the password row goes through the activity's own onClick, which dispatches by view ID,
 * while the back arrow has its own listener.
 */
package com.welrifen.live.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.common.Constants;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.login.ModifyPwdActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 个人详细信息
 */
public class MyModifyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HomeActivity";
    /**
     * ID
     */
    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    /**
     * 姓名
     */
    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    /**
     * 修改密码
     */
    @ViewInject(R.id.rl_modify_pwd)
    private RelativeLayout rl_modify_pwd;

    /**
     * 返回
     */
    @ViewInject(R.id.left_res)
    private ImageView left_res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_modify);
        context = this;
        initView();
        initData();
        bindListener();
    }

    protected void initView() {
        ViewUtils.inject(this);
        // Must follow the inject call, which is what fills rl_modify_pwd.
        rl_modify_pwd.setOnClickListener(this);
    }

    protected void initData() {
        tv_name.setText(Constants.name);
        // uid is shown as stored, so it reads "0" after logout.
        tv_id.setText("ID:" + Constants.uid);
    }

    protected void bindListener() {
        //点击返回
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyModifyActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the password row is registered with this listener, so any other ID falls through to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.rl_modify_pwd://修改密码
                intent = new Intent(MyModifyActivity.this, ModifyPwdActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
