/*
 * Fragment that shows a product's basic information: onCreateView inflates the layout, initUI
 * finds the LinearLayout container, and setBasicMessage then appends a bold title view and a body
 * view whose text is Constants.productParams. Both views are built in code rather than in the
 * layout, so their sizes, colours and spacing are set here.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.Constants;

/**
 * 商品  基本介绍
 */
public class BasicIntroduceActivity extends Fragment {
	private final String TAG = this.getClass().getSimpleName();
	
	private View mView ;
	private LinearLayout basicIntroduce_lay ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		Log.i(TAG, "---onCreate(basicIntroduce)---");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		mView = inflater.inflate(R.layout.item_pagedetai_basicintroduce, container, false) ;
		
		// initUI must run first, because setBasicMessage adds views to basicIntroduce_lay, which
		// is null until initUI looks it up.
		this.initUI() ;
		this.initData() ;
		
		return mView ;
	}
	
	private void initUI(){
		basicIntroduce_lay = (LinearLayout) mView.findViewById(R.id.basicIntroduce_lay) ;
		
	}
	
	private void initData(){
		setBasicMessage();
	}

	/**
	 * Each call appends two more views to basicIntroduce_lay and removes none, so calling it again
	 * shows the title and text twice.
	 */
	@SuppressLint("RtlHardcoded")
	public void setBasicMessage(){
		/**
		 * 添加标题
		 */
		TextView textView_Title = new TextView(mView.getContext());
		textView_Title.setText("基本信息");
		textView_Title.setTextSize(18);
		textView_Title.setTextColor(Color.parseColor("#696969"));
        textView_Title.setPadding(5, 10, 0, 5);
        LinearLayout.LayoutParams layoutParams_textView_Title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		layoutParams_textView_Title.setMargins(10,15,0,0) ;
		textView_Title.setLayoutParams(layoutParams_textView_Title);
        textView_Title.getPaint().setFakeBoldText(true);//设置加粗
        
        /**
		 * 添加内容
		 */
        TextView textView_key = new TextView(mView.getContext());
        // The text is read from the static Constants.productParams at the moment this runs, so a
        // later change to it is not shown.
        textView_key.setText(Constants.productParams);
        textView_key.setTextSize(14);
        textView_key.setTextColor(Color.parseColor("#696969"));
        textView_key.setPadding(15, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams_textView_key = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) ;
        textView_key.setLayoutParams(layoutParams_textView_key);
        
        basicIntroduce_lay.addView(textView_Title);
        basicIntroduce_lay.addView(textView_key);
	}
}
