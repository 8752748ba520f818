/*
 * Checks the message centre against the server's station-letter data. Each test reaches the centre
 * the way a user does, from the home bell, because the home tab fetches the letters and message
 * settings that the centre shows. serverCategory and serverConfig query the server afresh on every
 * call. That way, reading a category, deleting a letter or flipping a switch is verified on the
 * server and not only on screen. row builds a list row through the adapter with no recycled view,
 * so it reflects the adapter's current data.
 */
package cn.com.britevel.vicrc.activity.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.home.MessageConfig;
import cn.com.britevel.vicrc.model.home.StationLetter;

import static cn.com.britevel.vicrc.activity.home.HomeJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 消息：消息中心的分类与未读、一类消息的列表（打开即已读、跟随链接、长按删除）、消息设置开关 */
public class MessageJobsTest extends JobTestBase {

	/** 从首页的铃铛进入消息中心（首页先取回消息和消息设置） */
	private static MessageCenterActivity messageCentre() {
		signIn();
		MainActivity main = start(MainActivity.class);
		started(Void.class);
		main.findViewById(R.id.home_title_right).performClick();
		// The bell's Intent is replayed to start the centre; started(Void.class) first drops the
		// home tab's own launches.
		return start(MessageCenterActivity.class, started(MessageCenterActivity.class));
	}

	private static StationLetter serverCategory(String type) {
		// Only the SUCCESS list is read; if no category has the type, null is returned.
		for (StationLetter l : new DataServiceImpl().getStationLettersList("1", "").get("SUCCESS")) {
			if (type.equals(l.getMessage_type())) {
				return l;
			}
		}
		return null;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void categoryListsItsLettersWhichOpenTheirLinkAndDeleteOnLongPress() {
		MessageCenterActivity centre = messageCentre();
		ListView categories = centre.findViewById(R.id.message_center_ListView);
		// Promotions sit in row 2 of the category list.
		View promo = row(categories, 2);
		assertEquals("促销信息", ((TextView) promo.findViewById(R.id.message_center_item_msg_name)).getText().toString());
		// The red icon marks a category with unread letters; the server's unread count for type 2
		// is 2.
		assertEquals(R.drawable.message_cuxiao_red,
				shadowOf(((ImageView) promo.findViewById(R.id.message_center_item_msg_pic)).getDrawable()).getCreatedFromResId());
		assertEquals("2", serverCategory("2").getToread_message_num());

		promo.performClick();
		Intent open = started(CouponMessageActivity.class);
		assertEquals("2", open.getStringExtra("lettersType"));
		CouponMessageActivity letters = start(CouponMessageActivity.class, open);
		assertEquals("促销信息", ((TextView) letters.findViewById(R.id.coupon_message_title)).getText().toString());
		ListView list = letters.findViewById(R.id.coupon_message_list);
		assertEquals(2, list.getAdapter().getCount());
		// Opening the list marks all its letters read on the server, so the count drops to 0.
		assertEquals("0", serverCategory("2").getToread_message_num());
		// 回到消息中心：这一类不再显示未读
		View again = row((ListView) start(MessageCenterActivity.class).findViewById(R.id.message_center_ListView), 2);
		assertEquals(R.drawable.message_cuxiao,
				shadowOf(((ImageView) again.findViewById(R.id.message_center_item_msg_pic)).getDrawable()).getCreatedFromResId());

		// 最新一封（坚果上新）链接到商品详情
		View nuts = row(list, 0);
		assertEquals("坚果上新", ((TextView) nuts.findViewById(R.id.message_coupon_item_msg_title)).getText().toString());
		nuts.performClick();
		// A letter linked to goods opens their details by g_id.
		assertEquals("1", started(ItemInfoSlidingActivity.class).getStringExtra("g_id"));

		nuts.performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the long-press dialog deletes the letter on the server; settle lets the reply
		// refresh the list.
		settle();
		assertEquals(1, list.getAdapter().getCount());
		List<StationLetter.DataList> left = serverCategory("2").getData_list();
		assertEquals(1, left.size());
		// The deleted letter was the newest one, so only the older letter, id 12, remains.
		assertEquals("12", left.get(0).getSl_id());
	}

	@Test
	public void configSwitchesCategoryOffAndOnAndServerKeepsIt() {
		MessageCenterActivity centre = messageCentre();
		centre.findViewById(R.id.message_center_setting).performClick();
		MessageConfigActivity config = start(MessageConfigActivity.class, started(MessageConfigActivity.class));
		ListView list = config.findViewById(R.id.message_config_listview);
		View system = row(list, 0);
		assertEquals("系统消息", ((TextView) system.findViewById(R.id.message_config_item_title)).getText().toString());

		// Each click toggles the system-letter switch on the server: off sets mc_system_letter to
		// 0 and hides type 3 letters, and on brings the one letter back.
		system.performClick();
		settle();
		assertEquals("0", serverConfig("mc_system_letter"));
		assertEquals(0, serverCategory("3").getData_list().size());
		assertEquals(R.drawable.setting_buuton_close,
				shadowOf(((ImageView) system.findViewById(R.id.message_config_item_img)).getDrawable()).getCreatedFromResId());

		system.performClick();
		settle();
		assertEquals("1", serverConfig("mc_system_letter"));
		assertEquals(1, serverCategory("3").getData_list().size());
		// 返回时先刷新消息列表再关闭
		config.finish();
		// finish first refreshes the message list, so settle lets that refresh run before the
		// check.
		settle();
		assertTrue(config.isFinishing());
	}

	private static String serverConfig(String type) {
		// Reads the station_letters settings and returns the status of the first entry of that
		// type, or null if there is none.
		for (MessageConfig c : new DataServiceImpl().getConfigList("1", "station_letters").get("SUCCESS")) {
			if (type.equals(c.getMc_type())) {
				return c.getMc_status();
			}
		}
		return null;
	}
}
