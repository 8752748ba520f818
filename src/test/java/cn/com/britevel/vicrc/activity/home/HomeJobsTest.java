/*
 * Covers the home tab's web page and the campaign page, both driven by a JavaScript bridge
 * registered as android. Tests take the bridge object from the shadow WebView and call its methods
 * directly, as the page's script would. They then read the resulting navigation through started.
 * started is public and shared by the other test classes: it pulls recorded Intents in order until
 * one targets the given screen, consuming the ones it skips. Message read state and the new-member
 * flag live on the server and in shared preferences, so tests set them there before launching
 * MainActivity.
 */
package cn.com.britevel.vicrc.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.FriendRecommendBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.ReceiveCouponBottomActivity;
import cn.com.britevel.vicrc.activity.bottom.ShareBottomActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.StationLetter;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.SpTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 首页 Tab（网页、下拉刷新、页面的调用、消息红点、新会员领券）与活动页 */
public class HomeJobsTest extends JobTestBase {

	/**
	 * This is the page the home tab loads; get fetches it to check that the served markup really
	 * calls the bridge.
	 */
	private static final String HOME = "http://127.0.0.1:21210/Erpapi/Demo/fxMobileHomePage";

	/** app 启动的下一个 screen 界面的 Intent，跳过别的；没有则 null（started(Void.class) 清空记录） */
	public static Intent started(Class<?> screen) {
		// Each nextStarted removes one Intent, so skipped ones are lost; Void never matches a
		// screen, so it runs until the record is empty and returns null.
		for (Intent i = nextStarted(); i != null; i = nextStarted()) {
			// Implicit Intents have no component and are skipped.
			if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	private static String get(String url) throws Exception {
		// Reads the whole response as UTF-8 and closes the stream even if reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void homeTabLoadsShopPageAndOpensWhatThePageAsks() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class);
		WebView web = main.findViewById(R.id.webview);
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		// Proves the served page contains the same activity call that the test makes below.
		assertTrue(get(HOME).contains("runAndroidMethod('activity','/Erpapi/Facade/activityPage','分享有礼')"));
		// 下拉刷新重新加载首页
		web.loadUrl("about:blank");
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(main.findViewById(R.id.swipe_container), "mListener")).onRefresh();
		// The refresh listener is private to SwipeRefreshLayout, so it is read by reflection and
		// called; blanking the page first shows that the reload really happens.
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());

		// 页面通过 JS 桥 android 的调用
		HomeActivity.JavaScripdtObject page = (HomeActivity.JavaScripdtObject) shadowOf(web).getJavascriptInterface("android");
		// Clears the launch Intents before driving the bridge.
		started(Void.class);
		// cate, norule and cate_brand all open the goods list with the type and parameter passed
		// straight through; detail opens goods details with the id as g_id.
		page.runAndroidMethod("cate", "2");
		Intent list = started(ItemListSlidingActivity.class);
		assertEquals("cate", list.getStringExtra("seachType"));
		assertEquals("2", list.getStringExtra("typeParams"));
		page.runAndroidMethod("norule", "5");
		assertEquals("norule", started(ItemListSlidingActivity.class).getStringExtra("seachType"));
		page.runAndroidMethod("cate_brand", "1");
		assertEquals("cate_brand", started(ItemListSlidingActivity.class).getStringExtra("seachType"));
		page.runAndroidMethod("detail", "1");
		assertEquals("1", started(ItemInfoSlidingActivity.class).getStringExtra("g_id"));
		// toShop opens the list by shop id and passes the shop name along.
		page.runAndroidMethod("toShop", "3", "数码生活馆");
		Intent shop = started(ItemListSlidingActivity.class);
		assertEquals("shopID", shop.getStringExtra("seachType"));
		assertEquals("数码生活馆", shop.getStringExtra("shopName"));
		// activity opens the campaign page and passes the given title.
		page.runAndroidMethod("activity", "/Erpapi/Facade/activityPage", "分享有礼");
		Intent campaign = started(ActivityPage.class);
		assertEquals("分享有礼", campaign.getStringExtra("title"));
		// getUserInfo returns the signed-in member id, which is 1 here.
		assertEquals("1", page.getUserInfo());
		assertEquals("http://image1.shop.example", page.getHost());

		// 活动页经 DATA_SERVER 加载
		ActivityPage act = start(ActivityPage.class, campaign);
		// The path from the bridge is placed on the data server, with the member id added as m_id.
		assertEquals("http://127.0.0.1:21210/Erpapi/Facade/activityPage?m_id=1",
				shadowOf((WebView) act.findViewById(R.id.activity_page_webview)).getLastLoadedUrl());
	}

	@Test
	public void bellShowsUnreadDotUntilAllLettersAreRead() {
		signIn();
		MainActivity main = start(MainActivity.class);
		// The unread dot shows while any letter is unread; Constants.messageList is filled by the
		// home tab from the server.
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_message_center_num).getVisibility());
		started(Void.class);
		main.findViewById(R.id.home_title_right).performClick();
		assertNotNull(started(MessageCenterActivity.class));

		// 全部已读后再进首页：红点消失
		StringBuilder ids = new StringBuilder();
		for (StationLetter l : Constants.messageList) {
			for (StationLetter.DataList d : l.getData_list()) {
				ids.append(d.getSl_id()).append(',');
			}
		}
		// Marks every letter read in one call; the ids are joined with commas and the trailing
		// comma is cut, so 11,12, becomes 11,12.
		new DataServiceImpl().updateStationLettersStatus("1", ids.substring(0, ids.length() - 1), "1");
		// A fresh MainActivity rereads the messages, so the dot reflects the new state.
		main = start(MainActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.home_message_center_num).getVisibility());
	}

	@Test
	public void newMemberInRegisterWindowGetsCouponPopupOnce() {
		String mId = signIn().getM_id();
		// The coupon popup depends on the registration campaign window being loaded.
		Constants.activityDatePrize = new DataServiceImpl().getActivityDate("0", "0", "register_activity").get("SUCCESS");
		Context app = RuntimeEnvironment.getApplication();
		// 注册成功时 RegisterIdentifyActivity 记下的标记
		SpTools.setBoolean(app, "isNewUser" + mId, true);
		start(MainActivity.class);
		// The popup appears on the first launch only; the second launch starts no coupon sheet.
		assertNotNull(started(ReceiveCouponBottomActivity.class));
		start(MainActivity.class);
		assertNull(started(ReceiveCouponBottomActivity.class));
	}

	@Test
	public void campaignPageKeepsItsTitleStackAndOpensShareAndRecommend() {
		signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPage.class)
				.putExtra("urlType", "http://203.0.113.10:21210/Erpapi/Facade/activityPage?m_id=1").putExtra("title", "分享有礼");
		// The urlType extra gives the starting page, and the title extra becomes the first title
		// on the stack.
		ActivityPage act = start(ActivityPage.class, intent);
		WebView web = act.findViewById(R.id.activity_page_webview);
		TextView title = act.findViewById(R.id.activity_page_title_text);
		ActivityPage.JavaScripdtObject page = (ActivityPage.JavaScripdtObject) shadowOf(web).getJavascriptInterface("android");

		// 页内打开带标题的活动详情（网页引擎把加载过的页记入历史），返回回到上一页的标题
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		page.runAndroidMethod("activity", "/Erpapi/Facade/activityDetail", "活动详情");
		// A bridge path opens in the same WebView on the data server, not in a new screen.
		assertEquals("http://127.0.0.1:21210/Erpapi/Facade/activityDetail?m_id=1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		assertEquals("活动详情", title.getText().toString());
		// While there is history, return goes back in the WebView and restores the previous title
		// instead of finishing.
		act.findViewById(R.id.activity_page_return).performClick();
		assertEquals("分享有礼", title.getText().toString());
		assertFalse(act.isFinishing());
		// setTitle replaces the shown title directly.
		page.setTitle("中秋抽奖");
		assertEquals("中秋抽奖", title.getText().toString());

		started(Void.class);
		page.AndroidShare("分享有礼", "注册即送优惠券", "Tools/Images/show?w=0&h=0&img_id=200101", "127.0.0.1:21210/Erpapi/Facade/activityPage");
		Intent share = started(ShareBottomActivity.class);
		assertEquals("分享有礼", share.getStringExtra("title"));
		assertEquals("https://127.0.0.1:21210/Erpapi/Facade/activityPage", share.getStringExtra("webUrl"));

		// recommand fetches the recommend data from the server, hence the settle before reading
		// the Intent; expireHour comes from that data.
		page.runAndroidMethod("recommand", "");
		settle();
		Intent recommend = started(FriendRecommendBottomActivity.class);
		assertEquals("ZS2024", recommend.getStringExtra("recommendCode"));
		assertEquals("72", recommend.getStringExtra("expireHour"));

		// Once the WebView is back at its first page, return finishes the campaign page.
		act.findViewById(R.id.activity_page_return).performClick();
		assertTrue(act.isFinishing());
	}
}
