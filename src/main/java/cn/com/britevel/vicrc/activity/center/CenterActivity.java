/*
 * Builds the member-center screen as a support Fragment: it shows the member's name, organisation
 * and head image, badges for pending order counts, and a message icon, and it routes taps to other
 * screens. onCreateView inflates the layout, then initUI binds views, badges and dialogs before
 * initData fills them from Constants.member_info. Each onResume starts getMessageTask, which
 * fetches station letters and order counts off the main thread and then updates the red point and
 * badges. The head image can be replaced by a preset drawable, or by a camera or gallery photo
 * that is cropped, saved, shown and uploaded. The friend-recommend tap first queries the remaining
 * quota, then fetches a code and opens the recommend screen.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.FriendRecommendBottomActivity;
import cn.com.britevel.vicrc.activity.home.MessageCenterActivity;
import cn.com.britevel.vicrc.activity.sys.MainApplication;
import cn.com.britevel.vicrc.conn.AbstractNetWorkConner;
import cn.com.britevel.vicrc.manager.DataService;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.OtherParams;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.BadgeView;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.CustomProgress;
import cn.com.britevel.vicrc.util.GyUtils;
import cn.com.britevel.vicrc.util.ResolutionHelper;
import cn.com.britevel.vicrc.util.SaveBitmap;

import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class CenterActivity extends Fragment implements OnClickListener{

	/**
	 * Holds the runtime simple class name; it tags log lines and is the page name passed to
	 * MobclickAgent in onResume and onPause.
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	private View mView;
	private LinearLayout center_after_sale;
	private RelativeLayout center_order_all,center_order_mycoupon,center_wait_pay,center_wait_delivery,center_wait_receive,center_wait_comment,center_qrcode; 
	private TextView center_modifypassword,center_user_org,center_friend_recommend,center_account;
	private ImageView center_set,center_imag_head,center_message_image, center_friend_recommend_relay_top_line,
	center_friend_recommend_relay_bottom_line,center_friend_recommend_relay_fengemokuai;
	private TextView center_member_name,center_wait_comment_num, center_wait_receive_num, center_wait_pay_num, center_wait_send_num,center_friend_recommend_activity;
	private RelativeLayout center_friend_recommend_relay;
	/**
	 * Order counts are kept as the raw strings read from the server JSON in getMessageTask and
	 * start at "0"; setNumCircle turns them into badge text or hides the badge.
	 */
	private String order_wait_receive = "0";
	private String order_wait_comment = "0";
	private String order_wait_pay = "0";
	private String order_wait_send = "0";
	
	private SimpleAdapter adapter;
	/**
	 * Guards the one-time filling of listItems and the lookup of the head-dialog views in
	 * setMemberImage, so repeated taps do not append the preset images again.
	 */
	private boolean isFirstClick = true;
	private GridView img_gridview;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on the first three, and
	 * TO_SELECT_PHOTO is used when opening the recommend screen but has no case there.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 31; 
	public static final int SELECT_PIC_BY_PICK_PHOTO = 32; 
	public static final int PHOTO_CLIP = 33; 
	public static final int TO_SELECT_PHOTO = 3;
	private Dialog headDialog,friend_recommend_dialog;
	private Uri photoUri;
	private TextView head_image_pick_photo,head_image_take_photo;
	private ImageView head_image_zhidingyi;
	private CustomProgress progressDialog;
	
	private String recommendCode;
	private String expireHour;
	
	/**
	 * Evaluated when the fragment instance is created, so Constants.member_info must already be
	 * non-null at construction or the fragment cannot be built.
	 */
	private String uploadImageUrl = Constants.member_info.getM_id() +"&device_type=android&img_action=memberheadportrait";
	private String imagePath = "";
	private String imageName = "";
	private String or_picture = "";

	/**
	 * One badge per pending-order count view, created in initUI; setNumCircle picks the badge by
	 * the id of the view it is given.
	 */
	private BadgeView badgeViewOrderNum = null;
	private BadgeView badgeViewCommentNum = null;
	private BadgeView badgeViewPayNum = null;
	private BadgeView badgeViewSendNum = null;
	
	/**
	 * listSdCard holds the lines read back from myCenterImage.txt; listItems backs the
	 * preset-image grid, each map holding one drawable id under the key "image".
	 */
	private List<String> listSdCard;
	private List<Map<String, Integer>> listItems = new ArrayList<Map<String, Integer>>();
	/**
	 * Lets onResume skip invalidating the view on the first resume, which directly follows
	 * onCreateView.
	 */
	private boolean isFirstEnter = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "---onCreate(center)---");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initUI must run before initData, because initData writes text and images into the views
		// that initUI looks up.
		mView = inflater.inflate(R.layout.center, container, false);
		
		initUI();
		initData();
		
		return mView;
	}
	
	private void initUI() {
		// The whole setup sits in one try block, so an exception partway through, such as a failed
		// parse of an activity time, skips every later step, including the click listeners
		// registered at the end.
		try {
			progressDialog = new CustomProgress(getActivity());
			center_order_all = (RelativeLayout) mView.findViewById(R.id.center_order_all);
			center_order_mycoupon = (RelativeLayout) mView.findViewById(R.id.center_order_mycoupon);
			center_wait_pay = (RelativeLayout) mView.findViewById(R.id.center_wait_pay);
			center_wait_delivery = (RelativeLayout) mView.findViewById(R.id.center_wait_delivery);
			center_wait_receive = (RelativeLayout) mView.findViewById(R.id.center_wait_receive);
			center_wait_comment = (RelativeLayout) mView.findViewById(R.id.center_wait_comment);
			center_after_sale = (LinearLayout) mView.findViewById(R.id.center_after_sale);
			center_qrcode = (RelativeLayout) mView.findViewById(R.id.center_qrcode);
			
			center_modifypassword = (TextView) mView.findViewById(R.id.center_modifypassword);//帮助与反馈
			center_friend_recommend = (TextView) mView.findViewById(R.id.center_friend_recommend);
			center_set = (ImageView) mView.findViewById(R.id.center_set);
			center_imag_head = (ImageView) mView.findViewById(R.id.center_imag_head);
			// Publishes the header ImageView through Constants so that code outside this fragment
			// can reach the same view.
			Constants.iv_centerHeadImage = center_imag_head;
			center_message_image = (ImageView) mView.findViewById(R.id.center_message_image);
			center_member_name = (TextView) mView.findViewById(R.id.center_member_name);
			center_user_org = (TextView) mView.findViewById(R.id.center_user_org);
			center_account = (TextView) mView.findViewById(R.id.center_account);

			center_friend_recommend_relay_top_line = (ImageView) mView.findViewById(R.id.center_friend_recommend_relay_top_line);
			center_friend_recommend_relay = (RelativeLayout) mView.findViewById(R.id.center_friend_recommend_relay);
			center_friend_recommend_relay_bottom_line = (ImageView) mView.findViewById(R.id.center_friend_recommend_relay_bottom_line);
			center_friend_recommend_relay_fengemokuai = (ImageView) mView.findViewById(R.id.center_friend_recommend_relay_fengemokuai);
			center_friend_recommend_activity = (TextView) mView.findViewById(R.id.center_friend_recommend_activity);
			
			center_wait_comment_num = (TextView) this.mView.findViewById(R.id.center_wait_comment_num);
			center_wait_receive_num = (TextView) this.mView.findViewById(R.id.center_wait_receive_num);
			center_wait_pay_num = (TextView) this.mView.findViewById(R.id.center_wait_pay_num);
			center_wait_send_num = (TextView) this.mView.findViewById(R.id.center_wait_send_num);

			// Each badge is attached to its count TextView with the same position and text size;
			// the badges stay hidden until setNumCircle shows one.
			badgeViewOrderNum = new BadgeView(getActivity(), center_wait_receive_num);
			badgeViewOrderNum.setBadgePosition(5);
			badgeViewOrderNum.setTextSize(8);
	       
			badgeViewCommentNum = new BadgeView(getActivity(), center_wait_comment_num);
			badgeViewCommentNum.setBadgePosition(5);
			badgeViewCommentNum.setTextSize(8);
			
			badgeViewPayNum = new BadgeView(getActivity(), center_wait_pay_num);
			badgeViewPayNum.setBadgePosition(5);
			badgeViewPayNum.setTextSize(8);
			
			badgeViewSendNum = new BadgeView(getActivity(), center_wait_send_num);
			badgeViewSendNum.setBadgePosition(5);
			badgeViewSendNum.setTextSize(8);

			//活动期间内显示推荐活动标识
			String currentDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			if(GyUtils.isEmpty(currentDate)) 
				currentDate = "0";
			Long currentTime = Long.parseLong(currentDate);
			// An empty begin or end time becomes 0. An empty begin time therefore never blocks the
			// marker, while an empty end time makes endTime minus currentTime negative, so the
			// marker stays hidden.
			Long beginTime = Long.parseLong(GyUtils.isEmpty(Constants.activityDate.getBegin_time())?"0":Constants.activityDate.getBegin_time());
			Long endTime =  Long.parseLong(GyUtils.isEmpty(Constants.activityDate.getEnd_time())?"0":Constants.activityDate.getEnd_time());
			// Shows the activity marker only when begin <= now <= end, with both bounds included.
			if((beginTime-currentTime) <=0 && (endTime-currentTime)>=0) {
				center_friend_recommend_activity.setVisibility(View.VISIBLE);
			}
			// The dialogs are built here, before any click can call setMemberImage or the
			// recommend flow, which both show them.
			initDialog();
			
			if("FORUNION".equals("")) {
				setVisibleOrGone(View.VISIBLE);
			}else {
				setVisibleOrGone(View.VISIBLE);
			}
			
			// All taps go to this fragment's onClick, which dispatches on the view id.
			center_order_all.setOnClickListener(this);
			center_order_mycoupon.setOnClickListener(this);
			center_wait_pay.setOnClickListener(this);
			center_wait_delivery.setOnClickListener(this);
			center_wait_receive.setOnClickListener(this);
			center_wait_comment.setOnClickListener(this);
			center_after_sale.setOnClickListener(this);
			center_qrcode.setOnClickListener(this);
			center_modifypassword.setOnClickListener(this);
			center_friend_recommend.setOnClickListener(this);
			center_set.setOnClickListener(this);
			center_message_image.setOnClickListener(this);
			center_imag_head.setOnClickListener(this);
			center_account.setOnClickListener(this);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initUI()：" + e.getMessage());
		}
	}
	/**
	 * Builds both dialogs once and reuses them. setLayout(-1, -2) sets the window to match the
	 * parent's width and wrap its content's height, and tapping outside either dialog closes it.
	 */
	private void initDialog(){
		try {
			headDialog = new Dialog(getActivity());
			headDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			headDialog.setContentView(R.layout.center_head_dialog);
			headDialog.getWindow().setLayout(-1, -2);
			headDialog.setCanceledOnTouchOutside(true);
			
			friend_recommend_dialog = new Dialog(getActivity());
			friend_recommend_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			friend_recommend_dialog.setContentView(R.layout.friend_recommend_dialog);
			friend_recommend_dialog.getWindow().setLayout(-1, -2);
			friend_recommend_dialog.setCanceledOnTouchOutside(true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initDialog()：" + e.getMessage());
		}
	}
	/**
	 * Fills the name and organisation only when member_info is present. initHeadImage is still
	 * called either way, and it reads member_info directly; any exception is caught and logged
	 * here.
	 */
	private void initData() {
		try {
			if(GyUtils.isNotEmpty(Constants.member_info)) {
				center_member_name.setText(Constants.member_info.getM_name());
				if(GyUtils.isNotEmpty(Constants.member_info.getOrg_name())) {
					center_user_org.setText(Constants.member_info.getOrg_name());
				}else {
					// Placeholder organisation text shown when the member has no org name.
					center_user_org.setText("示例集团");
				}
			}
			initHeadImage();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "initData()：" + e.getMessage());
		}
	}
	private static final String HEAD_IMAGE_URLHEAD = "http://image1.shop.example/Tools/Images/show?w=0&h=0&img_id=";
	/**
	 * Picks the header image in order: the server head portrait if one is set, then a preset image
	 * recorded in myCenterImage.txt, then the default drawable touxianga.
	 */
	private void initHeadImage() {
		// The literal string "null" is treated the same as an empty value, so such a portrait
		// value falls through to the local choices.
		if(GyUtils.isNotEmpty(Constants.member_info.getM_head_portrait()) && !"null".equals(Constants.member_info.getM_head_portrait())){
			String headImageUrl = HEAD_IMAGE_URLHEAD + Constants.member_info.getM_head_portrait();
			Log.d("HeadImageUrl",headImageUrl);
			BitmapUtils utils = new BitmapUtils(getActivity());
			// BitmapUtils loads the URL asynchronously into the ImageView, so the image may appear
			// after this method returns.
			utils.display(center_imag_head, headImageUrl);
		}else{
			// Reads the locally stored choice; only its first line is compared, against the keys
			// of Constants.myCenterheadImages.
			listSdCard = GyUtils.getSdCard("myCenterImage.txt");
			if(GyUtils.isNotEmpty(listSdCard) && listSdCard.size() >= 0) {
				String imageStr = listSdCard.get(0);
				if(GyUtils.isNotEmpty(imageStr)) {
					Set<String> set= Constants.myCenterheadImages.keySet();
					boolean isSet = false;
					Iterator<String> it = set.iterator();
					// A linear scan over the keys; the first equal key supplies the drawable id,
					// and a value with no matching key falls back to the default image below.
					while(it.hasNext()){
						String key = (String)it.next();
						if(imageStr.equals(key)) {
							center_imag_head.setImageResource(Constants.myCenterheadImages.get(key));
							isSet = true;
							break;
						}
					}
					if(!isSet) {
						center_imag_head.setImageResource(R.drawable.touxianga);
					}
					// Returning here keeps the final default assignment from overwriting the image
					// set by the match above.
					return;
				}
			}
			center_imag_head.setImageResource(R.drawable.touxianga);
		}
	}

	/**
	 * Shows or hides one of the four order badges. Views with any other id fall through the switch
	 * and change nothing.
	 */
	private void setNumCircle(View view, String num) {
		switch (view.getId()) {
		case R.id.center_wait_comment_num:
			// Empty or zero hides the badge, while for example "3" sets the text to 3 and shows
			// it. Text that is not a number makes Integer.valueOf throw, and the caller catches
			// it.
			if (GyUtils.isEmpty(num) || Integer.valueOf(num) == 0) {
				this.badgeViewCommentNum.hide();
			} else {
				this.badgeViewCommentNum.setText(num);
				this.badgeViewCommentNum.invalidate();
				badgeViewCommentNum.show();
			}
			break;
		case R.id.center_wait_receive_num:
			if (GyUtils.isEmpty(num) || Integer.valueOf(num) == 0) {
				this.badgeViewOrderNum.hide();
			} else {
				this.badgeViewOrderNum.setText(num);
				this.badgeViewOrderNum.invalidate();
				badgeViewOrderNum.show();
			}
			break;
		case R.id.center_wait_pay_num:
			if (GyUtils.isEmpty(num) || Integer.valueOf(num) == 0) {
				this.badgeViewPayNum.hide();
			} else {
				this.badgeViewPayNum.setText(num);
				this.badgeViewPayNum.invalidate();
				badgeViewPayNum.show();
			}
			break;
		case R.id.center_wait_send_num:
			if (GyUtils.isEmpty(num) || Integer.valueOf(num) == 0) {
				this.badgeViewSendNum.hide();
			} else {
				this.badgeViewSendNum.setText(num);
				this.badgeViewSendNum.invalidate();
				badgeViewSendNum.show();
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.center_set:
				Intent centerSet = new Intent(getActivity(), CenterSetActivity.class);
				startActivity(centerSet);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				
				
				break;
			case R.id.center_message_image:
				// Blocks opening the message center until getMessageTask has finished at least
				// once, because that task fills Constants.messageList and sets IsMessageLoaded.
				if (!Constants.IsMessageLoaded) {
					Toast.makeText(getActivity(), "消息未加载完成，请稍等", Toast.LENGTH_SHORT).show();
				} else {
					Intent messageActivity = new Intent(getActivity(), MessageCenterActivity.class);
					startActivity(messageActivity);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					// Clears the unread count as the message center opens; the next
					// refreshRedPoint will then show the no-message icon until getMessageTask
					// counts again.
					Constants.messageCenterNum = 0;
				}
				break;
			case R.id.center_imag_head:
				setMemberImage();
				break;
			case R.id.center_account:
				Intent account = new Intent(getActivity(), AccountManageActivity.class);
				startActivity(account);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			// Each order row opens the same OrderListActivity and differs only in the orderStatus
			// extra: "0" for all orders, "2" for pay, "3" for delivery, "4" for receive and "5"
			// for comment.
			case R.id.center_order_all:
				Intent i_all = new Intent(getActivity(), OrderListActivity.class);
				i_all.putExtra("orderStatus", "0");
				startActivity(i_all);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_wait_pay:
				Intent i_waitPay = new Intent(getActivity(), OrderListActivity.class);
				i_waitPay.putExtra("orderStatus", "2");
				startActivity(i_waitPay);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_wait_delivery:
				Intent i_Delivery = new Intent(getActivity(), OrderListActivity.class);
				i_Delivery.putExtra("orderStatus", "3");
				startActivity(i_Delivery);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_wait_receive:
				Intent i_waitReceive = new Intent(getActivity(), OrderListActivity.class);
				i_waitReceive.putExtra("orderStatus", "4");
				startActivity(i_waitReceive);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_wait_comment:
				Intent i_waitComment = new Intent(getActivity(), OrderListActivity.class);
				i_waitComment.putExtra("orderStatus", "5");
				startActivity(i_waitComment);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_after_sale:
				Intent afterSaleActivity = new Intent(getActivity(), AfterSaleListActivity.class);
				startActivity(afterSaleActivity);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_order_mycoupon:
				Intent couponActivity = new Intent(getActivity(), CenterMyCouponActivity.class);
				startActivity(couponActivity);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			// With this condition the tap goes to loadQueryRecommendNumAsyncTask, which starts the
			// two-step quota and code flow.
			case R.id.center_friend_recommend:
				if("FORUNION".equals("")) {
					Intent InviteFriendActivity = new Intent(getActivity(), InviteFriendActivity.class);
					startActivity(InviteFriendActivity);
					getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}else {
					loadQueryRecommendNumAsyncTask();
				}
				break;
			case R.id.center_qrcode:
				Intent twoDimensionCodeActivity = new Intent(getActivity(), TwoDimensionCodeActivity.class);
				startActivity(twoDimensionCodeActivity);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			case R.id.center_modifypassword:
				Intent intent = new Intent(getActivity(), HelpAndFeedbackActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "onClick()：" + e.getMessage());
		}
	}
	/**
	 * Refreshes the red point at once from the current count and again when the started task
	 * finishes; with no network only the immediate refresh happens.
	 */
	public void refreshMessage(){
		loadRefreshMessageTask();
		refreshRedPoint();
	}
	public void refreshRedPoint(){
		// Any nonzero count, including a negative one, shows the new-message icon.
		if(Constants.messageCenterNum == 0) {
			center_message_image.setImageResource(R.drawable.center_no_message);
		} else {
			center_message_image.setImageResource(R.drawable.center_message);
		}
	}
	/**
	 * Shows the head dialog first, then fills it on the first call only. The listeners below are
	 * set again on every call, so each new one replaces the previous one on the same views.
	 */
	public void setMemberImage() {
		headDialog.show();
		if (isFirstClick) {
			Set<String> set= Constants.myCenterheadImages.keySet();
			Iterator<String> it = set.iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				Map<String, Integer> listItem = new HashMap<String, Integer>();
				listItem.put("image", Constants.myCenterheadImages.get(key));
				listItems.add(listItem);
			}
			adapter = new SimpleAdapter(getActivity(), listItems, R.layout.img_head_cell,
					new String[] { "image" }, new int[] { R.id.cell_img });
			img_gridview = (GridView) headDialog.getWindow().findViewById(R.id.img_gridview);
			head_image_pick_photo = (TextView) headDialog.getWindow().findViewById(R.id.head_image_pick_photo);
			head_image_take_photo = (TextView) headDialog.getWindow().findViewById(R.id.head_image_take_photo);
			
			img_gridview.setAdapter(adapter);
			isFirstClick = false;
		}
		
		head_image_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens a picker over external images; the chosen Uri comes back in
				// onActivityResult under SELECT_PIC_BY_PICK_PHOTO.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			}
		});
		
		head_image_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes its full-size output to vicrc/headimage.png on external
				// storage. onActivityResult reads that same path back, so the two paths must stay
				// identical.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/vicrc/headimage.png")));
					startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
				} else {
					Toast.makeText(getActivity(), "内存卡不存在",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		
		img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> parent, View view,final int position, long arg3) {
		    	// Asks for confirmation before replacing the head image with the tapped preset;
		    	// cancel only closes the alert.
		    	new AlertDialog.Builder(getActivity())
					.setTitle("提示！")
					.setMessage("确定更换此头像？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									headDialog.dismiss();
									try {
										// Removes the saved custom photo, shows the chosen preset,
										// and records its drawable id in myCenterImage.txt, which
										// initHeadImage reads on the next launch. An exception
										// only prints a stack trace.
										SaveBitmap.deletBitmap(Constants.member_info.getM_id() +"headimage.png");
										// position indexes listItems directly, which matches the
										// grid because the adapter was built from the same list.
										Integer image = listItems.get(position).get("image");
										center_imag_head.setImageResource(image);
										MainApplication.thisApplication.writeOptToSDCard(String.valueOf(image), "myCenterImage.txt", true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
		     }
		 });
		
		// Both the back and commit buttons only dismiss the dialog. A preset choice is applied in
		// the confirmation alert, and a photo choice is applied in onActivityResult.
		TextView head_dialog_back = (TextView) headDialog.getWindow().findViewById(R.id.head_dialog_back);
		head_dialog_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headDialog.dismiss();
			}
		});
		TextView head_dialog_commit = (TextView) headDialog.getWindow().findViewById(R.id.head_dialog_commit);
		head_dialog_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				headDialog.dismiss();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_PIC_BY_TACK_PHOTO:
			switch (resultCode) {
			// -1 is Activity.RESULT_OK; a cancelled capture falls into default and does nothing.
			// The file check also skips cropping when the camera wrote nothing.
			case -1:
				File temp = new File(Environment.getExternalStorageDirectory() + "/vicrc/headimage.png");
				if (temp.exists()) {
					photoClip(Uri.fromFile(temp));
				}
				break;
			default:
			}
			break;
		case SELECT_PIC_BY_PICK_PHOTO:
			// A gallery result with no data, such as a cancelled pick, is ignored.
			if (data != null)
				photoClip(data.getData());
			break;
		case PHOTO_CLIP:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					try {
						// The bitmap must be saved before upLoadImageAsyncTask runs, because the
						// upload reads the file back by the same member-id-based name.
						Bitmap photo = (Bitmap) extras.getParcelable("data");
						SaveBitmap.saveBitmap(photo, Constants.member_info.getM_id() + "headimage.png");
						center_imag_head.setImageBitmap(photo);
						upLoadImageAsyncTask();
						headDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
	}
	/**
	 * Requests a square crop scaled to 150 by 150 pixels, returned inline as the "data" extra
	 * because return-data is true; the result arrives under PHOTO_CLIP.
	 */
	private void photoClip(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CLIP);
	}
	
	/**
	 * Without a connection this silently skips the refresh and shows no toast, unlike the
	 * recommend loaders below.
	 */
	private void loadRefreshMessageTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new getMessageTask().execute();
		}
	}
	public void loadQueryRecommendNumAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryRecommendNumAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}
	public void loadQueryRecommendCodeAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			new QueryRecommendCodeAsyncTask().execute();
		} else {
			Toast.makeText(getActivity(), R.string.network_connect_timeout_hint,
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows or hides the friend-recommend row together with its bottom line and separator image,
	 * so the three stay consistent.
	 */
	public void setVisibleOrGone(int id) {
		center_friend_recommend_relay.setVisibility(id);
		center_friend_recommend_relay_bottom_line.setVisibility(id);
		center_friend_recommend_relay_fengemokuai.setVisibility(id);
	}
	@Override
	public void onResume() {
		if(isFirstEnter){
			isFirstEnter = false;
		}else{
			mView.invalidate();
		}
		super.onResume();
		refreshRedPoint();
		refreshMessage();
		MobclickAgent.onPageStart(TAG);
	}
	@Override
	public void onPause() {
		// Pairs with onPageStart in onResume, so each visible period is reported under the same
		// TAG.
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	/**
	 * Builds the upload URL from the member query string in uploadImageUrl. The image file name
	 * must match the one used by SaveBitmap.saveBitmap in onActivityResult.
	 */
	private void upLoadImageAsyncTask() {
		if (MainApplication.thisApplication.isConnected()) {
			String imageUrlFull = "http://203.0.113.10:21210/Tools/Ueditor/?action=uploadimage&encode=utf-8&use=member&use_id=" + uploadImageUrl;
			imagePath = SaveBitmap.getBitmapFile(Constants.member_info.getM_id() +"headimage.png").getPath();
			imageName = Constants.member_info.getM_id() +"headimage.png";
			new UploadImageToServerAsyncTask(imageUrlFull, imagePath, imageName).execute();
			
		} else {
			Toast.makeText(getActivity(), "很抱歉，当前您的网络请求超时！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Loads a bitmap off the main thread and applies it only if the target view is still tagged
	 * with the same URL, then caches it under imageName.
	 */
	private class ImageAsynTask extends AsyncTask<Void, Void, Bitmap>{
		private String imageUrl;
		private String imageName;
		private ImageView imageView;
		public ImageAsynTask(String imageUrl, String url,ImageView imageView){
			this.imageUrl = imageUrl;
			this.imageName = url;
			this.imageView = imageView;
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			
			String imageUrlFull = "";
			// A full URL is used as it is. A value containing "/" is sent as a path parameter and
			// any other value as an image id, both with a height scaled for 100 by
			// ResolutionHelper.
			if(imageUrl.contains("http")){
				imageUrlFull = imageUrl;
			}else if(GyUtils.isNotEmpty(imageUrl) && imageUrl.contains("/")){
				imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h="+ResolutionHelper.rTgetHeight(100) +"&path=" + imageUrl;
			}else{
				imageUrlFull = "http://image1.shop.example/Tools/Images/show?w=0&h="+ResolutionHelper.rTgetHeight(100) +"&img_id=" + imageUrl;
			}
			Log.d("HeadImageUrl:",imageUrlFull);
			
			SaveBitmap sb = new SaveBitmap();
			Bitmap bmp = sb.loadImages(imageUrlFull);
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			try {
				// The tag check drops results for a view whose tag has since changed to a
				// different URL.
				if(GyUtils.isNotEmpty(result) && imageView.getTag() != null && imageView.getTag().equals(imageUrl)){
					imageView.setImageBitmap(result);
					imageView.setScaleType(ScaleType.FIT_CENTER);
					SaveBitmap.saveImage(result, imageName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "异步获取图片ImageAsynTask："+e.getMessage());
			}
		}
		
	}
	/**
	 * Fetches station letters and order counts in the background, then on the main thread counts
	 * unread letters, unlocks the message screen and updates the badges.
	 */
	class getMessageTask extends AsyncTask<Void, Void, Map<String, String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Log.i(TAG, "初始化：");
			DataService dataService = new DataServiceImpl();
			Map<String, List<StationLetter>> resultMapMessage = new HashMap<String, List<StationLetter>>();
			Map<String, String> resultNum= new HashMap<String, String>();
			try {
							// Both requests run only when the member id is non-empty; otherwise
							// the empty maps made above are used, so messageList becomes null and
							// the badges are left unchanged.
							if (GyUtils.isNotEmpty(Constants.member_info.getM_id())){
								resultMapMessage = dataService.getStationLettersList(Constants.member_info.getM_id(), "");
								resultNum = dataService.getCenterOrderNum(Constants.member_info.getM_id());
							}
						if (GyUtils.isNotEmpty(resultMapMessage) && resultMapMessage.containsKey("SUCCESS")) {
							Constants.messageList = resultMapMessage.get("SUCCESS");
						} else {
							Constants.messageList = null;
						}
					// The count is reset here in the background thread and rebuilt in
					// onPostExecute. A failed request skips the reset, so onPostExecute adds onto
					// the old count.
					Constants.messageCenterNum = 0;
			} catch (Exception e) {
				Log.e(TAG, "初始化线程()：" + e.getMessage());
			}
			return resultNum;
		}
		@Override
		protected void onPostExecute(Map<String, String> resultNum) {
			super.onPostExecute(resultNum);
			try {
				// Counts letters, not messages: each letter whose unread number is anything other
				// than "0" adds one.
				if(GyUtils.isNotEmpty(Constants.messageList)) {
					for(StationLetter letters : Constants.messageList) {
						if(GyUtils.isNotEmpty(letters) && !"0".equals(letters.getToread_message_num())) {
							Constants.messageCenterNum++;
						}
					}
				}
				// Set even when loading failed, so the message center can open with whatever
				// messageList holds.
				Constants.IsMessageLoaded = true;
				refreshRedPoint();
				if(GyUtils.isNotEmpty(resultNum) &&GyUtils.isNotEmpty(resultNum.get("SUCCESS"))){
					// Expects the success value to be JSON holding ucenter_info_response.info with
					// four count fields. A missing field throws a JSONException, and the catch
					// below leaves the earlier counts and badges in place.
					JSONObject obj = new JSONObject(resultNum.get("SUCCESS")).getJSONObject("ucenter_info_response").getJSONObject("info");
					order_wait_receive = obj.getString("wait_recieve_num");
					order_wait_comment = obj.getString("wait_comment_num");
					order_wait_pay =obj.getString("wait_pay_num");
					order_wait_send =obj.getString("wait_send_num");
					Log.d("test",order_wait_pay+"<>"+order_wait_send+"<>"+
							order_wait_receive + "<>" + order_wait_comment);
					setNumCircle(center_wait_comment_num, String.valueOf(order_wait_comment));
					setNumCircle(center_wait_receive_num, String.valueOf(order_wait_receive));
					setNumCircle(center_wait_pay_num, String.valueOf(order_wait_pay));
					setNumCircle(center_wait_send_num, String.valueOf(order_wait_send));
				}
			} catch (Exception e) {
				Log.e(TAG,"消息列表初始化错误");
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Uploads the saved head image file off the main thread and reports success or failure with a
	 * toast.
	 */
	private class UploadImageToServerAsyncTask extends AsyncTask<Void, Void, String>{

		private String url;
		private String picPath;
		private String picName;
		
		public UploadImageToServerAsyncTask(String serverUrl,String imagePath, String imageName){
			this.url = serverUrl;
			this.picPath = imagePath;
			this.picName = imageName;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = AbstractNetWorkConner.uploadImage(url, picPath, picName);
			return result;
		}
		
		@Override
		protected void onPostExecute(String resultJson) {
			super.onPostExecute(resultJson);
			// Success is decided by the text "SUCCESS" appearing anywhere in the response. The
			// file id is then cut from the first comma-separated piece that contains "file_id",
			// taking the characters from index 10 to the end.
			if(resultJson.contains("SUCCESS")){
				String[] stringArray = resultJson.split(",");
				for(int i=0; i<stringArray.length; i++){
					if(stringArray[i].contains("file_id")){
						//截取file_id字段名之后的内容
						or_picture = stringArray[i].substring(10, stringArray[i].length());
						break;
					}
				}
				Toast.makeText(getActivity(), "头像上传成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), "头像上传失败！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	//查询可推荐人数
	class QueryRecommendNumAsyncTask extends AsyncTask<Void, Void, Map<String, OtherParams>> {
		/**
		 * Runs the quota query with a blocking progress dialog. On success it fills and shows
		 * friend_recommend_dialog, whose OK button starts QueryRecommendCodeAsyncTask.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the field with the dialog returned by show, which is the one dismissed in
			// onPostExecute; the code task below shares the same field.
			progressDialog = progressDialog.show(getActivity(), "加载中...", true, null);
		}
		@Override
		protected Map<String, OtherParams> doInBackground(Void... params) {
			Log.i(TAG, "查询可推荐人数：");
			DataService dataService = new DataServiceImpl();
			Map<String, OtherParams> resultMap = new HashMap<String, OtherParams>();
			try {
				resultMap = dataService.getRecommendNum(Constants.member_info.getM_id());
			} catch (Exception e) {
				Log.e(TAG, "查询可推荐人数："+ e.getMessage());
			}
			return resultMap;
		}
		@Override
		protected void onPostExecute(final Map<String, OtherParams> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			// The result map is keyed by outcome: "SUCCESS" maps to the params, and any other
			// first key is shown as the error text.
			if (resultMap.containsKey("SUCCESS")) {
				OtherParams otherParams = resultMap.get("SUCCESS");
				if(GyUtils.isNotEmpty(otherParams)){
					friend_recommend_dialog.show();
					TextView friend_recommend_dialog_cancel = (TextView) friend_recommend_dialog.findViewById(R.id.friend_recommend_dialog_cancel);
					TextView friend_recommend_dialog_ok = (TextView) friend_recommend_dialog.findViewById(R.id.friend_recommend_dialog_ok);
					
					TextView friend_recommend_left_num = (TextView) friend_recommend_dialog.findViewById(R.id.friend_recommend_left_num);
					TextView friend_recommend_where = (TextView) friend_recommend_dialog.findViewById(R.id.friend_recommend_where);
					// Example: hasNum 2 and num 3 gives the "recommended 2, can still recommend 3"
					// text. hasNum 2 and num 0 gives the quota-used-up text and hides the hint.
					// hasNum 0 always takes the first branch, whatever num is.
					if(GyUtils.isNotEmpty(otherParams.getHasRecommendNum()) && GyUtils.isNotEmpty(otherParams.getRecommendNum())){
						int hasNum = Integer.valueOf(otherParams.getHasRecommendNum());
						int num = Integer.valueOf(otherParams.getRecommendNum());
						try {
							if(hasNum == 0){
								friend_recommend_left_num.setText(" 您可以推荐"+ num +"位亲友！");
								friend_recommend_where.setVisibility(View.VISIBLE);
							}else if(hasNum > 0 && num > 0){
								friend_recommend_left_num.setText(" 您已推荐"+ hasNum +"位亲友，还可以推荐"+ num +"位！");
								friend_recommend_where.setVisibility(View.VISIBLE);
							}else if(num == 0 ){
								friend_recommend_left_num.setText(" 您已推荐"+ hasNum +"位亲友，名额已用完，谢谢！");
								friend_recommend_where.setVisibility(View.INVISIBLE);
							}
							
							// With no places left, OK is disabled and removed and cancel is
							// relabelled as a confirm button, so the only action left is closing
							// the dialog.
							if(num > 0 ){
								friend_recommend_dialog_ok.setEnabled(true);
							}else{
								friend_recommend_dialog_ok.setEnabled(false);
								friend_recommend_dialog_ok.setVisibility(View.GONE);
								friend_recommend_dialog_cancel.setText("确 定");
								
							}
						} catch (Exception e) {
							Log.e(TAG, "Integer.valueOf(otherParams.getRecommendNum())："+e.getMessage());
						}
						
					}
					
					friend_recommend_dialog_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							friend_recommend_dialog.dismiss();
						}
					});
					friend_recommend_dialog_ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							friend_recommend_dialog.dismiss();
							loadQueryRecommendCodeAsyncTask();
						}
					});
				}
			}else{
        		// Uses the first key as the message; an empty map, such as after a caught
        		// exception, gives a toast of just the exclamation mark.
        		String errorMsg = "";
        		for(Entry<String, OtherParams> errorMessage : resultMap.entrySet()){
        			errorMsg = errorMessage.getKey();
        			break;
        		}
				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
        	}
		}
	}
	//查询推荐码
	class QueryRecommendCodeAsyncTask extends AsyncTask<Void, Void, Map<String, OtherParams>> {
		/**
		 * Fetches a recommend code with the shared progress dialog and, when a non-empty code
		 * comes back, opens FriendRecommendBottomActivity with the code and expiry hours.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = progressDialog.show(getActivity(), "加载中...", true, null);
		}
		@Override
		protected Map<String, OtherParams> doInBackground(Void... params) {
			Log.i(TAG, "获取推荐码：");
			DataService dataService = new DataServiceImpl();
			Map<String, OtherParams> resultMap = new HashMap<String, OtherParams>();
			try {
				resultMap = dataService.getRecommendCode(Constants.member_info.getM_id());
			} catch (Exception e) {
				Log.e(TAG, "获取推荐码："+ e.getMessage());
			}
			return resultMap;
		}
		@Override
		protected void onPostExecute(final Map<String, OtherParams> resultMap) {
			super.onPostExecute(resultMap);
			progressDialog.dismiss();
			if (resultMap.containsKey("SUCCESS")) {
				OtherParams otherParams = resultMap.get("SUCCESS");
				// A success result without a code does nothing visible, apart from dismissing the
				// progress dialog.
				if(GyUtils.isNotEmpty(otherParams) && GyUtils.isNotEmpty(otherParams.getCode())){
					recommendCode = otherParams.getCode();
					expireHour = otherParams.getExpireHour();
					Intent friendRecommendBottomActivity = new Intent(getActivity(), FriendRecommendBottomActivity.class);
					friendRecommendBottomActivity.putExtra("recommendCode", recommendCode);
					friendRecommendBottomActivity.putExtra("expireHour", expireHour);
					// Started for a result under TO_SELECT_PHOTO; onActivityResult has no case for
					// that code, so whatever the screen returns is ignored.
					startActivityForResult(friendRecommendBottomActivity, TO_SELECT_PHOTO);
				}
			}else{
        		// Same error handling as the quota task: the first key of the map becomes the
        		// toast text.
        		String errorMsg = "";
        		for(Entry<String, OtherParams> errorMessage : resultMap.entrySet()){
        			errorMsg = errorMessage.getKey();
        			break;
        		}
				Toast.makeText(getActivity(), errorMsg + "！", Toast.LENGTH_SHORT).show();
        	}
		}
	}
}
