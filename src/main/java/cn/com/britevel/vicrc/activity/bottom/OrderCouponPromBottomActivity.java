/*
 * Shows a bottom sheet of platform coupons for one shop's order and returns the chosen coupon id,
 * or an empty id for none. initUI reads the coupon list, the order promotion info and a map of the
 * coupons other shops already use. It wires the buttons and the "don't use" row, then calls
 * fillCouponPromList to build one row per coupon. selected_coupon_promId is the shared selection:
 * row clicks and the "don't use" row change it, and confirm checks it against the per-shop map
 * before returning it.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.center.Coupon;
import cn.com.britevel.vicrc.model.orderConfirm.OrderPromCal;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 优惠券界面
 */
public class OrderCouponPromBottomActivity extends Activity implements View.OnClickListener{

	private LinearLayout coupon_prom_info_content;
	private List<Coupon> listCoupon;
	private Button coupon_prom_bottom_confirm;
	private ImageView coupon_prom_bottom_cancel;
	// 使用优惠券的店铺编号
	private String shopIdOfUsePlatCoupon = "";
	// 平台优惠券编号
	private String platCouponId;
	// 平台优惠券编号
	private String selected_coupon_promId = "";
	// 不使用优惠
	private LinearLayout unUseCouponProm;
	// 不使用优惠框
	private ImageView image_unUse_CouponProm;
	// 是否 出现不使用优惠券
	private boolean isSelectUnUseImage = true;
	// 各店铺已选择的优惠券编号
	private Map<String, String> map_selected_couponProm = new HashMap<String, String>();
	private OrderPromCal orderPromCal;
	
	/**
	 * Row TextViews keyed by coupon id, walked to untick the other rows. It is never cleared, so
	 * after a rebuild each key points at the new row made for that id.
	 */
	Map<String,TextView> mapPlatCoupon = new HashMap<String,TextView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_coupon_prom_bottom);
		
		initUI();

	}

	public void initUI() {
		// 获取Intent
		Intent intent = getIntent();
		
		listCoupon = (List<Coupon>) intent.getSerializableExtra("listCoupon");
		orderPromCal = (OrderPromCal) intent.getSerializableExtra("orderPromCal");
		ArrayList<?> arrayList = intent.getParcelableArrayListExtra("bundlelist");
		//直接强转
		List<Map<String, String>> list = (List<Map<String, String>>)arrayList.get(0);
		map_selected_couponProm = (Map<String, String>) list.get(0);

		// 确定
		coupon_prom_bottom_confirm = (Button) findViewById(R.id.coupon_prom_bottom_confirm);
		coupon_prom_bottom_confirm.setOnClickListener(this);
		coupon_prom_bottom_cancel = (ImageView) findViewById(R.id.coupon_prom_bottom_cancel);
		coupon_prom_bottom_cancel.setOnClickListener(this);
		// 不使用优惠管内容
		unUseCouponProm = (LinearLayout) findViewById(R.id.unUseCouponProm);
		// 优惠内容
		coupon_prom_info_content = (LinearLayout) findViewById(R.id.coupon_prom_info_content);
		// 不使用优惠复选框
		image_unUse_CouponProm = (ImageView) findViewById(R.id.image_unUse_CouponProm);
		unUseCouponProm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view) {
				//不使用优惠
				if(selected_coupon_promId != null && selected_coupon_promId.length()>0){
					image_unUse_CouponProm.setImageResource(R.drawable.gou_1);
					isSelectUnUseImage = true;
					selected_coupon_promId = "";
					fillCouponPromList(getWindow().getDecorView(),coupon_prom_info_content);
				}else{
					//初始化选择
					if(isSelectUnUseImage){
						image_unUse_CouponProm.setImageResource(R.drawable.gouhei_1);
						isSelectUnUseImage = false;
						selected_coupon_promId = "";
					}else{
						image_unUse_CouponProm.setImageResource(R.drawable.gou_1);
						isSelectUnUseImage = true;
						selected_coupon_promId = "";
					}
				}
			}
		});
		
		fillCouponPromList(getWindow().getDecorView(),coupon_prom_info_content);
	}
	
	// 填充 优惠券
	@SuppressLint("RtlHardcoded")
	public void fillCouponPromList(View view, final LinearLayout parentView) {
		final Resources resources = getBaseContext().getResources();
		parentView.removeAllViews();
		if(GyUtils.isNotEmpty(listCoupon) && listCoupon.size()>0){
			for (final Coupon coupon : listCoupon) {
				if (GyUtils.isNotEmpty(coupon) && GyUtils.isNotEmpty(coupon.getC_id())) {
					LinearLayout layout_out = new LinearLayout(this);
					LinearLayout.LayoutParams layoutParams_out = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layout_out.setOrientation(LinearLayout.VERTICAL);
					layout_out.setLayoutParams(layoutParams_out);
					// 满足优惠
					final TextView textView_youHuiQuan = new TextView(this);
					// The view id is the numeric coupon id, and the click handler turns it back
					// into the map key with String.valueOf.
					textView_youHuiQuan.setId(Integer.valueOf(coupon.getC_id()));
					// Label pairs threshold and discount, e.g. condition 100 and money 20 give "
					// 满100减20".
					textView_youHuiQuan.setText("  满" + coupon.getC_condition_money() + "减"+ coupon.getC_money());
					textView_youHuiQuan.setTextSize(16);
					textView_youHuiQuan.setTextColor(Color.parseColor("#696969"));
					textView_youHuiQuan.setPadding(0, 10, 0, 5);
					
			        Drawable drawable = resources.getDrawable(R.drawable.gouhei_1);
			        // The tag string "true"/"false" records the row's selection; the click handler
			        // and the untick loop read it.
			        textView_youHuiQuan.setTag("false");
					if (GyUtils.isNotEmpty(selected_coupon_promId) && GyUtils.isNotEmpty(coupon.getC_id()) 
							&& selected_coupon_promId.equals(coupon.getC_id())){
						drawable = resources.getDrawable(R.drawable.gou_1);
						textView_youHuiQuan.setTag("true");
						image_unUse_CouponProm.setImageResource(R.drawable.gouhei_1);
					}
			        
					// 这一步必须要做，不然不会显示   
			        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
			        textView_youHuiQuan.setCompoundDrawables(drawable, null, null, null); 
			        textView_youHuiQuan.setOnClickListener(new View.OnClickListener(){
			        	public void onClick(View v) {
			        		String tag = v.getTag().toString();
			        		String c_id = String.valueOf(v.getId());
			        		// Clicking a ticked row clears the selection, so no coupon is chosen;
			        		// the "don't use" icon is left as it is.
			        		if("true".equals(tag)){		        			
						        selected_coupon_promId = "";
			        			v.setTag("false");
			        			Drawable drawable = resources.getDrawable(R.drawable.gouhei_1);   
					            // 这一步必须要做，不然不会显示   
					            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
					            ((TextView)v).setCompoundDrawables(drawable, null, null, null); 
					            mapPlatCoupon.put(c_id, (TextView)v);
			        		}else{
			        			// Choosing a coupon unticks the "don't use" icon when
			        			// isSelectUnUseImage is true, then makes this row the only
			        			// selection.
			        			if(isSelectUnUseImage){
									image_unUse_CouponProm.setImageResource(R.drawable.gouhei_1);
								}
								
			        			selected_coupon_promId = c_id;
			        			v.setTag("true");
			        			Drawable drawable = resources.getDrawable(R.drawable.gou_1);   
					            // 这一步必须要做，不然不会显示   
					            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
					            ((TextView)v).setCompoundDrawables(drawable, null, null, null); 
					            mapPlatCoupon.put(c_id, (TextView)v);
					            
					            //将其他设置为不选择
								if(GyUtils.isNotEmpty(mapPlatCoupon ) && mapPlatCoupon .size() > 0){
									Iterator<Map.Entry<String, TextView>> iter = mapPlatCoupon.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<String, TextView> entry = iter.next();
										String key = entry.getKey();
										if(!c_id.equals(key)){
											TextView tv = (TextView)mapPlatCoupon.get(key);
											// Only rows still ticked are reset; e.g. with coupons
											// 5 and 9 and 5 ticked, clicking 9 ticks 9, sets the
											// selection to "9" and redraws 5 unticked.
											if("true".equals(tv.getTag())){
												Drawable drawableTemp = resources.getDrawable(R.drawable.gouhei_1);   
									            // 这一步必须要做，不然不会显示   
									            drawableTemp.setBounds(0, 0, drawableTemp.getMinimumWidth(), drawableTemp.getMinimumHeight());   
									            tv.setCompoundDrawables(drawableTemp, null, null, null); 
												tv.setTag("false");
												tv.setId(Integer.valueOf(key));
												mapPlatCoupon.put(key, tv);
											}
										}
									}
								}
			        		}
			        		
			        	}
			         });
					mapPlatCoupon.put(coupon.getC_id(), textView_youHuiQuan);
					layout_out.addView(textView_youHuiQuan);
					// 有效期限
					TextView textView_describe = new TextView(this);
					// A smaller second line under each coupon shows its end time; it has no
					// listener, so only the label line changes the selection.
					textView_describe.setText(" 有效期至：" + coupon.getC_end_time());
					textView_describe.setTextSize(12);
					textView_describe.setTextColor(Color.parseColor("#898989"));
					textView_describe.setPadding(25, 0, 0, 10);

					layout_out.addView(textView_describe);
					parentView.addView(layout_out);
				}
			}
		}
	}

	/**
	 * Confirm sets a result only when the choice passes the per-shop check. Cancel and any other
	 * id close without setResult, which the caller sees as RESULT_CANCELED.
	 */
	public void onClick(View v) {
		switch (v.getId()) { // 按钮
		case R.id.coupon_prom_bottom_confirm: {
			
			Intent data = new Intent();
			boolean isSelectRight = true;
			// Without shop info the choice is dropped: a toast asks the user to choose again and
			// an empty coupon id is returned with RESULT_OK.
			if(GyUtils.isNotEmpty(orderPromCal) && GyUtils.isNotEmpty(orderPromCal.getPromShopInfo())){
				data.putExtra("shopIdOfUsePlatCoupon", orderPromCal.getPromShopInfo().getShop_id());
				
				// A coupon held by another shop is rejected. With {"S1"→"101"}, current shop "S2"
				// and selection "101", the toast shows, the selection is cleared and the sheet
				// stays open. With current shop "S1", the same selection is accepted.
				Iterator<Map.Entry<String, String>> iter = map_selected_couponProm.entrySet().iterator();
				if(iter.hasNext()){
					//循环判断优惠券是否已被使用
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						// A null value in the map throws here when a coupon is selected.
						if(GyUtils.isNotEmpty(selected_coupon_promId) && entry.getValue().equals(selected_coupon_promId)){
							if(!entry.getKey().equals(orderPromCal.getPromShopInfo().getShop_id())){
								selected_coupon_promId = "";
								isSelectRight = false;
								Toast.makeText(this, "该优惠券已被使用，请重新选择!", Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
					// An empty selection never matches in the loop, so it reaches here and returns
					// "" as platCouponId, meaning no coupon.
					if(isSelectRight){
						data.putExtra("platCouponId", selected_coupon_promId);
						setResult(Activity.RESULT_OK, data);
						finish();
					}
				}else{
					// An empty per-shop map has nothing to conflict with, so the selection is
					// returned directly.
					data.putExtra("platCouponId", selected_coupon_promId);
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}else{
				Toast.makeText(this, "请重新选择平台优惠券", Toast.LENGTH_SHORT).show();
				data.putExtra("platCouponId", "");
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			
			break;
		}
		case R.id.coupon_prom_bottom_cancel: {
			finish();
			break;
		}
		default:
			finish();
			break;
		}
	}

	/**
	 * 点击屏幕空白区域退出
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
