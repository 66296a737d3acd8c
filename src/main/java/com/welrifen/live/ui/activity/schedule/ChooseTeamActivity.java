/*
 * Lets the user pick a team from server search results, or make one through an add dialog, and
 * hands the chosen name and logo back to the calling screen as the activity result. A search is
 * sent from the keyboard action, and its response is decrypted and parsed into a shared list that
 * the adapter shows. The fields page and end_id act as the paging cursor, which refresh, load-more
 * and failure handling all change. In the dialog path, the user picks a gallery image, crops and
 * compresses it, uploads it, and the resulting URL fills the dialog's logo before the dialog
 * returns its result.
 */
package com.welrifen.live.ui.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrifen.live.HttpClient.FLHttpListener;
import com.welrifen.live.R;
import com.welrifen.live.adapter.ChooseTeamAdapter;
import com.welrifen.live.aliyunUp.PutObjectSamples;
import com.welrifen.live.bean.TeamInfoBean;
import com.welrifen.live.net.Parser;
import com.welrifen.live.tool.DES;
import com.welrifen.live.tool.ToastUtil;
import com.welrifen.live.ui.activity.BaseActivity;
import com.welrifen.live.ui.dialog.TempAddDialog;
import com.welrifen.live.utils.LogUtil;
import com.welrifen.live.utils.SharedPreferencesUtils;
import com.welrifen.live.utils.TextUtil;
import com.welrifen.live.utils.Util;
import com.welrifen.live.xlist.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull listener and as the add dialog's callback target, so both flows end in
 * the same RESULT_OK intent with team_name and team_logo extras.
 */
public class ChooseTeamActivity extends BaseActivity implements XListView.IXListViewListener, TempAddDialog.OnSubClickListener{

    private static final String TAG = "ChooseTeamActivity";

    @ViewInject(R.id.search)
    private EditText editSearch;
    @ViewInject(R.id.iv_delete)
    private ImageView iv_delete;
    @ViewInject(R.id.cancel)
    private TextView cancel;
    @ViewInject(R.id.listView)
    private XListView lv_search;
    @ViewInject(R.id.btn_add)
    private Button btn_add;
    @ViewInject(R.id.ll_add)
    private LinearLayout ll_add;
    private TempAddDialog mTempAddDialog;
    /**
     * search keeps the last submitted query, so refresh and load-more repeat it. team_logo is also
     * set by a finished upload, so a list tap on an empty list returns whatever was left here.
     */
    private String team_name, team_logo, search;
    private String logo;
    /**
     * Shared with the adapter by reference, so it is changed in place and then followed by
     * notifyDataSetChanged, never swapped for a new list.
     */
    private  List<TeamInfoBean> mTeamInfoBeanList = new ArrayList<>();

    /**
     * Kept so the picker can preselect the last chosen image. It is replaced by each gallery
     * result.
     */
    private List<LocalMedia> selectLogo = new ArrayList<>();

    private ChooseTeamAdapter chooseTeamAdapter;
    /**
     * page is 1-based and is sent together with end_id, which is the cursor returned by the last
     * successful response. Both go back to 1 and 0 on every fresh search.
     */
    private int page = 1;
    private int end_id = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        bindListener();
    }

    private void initView() {
        setContentView(R.layout.activity_choose_team);
        ViewUtils.inject(this);

        mTempAddDialog = new TempAddDialog(context, R.style.Dialog_Fullscreen2);
        mTempAddDialog.setListener(this);

        // Pulling is off until a search answers, and a response then turns load-more on only when
        // the server reports isNext.
        lv_search.setPullLoadEnable(false);
        lv_search.setPullRefreshEnable(false);
        lv_search.stopLoadMore();
        lv_search.stopRefresh();

        chooseTeamAdapter = new ChooseTeamAdapter(context, mTeamInfoBeanList);
        lv_search.setAdapter(chooseTeamAdapter);
        lv_search.setXListViewListener(this);

        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hands over the raw list position, which onClick shifts to a list index.
                onClick(position);
            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    iv_delete.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit resets the page, so the next search starts from the first page even if
                // it is not a refresh.
                page = 1;

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the text empties the results at once, without a request.
                if (charSequence.toString().equals("")) {
                    mTeamInfoBeanList.clear();
                    chooseTeamAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initData() {

    }

    private void bindListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideKeyBoard(ChooseTeamActivity.this);
                finish();
            }
        });


        this.editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Every editor action on the field starts a new search, not only a specific IME
            // action. Returning true consumes the event, and an empty query only shows a toast.
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                search = editSearch.getText().toString();
                if (!TextUtil.isEmpty(search)) {
                    teamSearch(true, search);
                } else {
                    ToastUtil.showShortToast(context, "请输入搜索关键词");
                }
                return true;
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                editSearch.setText("");
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mTempAddDialog.show();

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        end_id = 0;
        // Repeats the last submitted query. teamSearch resets the cursor again anyway when
        // isRefresh is true.
        teamSearch(true, search);
    }

    @Override
    public void onLoadMore() {
        // The page goes up before the request, and teamSearch takes it back down if the request
        // fails, so the next try asks for the same page.
        page += 1;
        teamSearch(false, search);
    }

    @Override
    public void onTeamLogo() {
        // Opens a single-image gallery with a fixed 1:1 crop and compression. Request code 1 must
        // match the case in onActivityResult.
        PictureSelector.create(ChooseTeamActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)// 每行显示个数
                .minSelectNum(1)
                .enableCrop(true)
                .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                .showCropGrid(false)
                .withAspectRatio(1,1)
                .compress(true)
                .minimumCompressSize(100)
                .selectionMedia(selectLogo)
                .selectionMode(PictureConfig.SINGLE)
                .forResult(1);
    }

    @Override
    public void onLeftBtn() {

    }

    @Override
    public void onRightBtn(String team_logo, String team_name) {
        Util.hideKeyBoard(ChooseTeamActivity.this);
        Intent intent = new Intent();
        intent.putExtra("team_name", team_name);
        intent.putExtra("team_logo", team_logo);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:

                    // The compressed path is used because compression was enabled in the picker.
                    // Only the first selection is read, since the picker runs in single mode.
                    selectLogo = PictureSelector.obtainMultipleResult(data);
                    // 取压缩后的路径
                    logo = selectLogo.get(0).getCompressPath();

                    upLoadLogo();

                    default:
                        break;
            }
        }
    }


    private void upLoadLogo() {
        // The bucket name comes from shared preferences, and the remote key is derived from the
        // local path by Util.getUpLoadPath.
        PutObjectSamples putObjectSamples = new PutObjectSamples(context, SharedPreferencesUtils.getSharedPreferences(context, "bucketName"), Util.getUpLoadPath(logo), logo);
        putObjectSamples.asyncPutObjectFromLocalFile(new PutObjectSamples.OnClickEditActionListener1() {
            @Override
            public void onAction2() {
                // The URL is built off the UI thread inside the upload callback, and only the
                // field and dialog update is posted to the UI thread.
                final String picUrl = Util.getAliPic(context, logo);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        team_logo = picUrl;
                        mTempAddDialog.setLogo(team_logo);
                    }
                });
            }

            @Override
            public void onAction3() {
            }
        });
    }

    //搜索球队
    private void teamSearch(final boolean isRefresh, String search) {
        // A refresh always restarts paging, whatever values onLoadMore or an earlier response left
        // behind.
        if(isRefresh){
            page = 1;
            end_id = 0;
        }
        mHttp.teamSearch(search, "",page,end_id,"", new FLHttpListener() {
            @Override
            public void onHttpDone(JSONObject response) throws JSONException {
                LogUtil.d("futao","teamSearch");
                Boolean isNext = false;

                try {
                    String json = response.getString("data");
                    // The payload sits DES-encrypted under "data" and is decrypted before its own
                    // code, message and info fields can be read.
                    String data = DES.decryptDES(json);
                    LogUtil.d("futao","data:"+data);
                    JSONObject objA = new JSONObject(data);
                    if (isRefresh) {
                        // The list is cleared only after the response has been decrypted, so a
                        // failed request keeps the old results on screen.
                        mTeamInfoBeanList.clear();
                    }

                    if(objA.getString("code").equals("200")) {
                        if(!objA.isNull("info")) {
                            JSONObject infoObj = objA.getJSONObject("info");

                            if(!infoObj.isNull("isNext")) {
                                isNext = infoObj.getBoolean("isNext");
                            }
                            if(!infoObj.isNull("end_id")) {
                                // Stores the server's cursor for the next load-more call, which
                                // sends it together with the bumped page.
                                end_id = infoObj.getInt("end_id");
                            }

                            if(!infoObj.isNull("list")) {
                                JSONArray myMatchArray = infoObj.getJSONArray("list");
                                // An empty page, even one coming from load-more, shows the add
                                // section. Any non-empty page hides it.
                                if(myMatchArray.length()==0){
                                    ll_add.setVisibility(View.VISIBLE);
                                }else {
                                    ll_add.setVisibility(View.GONE);
                                }
                                for (int i = 0; i < myMatchArray.length(); i++) {
                                    JSONObject obj = myMatchArray.getJSONObject(i);
                                    TeamInfoBean n =Parser.parseTeamInfoBean(obj);
                                    mTeamInfoBeanList.add(n);
                                }
                            }
                            LogUtil.d("futao","teamList.size:"+mTeamInfoBeanList.size());
                        }

                        chooseTeamAdapter.notifyDataSetChanged();

                        lv_search.stopRefresh();
                        // For example, with isNext false after page 3, pull-to-load is turned off
                        // and page stays at 3.
                        lv_search.setPullLoadEnable(isNext);
                    }else{
                        String error = objA.getString("message");
                        lv_search.stopRefresh();
                        lv_search.stopLoadMore();
                        if(!isRefresh){
                            // Takes back the increment from onLoadMore, so a failed load-more for
                            // page 4 leaves page at 3.
                            page--;
                        }
                        ToastUtil.showLongToast(context, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
            @Override
            public void onHttpErr(String err) {
                lv_search.stopRefresh();
                lv_search.stopLoadMore();
                // Same rollback as for a server error, applied when the request itself fails.
                if(!isRefresh){
                    page--;
                }
                ToastUtil.showLongToast(context, "网络错误");
            }
        });
    }


    private void onClick(int position) {
        if(mTeamInfoBeanList!=null&&mTeamInfoBeanList.size()>0){
            // The list index is position minus 2, so a tap at position 2 selects the first bean.
            // If the list is empty, the previous team_name and team_logo are returned unchanged.
            team_name = mTeamInfoBeanList.get(position-2).getTeam_name();
            team_logo = mTeamInfoBeanList.get(position-2).getTeam_logo();
        }
        Util.hideKeyBoard(ChooseTeamActivity.this);
        Intent intent = new Intent();
        intent.putExtra("team_name", team_name);
        intent.putExtra("team_logo", team_logo);
        LogUtil.d("futao","team_name "+team_name);
        LogUtil.d("futao","team_logo "+team_logo);
        setResult(RESULT_OK, intent);
        finish();
    }

}
