/*
 * Builds the invited-friends screen from the recommendation response held in the shared static
 * Constants.privateInfo, which must already be filled when the view is created. InitUI runs from
 * onCreateView after inflation and shows one of two panels. The empty panel has a share button.
 * The other panel shows the invite count, reward details, activity dates and a list of recommended
 * members. The share button sends an Intent to InviteFriendBottomActivity whose page link carries
 * member fields that sum encodes and checksums.
 */
package cn.com.britevel.vicrc.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.InviteFriendBottomActivity;
import cn.com.britevel.vicrc.activity.center.adapter.InvitedAdapter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.net.URLEncoder;

public class InvitedFriendFragment extends Fragment{
	private final String TAG =getClass().getSimpleName();
	private View mView;
	private ListView mListView;
	private TextView invited_friend_count;
	private TextView invited_friend_difference;
	private TextView invited_friend_coupon;
	private TextView invited_friend_activity_time;
	private LinearLayout invited_friend_detail;
	private LinearLayout invited_friend_time_ll;
	private LinearLayout invited_friend_complete;
	private TextView invited_friend_complete_coupon;
	private LinearLayout invited_friend_has;
	private LinearLayout invited_friend_no;
	private Button btn_invite_share;
	
	public static InvitedFriendFragment newInstance(Bundle args){
		InvitedFriendFragment invitedFriendFragment = new InvitedFriendFragment();
		invitedFriendFragment.setArguments(args);
		return invitedFriendFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; InitUI must run after this line since every lookup goes through mView.
		mView = inflater.inflate(R.layout.fragment_invited_friend, container, false);  
		InitUI();
		return mView;
	}
	
	private void InitUI(){
		try {
			invited_friend_has = (LinearLayout) mView.findViewById(R.id.invited_friend_has);
			invited_friend_no = (LinearLayout) mView.findViewById(R.id.invited_friend_no);
			// The emptiness of recommend_members picks exactly one panel, and views are only
			// looked up inside the branch that uses them, so fields for the other panel stay null.
			if(GyUtils.isEmpty(Constants.privateInfo.getRecommendmsg_response().getRecommend_members())){
				invited_friend_no.setVisibility(View.VISIBLE);
				invited_friend_has.setVisibility(View.GONE);
				btn_invite_share = (Button) mView.findViewById(R.id.btn_invite_share);
				btn_invite_share.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent invite = new Intent(getActivity(), InviteFriendBottomActivity.class);
						// The price sent in the link stays "0" unless the coupon is two-way ("Y"),
						// in which case it is the coupon's ct_money.
						String price = "0";
						if("Y".equals(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getIs_two_way())){
							price = Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getCt_money();
						}
						// The v parameter is the encoded, checksummed string from sum, so the
						// member fields travel as one value.
						invite.putExtra("webUrl", "http://image1.shop.example/Public/Extend/Invite/?v="
								+sum(Constants.member_info.getOrg_name(),
								Constants.member_info.getM_id(),price,
								Constants.member_info.getM_name()));
						// Title and content fall back to fixed text whenever the response leaves
						// them empty.
						if(GyUtils.isNotEmpty(Constants.privateInfo.getRecommendmsg_response().getShare_title())){
							invite.putExtra("title", Constants.privateInfo.getRecommendmsg_response().getShare_title());
						}else{
							invite.putExtra("title", "e企购");
						}
						if(GyUtils.isNotEmpty(Constants.privateInfo.getRecommendmsg_response().getShare_content())){
							invite.putExtra("content", Constants.privateInfo.getRecommendmsg_response().getShare_content());
						}else{
							invite.putExtra("content", "快来注册吧");
						}
						invite.putExtra("imgUrl", "http://203.0.113.10:21210/Public/Tpl/mall/default/mobile/AppIndex/images/share_jpg.jpg");
						startActivity(invite);
					}
				});
			}else{
				invited_friend_no.setVisibility(View.GONE);
				invited_friend_has.setVisibility(View.VISIBLE);
				invited_friend_count = (TextView) mView.findViewById(R.id.invited_friend_count);
				invited_friend_count.setText(Constants.privateInfo.getRecommendmsg_response().getRecommend_count()+"位");

				invited_friend_detail = (LinearLayout) mView.findViewById(R.id.invited_friend_detail);
				invited_friend_time_ll = (LinearLayout) mView.findViewById(R.id.invited_friend_time_ll);

				// A missing difference_recommend or ct_money hides the whole reward detail block,
				// and neither the detail nor the completed panel is filled.
				if(GyUtils.isEmpty(Constants.privateInfo.getRecommendmsg_response().getDifference_recommend())
						||GyUtils.isEmpty(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getCt_money())){
					invited_friend_detail.setVisibility(View.GONE);
				}else{
					// With "0" referrals still needed and a coupon that is not two-way, the
					// completed panel shows the earned amount, e.g. ct_money "20" becomes "20元".
					// Otherwise the detail block shows how many referrals earn ct_money.
					if("0".equals(Constants.privateInfo.getRecommendmsg_response().getDifference_recommend())&&
							!"Y".equals(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getIs_two_way())){
						invited_friend_detail.setVisibility(View.GONE);

						invited_friend_complete = (LinearLayout) mView.findViewById(R.id.invited_friend_complete);
						invited_friend_complete_coupon = (TextView) mView.findViewById(R.id.invited_friend_complete_coupon);
						invited_friend_complete.setVisibility(View.VISIBLE);
						invited_friend_complete_coupon.setText(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getCt_money()+"元");
					}else{ 

						invited_friend_detail.setVisibility(View.VISIBLE);

						TextView invited_friend_type_text = (TextView) mView.findViewById(R.id.invited_friend_type_text);
						// is_repeat "Y" selects the per-referral wording; any other value,
						// including null, selects the one-time wording.
						if("Y".equals(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getIs_repeat())){
							invited_friend_type_text.setText("活动期间每推荐");
						}else{
							invited_friend_type_text.setText("活动期间推荐");
						}

						invited_friend_difference = (TextView) mView.findViewById(R.id.invited_friend_difference);
						invited_friend_difference.setText(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getRecommend_number()+"位");
						invited_friend_coupon = (TextView) mView.findViewById(R.id.invited_friend_coupon);
						invited_friend_coupon.setText(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getCt_money()+"元");
					}

				}

				// The activity period is shown as "start-end" only when a start date exists; the
				// end date is not checked and may print as "null".
				if(GyUtils.isEmpty(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getSend_start_date())){
					invited_friend_time_ll .setVisibility(View.GONE);
				}else{
					invited_friend_time_ll .setVisibility(View.VISIBLE);
					invited_friend_activity_time = (TextView) mView.findViewById(R.id.invited_friend_activity_time);
					invited_friend_activity_time.setText(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getSend_start_date()+"-"+
							Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getSend_end_date());
				}

				// isActivity is applied last, so it overrides the choices above. "N" hides both
				// the detail block and the time row. "Y" shows the time row even when the start
				// date was empty and its text was never set. Other values keep the earlier
				// choices.
				if("N".equals(Constants.privateInfo.getRecommendmsg_response().getIsActivity())){
					invited_friend_detail.setVisibility(View.GONE);
					invited_friend_time_ll .setVisibility(View.GONE);
				}else if("Y".equals(Constants.privateInfo.getRecommendmsg_response().getIsActivity())){
					invited_friend_time_ll .setVisibility(View.VISIBLE);
				}

				mListView = (ListView) mView.findViewById(R.id.invited_friend_listview);
				// The adapter gets the same members list that was tested non-empty above, so it
				// always has rows here.
				mListView.setAdapter(new InvitedAdapter(getActivity(), Constants.privateInfo.getRecommendmsg_response().getRecommend_members()));
				mListView.setClickable(false);
			}
		} catch (Exception e) {
			// A null anywhere in the getter chain stops the remaining setup with only a log line,
			// leaving views already configured as they are.
			Log.d(TAG, "initUI:"+e.getMessage());
			e.printStackTrace();
		}
	}

	// URL-encoded invite parameters followed by a checksum of their character codes
	private String sum(String org_name,String m_id,String price,String m_name){
		// value starts empty, so an encoding failure returns "" and the link ends right after
		// "?v=".
		String value = "";
		try {
			// String concatenation turns a null argument into "null". Encoding the whole joined
			// string also turns each '&' separator into "%26", so the fields stay inside one query
			// value.
			value = URLEncoder.encode(org_name+"&"+m_id+"&"+price+"&"+m_name, "UTF-8");
			int sum = 0;
			StringBuilder buffer = new StringBuilder(value);
			// The checksum adds the UTF-16 code of every character of the encoded text. For
			// example, "a","1","0","b" encode to "a%261%260%26b", whose codes total 715, giving
			// "a%261%260%26b&sum=715".
			for(int i=0;i<buffer.length();i++){
				sum += (int)buffer.charAt(i);
			}
			value += "&sum="+sum;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

}
