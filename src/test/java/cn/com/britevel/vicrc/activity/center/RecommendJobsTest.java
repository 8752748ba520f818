/*
 * Drives the member-centre recommendation screens and checks them against server state. Each test
 * signs in, launches a screen with start, clicks views and lets queued work run with settle. It
 * then checks the visible text, the clipboard, toasts and the Intents the app started.
 * registerWithMyCode creates real members on the server with the recommend code ZS2024, so the
 * quota dialog and the invited-friend list reflect what the server recorded. started, shared from
 * HomeJobsTest, is drained with Void.class before a click so that later lookups see only the
 * Intents that click produced.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.FriendRecommendBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.InviteFriendBottomActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.SaveBitmap;

import static cn.com.britevel.vicrc.activity.home.HomeJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 我的二维码、个人中心推荐好友（名额与推荐码）、邀请好友（另一版本的界面，直接启动） */
public class RecommendJobsTest extends JobTestBase {

	/** 一位同事用本会员的推荐码 ZS2024 注册（短信验证码由服务器发出） */
	private static void registerWithMyCode(String mobile) {
		// A fresh service object is used per call; getMobileVerify runs first so the server has
		// issued a code before memberRegister is called.
		DataServiceImpl ds = new DataServiceImpl();
		ds.getMobileVerify(mobile);
		// The nickname takes the mobile from index 9 on, so 13600000001 gives 小王01, which the
		// invite test later finds in the friend list; only the presence of the SUCCESS key is
		// checked.
		assertTrue(ds.memberRegister(mobile, "王五", "1234", "123456", "小王" + mobile.substring(9), "", "1", "ZS2024", "1990-01-01", "android", "", "")
				.containsKey("SUCCESS"));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 个人中心点推荐好友，返回名额对话框 */
	private static Dialog recommendQuota() {
		signIn();
		// The recommend button reads Constants.activityDate, so the campaign validity window is
		// loaded from the server before the main screen opens.
		Constants.activityDate = new DataServiceImpl().getActivityDate("0", "0", "campaign_valid_date").get("SUCCESS");
		// isShowIndex 4 opens MainActivity on the member-centre tab, where center_friend_recommend
		// lives.
		MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isShowIndex", "4"));
		// Drains the Intents the launch started, so later started calls see only what the click
		// produced.
		started(Void.class);
		main.findViewById(R.id.center_friend_recommend).performClick();
		settle();
		// Dialogs from earlier screens stay in the shown list, so a match needs both isShowing and
		// the quota text view; null means no such dialog appeared.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.friend_recommend_left_num) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void qrCodeShowsLinkAndServerImageAndCopiesLink() {
		signIn();
		TwoDimensionCodeActivity qr = start(TwoDimensionCodeActivity.class);
		String link = "http://203.0.113.10:21210/Home/Register/index?recommend_code=ZS2024";
		// The link ends in the signed-in member's recommend code, the same ZS2024 that
		// registrations use.
		assertEquals(link, text(qr.getWindow().getDecorView(), R.id.two_dismension_code_url));
		ImageView image = qr.findViewById(R.id.two_dimension_code_image);
		// The image is the bitmap from the server, recognised by its width of 120, and a copy is
		// expected to be saved under small_qrcode_1.
		assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertTrue(SaveBitmap.getBitmapFile("small_qrcode_1").exists());

		qr.findViewById(R.id.two_dismension_copy).performClick();
		ClipboardManager clip = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts exactly the shown link into the first clip item.
		assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功！", lastToast());
	}

	@Test
	public void recommendShowsQuotaThenTheCode() {
		Dialog quota = recommendQuota();
		// With no registrations yet the full quota of 3 remains; the leading space is part of the
		// text.
		assertEquals(" 您可以推荐3位亲友！", text(quota.getWindow().getDecorView(), R.id.friend_recommend_left_num));
		quota.findViewById(R.id.friend_recommend_dialog_ok).performClick();
		settle();
		// OK hands the code on in the recommendCode extra; the sheet is then started from that
		// Intent as the system would start it.
		Intent code = started(FriendRecommendBottomActivity.class);
		assertEquals("ZS2024", code.getStringExtra("recommendCode"));
		FriendRecommendBottomActivity sheet = start(FriendRecommendBottomActivity.class, code);
		assertEquals("ZS2024", text(sheet.getWindow().getDecorView(), R.id.friend_recommend_code_tv));
		assertEquals("同事使用此推荐码成功注册，您即获得5元优惠券", text(sheet.getWindow().getDecorView(), R.id.friend_recommend_expireHour));
	}

	@Test
	public void usedUpQuotaLeavesOnlyConfirm() {
		// Three registrations with this member's code use up the whole quota of 3.
		registerWithMyCode("13600000001");
		registerWithMyCode("13600000002");
		registerWithMyCode("13600000003");
		View quota = recommendQuota().getWindow().getDecorView();
		assertEquals(" 您已推荐3位亲友，名额已用完，谢谢！", text(quota, R.id.friend_recommend_left_num));
		// Once the quota is used up, only the relabelled cancel button remains, and no code sheet
		// is started.
		assertEquals(View.GONE, quota.findViewById(R.id.friend_recommend_dialog_ok).getVisibility());
		assertEquals("确 定", text(quota, R.id.friend_recommend_dialog_cancel));
		assertNull(started(FriendRecommendBottomActivity.class));
	}

	@Test
	public void inviteFriendSharesChecksummedLinkAndListsInvitedFriends() throws Exception {
		signIn();
		registerWithMyCode("13600000001");
		InviteFriendActivity invite = start(InviteFriendActivity.class);
		View root = invite.getWindow().getDecorView();
		assertEquals("好友通过您的推荐码注册后，双方各得一张优惠券。", text(root, R.id.invite_friend_explain));

		// Clears earlier Intents so the share Intent found below is the one the button started.
		started(Void.class);
		invite.findViewById(R.id.btn_invite_share).performClick();
		Intent share = started(InviteFriendBottomActivity.class);
		assertEquals("邀请好友一起购物", share.getStringExtra("title"));
		// The share link carries v=<url-encoded text>&sum=<checksum>, where the checksum is the
		// sum of the char codes of the encoded text; for example, "ab" gives 97+98 = 195.
		String v = share.getStringExtra("webUrl").split("\\?v=")[1];
		String encoded = v.substring(0, v.indexOf("&sum="));
		int sum = 0;
		for (char c : encoded.toCharArray()) {
			sum += c;
		}
		assertEquals(String.valueOf(sum), v.substring(v.indexOf("&sum=") + 5));
		// Once decoded, the payload is the org name, 1, 10 and the member name joined by &.
		assertEquals(Constants.member_info.getOrg_name() + "&1&10&" + Constants.member_info.getM_name(),
				URLDecoder.decode(encoded, StandardCharsets.UTF_8.name()));
		assertNotNull(start(InviteFriendBottomActivity.class, share));

		((RadioButton) invite.findViewById(R.id.btn_feedback)).setChecked(true);
		settle();
		// Checking the feedback tab loads the invited-friend list; the one registration shows as 1
		// friend, listed by its nickname.
		assertEquals("1位", text(root, R.id.invited_friend_count));
		ListView friends = invite.findViewById(R.id.invited_friend_listview);
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals("小王01", text(friends.getAdapter().getView(0, null, friends), R.id.invited_item_name));
	}
}
