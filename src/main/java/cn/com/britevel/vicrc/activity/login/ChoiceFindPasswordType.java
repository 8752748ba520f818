/*
 * Screen for choosing how to recover a password. onCreate registers it in the application's
 * activity map and binds the back image and the two text options. onClick then either closes the
 * screen or opens the email or phone recovery screen with a slide transition.
 */
package cn.com.britevel.vicrc.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.sys.MainApplication;

/**
 * 选择 找回密码的方式
 */
public class ChoiceFindPasswordType extends Activity implements View.OnClickListener{

    private ImageView choice_type_back;
    private  TextView find_password_by_email,find_password_by_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_find_password_type);

        MainApplication.activityMap.put("ChoiceFindPasswordType",this);

        initUI();
    }


    private void initUI(){

        choice_type_back = (ImageView) findViewById(R.id.choice_type_back);
        find_password_by_email = (TextView) findViewById(R.id.find_password_by_email);
        find_password_by_phone = (TextView) findViewById(R.id.find_password_by_phone);

        // All three views share this activity as listener, so onClick tells them apart by view id.
        choice_type_back.setOnClickListener(this);
        find_password_by_email.setOnClickListener(this);
        find_password_by_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.choice_type_back :
                finish();
                break;

            case R.id.find_password_by_phone :
                Intent phone_intent = new Intent(this,FindPasswordByPhoneActivity.class);
                startActivity(phone_intent);
                // Must run right after startActivity so it applies to that launch instead of the
                // default animation.
                this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
                break;

            case R.id.find_password_by_email :
                Intent intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
                break;
            default:
                break;
        }
    }


    @Override
    public void finish(){
        // Overriding finish gives every exit, including the back image, the system
        // slide-in-left/slide-out-right animation; the call has to follow super.finish() to take
        // effect.
        super.finish();
        this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }


}
