/*
 * Shows the account screen. It fills the header from the logged-in user held in
 * FootballApplication and Constants, and it switches between a company layout and a personal
 * layout depending on whether Constants.company_id is empty. It also wires each row to another
 * screen or action. For a company account it fetches the company record over mHttp, decrypts the
 * reply and writes it into the company panel through updateUI. The cache row shows the size of
 * FileConstant.CacheFilePath as computed by getCacheSize, and it is recomputed after clearing.
 * Logout wipes stored user data, session cookies and web view databases, closes every activity and
 * restarts at the login screen.
 */
package com.welrifen.live.ui.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.FootballApplication;
import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.bean.CompanyOneBean;
import com.welrifen.live.common.Constants;
import com.welrifen.live.common.FileConstant;
import com.welrifen.live.sqlmanager.Dao.Manage.PlayerInfoDBManage;
import com.welrifen.live.sqlmanager.Dao.Manage.UserInfoDBManage;
import com.welrifen.live.sqlmanager.model.UserInfo;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.PhoneUtil;
import com.welrifen.live.tool.ProgressDialogUtil;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.activity.home.SelectInstitutionsActivity;
import com.welrifen.live.ui.activity.login.LoginActivitySingle;
import com.welrifen.live.ui.dialog.CommonDialog;
import com.welrifen.live.utils.BitmapCache;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MyActivity extends BaseActivity {

    private static final String TAG = "MyActivity";

    @ViewInject(R.id.v_divider)
    private View v_divider;

    @ViewInject(R.id.rl_admin)
    private RelativeLayout rl_admin;

    @ViewInject(R.id.ll_layout)
    private LinearLayout ll_layout;

    //企业
    @ViewInject(R.id.rl_company)
    private RelativeLayout rl_company;

    //企业名称
    @ViewInject(R.id.tv_companyname)
    private TextView tv_companyname;

    //企业ID
    @ViewInject(R.id.tv_company_id)
    private TextView tv_company_id;

    //邀请码
    @ViewInject(R.id.tv_invite_id)
    private TextView tv_invite_id;

    //直播次数
    @ViewInject(R.id.tv_zhibo_numbers)
    private TextView tv_zhibo_numbers;

    //简介
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;

    //有效期
    @ViewInject(R.id.tv_date)
    private TextView tv_date;

    @ViewInject(R.id.view_below_schedule)
    private View view_below_schedule;

    @ViewInject(R.id.left_res)
    private ImageView left_res;

    @ViewInject(R.id.my_schedule)
    private RelativeLayout my_schedule;

    @ViewInject(R.id.my_order)
    private RelativeLayout my_order;

    @ViewInject(R.id.my_help)
    private RelativeLayout my_help;

    @ViewInject(R.id.my_cache)
    private RelativeLayout my_cache;

    @ViewInject(R.id.my_feed_back)
    private RelativeLayout my_feed_back;

    @ViewInject(R.id.button_logout)
    private TextView logout;

    @ViewInject(R.id.top_layout)
    private RelativeLayout top_layout;

    //关于我们
    @ViewInject(R.id.rl_about)
    private RelativeLayout rl_about;

    //续费
    @ViewInject(R.id.rl_xufei)
    private RelativeLayout rl_xufei;

    @ViewInject(R.id.btn_change)
    private TextView btn_change;

    /**
     * 版本名称
     */
    @ViewInject(R.id.versionName)
    private TextView versionName;
    /**
     * 联系我们
     */
    @ViewInject(R.id.rl_contact_us)
    private RelativeLayout rl_contact_us;

    /**
     * 清空缓存数量显示
     */
    @ViewInject(R.id.tv_cache_number)
    private TextView tv_cache_number;

    private TextView tv_id_count;

    private ImageView imagePhoto;
    private TextView textName;
    /**
     * initData replaces this with FootballApplication.userInfo, which can be null, so this initial
     * instance is not kept.
     */
    private UserInfo userInfo = new UserInfo();

    private String photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // Sets the context used by the listeners, dialogs and HTTP calls below, so it must come
        // before initData and bindListener.
        context = this;
        // The order matters: initView injects the views that initData fills and bindListener
        // wires, and calling either one first would hit null fields.
        initView();
        initData();
        bindListener();
    }

    protected void initView() {
        tv_id_count = (TextView) findViewById(R.id.tv_id_count);
        imagePhoto = (ImageView) findViewById(R.id.photo);
        textName = (TextView) findViewById(R.id.name);
        // Binds every @ViewInject field, so none of them can be touched before this line.
        ViewUtils.inject(this);
        // A non-empty company_id means a company account: the personal schedule row and its
        // divider are hidden and the company block is shown, otherwise the reverse.
        if (!TextUtil.isEmpty(Constants.company_id)){//企业

            my_schedule.setVisibility(View.GONE);//个人直播记录
            view_below_schedule.setVisibility(View.GONE);

            v_divider.setVisibility(View.VISIBLE);
            ll_layout.setVisibility(View.VISIBLE);
        }else{//个人
            v_divider.setVisibility(View.GONE);
            ll_layout.setVisibility(View.GONE);
            my_schedule.setVisibility(View.VISIBLE);//个人直播记录
            view_below_schedule.setVisibility(View.VISIBLE);
        }
    }

    protected void initData() {
        // When no user is logged in this is null, and the photo and name keep their layout
        // contents.
        userInfo = FootballApplication.userInfo;
        if (userInfo != null) {
            photo = userInfo.getPhoto();
            BitmapCache.display(photo, imagePhoto,
                    R.mipmap.default_photo);
            textName.setText("姓名：" + userInfo.getName());
        }
        // Constants.uid is shown as stored; clearEaseUtilsData resets it to "0" on logout.
        tv_id_count.setText(Constants.uid);


        // A failure while measuring the cache is only logged, so the cache label keeps its layout
        // text.
        try {
            tv_cache_number.setText(getCacheSize(new File(FileConstant.CacheFilePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        versionName.setText(PhoneUtil.getAppVersion(this));

        // Only company accounts get the company and admin rows, and only they send the
        // companyGetOne request; personal accounts never make that call.
        if (!TextUtil.isEmpty(Constants.company_id)){
            rl_company.setVisibility(View.VISIBLE);
            rl_admin.setVisibility(View.VISIBLE);
            companyGetOne(Constants.company_id);
        }else{
            rl_company.setVisibility(View.GONE);
            rl_admin.setVisibility(View.GONE);
        }

    }

    protected void bindListener() {
        //点击返回
        left_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivity.this.finish();
            }
        });

        //点击头像跳转个人详情
        top_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyModifyActivity.class);
                startActivity(intent);
            }
        });

        //点击跳转到我的订单的页面
        my_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyOrderActivity.class);
                startActivity(intent);
            }
        });

        //点击跳转到我的排期
        my_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyScheduleActivity.class);
                startActivity(intent);
            }
        });

        //点击跳转到我的帮助
        my_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
            }
        });

        //点击清空缓存
        my_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the user confirms in the dialog.
                ProgressDialogUtil.createCommonCancleOrSureDialog(context, "是否清除缓存？", false).setListener(new CommonDialog.OnSubClickListener() {
                    @Override
                    public void onSure() {
                        onDeleteCache();
                    }
                });
            }
        });


        //点击跳转到意见反馈
        my_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        //联系我们
        rl_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; placing the call is
                // left to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });

        //点击注销登录
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only after the user confirms.
                ProgressDialogUtil.createCommonCancleOrSureDialog(context, "你确定退出登录吗？", false).setListener(new CommonDialog.OnSubClickListener() {
                    @Override
                    public void onSure() {
                        logout();
                    }
                });
            }
        });

        //点击关于我们
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches a separate installed app by its package name; getLaunchIntentForPackage
                // returns null when that app is absent, and a toast is shown instead.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.example.sportsfanapp");
                if (intent == null) {
                    ToastUtil.showShortToast(context, "未安装爱球迷APP");
                } else {
                    startActivity(intent);
                }
            }
        });

        //点击进入管理员
        rl_admin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this, AdminActivity.class);
                startActivity(intent);
            }
        });

        rl_xufei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.createXuFeiDialog(context);
            }
        });

        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyActivity.this, SelectInstitutionsActivity.class);
                // Tags this launch with the extra comefrom set to 1.
                intent.putExtra("comefrom",1);
                startActivity(intent);
            }
        });
    }

    /**
     * 注销登录,清除本地数据，跳转到登录根目录
     */
    private void logout() {
        // Local user data and web cookies are cleared first, then every tracked activity is
        // destroyed, and only then is the login screen started with is_Logout set to true; finish
        // ends this screen as well.
        clearEaseUtilsData();
        clearWebViewCache();
        mApp.destoryAllActivity();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivitySingle.class);
        intent.putExtra("is_Logout", true);
        startActivity(intent);
        finish();
    }

    /**
     * 清除本地保存的登录用户数据
     */
    public void clearEaseUtilsData() {
        // Read before delUserInfo runs; the value is only written to the log.
        int loginType = (int) FootballApplication.getInstance().getUserInfo()[2];
        LogUtil.d(TAG, "loginType: " + loginType);
        FootballApplication.getInstance().delUserInfo();
        // Resetting update_time to "0" and the token to empty, along with clearing both database
        // tables, leaves no stored session for the next login.
        SharedPreferencesUtils.saveSharedPreferences(context, "update_time", "0");
        UserInfoDBManage.shareManage(context).deleteAllLog();
        PlayerInfoDBManage.shareManage(context).deleteAllLog();
        SharedPreferencesUtils.saveSharedPreferences(context, "token", "");

        // Also clears the in-memory copies that initData reads: userInfo becomes null and uid goes
        // back to "0".
        FootballApplication.userInfo = null;
        Constants.uid = "0";
    }

    public void clearWebViewCache() {
        // createInstance must run before the CookieSyncManager.getInstance call below, which
        // throws IllegalStateException otherwise.
        CookieSyncManager.createInstance(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes only session cookies; persistent cookies stay. The sync call then flushes the
        // change.
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();

        // Deletes the web view databases by name; deleteDatabase just returns false when a file
        // does not exist.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * 清除缓存
     */
    public void onDeleteCache() {
        // The label is recomputed from disk right after the deletion, so it shows whatever
        // remains.
        cleanCustomCache(FileConstant.CacheFilePath);
        try {
            tv_cache_number.setText(getCacheSize(new File(FileConstant.CacheFilePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除
     *
     * @param filePath
     */
    public void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));

    }

    /**
     * 删除方法 这里只会删除某个文件夹下的文件，如果传入的directory是个文件，将不做处理
     *
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        // Only direct children are deleted. File.delete fails on a non-empty subdirectory, so
        // nested files survive and getFolderSize still counts them. A missing path or a plain file
        // is ignored.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 取得缓存大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static String getCacheSize(File file) throws Exception {
        // Sums the whole tree in bytes and formats the total for display; for example, 1536 bytes
        // gives "1.50KB".
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 取得文件夹大小
     *
     * @param file
     * @return
     * @throws Exception
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // listFiles returns null for a missing path or a plain file, and that counts as 0
            // bytes.
            if (fileList == null)
                return 0;

            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    // Recurses into subfolders so the total covers the whole tree.
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }
            }
        } catch (Exception e) {
            // Any error stops the walk and returns the bytes counted so far, instead of throwing.
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 step by step and stops at the first unit where the value is below 1024,
     * rounding half up to two decimals. Bytes are not rounded and print as a double: 500 gives
     * "500.0Byte", 1536 gives "1.50KB" and 3145728 gives "3.00MB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form of the double,
            // not its full binary expansion, before rounding.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 查企业
     *
     * @param id
     */
    public void companyGetOne(String id){
        // The reply carries an encrypted string in DATA. It is decrypted with DES.decryptDES2 and
        // read as JSON with code, info and message fields.
        mHttp.companyGetOne(context,id, new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject result) throws JSONException {
                LogUtil.d(TAG, "companyGetOne");
                try {
                    String json = result.getString("DATA");
                    String data = DES.decryptDES2(context,json);
                    LogUtil.d(TAG, "data:" + data);
                    JSONObject objA = new JSONObject(data);
                    // A code of "200" means success: info is mapped to CompanyOneBean by Gson and
                    // shown. Any other code shows the server's message.
                    if (objA.getString("code").equals("200")) {
                        JSONObject infoObj = objA.getJSONObject("info");
                        CompanyOneBean companyOneBean = new Gson().fromJson(infoObj.toString(), CompanyOneBean.class);
                        updateUI(companyOneBean);
                    } else {
                        String error = objA.getString("message");
                        closeProgressDialog();
                        ToastUtil.showLongToast(context, error);
                    }
                    closeProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(context, "网络错误");
                } catch (Exception e) {
                    ToastUtil.showLongToast(context, "网络错误");
                }
            }

            @Override
            public void onHttpErr(String err) {
                // Transport errors show the same generic toast, and no retry is made.
                ToastUtil.showLongToast(context,"网络错误");
            }
        });
    }

    /**
     * Called inside the try block of companyGetOne, so a null live_info throwing here ends in the
     * network-error toast.
     */
    private void updateUI(CompanyOneBean companyOneBean){
        tv_companyname.setText(companyOneBean.getName());
        tv_company_id.setText("ID："+companyOneBean.getId());
        tv_invite_id.setText("邀请码："+companyOneBean.getInvite_code());
        // The live title and count are joined with a single space.
        tv_zhibo_numbers.setText(companyOneBean.getLive_info().getTitle()+" "+companyOneBean.getLive_info().getCount());
        tv_desc.setText(companyOneBean.getLive_info().getDesc());
        tv_date.setText("有效期："+companyOneBean.getLive_info().getDate());
    }
}
