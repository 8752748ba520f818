/*
 * Invite page that shows the sharing text from the referral data and, on a button tap, opens
 * InviteFriendBottomActivity with a share link, title, content and image. All of it comes from the
 * static Constants.privateInfo and Constants.member_info. The host activity sets
 * Constants.privateInfo before adding this fragment. If it is null, the exception is caught in
 * InitUI before the button gets a listener. sum() builds the link's parameter, which carries a
 * checksum.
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
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.InviteFriendBottomActivity;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.GyUtils;

import java.net.URLEncoder;

/**
 * 邀请好友
 */
public class InviteFriendFragment extends Fragment{
	private View mView;
	private final String TAG = this.getClass().getSimpleName();
	private Button btn_invite_share;
	private TextView invite_friend_explain;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mView = inflater.inflate(R.layout.fragment_invite_friend, container, false);
    	InitUI();
    	return mView;
    }
    private void InitUI() {
    	try {
    		btn_invite_share=(Button) mView.findViewById(R.id.btn_invite_share);
    		invite_friend_explain=(TextView) mView.findViewById(R.id.invite_friend_explain);
    		// Uses the server's share_explain when it is non-empty, and the built-in prompt
    		// otherwise.
    		if(GyUtils.isNotEmpty(Constants.privateInfo.getRecommendmsg_response().getShare_explain())){
    			invite_friend_explain.setText(Constants.privateInfo.getRecommendmsg_response().getShare_explain());
    		}else{
    			invite_friend_explain.setText("点击下面的按钮，将购物神器分享给更多人吧");
    		}

    		btn_invite_share.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent invite=new Intent(getActivity(),InviteFriendBottomActivity.class);
					// The invite link carries a price of "0" unless the coupon is two-way
					// (is_two_way "Y"). In that case it carries the coupon's ct_money.
					String price="0";
					if("Y".equals(Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getIs_two_way())){
						price=Constants.privateInfo.getRecommendmsg_response().getCoupon_type().getCt_money();
					}
					// The value returned by sum already contains "&sum=", so the link ends up with
					// v and sum as two separate query parameters.
					invite.putExtra("webUrl", "http://image1.shop.example/Public/Extend/Invite/?v="+sum(Constants.member_info.getOrg_name(),Constants.member_info.getM_id(),price,Constants.member_info.getM_name()));
					// Title and content each fall back to fixed text when the server value is
					// empty.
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
		} catch (Exception e) {
			Log.d(TAG, "initUI:"+e.getMessage());
			e.printStackTrace();
		}
	}
    /**
     * Joins the four fields with '&' and URL-encodes them, so each '&' becomes "%26" and a null
     * field becomes "null". It then adds up the char codes of the encoded text and appends them as
     * "&sum=". For example, ("A","1","0","B") encodes to "A%261%260%26B", whose codes total 651,
     * giving "A%261%260%26B&sum=651".
     */
    private String sum(String org_name, String m_id, String price, String m_name){
        String str="";
        String s="";
        try {
            // An int is enough here: each char adds at most 65535, so it overflows only for
            // strings over about 32,000 chars.
            int sum=0;
            str=URLEncoder.encode(org_name+"&"+m_id+"&"+price+"&"+m_name,"UTF-8");
            for(int i=0; i<str.length();i++){
                sum += str.charAt(i);
            }
            s = str+"&sum="+sum;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" if encoding throws, which leaves v empty in the link.
        return  s;
    }

}
