/*
 * Full-screen date chooser. The wheel DatePicker's change listener keeps a Chinese-format label
 * and a yyyy-MM-dd string in step with the selection. Confirm returns that string under the
 * "dateStr" extra with result code 1, and cancel finishes without setting a result.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.wheel.widget.DatePicker;

import com.umeng.analytics.MobclickAgent;

public class MyPickerActivity extends Activity {

    /**
     * Uses MainActivity's simple name, so the Umeng page start and end events from this screen are
     * reported under that name.
     */
    public static final String TAG = MainActivity.class.getSimpleName();
    private DatePicker dp_test;
    private TextView lbl_date;
    private String dateStr = "";

    private Button date_sure_btn, date_cancel_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏显示
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and setFeatureDrawableResource
        // after it, for the left title icon to apply.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);

        setContentView(R.layout.date);
        setTitle("选择时间");
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);

        initUI();
    }

    public void initUI() {
        date_sure_btn = (Button) findViewById(R.id.date_sure_btn);
        date_sure_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyPickerActivity.this, RegisterIdentifyActivity.class);
                intent.putExtra("dateStr", dateStr);
                // Result code 1 tells the calling activity to read "dateStr"; the result goes to
                // whichever activity started this one for a result, whatever class the intent
                // names.
                setResult(1, intent);
                MyPickerActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MyPickerActivity.this.finish();
            }
        });
        date_cancel_btn = (Button) findViewById(R.id.date_cancel_btn);
        date_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPickerActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                MyPickerActivity.this.finish();
            }
        });

        lbl_date = (TextView) findViewById(R.id.lbl_date);
        dp_test = (DatePicker) findViewById(R.id.dp_test);
        dp_test.setOnChangeListener(dp_onchanghelistener);
    }

    DatePicker.OnChangeListener dp_onchanghelistener = new DatePicker.OnChangeListener() {
        @Override
        public void onChange(int year, int month, int day, int day_of_week) {
            lbl_date.setText(year + "年" + month + "月" + day + "日  星期" + DatePicker.getDayOfWeekCN(day_of_week));
            // Month and day are zero-padded to two digits, so month 3 and day 12 give "-03-12"
            // after the year.
            dateStr = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        super.finish();
        super.onRestoreInstanceState(savedInstanceState);
    }

//==============================================UI逻辑===============================================

    @Override
    public void onResume() {
        super.onResume();
        // 友盟数据统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟数据统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
