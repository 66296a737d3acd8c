/*
 * Lets the operator control a match clock and stage during a live broadcast. Arrows step through
 * five stage labels, and a start button toggles the local Chronometer. A reset jumps the clock to
 * the selected stage's opening offset, and a picker sets any minute and second. Each clock change
 * is posted as a TimeEvent on the default EventBus, while stage changes go to the
 * OnSubClickListener. isPause and the start button's text together record whether the clock runs,
 * and every branch keeps them in step.
 */
package com.welrifen.live.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrifen.live.R;
import com.welrifen.live.event.TimeEvent;
import com.welrifen.live.ui.activity.live.PhoneLiveActivity;
import com.welrifen.live.utils.UIUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class LiveSetDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_zuo, iv_you;
    private TextView tv_jieduan, tv_start, tv_fuwei, tv_modify;
    /**
     * The index into this array is the stage number passed to setStage and tested by the reset
     * branch, so its order matters.
     */
    public static final String[] jieduanString = {"上半场", "下半场", "加时上", "加时下", "点球"};
    private ArrayList<String> jieduanList = new ArrayList<>();
    /**
     * The stage shown; starts at select.
     */
    int selectedJieduan = 0;
    /**
     * True while ch_time is stopped; it starts from the caller's value and is flipped by the start
     * button and by pauseText.
     */
    private boolean isPause = true;
    private boolean is_reenter = false;
    /**
     * Initial stage index; it must be 0 to 4 because initView indexes jieduanList with it
     * directly.
     */
    private int select = 0;


    private OnSubClickListener listener;
    private Context context;
    private Chronometer ch_time;

    private OptionsPickerView mOptionsPickerView;
    private static final String[] PLANETS = new String[120];
    private static final String[] SECOND = new String[60];
    private ArrayList<String> minList = new ArrayList<>();
    private ArrayList<String> secList = new ArrayList<>();
    /**
     * Last minute and second chosen in the picker; they also seed its opening position, which
     * works because list index i holds value i.
     */
    private int minint;
    private int secondint;


    /**
     * second is the elapsed seconds to resume from when running; when paused the text is copied
     * from mChronometer.
     */
    public LiveSetDialog(boolean isPause,boolean is_reenter,Chronometer mChronometer,boolean mStreaming,Context context, int themeid,long second,int select) {
        super(context, themeid);
        this.setContentView(R.layout.dialog_live_set);
        this.context = context;
        this.isPause = isPause;
        this.is_reenter = is_reenter;
        // These fields are declared further down but must be assigned here, before initView reads
        // mChronometer and second.
        this.mChronometer = mChronometer;
        this.mStreaming = mStreaming;
        this.second = second;
        this.select = select;
        this.selectedJieduan = select;

        // The lists are filled before initView, which reads jieduanList for the initial label.
        jieduanList.addAll(Arrays.asList(jieduanString));

        // Picker columns run 0 to 119 minutes and 0 to 59 seconds, each label being the number
        // plus a unit suffix that the change listener strips off.
        for (int i = 0; i < 120; i++) {
            minList.add(i + "分");
        }
        for (int i = 0; i < 60; i++) {
            secList.add(i + "秒");
        }


        initView();

    }


    private void initView() {
        iv_zuo = (ImageView) findViewById(R.id.iv_zuo);
        iv_zuo.setOnClickListener(this);
        iv_you = (ImageView) findViewById(R.id.iv_you);
        iv_you.setOnClickListener(this);
        tv_jieduan = (TextView) findViewById(R.id.tv_jieduan);
        tv_jieduan.setText(jieduanList.get(select));

        ch_time = (Chronometer) findViewById(R.id.ch_time);
        // Each tick rewrites the text from the elapsed seconds, so the display uses UIUtils'
        // format rather than the chronometer's own.
        ch_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chr) {

                long time = Long.parseLong(PhoneLiveActivity.getChronometerSeconds(chr)) * 1000;
                String videotime = UIUtils.converLongTimeToStr(time);
                ch_time.setText(videotime);

            }
        });

        Log.d("futao","sceond:"+second);

        // Backdating the base by second × 1000 ms makes the running clock show the elapsed time at
        // once; second = 600 makes it read ten minutes on the first tick.
        if (!isPause){
            ch_time.setBase(SystemClock.elapsedRealtime() - (second*1000));
            ch_time.start();
        }else {
            long time = Long.parseLong(PhoneLiveActivity.getChronometerSeconds(mChronometer)) * 1000;

            String videotime = UIUtils.converLongTimeToStr(time);
            ch_time.setText(videotime);
        }


        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        // This label is the state that onClick tests later: the pause action while running, start
        // when paused at zero, and continue when paused mid-match.
        if (!isPause){
            tv_start.setText("暂停计时");
        }else if(second == 0){
            tv_start.setText("开始计时");
        }else {
            tv_start.setText("继续计时");
        }

        tv_fuwei = (TextView) findViewById(R.id.tv_fuwei);
        tv_fuwei.setOnClickListener(this);
        tv_modify = (TextView) findViewById(R.id.tv_modify);
        tv_modify.setOnClickListener(this);


    }
    
    

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zuo:
                // Steps back one stage and clamps at the first; the listener is still notified
                // when the index did not move.
                selectedJieduan--;
                if (selectedJieduan < 0) {
                    selectedJieduan++;
                }
                tv_jieduan.setText(jieduanList.get(selectedJieduan));
                if (listener != null) {
                    listener.setStage(jieduanList.get(selectedJieduan),selectedJieduan);
                }
                break;
            case R.id.iv_you:
                selectedJieduan++;
                // Clamps at the last index, 4, undoing the increment at the end of the list.
                if (selectedJieduan >= jieduanList.size()) {
                    selectedJieduan--;
                }
                tv_jieduan.setText(jieduanList.get(selectedJieduan));

                if (listener != null) {
                    listener.setStage(jieduanList.get(selectedJieduan),selectedJieduan);
                }

                break;
            case R.id.tv_fuwei:

                is_reenter = true;

                TimeEvent timeEvent2 = new TimeEvent();
                timeEvent2.setKaishijishi(true);
                timeEvent2.setPause(isPause);

                // Each stage restarts at its opening offset in seconds: 0, 2700 (45 min), 5400
                // (90), 6300 (105) and 7200 (120). The event carries the same offset. When paused,
                // stages 2 to 4 also set the text directly, because a stopped chronometer does not
                // redraw on its own.
                if (selectedJieduan == 0){
                    timeEvent2.setSecond(0);
                    if (isPause){
                        ch_time.setBase(SystemClock.elapsedRealtime());
                    }else {
                        ch_time.setBase(SystemClock.elapsedRealtime());
                        ch_time.start();
                    }

                }else if (selectedJieduan == 1){
                    timeEvent2.setSecond(2700);
                    if (isPause){
                        ch_time.setBase(SystemClock.elapsedRealtime() - 2700*1000);
                    }else {
                        ch_time.setBase(SystemClock.elapsedRealtime() - 2700*1000);
                        ch_time.start();
                    }
                }else if (selectedJieduan == 2){
                    timeEvent2.setSecond(5400);
                    if (isPause){
                        ch_time.setBase(SystemClock.elapsedRealtime() - 5400*1000);
                        ch_time.setText("90:00");
                    }else {
                        ch_time.setBase(SystemClock.elapsedRealtime() - 5400*1000);
                        ch_time.start();
                    }
                }else if (selectedJieduan == 3){
                    timeEvent2.setSecond(6300);
                    if (isPause){
                        ch_time.setBase(SystemClock.elapsedRealtime() - 6300*1000);
                        ch_time.setText("105:00");
                    }else {
                        ch_time.setBase(SystemClock.elapsedRealtime() - 6300*1000);
                        ch_time.start();
                    }
                }else if (selectedJieduan == 4){
                    timeEvent2.setSecond(7200);
                    if (isPause){
                        ch_time.setBase(SystemClock.elapsedRealtime() - 7200*1000);
                        ch_time.setText("120:00");
                    }else {
                        ch_time.setBase(SystemClock.elapsedRealtime() - 7200*1000);
                        ch_time.start();
                    }
                }

                // Posted after the clock has moved, so subscribers get the stage offset together
                // with the unchanged pause state.
                EventBus.getDefault().post(timeEvent2);

                break;
            case R.id.tv_start:
                // The branch is chosen by the button's text rather than by isPause, so every place
                // that sets this label must match the state.
                if (tv_start.getText().toString().equals("开始计时")) {

                    // Starts from the time shown: 0, the time set in the picker or the stage's reset.
                    ch_time.setBase(SystemClock.elapsedRealtime() - Long.parseLong(PhoneLiveActivity.getChronometerSeconds(ch_time)) * 1000);
                    ch_time.start();
                    tv_start.setText("暂停计时");
                    isPause = false;
                } else {
                    // Stopping freezes the display but leaves the old base, so resuming has to
                    // rebuild the base from the shown text.
                    if (!isPause) {
                        ch_time.stop();
                        isPause = true;
                        tv_start.setText("继续计时");
                    } else {
                        // Parses the shown text as minutes:seconds and backdates the base by that
                        // much. For example, "12:30" gives 30 × 1000 + 12 × 60000 = 750000 ms. The
                        // text must have that two-field form, or parseDouble throws
                        // NumberFormatException.
                        Double temp = Double.parseDouble(ch_time.getText().toString().split(":")[1]) * 1000;
                        Double temp0 = Double.parseDouble(ch_time.getText().toString().split(":")[0]) * 1000 * 60;
                        ch_time.setBase((long) (SystemClock.elapsedRealtime() - temp-temp0));
                        ch_time.start();
                        tv_start.setText("暂停计时");
                        isPause = false;
                    }
                }

                TimeEvent timeEvent = new TimeEvent();
                timeEvent.setKaishijishi(true);
                timeEvent.setPause(isPause);
                // Carries the elapsed seconds after the change, so a pause reports where the clock
                // stopped and a start reports where it began.
                timeEvent.setSecond(Long.valueOf(PhoneLiveActivity.getChronometerSeconds(ch_time)));
                EventBus.getDefault().post(timeEvent);

                break;
            case R.id.tv_modify:

                initTimeModify();


                break;
            default:
                break;
        }
    }


    public LiveSetDialog setListener(OnSubClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Acts only when paused: it switches the label to the pause action and marks the clock as
     * running, but it does not call start on ch_time.
     */
    public void pauseText() {
        if (isPause) {
            tv_start.setText("暂停计时");
            isPause = false;
        }
    }

    private Chronometer mChronometer;
    private boolean mStreaming;
    private long second;


    public interface OnSubClickListener {
        void setStage(String str,int num);
    }


    /**
     * Builds a fresh two-column picker on each call and opens it at the last chosen minute and
     * second.
     */
    private void initTimeModify(){
        mOptionsPickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
            }
        }).setLayoutRes(R.layout.time_modify, new CustomListener() {

            @Override
            public void customLayout(View v) {
                //自定义布局中的控件初始化及事件处理
                RelativeLayout rl_bottom = (RelativeLayout) v.findViewById(R.id.rl_bottom);
                // The confirm area applies minint*60+secondint seconds; 12 min 30 s gives 750 s,
                // so the base becomes now − 750000 ms. A paused clock also gets its text set,
                // since it will not tick.
                rl_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TimeEvent timeEvent2 = new TimeEvent();
                        timeEvent2.setSecond((minint*60+secondint));
                        timeEvent2.setKaishijishi(true);
                        timeEvent2.setPause(isPause);

                        if (isPause){
                            ch_time.setBase(SystemClock.elapsedRealtime() - (minint*60+secondint)*1000);
                            ch_time.setText(UIUtils.converLongTimeToStr((minint*60+secondint)*1000));
                        }else {
                            ch_time.setBase(SystemClock.elapsedRealtime() - (minint*60+secondint)*1000);
                            ch_time.start();
                        }
                        EventBus.getDefault().post(timeEvent2);
                        mOptionsPickerView.dismiss();

                    }


                });
            }


        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            // Turns the selected labels back into numbers by removing the unit suffix. Only a
            // change updates minint and secondint, so confirming without scrolling applies the
            // values already held.
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {


                String min = minList.get(options1);
                String sec = secList.get(options2);
                minint = Integer.parseInt(min.replace("分",""));
                secondint = Integer.parseInt(sec.replace("秒",""));

            }
        }).isDialog(true).build();

        // A null third list leaves the picker with two columns.
        mOptionsPickerView.setNPicker(minList, secList, null);
        mOptionsPickerView.setSelectOptions(minint, secondint);
        mOptionsPickerView.show();
    }


}
