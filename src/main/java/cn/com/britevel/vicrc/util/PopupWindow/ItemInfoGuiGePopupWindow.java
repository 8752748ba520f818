/*
 * Shows a popup where the user picks one value in each of up to six spec rows and enters a
 * quantity, and keeps the buttons in step with the stock data held in a SpecInfo. The constructor
 * inflates the layout. initView then sets the window properties, initUI binds the child views and
 * adds the quantity watcher, and buildView turns each GoodsStandard's values into lines of three
 * MyButtons per row. A click on a row button updates the shared selectButs list and the {row
 * label, value} pairs tagged on the confirm view. It then calls re, which enables or disables
 * every other button by looking up the resulting id combination in SpecInfo's sku map, and finally
 * calls the ItemInfoFragmentPage. Clicks on the minus, plus, cancel and confirm views go to the
 * OnClickListener the caller passes in.
 */
package cn.com.britevel.vicrc.util.PopupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.seach.ItemInfoFragmentPage;
import cn.com.britevel.vicrc.activity.seach.view.MyButton;
import cn.com.britevel.vicrc.model.seach.GoodsStandard;
import cn.com.britevel.vicrc.model.seach.SpecInfo;
import cn.com.britevel.vicrc.util.DensityUtil;
import cn.com.britevel.vicrc.util.GyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

public class ItemInfoGuiGePopupWindow extends PopupWindow {

	/**
	 * Inflated root of item_info_guige_alert_dialog. It becomes the window's content view, every
	 * findViewById runs against it, and it is handed to the fragment on each spec click.
	 */
	private View mMenuView;
	/**
	 * The caller's listener. It is attached to the minus, plus, cancel and confirm views; this
	 * class does not handle those clicks itself.
	 */
	private OnClickListener itemsOnClick;
	private TextView itemInfo_one_left_tv;
	private TextView itemInfo_two_left_tv;
	private TextView itemInfo_three_left_tv;
	private TextView itemInfo_four_left_tv;
	private TextView itemInfo_five_left_tv;
	private TextView itemInfo_six_left_tv;
	private TextView item_guige_xiangou;
	private LinearLayout itemInfo_one_right_lay;
	private LinearLayout itemInfo_two_right_lay;
	private LinearLayout itemInfo_three_right_lay;
	private LinearLayout itemInfo_four_right_lay;
	private LinearLayout itemInfo_five_right_lay;
	private LinearLayout itemInfo_six_right_lay;

	private ImageView itemInfo_numJian;
	private EditText itemInfo_itemTextNum;
	private ImageView itemInfo_numJia;
	private TextView itemInfo_guige_dialog_cancel;
	private TextView itemInfo_guige_dialog_confirm;
	private ImageView item_info_photo;
	private TextView item_info_kucun;
	
	/**
	 * Receives GuigeCanSure writes from setCommit and a Guigeconfirm call after every spec click,
	 * so it must be non-null before either happens.
	 */
	private ItemInfoFragmentPage itemInfoFragmentPage;
	/**
	 * Entry k supplies row k+1: its label, its values and its preselected value. It must line up
	 * with specInfo.getSku_names() entry k, because both are read with the same index.
	 */
	private List<GoodsStandard> listGoodsStandard;
	private int type;
	private Activity mActivity;
	/**
	 * Supplies the value-to-id map for each row and the sku map that re and isUse consult for
	 * stock.
	 */
	private SpecInfo specInfo;

	private TextView item_info_cuxiaojia;

	/**
	 * super(context) creates an empty window. initView must come first because it sets the content
	 * view; initUI then binds the child views that buildView fills. Any exception during setup is
	 * caught and printed, which leaves the popup partly built instead of failing the caller.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public ItemInfoGuiGePopupWindow(Activity context,
			OnClickListener itemsOnClick,
			List<GoodsStandard> listGoodsStandard, SpecInfo specInfo,
			ItemInfoFragmentPage itemInfoFragmentPage) {
		super(context);
		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.item_info_guige_alert_dialog,
					null);
			mMenuView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			this.itemsOnClick = itemsOnClick;
			this.listGoodsStandard=listGoodsStandard;
			this.itemInfoFragmentPage = itemInfoFragmentPage;
			this.type = type;
			mActivity = context;
			this.specInfo = specInfo;
			initView();
			initUI();
			buildView();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The window is full width, as tall as its content, and focusable so the EditText can take
	 * keyboard input.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void initView() {
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		this.setAnimationStyle(R.style.itemInfoGuige);
		// 0000 is an octal int literal equal to 0, so the background colour is fully transparent.
		ColorDrawable dw = new ColorDrawable(0000);
		this.setBackgroundDrawable(dw);
		// A touch released above the popup content dismisses the window
		 mMenuView.setOnTouchListener(new OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {

	                // getTop is measured inside mMenuView, and getY is relative to the view the
	                // listener is on, which is also mMenuView, so the two values share one
	                // coordinate space.
	                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
	                int y = (int) event.getY();
	                if (event.getAction() == MotionEvent.ACTION_UP) {
	                    if (y < height) {
	                        dismiss();
	                    }
	                }
	                // The touch is consumed whether or not it dismissed the window.
	                return true;
	            }
	        });

	}

	/**
	 * Binds views by id from mMenuView. It must run after inflation and before buildView, which
	 * writes into the six labels and six row containers found here.
	 */
	public void initUI() {
		itemInfo_guige_dialog_cancel = (TextView) mMenuView.findViewById(R.id.itemInfo_guige_dialog_cancel);
		itemInfo_guige_dialog_confirm = (TextView) mMenuView.findViewById(R.id.itemInfo_guige_dialog_confirm);
		itemInfo_one_left_tv = (TextView) mMenuView.findViewById(R.id.itemInfo_one_left_tv);
		itemInfo_two_left_tv =  (TextView) mMenuView.findViewById(R.id.itemInfo_two_left_tv);
		itemInfo_three_left_tv = (TextView) mMenuView.findViewById(R.id.itemInfo_three_left_tv);
		itemInfo_four_left_tv = (TextView) mMenuView.findViewById(R.id.itemInfo_four_left_tv);
		itemInfo_five_left_tv = (TextView) mMenuView.findViewById(R.id.itemInfo_five_left_tv);
		itemInfo_six_left_tv = (TextView) mMenuView.findViewById(R.id.itemInfo_six_left_tv);
		item_guige_xiangou = (TextView) mMenuView.findViewById(R.id.item_guige_xiangou);

		itemInfo_one_right_lay = (LinearLayout) mMenuView.findViewById(R.id.itemInfo_one_right_lay);
		itemInfo_two_right_lay =  (LinearLayout) mMenuView.findViewById(R.id.itemInfo_two_right_lay);
		itemInfo_three_right_lay =  (LinearLayout) mMenuView.findViewById(R.id.itemInfo_three_right_lay);
		itemInfo_four_right_lay =  (LinearLayout) mMenuView.findViewById(R.id.itemInfo_four_right_lay);
		itemInfo_five_right_lay =  (LinearLayout) mMenuView.findViewById(R.id.itemInfo_five_right_lay);
		itemInfo_six_right_lay = (LinearLayout) mMenuView.findViewById(R.id.itemInfo_six_right_lay);

		itemInfo_numJian = (ImageView) mMenuView.findViewById(R.id.itemInfo_numJian);
		// The minus, plus, cancel and confirm views all share the caller's listener.
		itemInfo_numJian.setOnClickListener(itemsOnClick);
		itemInfo_itemTextNum = (EditText) mMenuView.findViewById(R.id.itemInfo_itemTextNum);
		itemInfo_numJia = (ImageView) mMenuView.findViewById(R.id.itemInfo_numJia);
		itemInfo_numJia.setOnClickListener(itemsOnClick);
		item_info_photo = (ImageView) mMenuView.findViewById(R.id.item_info_photo);
		item_info_kucun = (TextView) mMenuView.findViewById(R.id.item_info_kucun);

		itemInfo_guige_dialog_cancel.setOnClickListener(itemsOnClick);
		itemInfo_guige_dialog_confirm.setOnClickListener(itemsOnClick);

		item_info_cuxiaojia = (TextView) mMenuView
				.findViewById(R.id.item_info_cuxiaojia);
		// Caps the entered quantity at the stock count, falls back to 1 when empty
		itemInfo_itemTextNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// item_info_kucun must hold an integer string whenever it passes
				// GyUtils.isNotEmpty, because parseInt runs on it directly. When it fails that
				// check, the quantity is left exactly as typed.
				if(GyUtils.isNotEmpty(item_info_kucun.getText().toString().trim())){
					int kucun = Integer.parseInt(item_info_kucun.getText().toString().trim());
				if(GyUtils.isNotEmpty(itemInfo_itemTextNum.getText().toString().trim())){
					int editNum = Integer.parseInt(itemInfo_itemTextNum.getText().toString().trim());
					// setText inside afterTextChanged re-enters this watcher. With a cap of 5 and
					// an input of 8, the first pass shows the toast and writes "5"; the second
					// pass finds 5 > 5 false and stops.
					if(editNum > kucun){
						Toast.makeText(mActivity, "该商品库存为"+kucun+"件", Toast.LENGTH_SHORT).show();
						itemInfo_itemTextNum.setText(kucun+"");
					}
				}else{
					// An empty box becomes "1". That re-runs the check, so with a cap of 0 the
					// first pass writes "1" and the next pass lowers it to "0".
					itemInfo_itemTextNum.setText("1");
				}
				}
			}
		});

	}

	/**
	 * Returns the raw text. It can be empty when item_info_kucun is empty, because the watcher
	 * only fills in "1" when it has a cap to check against.
	 */
	public String getNum() {
		return itemInfo_itemTextNum.getText().toString();
	}
	/**
	 * The text goes through the watcher, so a value above the shown cap is lowered. num must be
	 * non-null because its length places the cursor at the end.
	 */
	public void setNum(String num) {
		itemInfo_itemTextNum.setText(num);
		itemInfo_itemTextNum.setSelection(num.length());
	}
	public void setJianImageResource(int id) {
		itemInfo_numJian.setImageResource(id);
	}
	
	public void setGuigeCuxiaojia(String price) {
		item_info_cuxiaojia.setText(price);
	}

	/**
	 * Returns the inflated root, the same view handed to Guigeconfirm on every spec click.
	 */
	public View getView() {
		return mMenuView;
	}

	public void setInfoImage(Bitmap bitmap) {
		item_info_photo.setImageBitmap(bitmap);
	}

	/**
	 * Besides showing the value, this decides whether confirm is usable: "0" or "-2" disables it,
	 * while "5" or an empty string enables it. A non-empty string that is not an integer makes
	 * parseInt throw. Changing the value does not re-check a quantity already entered; the new cap
	 * applies from the next edit.
	 */
	public void setKucun(String stock) {
		item_info_kucun.setText(stock);
		if(GyUtils.isNotEmpty(stock) && Integer.parseInt(stock)<1){
			setCommit(false);
		}else{
			setCommit(true);
		}
	}

	public void setXiangouVisibility(int vis) {
		item_guige_xiangou.setVisibility(vis);
	}

	public void setXiangouText(String text) {
		item_guige_xiangou.setText(text);
	}

	/**
	 * Keeps the confirm view's look and the fragment's GuigeCanSure flag in step. The only caller
	 * in this class is setKucun.
	 */
	public void setCommit(boolean flag) {
		if (flag) {
			itemInfo_guige_dialog_confirm
					.setBackgroundResource(R.drawable.guige_confirm_btn_selector);
			itemInfoFragmentPage.GuigeCanSure = true;
		} else {
			itemInfo_guige_dialog_confirm
					.setBackgroundColor(Color.parseColor("#888888"));
			itemInfoFragmentPage.GuigeCanSure = false;
		}
	}
	
	/**
	 * Runs once, from the constructor. For each of six rows it copies the row's values into a
	 * padded array, shows or hides the row, builds buttons in lines of three and records the
	 * preselected value. The row blocks repeat one pattern with a different index, their own
	 * per-row fields and listener class, and a different padding rule for rows four to six.
	 */
	public void buildView(){
		// listBtns refers to the six per-row lists before they are filled, so re sees every button
		// added below through it.
		listBtns[0] = listParamsOneBtn;
		listBtns[1] = listParamsTwoBtn;
		listBtns[2] = listParamsThreeBtn;
		listBtns[3] = listParamsFourBtn;
		listBtns[4] = listParamsFiveBtn;
		listBtns[5] = listParamsSixBtn;
		
		String[] valueArr = null;
		// Two spaces mark an absent row. The value stays when the list has too few entries, the
		// entry is null or the entry has no values; a getSku_name that returns exactly two spaces
		// also hides the row.
		String sku_name = "  ";
		if(listGoodsStandard!=null && listGoodsStandard.size()>0){
			if(listGoodsStandard.get(0) !=null ){
				if(listGoodsStandard.get(0).getValueArr() != null && listGoodsStandard.get(0).getValueArr().length > 0){
					sku_name = listGoodsStandard.get(0).getSku_name();
					
					// Extra slots stay null and become hidden placeholder buttons below. With 4
					// values, 4%3 is 1, so the array gets 5 slots and index 4 is a placeholder.
					int size = listGoodsStandard.get(0).getValueArr().length;
					if(size%3==0){
						valueArr = new String[size];
					}else{
						if(size%3==1){
							size=size+1;
							valueArr = new String[size];
						}else{
							size=size+1;
							valueArr = new String[size+1];
						}
					}
					// Values are copied in order; slots past the original length stay null.
					for(int m=0;m<listGoodsStandard.get(0).getValueArr().length;m++){
						valueArr[m]=listGoodsStandard.get(0).getValueArr()[m];
					}
				}
			}
		}
		// The label and its button container share one visibility. The label text is set even when
		// the row is hidden.
		if("  ".equals(sku_name)){
			itemInfo_one_left_tv.setVisibility(View.GONE);
			itemInfo_one_right_lay.setVisibility(View.GONE);
		}else{
			itemInfo_one_left_tv.setVisibility(View.VISIBLE);
			itemInfo_one_right_lay.setVisibility(View.VISIBLE);
		}
		itemInfo_one_left_tv.setText(sku_name);
		if(valueArr != null && valueArr.length>0){
			buttonId1 = new HashMap<>();
			// guigeId inverts the Sku's key-to-value map into value-to-id, so a button's text can
			// find its spec id. If two ids share one value, the one the iteration visits last
			// wins.
			Map<String,String> guigeId = new HashMap<>();
			// getSku_names() needs an entry at this index whenever this row has values; the index
			// matches listGoodsStandard.get(0).
			Iterator<Entry<String, String>> iterator = ((SpecInfo.Sku) specInfo.getSku_names().get(0)).getSku_value().entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, String> next = iterator.next();
				guigeId.put(next.getValue(), next.getKey());
			}
			LinearLayout buttonRightLayout = null;
			for(int i=0;i<valueArr.length;i++){
				// A new horizontal line starts at index 0, 3, 6 and so on.
				if(i == 0 || i%3 == 0){
					buttonRightLayout = new LinearLayout(mMenuView.getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					buttonRightLayout.setLayoutParams(param);
					buttonRightLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				MyButton btn = new MyButton(mMenuView.getContext());
				 LinearLayout.LayoutParams btn_params;
				 // Every button asks for dip2px(mActivity, 90) width with weight 1. The first
				 // button in a line gets a 15 left margin and the others 10, which indents the
				 // start of each line.
				 btn_params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 90), LayoutParams.WRAP_CONTENT, 1);
				if(i%3 != 0){
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}else{
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 15), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}
				btn.setPadding(DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8),
						DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8));
				 btn.setEllipsize(TextUtils.TruncateAt.END);
				 btn.setGravity(Gravity.CENTER);
				btn.setLayoutParams(btn_params);
				btn.setTextColor(Color.BLACK);
				btn.setTextSize(10);
				btn.setMaxLines(2);
				btn.setText(valueArr[i]);
				// Only text that passes GyUtils.isNotEmpty gets an id, a listener and a place in
				// the lookup maps; null padding slots fall to the else branch.
				if(GyUtils.isNotEmpty(valueArr[i])){
					// guigeId.get returns null when the text has no matching id, and that null is
					// then stored as the map key and as the button's spec id.
					buttonId1.put(guigeId.get(valueArr[i]), btn);
					btn.setSpecId(guigeId.get(valueArr[i]));
					allButtonId.put(btn, guigeId.get(valueArr[i]));
					// The preselected value is shown white on the selected shape and recorded as
					// an initial selection. It is added to selectButs and strs1, so a later
					// click in this row removes its pair.
					if(GyUtils.isNotEmpty(valueArr[i]) && valueArr[i].equals(listGoodsStandard.get(0).getSelectedValue())){
						btn.setBackgroundResource(R.drawable.btn_shape2);
						btn.setTextColor(Color.WHITE);
						 btn.setTag("yes");
						 strs1 = new String[] {sku_name,valueArr[i]};
						 listParamsReturn.add(strs1);
						 selectButs.add(btn);
					 }else{
						// The "no" tag is what the row listener checks to choose between selecting
						// and deselecting.
						btn.setBackgroundResource(R.drawable.guige_btn_shape);
						btn.setTag("no");
					}
					btn.setOnClickListener(new ItemInfoOneBtnsListener());
					 // Only real buttons go into this list, in display order. The listener walks
					 // it to clear the row's previous choice.
					 listParamsOneBtn.add(btn);
				}else{
					// Placeholders are transparent and GONE, so they take no space. They are kept
					// out of every list and map, so re never touches them.
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setVisibility(View.GONE);
				}
				buttonRightLayout.addView(btn);
				// A line is attached after its third button or after the last index. With 5 slots,
				// lines [0,1,2] and [3,4] are attached at i = 2 and i = 4.
				if((i != 0 && (i+1)%3 == 0) || i+1 == valueArr.length){
					itemInfo_one_right_lay.addView( buttonRightLayout);
				}
			}
		 }
		 // Row two repeats row one's steps with index 1, its own maps, lists and strs2, and
		 // ItemInfoTwoBtnsListener.
		 valueArr = null;
		 sku_name = "  ";
		if(listGoodsStandard!=null && listGoodsStandard.size()>1){
			if(listGoodsStandard.get(1) !=null ){
				if(listGoodsStandard.get(1).getValueArr() != null && listGoodsStandard.get(1).getValueArr().length > 0){
					sku_name = listGoodsStandard.get(1).getSku_name();
					
					int size = listGoodsStandard.get(1).getValueArr().length;
					if(size%3==0){
						valueArr = new String[size];
					}else{
						if(size%3==1){
							size=size+1;
							valueArr = new String[size];
						}else{
							size=size+1;
							valueArr = new String[size+1];
						}
					}
					for(int m=0;m<listGoodsStandard.get(1).getValueArr().length;m++){
						valueArr[m]=listGoodsStandard.get(1).getValueArr()[m];
					}
				}
			}
		}
		if("  ".equals(sku_name)){
			itemInfo_two_left_tv.setVisibility(View.GONE);
			itemInfo_two_right_lay.setVisibility(View.GONE);
		}else{
			itemInfo_two_left_tv.setVisibility(View.VISIBLE);
			itemInfo_two_right_lay.setVisibility(View.VISIBLE);
		}
		itemInfo_two_left_tv.setText(sku_name);
		if(valueArr != null && valueArr.length > 0){
			buttonId2 = new HashMap<>();
			Map<String,String> guigeId = new HashMap<>();
			Iterator<Entry<String, String>> iterator = ((SpecInfo.Sku) specInfo.getSku_names().get(1)).getSku_value().entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, String> next = iterator.next();
				guigeId.put(next.getValue(), next.getKey());
			}
			LinearLayout buttonRightLayout = null;
			for(int i=0;i<valueArr.length;i++){
				if(i == 0 || i%3 == 0){
					buttonRightLayout = new LinearLayout(mMenuView.getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					buttonRightLayout.setLayoutParams(param);
					buttonRightLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				MyButton btn = new MyButton(mMenuView.getContext());
				 LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 90), LayoutParams.WRAP_CONTENT, 1);
				if(i%3 != 0){
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}else{
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 15), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}
				btn.setPadding(DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8),
						DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8));
				 btn.setEllipsize(TextUtils.TruncateAt.END);
				 btn.setGravity(Gravity.CENTER);
				 btn.setMaxLines(2);
				btn.setLayoutParams(btn_params);
				btn.setTextColor(Color.BLACK);
				btn.setTextSize(10);
				btn.setText(valueArr[i]);
				if(GyUtils.isNotEmpty(valueArr[i])){
					allButtonId.put(btn, guigeId.get(valueArr[i]));
					buttonId2.put(guigeId.get(valueArr[i]), btn);
					btn.setSpecId(guigeId.get(valueArr[i]));
					if(GyUtils.isNotEmpty(valueArr[i]) && valueArr[i].equals(listGoodsStandard.get(1).getSelectedValue())){
						 btn.setBackgroundResource(R.drawable.btn_shape2);
						 btn.setTextColor(Color.WHITE);
						 btn.setTag("yes");
						 strs2 = new String[] {sku_name,valueArr[i]};
						 listParamsReturn.add(strs2);
						 selectButs.add(btn);
					 }else{
						 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 btn.setTag("no");
					}
					 btn.setOnClickListener(new ItemInfoTwoBtnsListener());
					listParamsTwoBtn.add(btn);
				}else{
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setVisibility(View.GONE);
				}
				buttonRightLayout.addView(btn);
				if((i != 0 && (i+1)%3 == 0) || i+1 == valueArr.length){
					itemInfo_two_right_lay.addView( buttonRightLayout);
				}
			}
		 }
		 valueArr = null;
		 sku_name = "  ";
		
		// Row three repeats the same steps with index 2 and strs3.
		if(listGoodsStandard!=null && listGoodsStandard.size()>2){
			if(listGoodsStandard.get(2) !=null ){
				if(listGoodsStandard.get(2).getValueArr() != null && listGoodsStandard.get(2).getValueArr().length > 0){
					sku_name = listGoodsStandard.get(2).getSku_name();
					
					int size = listGoodsStandard.get(2).getValueArr().length;
					if(size%3==0){
						valueArr = new String[size];
					}else{
						if(size%3==1){
							size=size+1;
							valueArr = new String[size];
						}else{
							size=size+1;
							valueArr = new String[size+1];
						}
					}
					for(int m=0;m<listGoodsStandard.get(2).getValueArr().length;m++){
						valueArr[m]=listGoodsStandard.get(2).getValueArr()[m];
					}
				}
			}
		}
		if("  ".equals(sku_name)){
			itemInfo_three_left_tv.setVisibility(View.GONE);
			itemInfo_three_right_lay.setVisibility(View.GONE);
		}else{
			itemInfo_three_left_tv.setVisibility(View.VISIBLE);
			itemInfo_three_right_lay.setVisibility(View.VISIBLE);
		}
		itemInfo_three_left_tv.setText(sku_name);
		if(valueArr != null && valueArr.length>0){
			buttonId3 = new HashMap<>();
			Map<String,String> guigeId = new HashMap<>();
			Iterator<Entry<String, String>> iterator = ((SpecInfo.Sku) specInfo.getSku_names().get(2)).getSku_value().entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, String> next = iterator.next();
				guigeId.put(next.getValue(), next.getKey());
			}
			LinearLayout buttonRightLayout = null;
			for(int i=0;i<valueArr.length;i++){
				if(i == 0 || i%3 == 0){
					buttonRightLayout = new LinearLayout(mMenuView.getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					buttonRightLayout.setLayoutParams(param);
					buttonRightLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				MyButton btn = new MyButton(mMenuView.getContext());
				 LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 90), LayoutParams.WRAP_CONTENT, 1);
				if(i%3 != 0){
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}else{
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 15), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}
				btn.setPadding(DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8),
						DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8));
				 btn.setEllipsize(TextUtils.TruncateAt.END);
				 btn.setGravity(Gravity.CENTER);
				btn.setLayoutParams(btn_params);
				btn.setTextColor(Color.BLACK);
				btn.setMaxLines(2);
				btn.setTextSize(10);
				btn.setText(valueArr[i]);
				if(GyUtils.isNotEmpty(valueArr[i])){
					allButtonId.put(btn, guigeId.get(valueArr[i]));
					buttonId3.put(guigeId.get(valueArr[i]), btn);
					btn.setSpecId(guigeId.get(valueArr[i]));
					if(GyUtils.isNotEmpty(valueArr[i]) && valueArr[i].equals(listGoodsStandard.get(2).getSelectedValue())){
						 btn.setBackgroundResource(R.drawable.btn_shape2);
						 btn.setTextColor(Color.WHITE);
						 btn.setTag("yes");
						 strs3 = new String[] {sku_name,valueArr[i]};
						 listParamsReturn.add(strs3);
						 selectButs.add(btn);
					 }else{
						 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 btn.setTag("no");
					}
					 btn.setOnClickListener(new ItemInfoThreeBtnsListener());
					listParamsThreeBtn.add(btn);
				}else{
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setVisibility(View.GONE);
				}
				buttonRightLayout.addView(btn);
				if((i != 0 && (i+1)%3 == 0) || i+1 == valueArr.length){
					itemInfo_three_right_lay.addView( buttonRightLayout);
				}
			}
		 }
		 valueArr = null;
		 sku_name = "  ";
		
		if(listGoodsStandard!=null && listGoodsStandard.size()>3){
			if(listGoodsStandard.get(3) !=null ){
				if(listGoodsStandard.get(3).getValueArr() != null && listGoodsStandard.get(3).getValueArr().length > 0){
					sku_name = listGoodsStandard.get(3).getSku_name();
					
					// Rows four to six pad to an even count instead: 3 values become 4 slots and 4
					// values stay 4. Buttons are still grouped three per line below.
					int size = listGoodsStandard.get(3).getValueArr().length;
					if(size%2==0){
						valueArr = new String[size];
					}else{
						size=size+1;
						valueArr = new String[size];
					}
					for(int m=0;m<listGoodsStandard.get(3).getValueArr().length;m++){
						valueArr[m]=listGoodsStandard.get(3).getValueArr()[m];
					}
				}
			}
		}
		if("  ".equals(sku_name)){
			itemInfo_four_left_tv.setVisibility(View.GONE);
			itemInfo_four_right_lay.setVisibility(View.GONE);
		}else{
			itemInfo_four_left_tv.setVisibility(View.VISIBLE);
			itemInfo_four_right_lay.setVisibility(View.VISIBLE);
		}
		itemInfo_four_left_tv.setText(sku_name);
		if(valueArr != null && valueArr.length>0){
			buttonId4 = new HashMap<>();
			Map<String,String> guigeId = new HashMap<>();
			Iterator<Entry<String, String>> iterator = ((SpecInfo.Sku) specInfo.getSku_names().get(3)).getSku_value().entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, String> next = iterator.next();
				guigeId.put(next.getValue(), next.getKey());
			}
			LinearLayout buttonRightLayout = null;
			for(int i=0;i<valueArr.length;i++){
				if(i == 0 || i%3 == 0){
					buttonRightLayout = new LinearLayout(mMenuView.getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					buttonRightLayout.setLayoutParams(param);
					buttonRightLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				MyButton btn = new MyButton(mMenuView.getContext());
				 LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 90), LayoutParams.WRAP_CONTENT, 1);
				if(i%3 != 0){
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}else{
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 15), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}
				btn.setPadding(DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8),
						DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8));
				 btn.setEllipsize(TextUtils.TruncateAt.END);
				 btn.setGravity(Gravity.CENTER);
				btn.setLayoutParams(btn_params);
				btn.setTextColor(Color.BLACK);
				btn.setTextSize(10);
				btn.setMaxLines(2);
				btn.setText(valueArr[i]);
				if(GyUtils.isNotEmpty(valueArr[i])){
					allButtonId.put(btn, guigeId.get(valueArr[i]));
					buttonId4.put(guigeId.get(valueArr[i]), btn);
					btn.setSpecId(guigeId.get(valueArr[i]));
					if(GyUtils.isNotEmpty(valueArr[i]) && valueArr[i].equals(listGoodsStandard.get(3).getSelectedValue())){
						 btn.setBackgroundResource(R.drawable.btn_shape2);
						 btn.setTextColor(Color.WHITE);
						 btn.setTag("yes");
						 strs4 = new String[] {sku_name,valueArr[i]};
						 listParamsReturn.add(strs4);
						 selectButs.add(btn);
					 }else{
						 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 btn.setTag("no");
					}
					 btn.setOnClickListener(new ItemInfoFourBtnsListener());
					listParamsFourBtn.add(btn);
				}else{
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setVisibility(View.GONE);
				}
				buttonRightLayout.addView(btn);
				if((i != 0 && (i+1)%3 == 0) || i+1 == valueArr.length){
					itemInfo_four_right_lay.addView( buttonRightLayout);
				}
			}
		 }
		 valueArr = null;
		 sku_name = "  ";
		
		// Row five repeats row four's steps with index 4 and strs5.
		if(listGoodsStandard!=null && listGoodsStandard.size()>4){
			if(listGoodsStandard.get(4) !=null ){
				if(listGoodsStandard.get(4).getValueArr() != null && listGoodsStandard.get(4).getValueArr().length > 0){
					sku_name = listGoodsStandard.get(4).getSku_name();
					
					int size = listGoodsStandard.get(4).getValueArr().length;
					if(size%2==0){
						valueArr = new String[size];
					}else{
						size=size+1;
						valueArr = new String[size];
					}
					for(int m=0;m<listGoodsStandard.get(4).getValueArr().length;m++){
						valueArr[m]=listGoodsStandard.get(4).getValueArr()[m];
					}
				}
			}
		}
		if("  ".equals(sku_name)){
			itemInfo_five_left_tv.setVisibility(View.GONE);
			itemInfo_five_right_lay.setVisibility(View.GONE);
		}else{
			itemInfo_five_left_tv.setVisibility(View.VISIBLE);
			itemInfo_five_right_lay.setVisibility(View.VISIBLE);
		}
		itemInfo_five_left_tv.setText(sku_name);
		if(valueArr != null && valueArr.length>0){
			buttonId5 = new HashMap<>();
			Map<String,String> guigeId = new HashMap<>();
			Iterator<Entry<String, String>> iterator = ((SpecInfo.Sku) specInfo.getSku_names().get(4)).getSku_value().entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, String> next = iterator.next();
				guigeId.put(next.getValue(), next.getKey());
			}
			LinearLayout buttonRightLayout = null;
			for(int i=0;i<valueArr.length;i++){
				if(i == 0 || i%3 == 0){
					buttonRightLayout = new LinearLayout(mMenuView.getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					buttonRightLayout.setLayoutParams(param);
					buttonRightLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				MyButton btn = new MyButton(mMenuView.getContext());
				 LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 90), LayoutParams.WRAP_CONTENT, 1);
				if(i%3 != 0){
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}else{
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 15), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}
				btn.setPadding(DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8),
						DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8));
				 btn.setEllipsize(TextUtils.TruncateAt.END);
				 btn.setGravity(Gravity.CENTER);
				btn.setLayoutParams(btn_params);
				btn.setTextColor(Color.BLACK);
				btn.setMaxLines(2);
				btn.setTextSize(10);
				btn.setText(valueArr[i]);
				if(GyUtils.isNotEmpty(valueArr[i])){
					allButtonId.put(btn, guigeId.get(valueArr[i]));
					buttonId5.put(guigeId.get(valueArr[i]), btn);
					btn.setSpecId(guigeId.get(valueArr[i]));
					if(GyUtils.isNotEmpty(valueArr[i]) && valueArr[i].equals(listGoodsStandard.get(4).getSelectedValue())){
						 btn.setBackgroundResource(R.drawable.btn_shape2);
						 btn.setTextColor(Color.WHITE);
						 btn.setTag("yes");
						 strs5 = new String[] {sku_name,valueArr[i]};
						 listParamsReturn.add(strs5);
						 selectButs.add(btn);
					 }else{
						 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 btn.setTag("no");
					}
					 btn.setOnClickListener(new ItemInfoFiveBtnsListener());
					listParamsFiveBtn.add(btn);
				}else{
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setVisibility(View.GONE);
				}
				buttonRightLayout.addView(btn);
				if((i != 0 && (i+1)%3 == 0) || i+1 == valueArr.length){
					itemInfo_five_right_lay.addView( buttonRightLayout);
				}
			}
		 }
		 valueArr = null;
		 sku_name = "  ";
		
		// Row six repeats row four's steps with index 5 and strs6.
		if(listGoodsStandard!=null && listGoodsStandard.size()>5){
			if(listGoodsStandard.get(5) !=null ){
				if(listGoodsStandard.get(5).getValueArr() != null && listGoodsStandard.get(5).getValueArr().length > 0){
					sku_name = listGoodsStandard.get(5).getSku_name();
					
					int size = listGoodsStandard.get(5).getValueArr().length;
					if(size%2==0){
						valueArr = new String[size];
					}else{
						size=size+1;
						valueArr = new String[size];
					}
					for(int m=0;m<listGoodsStandard.get(5).getValueArr().length;m++){
						valueArr[m]=listGoodsStandard.get(5).getValueArr()[m];
					}
				}
			}
		}
		if("  ".equals(sku_name)){
			itemInfo_six_left_tv.setVisibility(View.GONE);
			itemInfo_six_right_lay.setVisibility(View.GONE);
		}else{
			itemInfo_six_left_tv.setVisibility(View.VISIBLE);
			itemInfo_six_right_lay.setVisibility(View.VISIBLE);
		}
		itemInfo_six_left_tv.setText(sku_name);
		if(valueArr != null && valueArr.length>0){
			buttonId6 = new HashMap<>();
			Map<String,String> guigeId = new HashMap<>();
			Iterator<Entry<String, String>> iterator = ((SpecInfo.Sku) specInfo.getSku_names().get(5)).getSku_value().entrySet().iterator();
			while(iterator.hasNext()){
				Entry<String, String> next = iterator.next();
				guigeId.put(next.getValue(), next.getKey());
			}
			LinearLayout buttonRightLayout = null;
			for(int i=0;i<valueArr.length;i++){
				if(i == 0 || i%3 == 0){
					buttonRightLayout = new LinearLayout(mMenuView.getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					buttonRightLayout.setLayoutParams(param);
					buttonRightLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
				MyButton btn = new MyButton(mMenuView.getContext());
				 LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mActivity, 90), LayoutParams.WRAP_CONTENT, 1);
				if(i%3 != 0){
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 10), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}else{
					btn_params.setMargins(DensityUtil.dip2px(mActivity, 15), DensityUtil.dip2px(mActivity, 5),
							DensityUtil.dip2px(mActivity, 5), DensityUtil.dip2px(mActivity, 5));
				}
				btn.setPadding(DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8),
						DensityUtil.dip2px(mActivity, 8), DensityUtil.dip2px(mActivity, 8));
				 btn.setEllipsize(TextUtils.TruncateAt.END);
				 btn.setGravity(Gravity.CENTER);
				btn.setLayoutParams(btn_params);
				btn.setTextColor(Color.BLACK);
				btn.setTextSize(10);
				btn.setMaxLines(2);
				btn.setText(valueArr[i]);
				if(GyUtils.isNotEmpty(valueArr[i])){
					allButtonId.put(btn, guigeId.get(valueArr[i]));
					buttonId6.put(guigeId.get(valueArr[i]), btn);
					btn.setSpecId(guigeId.get(valueArr[i]));
					if(GyUtils.isNotEmpty(valueArr[i]) && valueArr[i].equals(listGoodsStandard.get(5).getSelectedValue())){
						 btn.setBackgroundResource(R.drawable.btn_shape2);
						 btn.setTextColor(Color.WHITE);
						 btn.setTag("yes");
						 strs6 = new String[] {sku_name,valueArr[i]};
						 listParamsReturn.add(strs6);
						 selectButs.add(btn);
					 }else{
						 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 btn.setTag("no");
					}
					 btn.setOnClickListener(new ItemInfoSixBtnsListener());
					listParamsSixBtn.add(btn);
				}else{
					btn.setBackgroundColor(Color.parseColor("#00000000"));
					btn.setVisibility(View.GONE);
				}
				buttonRightLayout.addView(btn);
				if((i != 0 && (i+1)%3 == 0) || i+1 == valueArr.length){
					itemInfo_six_right_lay.addView( buttonRightLayout);
				}
			}
		 }
		// The confirm view holds listParamsReturn by reference. Whoever reads the tag sees the
		// pairs for the preselected values and every later change the listeners make.
		itemInfo_guige_dialog_confirm.setTag(listParamsReturn);
		
	}
	
	 /**
	  * Handles clicks on row one. An unselected button becomes the row's selection and a selected
	  * one is cleared; either way availability is recomputed and the fragment is called. Buttons
	  * that re disabled receive no clicks, so only combinations it left enabled can be picked.
	  */
	 class ItemInfoOneBtnsListener implements OnClickListener {

			@Override
			public void onClick(final View view) {
				try {
					// When selecting, every "yes" button in the row is first reset to the normal
					// look and dropped from selectButs, so at most one selection remains in the
					// row.
					if("no".equals(view.getTag())){
						if(listParamsOneBtn != null && listParamsOneBtn.size()>0){
						for (Button button : listParamsOneBtn) {
							 if("yes".equals(button.getTag())){
								 button.setTextColor(Color.BLACK);
								 button.setBackgroundResource(R.drawable.guige_btn_shape);
								 button.setTag("no");
								 selectButs.remove(button);
							 }
						}
						}
						view.setBackgroundResource(R.drawable.btn_shape2);
						((Button)view).setTextColor(Color.WHITE);
						view.setTag("yes");
						 // strs1 is removed by reference. List.remove compares with equals, which
						 // for arrays is identity, so only the exact pair added for this row goes,
						 // even if another row holds the same label and value.
						 if(strs1 != null){
							 listParamsReturn.remove(strs1);
						 }
						 // The pair is rebuilt from the row label's current text and the clicked
						 // button's text.
						 strs1 = new String[] {itemInfo_one_left_tv.getText().toString(),((Button)view).getText().toString()};
						 listParamsReturn.add(strs1);
						 if(GyUtils.isNotEmpty(listParamsReturn)){
							 itemInfo_guige_dialog_confirm.setTag(listParamsReturn);
						 }
						 selectButs.add((MyButton) view);
					 }else{
						 // When deselecting, the tag flips back, the button leaves selectButs and
						 // its pair is dropped if strs1 is set. strs1 still points at the removed
						 // array, so a later remove of it finds nothing. re then restyles the
						 // button as unselected, because it is no longer in selectButs.
						 view.setTag("no");
						 selectButs.remove(view);
						 Button btn = (Button) view;
						 if(strs1 != null){
							 listParamsReturn.remove(strs1);
							 btn.setTextColor(Color.BLACK);
							 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 }
					 }
					 // re runs after selectButs has changed, so its enabled states already reflect
					 // this click when Guigeconfirm is called.
					 re();
					 itemInfoFragmentPage.Guigeconfirm(mMenuView,false,0);
					 Log.d("selectButs",selectButs.size()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	   /**
	    * Row two's listener follows row one's flow on listParamsTwoBtn and strs2. When
	    * deselecting, it also logs every remaining pair.
	    */
	   class ItemInfoTwoBtnsListener implements OnClickListener {

			@Override
			public void onClick(final View view) {
				try {
					if("no".equals(view.getTag())){
						if(listParamsTwoBtn != null && listParamsTwoBtn.size()>0){
						for (Button button : listParamsTwoBtn) {
							 if("yes".equals(button.getTag())){
								 button.setTextColor(Color.BLACK);
								 button.setBackgroundResource(R.drawable.guige_btn_shape);
								 button.setTag("no");
								 selectButs.remove(button);
							 }
						}
						}
						view.setBackgroundResource(R.drawable.btn_shape2);
						((Button)view).setTextColor(Color.WHITE);
						view.setTag("yes");
						 if(strs2 != null){
							 listParamsReturn.remove(strs2);
						 }
						 strs2 = new String[] {itemInfo_two_left_tv.getText().toString(),((Button)view).getText().toString()};
						 listParamsReturn.add(strs2);
						 if(GyUtils.isNotEmpty(listParamsReturn)){
							 itemInfo_guige_dialog_confirm.setTag(listParamsReturn);
						 }
						 selectButs.add((MyButton) view);
					 }else{
						 view.setTag("no");
						 selectButs.remove(view);
						 Button btn = (Button) view;
						 if(strs2 != null){
							 listParamsReturn.remove(strs2);
							 btn.setTextColor(Color.BLACK);
							 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 }
						 for (String[] string : listParamsReturn) {
								Log.d("str>>>>",string[0]+string[1]);
							}
					 }
					 re();
					 itemInfoFragmentPage.Guigeconfirm(mMenuView,false,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	   /**
	    * Row three's listener follows row one's flow on listParamsThreeBtn and strs3.
	    */
	   class ItemInfoThreeBtnsListener implements OnClickListener {

			@Override
			public void onClick(final View view) {
				try {
					if("no".equals(view.getTag())){
						if(listParamsThreeBtn!=null && listParamsThreeBtn.size()>0){
						for (Button button : listParamsThreeBtn) {
							 if("yes".equals(button.getTag())){
								 button.setTextColor(Color.BLACK);
								 button.setBackgroundResource(R.drawable.guige_btn_shape);
								 button.setTag("no");
								 selectButs.remove(button);
							 }
						}
						}
						view.setBackgroundResource(R.drawable.btn_shape2);
						((Button)view).setTextColor(Color.WHITE);
						view.setTag("yes");
						 if(strs3 != null){
							 listParamsReturn.remove(strs3);
						 }
						 strs3 = new String[] {itemInfo_three_left_tv.getText().toString(),((Button)view).getText().toString()};
						 listParamsReturn.add(strs3);
						 if(GyUtils.isNotEmpty(listParamsReturn)){
							 itemInfo_guige_dialog_confirm.setTag(listParamsReturn);
						 }
						 selectButs.add((MyButton) view);
					 }else{
						 view.setTag("no");
						 selectButs.remove(view);
						 Button btn = (Button) view;
						 if(strs3 != null){
							 listParamsReturn.remove(strs3);
							 btn.setTextColor(Color.BLACK);
							 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 }
					 }
					 re();
					 itemInfoFragmentPage.Guigeconfirm(mMenuView,false,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	   /**
	    * Row four's listener follows row one's flow on listParamsFourBtn and strs4.
	    */
	   class ItemInfoFourBtnsListener implements OnClickListener {

			@Override
			public void onClick(final View view) {
				 try {
					 if("no".equals(view.getTag())){
						if(listParamsFourBtn!=null && listParamsFourBtn.size()>0){
						for (Button button : listParamsFourBtn) {
							 if("yes".equals(button.getTag())){
								 button.setTextColor(Color.BLACK);
								 button.setBackgroundResource(R.drawable.guige_btn_shape);
								 button.setTag("no");
								 selectButs.remove(button);
							 }
						}
						}
						view.setBackgroundResource(R.drawable.btn_shape2);
						((Button)view).setTextColor(Color.WHITE);
						view.setTag("yes");
						 if(strs4 != null){
							 listParamsReturn.remove(strs4);
						 }
						 strs4 = new String[] {itemInfo_four_left_tv.getText().toString(),((Button)view).getText().toString()};
						 listParamsReturn.add(strs4);
						 if(GyUtils.isNotEmpty(listParamsReturn)){
							 itemInfo_guige_dialog_confirm.setTag(listParamsReturn);
						 }
						 selectButs.add((MyButton) view);
					 }else{
						 view.setTag("no");
						 selectButs.remove(view);
						 Button btn = (Button) view;
						 if(strs4 != null){
							 listParamsReturn.remove(strs4);
							 btn.setTextColor(Color.BLACK);
							 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 }
					 }
					 re();
					 itemInfoFragmentPage.Guigeconfirm(mMenuView,false,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	   /**
	    * Row five's listener follows row one's flow on listParamsFiveBtn and strs5.
	    */
	   class ItemInfoFiveBtnsListener implements OnClickListener {

			@Override
			public void onClick(final View view) {
				 try {
					 if("no".equals(view.getTag())){
						 if(listParamsFiveBtn!=null && listParamsFiveBtn.size()>0){
						for (Button button : listParamsFiveBtn) {
							 if("yes".equals(button.getTag())){
								 button.setTextColor(Color.BLACK);
								 button.setBackgroundResource(R.drawable.guige_btn_shape);
								 button.setTag("no");
								 selectButs.remove(button);
							 }
						}
						}
						view.setBackgroundResource(R.drawable.btn_shape2);
						((Button)view).setTextColor(Color.WHITE);
						view.setTag("yes");
						 if(strs5 != null){
							 listParamsReturn.remove(strs5);
						 }
						 strs5 = new String[] {itemInfo_five_left_tv.getText().toString(),((Button)view).getText().toString()};
						 listParamsReturn.add(strs5);
						 if(GyUtils.isNotEmpty(listParamsReturn)){
							 itemInfo_guige_dialog_confirm.setTag(listParamsReturn);
						 }
						 selectButs.add((MyButton) view);
					 }else{
						 view.setTag("no");
						 selectButs.remove(view);
						 Button btn = (Button) view;
						 if(strs5 != null){
							 listParamsReturn.remove(strs5);
							 btn.setTextColor(Color.BLACK);
							 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 }
					 }
					 re();
					 itemInfoFragmentPage.Guigeconfirm(mMenuView,false,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	   /**
	    * Row six's listener follows row one's flow on listParamsSixBtn and strs6.
	    */
	   class ItemInfoSixBtnsListener implements OnClickListener {

			@Override
			public void onClick(final View view) {
				 try {
					 if("no".equals(view.getTag())){
						 if(listParamsSixBtn!=null && listParamsSixBtn.size()>0){
						for (Button button : listParamsSixBtn) {
							 if("yes".equals(button.getTag())){
								 button.setTextColor(Color.BLACK);
								 button.setBackgroundResource(R.drawable.guige_btn_shape);
								 button.setTag("no");
								 selectButs.remove(button);
							 }
						}
						}
						view.setBackgroundResource(R.drawable.btn_shape2);
						((Button)view).setTextColor(Color.WHITE);
						view.setTag("yes");
						 if(strs6 != null){
							 listParamsReturn.remove(strs6);
						 }
						 strs6 = new String[] {itemInfo_six_left_tv.getText().toString(),((Button)view).getText().toString()};
						 listParamsReturn.add(strs6);
						 if(GyUtils.isNotEmpty(listParamsReturn)){
							 itemInfo_guige_dialog_confirm.setTag(listParamsReturn);
						 }
						 selectButs.add((MyButton) view);
					 }else{
						 view.setTag("no");
						 selectButs.remove(view);
						 Button btn = (Button) view;
						 if(strs6 != null){
							 listParamsReturn.remove(strs6);
							 btn.setTextColor(Color.BLACK);
							 btn.setBackgroundResource(R.drawable.guige_btn_shape);
						 }
					 }
					 re();
					 itemInfoFragmentPage.Guigeconfirm(mMenuView,false,0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	    /**
	     * These initializers run before the constructor body even though they appear after it, so
	     * the lists exist when buildView fills them.
	     */
	    private List<MyButton> listParamsOneBtn = new ArrayList<>();
	    private List<MyButton> listParamsTwoBtn = new ArrayList<>();
	    private List<MyButton> listParamsThreeBtn = new ArrayList<>();
	    private List<MyButton> listParamsFourBtn = new ArrayList<>();
	    private List<MyButton> listParamsFiveBtn = new ArrayList<>();
	    private List<MyButton> listParamsSixBtn = new ArrayList<>();
	    /**
	     * strsN is the exact array last added to listParamsReturn for row N, or null if the row
	     * never had a selection. The listeners remove it by this reference before adding a new
	     * one.
	     */
	    String[] strs1;
	    String[] strs2;
	    String[] strs3;
	    String[] strs4;
	    String[] strs5;
	    String[] strs6;
	    
	    /**
	     * For each row, maps a spec id to its button; the map is created in buildView only for
	     * rows that have values.
	     */
	    private Map<String, MyButton> buttonId1;
		private Map<String, MyButton> buttonId2;
		private Map<String, MyButton> buttonId3;
		private Map<String, MyButton> buttonId4;
		private Map<String, MyButton> buttonId5;
		private Map<String, MyButton> buttonId6;
		/**
		 * {row label, value} pairs in the order they were chosen. Each row keeps at most one
		 * current pair, because every row updates it through its own strsN.
		 */
		private List<String[]> listParamsReturn = new ArrayList<>();
	    /**
	     * Selected buttons across all rows. re reads their spec ids as the fixed part of every
	     * combination it tests.
	     */
	    private List<MyButton> selectButs = new ArrayList<>();
		/**
		 * Entry k is row k+1's button list; re uses it to find which row a button belongs to.
		 */
		private List<MyButton>[] listBtns = new List[6];
		
		
		// Enables each unselected button only if combining it with the current selections of the other rows gives an in-stock SKU
		 public void re(){
			 // Works on a copy, so removing the selected buttons below leaves allButtonId intact.
			 Map<MyButton, String> myAllButtonId = new HashMap<>();
			 myAllButtonId.putAll(allButtonId);
			 
		    	List<String> selectIds = new ArrayList<>();
		    	for (MyButton selected : selectButs) {
		    		Log.d("selectId:", selected.getSpecId()+"");
		    		selectIds.add(selected.getSpecId());
				}
		    	Iterator<Entry<MyButton, String>> iterator = myAllButtonId.entrySet().iterator();
		    	while(iterator.hasNext()){
		    		Entry<MyButton, String> next = iterator.next();
		    		MyButton id = next.getKey();
		    		// Selected buttons keep their current style; only the other buttons are
		    		// re-evaluated.
		    		if(selectButs.contains(id)){
		    			iterator.remove();
		    		}
		    	}
		    	iterator = myAllButtonId.entrySet().iterator();
		    	
		    	while(iterator.hasNext()){
		    		Entry<MyButton, String> next = iterator.next();
		    		 String id = next.getValue();
		    		 MyButton btn = next.getKey();
		    		 // The TreeSet sorts ids as strings, so the joined key is in lexicographic
		    		 // order, with "100" before "20"; the sku map keys have to follow the same
		    		 // order to match.
		    		 Set<String> queryIds = new TreeSet<>();
		    		for (String s : selectIds) {
		    			queryIds.add(s);
					}
		    		
		    		// Removes the selection from the button's own row, because a row contributes
		    		// only one id. With selections 12 in row one and 30 in row two, testing
		    		// row-two button 31 turns {12,30} into {12}, and the line below makes it
		    		// {12,31}.
		    		for (List<MyButton> rowButtons : listBtns) {
						 if(GyUtils.isNotEmpty(rowButtons) && rowButtons.contains(btn)){
							 for (MyButton btt : rowButtons) {
								 if(GyUtils.isNotEmpty(btt.getSpecId())){
									 if(queryIds.contains(btt.getSpecId())){
										 queryIds.remove(btt.getSpecId());
									 } 
								 }
							 }
						 }
					}
		    		queryIds.add(id);
		    		
		    		boolean use = isUse(queryIds,id);
		    		// An enabled button gets the normal look. A disabled one gets
		    		// guige_btn_shape_no with white text and stops receiving clicks.
		    		if(use){
		    			btn.setEnabled(true);
		    			btn.setTextColor(Color.BLACK);
		    			btn.setBackgroundResource(R.drawable.guige_btn_shape);
		    		}else{
		    			btn.setEnabled(false);
		    			btn.setTextColor(Color.WHITE);
		    			btn.setBackgroundResource(R.drawable.guige_btn_shape_no);
		    		}
		    	}
		    }
		 
		/**
		 * Every real button, across all rows, mapped to its spec id. buildView fills it and re
		 * reads it through a copy.
		 */
		Map<MyButton, String> allButtonId = new HashMap<>();
		/**
		 * Joins the ids with ";" and treats the combination as available when specInfo's sku map
		 * has that key and its Attr's stock is not the string "0"; {12,31} gives "12;31". A
		 * missing key or a stock of exactly "0" means unavailable, while any other stock, null
		 * included, counts as available.
		 */
		public  boolean isUse(Set<String> queryIds,String queryId ){
			StringBuilder sku =new StringBuilder();
			for (String string : queryIds) {
				sku.append(string).append(";");
			}
			// Drops the trailing separator. re always adds the tested button's id, so the set is
			// never empty here and the builder ends in ";".
			sku.delete(sku.length()-1,sku.length());
			
			if(specInfo.getSku_name_map().containsKey(sku.toString())){
				if(!"0".equals(((SpecInfo.Attr) specInfo.getSku_name_map().get(sku.toString())).getStock())){
					return true;
				}
			}
			return false;
		}

}
