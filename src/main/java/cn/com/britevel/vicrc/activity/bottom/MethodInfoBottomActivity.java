/*
 * Shows a bottom sheet listing promotion methods sent in by Intent and returns the one the user
 * ticks. initUI reads the list, the shop id and the preselected ld_id, then initData builds one
 * TextView row per entry. Each row is kept in mapMethod under its ld_id, and the row matching the
 * incoming ld_id starts ticked. A row click ticks that row, stores its ld_id in the field and
 * unticks the others; confirm hands shop_id and the current ld_id back as the result.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.orderConfirm.PromMethodInfo;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MethodInfoBottomActivity extends Activity implements View.OnClickListener {

	private LinearLayout method_info_prom_content;
	private List<PromMethodInfo> listPromMethodInfo;
	private Button method_info_prom_bottom_confirm;
	
	// 选择的支付方式编号
	private String ld_id;
	private String shop_id;
	
	/**
	 * Row TextViews keyed by ld_id, walked by the click handler to untick the other rows. Entries
	 * sharing an ld_id share one slot, so only the row stored last under that id is reached by the
	 * untick loop.
	 */
	Map<String,TextView> mapMethod = new HashMap<String,TextView>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.method_info_prom_bottom);
		
		initUI();

	}

	public void initUI() {
		// 获取Intent
		Intent intent = getIntent();
		
		listPromMethodInfo = (List<PromMethodInfo>) intent.getSerializableExtra("listPromMethodInfo");
		shop_id = intent.getStringExtra("shop_id");
		ld_id = intent.getStringExtra("ld_id");
		// 方式布局
		method_info_prom_content = (LinearLayout) findViewById(R.id.method_info_prom_content);
		// 确定
		method_info_prom_bottom_confirm = (Button) findViewById(R.id.method_info_prom_bottom_confirm);
		method_info_prom_bottom_confirm.setOnClickListener(this);
		
		initData();
	}

	public void initData() {
		final Resources resources = getBaseContext().getResources();
		// A null or empty list leaves the content layout empty, and confirm then returns the ld_id
		// that came in.
		if (GyUtils.isNotEmpty(listPromMethodInfo) && listPromMethodInfo.size()>0){
			for (final PromMethodInfo promMethodInfo : listPromMethodInfo) {
				if (GyUtils.isNotEmpty(promMethodInfo) && GyUtils.isNotEmpty(promMethodInfo.getLd_id())){
					LinearLayout layout_out = new LinearLayout(this);
					LinearLayout.LayoutParams layoutParams_out = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layout_out.setOrientation(LinearLayout.VERTICAL);
					layout_out.setLayoutParams(layoutParams_out);
					//店铺
					final TextView textView_ShopName = new TextView(this);
					// The row's view id is the numeric ld_id, and the click handler uses the
					// entry's own ld_id string. A non-numeric ld_id throws here.
					textView_ShopName.setId(Integer.valueOf(promMethodInfo.getLd_id()));
					textView_ShopName.setText("  " + promMethodInfo.getLm_name());
					textView_ShopName.setTextSize(16);
					textView_ShopName.setTextColor(Color.parseColor("#696969"));
					textView_ShopName.setPadding(0, 10, 0, 10);
					//"钩"
					Drawable drawable = resources.getDrawable(R.drawable.gouhei_1);
					// The tag string "true"/"false" holds each row's selection state; the click
					// handler and the untick loop read it instead of the drawable.
					textView_ShopName.setTag("false");
					if (GyUtils.isNotEmpty(ld_id) && GyUtils.isNotEmpty(promMethodInfo.getLd_id()) 
							&& ld_id.equals(promMethodInfo.getLd_id())){
						drawable = resources.getDrawable(R.drawable.gou_1);
						textView_ShopName.setTag("true");
					}
					// 这一步必须要做，不然不会显示   
		            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
					textView_ShopName.setCompoundDrawables(drawable, null, null, null);
					textView_ShopName.setOnClickListener(new View.OnClickListener(){
						// Clicking a row that is already ticked does nothing, so the selection can
						// be moved to another row but never cleared on this screen.
						public void onClick(View v) {
							String tag = v.getTag().toString();
							String ld_id = promMethodInfo.getLd_id();
							if(!"true".equals(tag)){
								// The local ld_id shadows the field, so the qualified assignment
								// is needed to update the value that confirm returns.
								MethodInfoBottomActivity.this.ld_id = ld_id;
								v.setTag("true");
								Drawable drawable = resources.getDrawable(R.drawable.gou_1);   
					            //这一步必须要做，不然不会显示   
					            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
					            ((TextView)v).setCompoundDrawables(drawable, null, null, null); 
					            mapMethod.put(ld_id, (TextView)v);
					            
								//将其他支付方式设置为不选择
								if(GyUtils.isNotEmpty(mapMethod ) && mapMethod.size() > 0){
									Iterator<Map.Entry<String, TextView>> iter = mapMethod.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<String, TextView> entry = iter.next();
										String key = entry.getKey();
										if(!ld_id.equals(key)){
											TextView tv = (TextView)mapMethod.get(key);
											// Only rows tagged "true" are redrawn and reset; e.g.
											// with rows 1, 2 and 3 and row 2 preselected, clicking
											// 3 ticks 3 and resets only 2.
											if("true".equals(tv.getTag().toString())){
												Drawable drawableTemp = resources.getDrawable(R.drawable.gouhei_1);   
									            // 这一步必须要做，不然不会显示   
									            drawableTemp.setBounds(0, 0, drawableTemp.getMinimumWidth(), drawableTemp.getMinimumHeight());   
									            tv.setCompoundDrawables(drawableTemp, null, null, null); 
												tv.setTag("false");
												tv.setId(Integer.valueOf(key));
												mapMethod.put(key, tv);
											}
										}
									}
								}
							}
						}
						});
					mapMethod.put(promMethodInfo.getLd_id(), textView_ShopName);
					layout_out.addView(textView_ShopName);
					method_info_prom_content.addView(layout_out);
				}
			}
		}
	}
	

	/**
	 * Rows have their own listeners, so this serves the buttons. Any id other than confirm closes
	 * without setResult, which the caller sees as RESULT_CANCELED.
	 */
	public void onClick(View v) {

		switch (v.getId()) { // 按钮
		case R.id.method_info_prom_bottom_confirm: {
			Intent data = new Intent();
			data.putExtra("shop_id", shop_id);
			data.putExtra("ld_id", ld_id);
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
		case R.id.method_info_prom_bottom_cancel: {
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
