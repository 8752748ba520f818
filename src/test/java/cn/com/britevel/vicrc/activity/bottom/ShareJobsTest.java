/*
 * Tests the share sheet and the share callbacks under Robolectric, counting the share reward
 * coupon on the server after each report. A share is reported either by WeChat through
 * WXEntryActivity.onResp or by QQ through BaseUiListener.onComplete. The reward is read back
 * through DataServiceImpl's coupon list, so each test starts at zero coupons and checks how many a
 * callback adds.
 */
package cn.com.britevel.vicrc.activity.bottom;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.Coupon;
import cn.com.britevel.vicrc.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 分享：活动分享与推荐码分享的底部弹框（QQ、微信好友、朋友圈），分享完成后的分享奖励券 */
public class ShareJobsTest extends JobTestBase {

	/** 活动页 AndroidShare 交给分享弹框的参数 */
	private static ShareBottomActivity shareSheet() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareBottomActivity.class).putExtra("title", "分享有礼")
				.putExtra("content", "注册即送优惠券").putExtra("imgUrl", "http://203.0.113.10:21210/Tools/Images/show?w=0&h=0&img_id=200101")
				.putExtra("webUrl", "https://127.0.0.1:21210/Erpapi/Facade/activityPage");
		return start(ShareBottomActivity.class, i);
	}

	/** 服务器券列表（平台券）里的分享奖励券张数 */
	private static int shareCoupons() {
		int n = 0;
		// Only coupons whose name matches exactly are counted, so any other platform coupon in the
		// same list is ignored.
		for (Coupon c : new DataServiceImpl().getCouponList("1", "1", "", "0").get("SUCCESS")) {
			if ("分享奖励券".equals(c.getC_name())) {
				n++;
			}
		}
		return n;
	}

	/** 微信分享结束后微信回调 WXEntryActivity */
	private static WXEntryActivity weChatReports(int errCode) {
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// Only getType is overridden; the entry activity gets the share response type from it and
		// decides success or failure from errCode alone.
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 2; // 分享（发送消息）的响应
			}
		};
		resp.errCode = errCode;
		entry.onResp(resp);
		// settle lets the work started by onResp finish before the caller reads the toast or the
		// coupon count.
		settle();
		return entry;
	}

	@Test
	public void finishedShareGivesTheRewardCouponOnce() throws Exception {
		signIn();
		assertEquals(0, shareCoupons());
		weChatReports(BaseResp.ErrCode.ERR_OK);
		assertEquals("分享成功", lastToast());
		assertEquals(1, shareCoupons());

		ShareBottomActivity sheet = shareSheet();
		sheet.findViewById(R.id.friendRecommendBottomQQ).performClick();
		settle();
		// A second completed share, this time from QQ after the WeChat reward, leaves the count at
		// 1. The reward is granted once per member, not once per share.
		new BaseUiListener().onComplete(new JSONObject());
		assertTrue(sheet.isFinishing());
		assertEquals(1, shareCoupons());
	}

	@Test
	public void qqReportingTheShareDoneGivesTheReward() {
		signIn();
		IUiListener listener = new BaseUiListener();
		listener.onComplete(new JSONObject());
		settle();
		assertEquals(1, shareCoupons());
	}

	@Test
	public void weChatMissingOrCancelledGivesNoReward() {
		signIn();
		ShareBottomActivity sheet = shareSheet();
		// WeChat is not installed in the test environment, so tapping Moments only shows a toast
		// and closes the sheet.
		sheet.findViewById(R.id.shareToWXfriendCicle).performClick();
		assertEquals("抱歉，您还未安装微信！", lastToast());
		assertTrue(sheet.isFinishing());

		// A cancelled report shows the failure toast and adds no coupon.
		weChatReports(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("分享失败", lastToast());
		assertEquals(0, shareCoupons());
	}
}
