package cn.com.britevel.vicrc.activity.seach;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.home.MessageCenterActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.model.seach.ItemCategory;
import cn.com.britevel.vicrc.model.seach.ItemCategoryDetail;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeachActivity extends Fragment {
	private final String TAG = getClass().getSimpleName();
	private View mView;
	private Button seach_title_right;
	private Button seach_title_left;
	private TextView seach_message_center_num;
	private LinearLayout seach_item_list_content_Lay;
	private TextView seach_edit;
	
	private List<ItemCategory> listItemCategory = new ArrayList<ItemCategory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "---onCreate(seach)---");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.seach, container, false);
		initUI();
		initData();

		return mView;
	}

	public void initUI() {
		try {
			seach_message_center_num = (TextView) mView
					.findViewById(R.id.seach_message_center_num);
			seach_edit=(TextView) mView.findViewById(R.id.seach_seach_edit);
			seach_title_left = (Button) mView.findViewById(R.id.seach_title_left);
			seach_title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(GyUtils.isNotEmpty(Constants.mRadioGroup)&&GyUtils.isNotEmpty(Constants.fragmentTabAdapter)){
						//将tab移动到首页
						Constants.mRadioGroup.clearCheck();
						Constants.fragmentTabAdapter.onCheckedChanged(
								Constants.mRadioGroup, Constants.mRadioGroup.getChildAt(0).getId());
						
						Drawable drawable1 = SeachActivity.this.getActivity().getBaseContext().getResources().getDrawable(R.drawable.home_2);
						drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
						((RadioButton)Constants.mRadioGroup.getChildAt(0)).setCompoundDrawables(null, drawable1, null, null);
						((RadioButton)Constants.mRadioGroup.getChildAt(0)).setTextColor(Color.parseColor("#FFB400"));
					}
				}
			});
			
			seach_title_right = (Button) mView.findViewById(R.id.seach_title_right);
			
			seach_title_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(Constants.IsMessageLoaded==false){
						Toast.makeText(SeachActivity.this.getActivity(), "消息未加载完成，请稍等", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent messageActivity = new Intent(
							SeachActivity.this.getActivity(), MessageCenterActivity.class);
					SeachActivity.this.startActivity(messageActivity);
					SeachActivity.this
							.getActivity()
							.overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
					
					Constants.messageCenterNum = 0;// 按钮点击去除小红点
				}
			});
			refreshMessage();
			
			seach_item_list_content_Lay = (LinearLayout) mView
					.findViewById(R.id.seach_item_list_content_Lay);
			
			seach_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent seachEditActivity = new Intent(SeachActivity.this.getActivity(), SeachEditActivity.class);
                    SeachActivity.this.startActivity(seachEditActivity);
                    SeachActivity.this.getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());

		}
	}

	public void initData() {
		try {
			if(GyUtils.isEmpty(listItemCategory)||listItemCategory.size()==0){
				listItemCategory = Constants.getItemCategory();
			}
			setSeachListItem();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}

	
	public void setSeachListItem() throws Exception{
		//设置当前行 顺序位置
		int temp = 0;
		
		if(listItemCategory==null || listItemCategory.size()<=0){
			return;
		}
		
		//加载各个title信息
		for(ItemCategory category:listItemCategory){
			//创建总布局，所有内容都在这里面
			LinearLayout layout_title = new LinearLayout(getActivity());
			LinearLayout.LayoutParams 
				layoutParams_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ResolutionHelper.rTgetHeight(120));
			layout_title.setLayoutParams(layoutParams_title);
			layout_title.setOrientation(LinearLayout.HORIZONTAL);
			
			//创建左侧布局 
			LinearLayout layout_left = new LinearLayout(getActivity());
			LinearLayout.LayoutParams 
				layoutParams_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4F);
			layout_left.setLayoutParams(layoutParams_left);
			layout_left.setOrientation(LinearLayout.HORIZONTAL);
			layout_left.setPadding(10, 10, 10, 10);
			
			//在左侧 添加图片
			ImageView imageView_item = new ImageView(getActivity());
			imageView_item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
			imageView_item.setPadding(10, 10, 10, 10);
			imageView_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(temp==0){
				imageView_item.setImageResource(R.drawable.shipinjiushui);
			}else if(temp==1){
				imageView_item.setImageResource(R.drawable.yingyangbaojian);
			}else if(temp==2){
				imageView_item.setImageResource(R.drawable.muying);
			}else if(temp==3){
				imageView_item.setImageResource(R.drawable.shisang);
			}else if(temp==4){
				imageView_item.setImageResource(R.drawable.meirong);
			}else if(temp==5){
				imageView_item.setImageResource(R.drawable.lv);
			}else if(temp==6){
				imageView_item.setImageResource(R.drawable.jiaju);
			}else if(temp==7){
				imageView_item.setImageResource(R.drawable.chepei);
			}else if(temp==8){
				imageView_item.setImageResource(R.drawable.xuni);
			}else if(temp==9){
				imageView_item.setImageResource(R.drawable.huwaiyundong);
			}else{
				imageView_item.setImageResource(R.drawable.temai);
			}
			temp++;
			
			layout_left.addView(imageView_item);
			
			//创建左侧的 文字布局
			LinearLayout layout_left_right = new LinearLayout(getActivity());
			LinearLayout.LayoutParams 
				layoutParams_left_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5F);
			layoutParams_left_right.setMargins(5, 5, 5, 5);
			layout_left_right.setLayoutParams(layoutParams_left_right);
			layout_left_right.setOrientation(LinearLayout.VERTICAL);
			
			//左文字布局中，加入文字标题
			TextView textView_itemTextTitle=new TextView(mView.getContext());
			textView_itemTextTitle.setText(category.getBigCategoryName());
			textView_itemTextTitle.setTextSize(20);
			textView_itemTextTitle.setTextColor(Color.parseColor("#696969"));
			textView_itemTextTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));

			layout_left_right.addView(textView_itemTextTitle);
			
			//左文字布局中，预览头几个item
			StringBuffer sb = new StringBuffer("");
			int i =0;
			if(category.getListCategoryDetail()!=null && category.getListCategoryDetail().size()>0){
				for(ItemCategoryDetail d:category.getListCategoryDetail()){
					if(i>=4){
						break;
					}
					if(d!=null && d.getName()!=null && !"".equals(d.getName())){
						sb.append(d.getName()+"  ");
					}
					i++;
				}
			}
			
			TextView textView_itemTextContext = new TextView(mView.getContext());
			textView_itemTextContext.setText(sb.toString());
			textView_itemTextContext.setTextSize(14);
			textView_itemTextContext.setTextColor(Color.parseColor("#808080"));
			
			LinearLayout.LayoutParams itemTextContext_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
			textView_itemTextContext.setPadding(0, 5, 0, 0);
			textView_itemTextContext.setLayoutParams(itemTextContext_params);
			
			layout_left_right.addView(textView_itemTextContext);
			layout_left.addView(layout_left_right);
			
			//创建右侧布局 
			LinearLayout layout_right = new LinearLayout(getActivity());
			LinearLayout.LayoutParams 
				layoutParams_right = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			layout_right.setLayoutParams(layoutParams_right);
			layout_right.setOrientation(LinearLayout.VERTICAL);
			layout_right.setGravity(Gravity.CENTER);
			
			//右侧显示的小箭头
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams imageView_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			imageView.setLayoutParams(imageView_params);
			imageView.setImageResource(R.drawable.arrows_down);
			imageView.setPadding(0, 0, ResolutionHelper.rTgetWidth(20), 0);
			layout_right.addView(imageView);
			
			//layout_title总布局
			layout_title.addView(layout_left);
			layout_title.addView(layout_right);

			
			//创建 title下面的布局容器
			LinearLayout layout_content = new LinearLayout(getActivity());
			LinearLayout.LayoutParams 
				layoutParams_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout_content.setLayoutParams(layoutParams_content);
			layout_content.setOrientation(LinearLayout.VERTICAL);
			layout_content.setBackgroundResource(R.drawable.seach_layout_content_bg);
			layout_content.setVisibility(View.GONE);
			
			//定义 每一行布局的容器
			LinearLayout layout_content_row = null;
			
			if(category.getListCategoryDetail()!=null && category.getListCategoryDetail().size()>0){
				//进行 button 创建 以及监听
				for(i=0;i<category.getListCategoryDetail().size();i++){
					int num = i;
					if(i==0 || i%4==0){
						layout_content_row = new LinearLayout(getActivity());
						LinearLayout.LayoutParams 
							layoutParams_content_row = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layout_content_row.setLayoutParams(layoutParams_content_row);
						layout_content_row.setOrientation(LinearLayout.HORIZONTAL);
					}
					
					Button items_btn = new Button(mView.getContext());
					items_btn.setText(category.getListCategoryDetail().get(i).getName());
					items_btn.setTextSize(15);
					items_btn.setTextColor(Color.parseColor("#696969"));
					items_btn.setGravity(Gravity.CENTER);
					items_btn.setBackgroundColor(Color.parseColor("#00000000"));
					
					LinearLayout.LayoutParams items_btn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					if(i<4){
						items_btn_params.setMargins(0, 15, 0, 0);
					}else{
						if((category.getListCategoryDetail().size()-i)<=4){
							items_btn_params.setMargins(0, 0, 0, 15);
						}
					}
					
					items_btn.setLayoutParams(items_btn_params);
					items_btn.setTag(category.getListCategoryDetail().get(i).getId()+";"+category.getListCategoryDetail().get(i).getName());
					items_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent itemListActivity = new Intent(
									SeachActivity.this.getActivity(),
									ItemListSlidingActivity.class);
							itemListActivity.putExtra("seachType", "cate");
							if(GyUtils.isNotEmpty(view.getTag().toString())){
								String temp[] = view.getTag().toString().split(";");
								if(GyUtils.isNotEmpty(temp)&&temp.length>=1){
									itemListActivity.putExtra("typeParams", temp[0]);
								}
								if(GyUtils.isNotEmpty(temp)&&temp.length>=2){
									itemListActivity.putExtra("itemListTopMenuTv", temp[1]);
								}
							}
							SeachActivity.this.startActivity(itemListActivity);
							SeachActivity.this
									.getActivity()
									.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						}
					});
					layout_content_row.addView(items_btn);
					
					//竖线分割
					if((i==0 || (i+1)%4!=0)&&(i+1)!=category.getListCategoryDetail().size()){
						TextView textView_line_column = new TextView(mView.getContext());
						textView_line_column.setText("|");
						textView_line_column.setTextSize(15);
						textView_line_column.setTextColor(Color.parseColor("#A9A9A9"));
						textView_line_column.setGravity(Gravity.CENTER);
						textView_line_column.setBackgroundColor(Color.parseColor("#00000000"));
						
						LinearLayout.LayoutParams textView_line_column_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					
						if(num<=3){
							textView_line_column_params.setMargins(0, 15, 0, 0);
						}else{
							textView_line_column_params.setMargins(0, 0, 0, 0);
						}
						
						textView_line_column.setLayoutParams(textView_line_column_params);
						layout_content_row.addView(textView_line_column);
						
					}
					
					if((i!=0 && (i+1)%4==0)||(i+1)==category.getListCategoryDetail().size()){
						//添加 每一行布局
						layout_content.addView(layout_content_row);
					}
					
				}
			}
			
			layout_title.setTag("0");
			layout_title.setOnClickListener(new LayoutTitleListener(layout_content,imageView));
			
			TextView textView_line_row1 = new TextView(mView.getContext());
			textView_line_row1.setBackgroundColor(Color.parseColor("#E5E5E5"));
			textView_line_row1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
			
			TextView textView_line_row2 = new TextView(mView.getContext());
			textView_line_row2.setBackgroundColor(Color.parseColor("#E5E5E5"));
			textView_line_row2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
			
			//加入到列表布局
			seach_item_list_content_Lay.addView(layout_title);
			seach_item_list_content_Lay.addView(textView_line_row1);
			seach_item_list_content_Lay.addView(layout_content);
			seach_item_list_content_Lay.addView(textView_line_row2);
			
		}
		
		//最下方的空白
		TextView textView_bottom= new TextView(mView.getContext());
		textView_bottom.setBackgroundColor(Color.parseColor("#FFFFFF"));
		textView_bottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,ResolutionHelper.rTgetHeight(50)));
		seach_item_list_content_Lay.addView(textView_bottom);
	}

	@SuppressLint("NewApi")
	public static void animateExpanding(final View view) {
		view.setVisibility(View.VISIBLE);
		final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);// 未指定的Measure
												// Specification模式，父容器不对Measure View施加任何约束.
		final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);

		view.measure(widthSpec, heightSpec);
		ValueAnimator mAnimator = createHeightAnimator(view, 0,
				view.getMeasuredHeight());

		mAnimator.start();
	}

	@SuppressLint("NewApi")
	public static void animateCollapsing(final View view) {
		int origHeight = view.getHeight();

		ValueAnimator mAnimator = createHeightAnimator(view, origHeight, 0);
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		mAnimator.start();
	}

	@SuppressLint("NewApi")
	public static ValueAnimator createHeightAnimator(final View view,
			int start, int end) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(
					ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view
						.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		animator.setDuration(200);
		return animator;
	}
	
	class LayoutTitleListener implements View.OnClickListener{
		private LinearLayout layout_content;
		private ImageView imageView;
		public LayoutTitleListener(LinearLayout layout_content,ImageView imageView) {
			this.layout_content = layout_content;
			this.imageView = imageView;
		}
		@Override
		public void onClick(View view) {
			if("0".equals(view.getTag())){
				SeachActivity.animateExpanding(layout_content);
				imageView.setImageResource(R.drawable.arrows_up);
				view.setTag("1");
			}else{
				SeachActivity.animateCollapsing(layout_content);
				imageView.setImageResource(R.drawable.arrows_down);
				view.setTag("0");
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		refreshRedPoint();
		refreshMessage();
	}

	public void refreshMessage(){
		// 加载消息数量
		loadRefreshMessageTask();
		// 刷新小红点
		refreshRedPoint();
	}
	public void refreshRedPoint(){
		//消息小红点
		if(Constants.messageCenterNum==0){
			seach_message_center_num.setVisibility(View.GONE);
		}else{
            seach_message_center_num.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadRefreshMessageTask(){
		if(MainApplication.thisApplication.isConnected()){
			new getMessageTask().execute();
		}
	}
	
	class getMessageTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, String> resultMap = new HashMap<String, String>();
			 
			Map<String, List<StationLetter>> resultMapMessage;
			try { 
				//消息
				resultMapMessage = dataService.getStationLettersList(Constants.member_info.getM_id(),"");
				if(GyUtils.isNotEmpty(resultMapMessage)){
					if(resultMapMessage.containsKey("SUCCESS")){
						Constants.messageList = resultMapMessage.get("SUCCESS");
					} 
				}  
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// 消息数量赋值 messageCenterNum
				if (GyUtils.isNotEmpty(Constants.messageList)) {
					for (StationLetter letters : Constants.messageList) {
						if (GyUtils.isNotEmpty(letters)) {
							if ("1".equals(letters.getMessage_type())) {
								List<StationLetter.DataList> dataList = letters.getData_list();
								if (GyUtils.isNotEmpty(dataList)) {
									for (StationLetter.DataList list : dataList) {
										if ("0".equals(list.getRsl_is_look())) {// 未读
											Constants.messageCenterNum++;
										}
									}
								}
							}
							if ("0".equals(letters.getMessage_type())) {
							}
						}
					}
				}
				// 消息已经加载好了
				Constants.IsMessageLoaded = true;
				refreshRedPoint();
			} catch (Exception e) {
				Log.e(TAG, "消息列表初始化错误");
				e.printStackTrace();
			}
		}
	}
	
}
