/*
 * Shows a shop's promotions, received in the intent as a PromotionInfo list and a shop name, by
 * revealing fixed rows of the promotion_bottom layout. onCreate reads the extras and finds the
 * views in initUI, then initData fills them. The cancel icon, any other click handled here, or a
 * touch reaching the activity closes it without a result.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.seach.PromotionInfo;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.List;

/**
 * 店铺促销信息底部对话框
 */
public class PromotionBottomActivity extends Activity implements View.OnClickListener {
	private ImageView promotion_bottom_cancel;
	private TextView promotion_bottom_manSong_tv;
	private TextView promotion_bottom_manJian_tv;
	private TextView promotion_bottom_manBaoYou_tv;
	private TextView promotion_bottom_shopName;
	private LinearLayout promotion_bottom_manSong_lay;
	private LinearLayout promotion_bottom_manJian_lay;
	private LinearLayout promotion_bottom_manBaoYou_lay;
	private ImageView promotion_bottom_line_one;
	private ImageView promotion_bottom_line_two;
	private List<PromotionInfo> listPromotionInfo;
	private String shopName;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_bottom);
		initUI();
		initData();
	}

	private void initUI() {
		//获取intent
		Intent intent = getIntent();
		// This is an unchecked cast, so the extra must have been put as a serializable list of
		// PromotionInfo; a missing extra gives null, which initData treats as empty.
		listPromotionInfo = (List<PromotionInfo>) intent.getSerializableExtra("listPromotionInfo");
		shopName=intent.getStringExtra("shopName");

		promotion_bottom_cancel= (ImageView)this.findViewById(R.id.promotion_bottom_cancel);
		promotion_bottom_cancel.setOnClickListener(this);

		promotion_bottom_manSong_lay=(LinearLayout)this.findViewById(R.id.promotion_bottom_manSong_lay);

		promotion_bottom_manJian_lay=(LinearLayout)this.findViewById(R.id.promotion_bottom_manJian_lay);

		promotion_bottom_manBaoYou_lay=(LinearLayout)this.findViewById(R.id.promotion_bottom_manBaoYou_lay);

		promotion_bottom_manSong_tv=(TextView)this.findViewById(R.id.promotion_bottom_manSong_tv);

		promotion_bottom_manJian_tv=(TextView)this.findViewById(R.id.promotion_bottom_manJian_tv);

		promotion_bottom_manBaoYou_tv=(TextView)this.findViewById(R.id.promotion_bottom_manBaoYou_tv);

		promotion_bottom_shopName=(TextView)this.findViewById(R.id.promotion_bottom_shopName);

		promotion_bottom_line_one=(ImageView)this.findViewById(R.id.promotion_bottom_line_one);
		promotion_bottom_line_two=(ImageView)this.findViewById(R.id.promotion_bottom_line_two);
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		// An empty or null list leaves every row untouched, and the shop name as well.
		if(GyUtils.isNotEmpty(listPromotionInfo) && listPromotionInfo.size()>0){
			promotion_bottom_shopName.setText(" "+shopName);
			for (PromotionInfo promotionInfo:listPromotionInfo){
				// Each pmn_class maps to one fixed row: MQUAN fills the manSong row and shows line
				// one, MJIAN fills the manJian row, and MBAOYOU fills the manBaoYou row and shows
				// line two. Other classes are ignored, and when two entries share a class the
				// later name overwrites the earlier one.
				if("MQUAN".equals(promotionInfo.getPmn_class())){
					promotion_bottom_manSong_lay.setVisibility(View.VISIBLE);
					promotion_bottom_manSong_tv.setText(promotionInfo.getPmn_name());
					promotion_bottom_line_one.setVisibility(View.VISIBLE);
				}else if("MJIAN".equals(promotionInfo.getPmn_class())){
					promotion_bottom_manJian_lay.setVisibility(View.VISIBLE);
					promotion_bottom_manJian_tv.setText(promotionInfo.getPmn_name());
				}else if("MBAOYOU".equals(promotionInfo.getPmn_class())){
					promotion_bottom_manBaoYou_lay.setVisibility(View.VISIBLE);
					promotion_bottom_manBaoYou_tv.setText(promotionInfo.getPmn_name());
					promotion_bottom_line_two.setVisibility(View.VISIBLE);
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.promotion_bottom_cancel:
				finish();
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

}
