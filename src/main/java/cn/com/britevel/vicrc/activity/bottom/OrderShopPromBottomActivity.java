/*
 * Shows the shop promotions from an OrderPromCal passed in the intent as a single-choice list,
 * plus a separate 'use none' row, and returns the chosen one to the caller. initUI reads the extra
 * and wires the views, then fillShopPromList rebuilds one row per eligible PromInfo. Row clicks
 * and the 'use none' row both update the shared selected_shop_promId, the isSelectUnUseImage flag
 * and the mapShopProm of row views. The confirm button looks up the code of the selected
 * promotion, sends pmn_id, shop_id and that code back with RESULT_OK, and finishes; any other
 * click handled here, or a touch reaching the activity, just closes it.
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

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.model.orderConfirm.OrderPromCal;
import cn.com.britevel.vicrc.model.orderConfirm.PromInfo;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrderShopPromBottomActivity extends Activity implements View.OnClickListener {
	private LinearLayout shop_prom_info_content;
	private Button shop_prom_bottom_confirm;
	/**
	 * Holds the pmn_id of the checked row, or an empty string when none is checked;
	 * fillShopPromList and the confirm handler both compare PromInfo ids against it.
	 */
	private String selected_shop_promId="";//选中的优惠的id
	private OrderPromCal orderPromCal;
	private String shop_id="";//店铺id
	private LinearLayout unUseShopProm;
	private ImageView image_unUse;
	/**
	 * Tracks whether the 'use none' icon shows its checked look (gou_1); it starts true to match
	 * nothing being selected.
	 */
	private boolean isSelectUnUseImage=true;
	/**
	 * Maps pmn_id text to its row TextView so that a new selection can find and uncheck the row
	 * checked before it.
	 */
	private Map<String, TextView> mapShopProm= new HashMap<String, TextView>();//店铺优惠
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_shop_prom_bottom);
		initUI();
	}
	public void initUI() {
		// A missing extra leaves orderPromCal null, which skips the list fill below and leaves
		// shop_id empty.
		orderPromCal=(OrderPromCal)getIntent().getSerializableExtra("orderPromCal");
		shop_prom_info_content=(LinearLayout)this.findViewById(R.id.shop_prom_info_content);
		shop_prom_bottom_confirm=(Button)this.findViewById(R.id.shop_prom_bottom_confirm);
		shop_prom_bottom_confirm.setOnClickListener(this);
		unUseShopProm=(LinearLayout) this.findViewById(R.id.unUseShopProm);
		image_unUse=(ImageView)this.findViewById(R.id.image_unUse);

		unUseShopProm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a promotion checked, a tap clears it, checks the 'use none' icon and
				// redraws the list so every row is drawn unchecked; with nothing checked, the tap
				// only toggles the icon between gou_1 and gouhei_1.
				if(selected_shop_promId!=null && selected_shop_promId.length()>0){

					image_unUse.setImageResource(R.drawable.gou_1);
					isSelectUnUseImage=true;
					selected_shop_promId="";
					fillShopPromList(getWindow().getDecorView(),shop_prom_info_content);
				}else{
					if(isSelectUnUseImage){
						image_unUse.setImageResource(R.drawable.gouhei_1);
						isSelectUnUseImage=false;
						selected_shop_promId="";
					}else{
						image_unUse.setImageResource(R.drawable.gou_1);
						isSelectUnUseImage=true;
						selected_shop_promId="";
					}
				}
			}
		});
		if(GyUtils.isNotEmpty(orderPromCal)){
			shop_id=orderPromCal.getPromShopInfo().getShop_id();
			fillShopPromList(getWindow().getDecorView(),shop_prom_info_content);
		}
	}
	/**
	 * 填充店铺优惠
	 * @param view
	 */
	@SuppressLint("RtlHardcoded")
	public void fillShopPromList(View view,final LinearLayout linearLayout_out) {
		final Resources resources = getBaseContext().getResources();
		// Clears the old rows first so that repeated calls, such as the redraw from the 'use none'
		// row, never stack duplicate rows.
		linearLayout_out.removeAllViews();
		if(GyUtils.isNotEmpty(orderPromCal) && GyUtils.isNotEmpty(orderPromCal.getListPromInfo())&& orderPromCal.getListPromInfo().size()>0 ){
			for ( PromInfo promInfo :orderPromCal.getListPromInfo()){
				// Entries with code MBAOYOU or MQUAN are left out of this list; every other
				// non-empty PromInfo gets a row.
				if(GyUtils.isNotEmpty(promInfo) && !"MBAOYOU".equals(promInfo.getCode()) && !"MQUAN".equals(promInfo.getCode())){
					LinearLayout linearLayout  = new LinearLayout(this);
					LinearLayout.LayoutParams startParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout .setOrientation(LinearLayout.VERTICAL);
					linearLayout .setLayoutParams(startParams);
					final TextView textView_shop_prom =new TextView(this);
					// The view id is Integer.valueOf(pmn_id), so pmn_id must be decimal text. The
					// click handler turns the id back into a string to recover the key, e.g. "12"
					// -> 12 -> "12".
					textView_shop_prom.setId(Integer.valueOf(promInfo.getPmn_id()));
					textView_shop_prom.setText(" "+promInfo.getName());
					textView_shop_prom.setTextSize(16);
					textView_shop_prom.setTextColor(Color.parseColor("#696969"));

					textView_shop_prom.setPadding(0, 10, 0, 0);
					Drawable drawable= resources.getDrawable(R.drawable.gouhei_1);
					// The tag string "true"/"false" is the row's checked state and is read back by
					// the click handler; a row starts checked only when its pmn_id equals
					// selected_shop_promId.
					textView_shop_prom.setTag("false");
					if(GyUtils.isNotEmpty(selected_shop_promId) &&  GyUtils.isNotEmpty(promInfo.getPmn_id()) && selected_shop_promId.equals(promInfo.getPmn_id())){
						drawable= resources.getDrawable(R.drawable.gou_1);
						textView_shop_prom.setTag("true");
						// A checked row means a promotion is in use, so the 'use none' icon is
						// switched to its unchecked look.
						image_unUse.setImageResource(R.drawable.gouhei_1);
					}
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					textView_shop_prom.setCompoundDrawables(drawable,null,null,null);
					textView_shop_prom.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// A tap on a checked row unchecks it and clears the selection. A tap
							// on an unchecked row checks it, then walks mapShopProm to uncheck any
							// other row still tagged "true", so at most one row stays checked.
							String isChecked = v.getTag().toString();
							String pmn_id = String.valueOf(v.getId());
							if("true".equals(isChecked)){
								selected_shop_promId="";
								v.setTag("false");
								Drawable drawable= resources.getDrawable(R.drawable.gouhei_1);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								((TextView) v).setCompoundDrawables(drawable, null, null, null);
								mapShopProm.put(pmn_id, (TextView) v);
							}else{
								if(isSelectUnUseImage){
									image_unUse.setImageResource(R.drawable.gouhei_1);
								}
								selected_shop_promId=pmn_id;
								v.setTag("true");
								Drawable drawable= resources.getDrawable(R.drawable.gou_1);
								drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
								((TextView) v).setCompoundDrawables(drawable, null, null, null);
								mapShopProm.put(pmn_id, (TextView) v);
								if(GyUtils.isNotEmpty(mapShopProm) && mapShopProm.size()>0){
									for (Iterator<Map.Entry<String, TextView>> it = mapShopProm.entrySet().iterator(); it.hasNext(); ) {
										Map.Entry<String, TextView> item = it.next();
										String key=item.getKey();
										if(!pmn_id .equals(key)){
											TextView tv=mapShopProm.get(key);
											if("true".equals(tv.getTag())){
												Drawable drawableTemp= resources.getDrawable(R.drawable.gouhei_1);
												drawableTemp.setBounds(0, 0, drawableTemp.getMinimumWidth(), drawableTemp.getMinimumHeight());
												tv.setCompoundDrawables(drawableTemp,null,null,null);
												tv.setTag("false");
												tv.setId(Integer.valueOf(key));
												mapShopProm.put(key, tv);
											}
										}

									}
								}
							}
						}
					});
					// Registers the row under its pmn_id so that a later tap on another row can
					// uncheck this one.
					mapShopProm.put(promInfo.getPmn_id(),textView_shop_prom);
					linearLayout.addView(textView_shop_prom);

					TextView textView_describe=new TextView(this);
					// The second line shows the end time under the name, indented 25 px.
					textView_describe.setText(" 有效期至："+promInfo.getEnd_time());
					textView_describe.setTextSize(12);
					textView_describe.setTextColor(Color.parseColor("#898989"));
					textView_describe.setPadding(25, 0, 0, 0);
					linearLayout.addView(textView_describe);


					linearLayout_out.addView(linearLayout);

				}

			}

		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_prom_bottom_confirm:
				Intent data=new Intent();
				String shop_prom_code="";
				// Scans for the PromInfo whose pmn_id matches the selection and takes its code,
				// e.g. a selected "12" returns the code of the entry with pmn_id "12". With
				// nothing selected no entry matches, so the caller gets an empty pmn_id and an
				// empty code.
				for(PromInfo promInfo:orderPromCal.getListPromInfo()){
					if(!GyUtils.isNotEmpty(promInfo)){
						continue ;
					}
					if(selected_shop_promId!=null && selected_shop_promId.length()>0){
						if(selected_shop_promId.equals(promInfo.getPmn_id())){
							shop_prom_code=promInfo.getCode();
							break;
						}
					}
				}
				data.putExtra("pmn_id", selected_shop_promId);
				data.putExtra("shop_id", shop_id);
				data.putExtra("shop_prom_code", shop_prom_code);
				setResult(RESULT_OK, data);
				finish();
				break;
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
