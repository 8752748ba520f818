/*
 * Robolectric tests for the address screens: each test drives AddressActivity and
 * UpdateAddressActivity by clicking views, then checks both the rows on screen and the list that
 * DataServiceImpl.manageMemberAddress returns for "query". The helpers build on one another:
 * signInWithAddresses caches the queried list on Constants.member_info, row fills the ListView and
 * skips its header, pick clicks one entry in the newest region popup, and openEditor clicks a
 * button and then starts whatever intent that click produced. Constants.member_info is static
 * state shared with the app, so tests replace it and put it back when they change it.
 */
package cn.com.britevel.vicrc.activity.center;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.login.Member;
import cn.com.britevel.vicrc.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 收货地址：添加、修改、删除、设为默认、上限、下单时选择 */
public class AddressJobsTest extends JobTestBase {

	/** 登录后 app 查询地址放进会员信息（登录时的 QueryAsyncTask 同样如此） */
	private static void signInWithAddresses() {
		signIn();
		// The query result is stored on the member so that the activity, once started, has
		// addresses to list. Later asserts expect "张三" in row 0.
		Constants.member_info.setMemberAddress(query());
	}

	private static List<MemberAddress> query() {
		// The map returned for "query" carries the list under "SUCCESS". If that key is absent,
		// get returns null, which would be cached as the member's address list.
		return new DataServiceImpl().manageMemberAddress(Constants.member_info.getM_id(), new MemberAddress(), "query").get("SUCCESS");
	}

	/** 列表第 pos 个地址的行（列表头之后） */
	private static View row(AddressActivity screen, int pos) {
		ListView list = screen.findViewById(R.id.center_address_listview);
		// Without populateItems the shadowed ListView has no laid-out children, and getChildAt
		// would find nothing.
		shadowOf(list).populateItems();
		// Header views take the first child slots. With one header, pos 0 maps to child 1. If the
		// position is out of range, the call returns null and the caller's findViewById throws.
		return list.getChildAt(pos + list.getHeaderViewsCount());
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 在当前弹出的地区列表里点名称为 name 的一项 */
	private static void pick(int listId, String name) {
		// Each pick acts on the latest dialog, so pickers must be called in the order the app
		// opens them: province, then city, then district.
		ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.province_item_name))) {
				list.getChildAt(i).performClick();
				return;
			}
		}
		// If no entry matches, the test fails and names the missing region instead of carrying on
		// without a click.
		throw new AssertionError("no region " + name);
	}

	/** 登录后再加一个非默认地址（第二行），打开地址列表 */
	private static AddressActivity startWithSecondAddress() {
		signInWithAddresses();
		MemberAddress second = new MemberAddress();
		second.setRa_name("韩梅梅");
		second.setRa_detail("南京路1号");
		second.setRa_mobile_phone("13512345678");
		second.setProvince_id("310000");
		second.setCity_id("310100");
		second.setDistrict_id("310101");
		second.setRa_is_default("0");
		// An "add" for member "1" returns the whole updated list, and that list replaces the
		// cached one. The new entry therefore becomes row 1, and its "0" flag leaves row 0 as the
		// default.
		Constants.member_info.setMemberAddress(new DataServiceImpl().manageMemberAddress("1", second, "add").get("SUCCESS"));
		return start(AddressActivity.class);
	}

	private static UpdateAddressActivity openEditor(AddressActivity screen, int clickId, int pos) {
		(clickId == R.id.center_address_add ? screen.findViewById(clickId) : row(screen, pos).findViewById(clickId)).performClick();
		Intent next = nextStarted();
		// The target class is checked before starting, so a click that opens some other screen
		// fails here rather than later.
		assertEquals(UpdateAddressActivity.class.getName(), next.getComponent().getClassName());
		return start(UpdateAddressActivity.class, next);
	}

	@Test
	public void addAddressWithRegionPickersThenEditIt() {
		signInWithAddresses();
		AddressActivity screen = start(AddressActivity.class);
		assertEquals("张三", text(row(screen, 0), R.id.center_adress_uname));

		UpdateAddressActivity add = openEditor(screen, R.id.center_address_add, 0);
		((EditText) add.findViewById(R.id.addressAdd_ra_name)).setText("李雷");
		add.findViewById(R.id.center_address_addok).performClick();
		// Saving with only a name filled in stops at the region check, and nothing is saved.
		assertEquals("请选择所在地区！", lastToast());
		add.findViewById(R.id.address_add_addressName).performClick();
		pick(R.id.pop_address_list, "广东省");
		pick(R.id.pop_address_city_list, "深圳市");
		pick(R.id.pop_address_district_list, "南山区");
		// The label joins the three picked names with no separator, but the stored address (see
		// the next check on the saved list) keeps them apart with spaces.
		assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.address_add_addressName)).getText().toString());
		((EditText) add.findViewById(R.id.addressAdd_ra_detail)).setText("科技园1号");
		((EditText) add.findViewById(R.id.addressAdd_ra_mobile_phone)).setText("13512345678");
		add.findViewById(R.id.center_address_addok).performClick();
		settle();
		assertTrue(add.isFinishing());

		// The list screen is resumed, as it would be after the editor closes, so row 1 can be read
		// afterwards.
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		List<MemberAddress> saved = query();
		assertEquals(2, saved.size());
		MemberAddress added = saved.get(1);
		assertEquals("广东省 深圳市 南山区", added.getCountry_province_city_district());
		assertEquals("440305", added.getDistrict_id());
		// The added address is stored as default even though the first one already existed, and
		// the first one then reads "0" further down.
		assertEquals("1", added.getRa_is_default());
		assertEquals("李雷", text(row(screen, 1), R.id.center_adress_uname));

		UpdateAddressActivity edit = openEditor(screen, R.id.center_adress_edit, 1);
		assertEquals("科技园1号", ((EditText) edit.findViewById(R.id.addressAdd_ra_detail)).getText().toString());
		((EditText) edit.findViewById(R.id.addressAdd_ra_detail)).setText("科技园2号");
		edit.findViewById(R.id.center_address_addok).performClick();
		settle();
		assertTrue(edit.isFinishing());
		assertEquals("科技园2号", query().get(1).getRa_detail());
		assertEquals("440305", query().get(1).getDistrict_id());
		// 保存一条非默认地址，它仍不是默认地址
		assertEquals("0", query().get(0).getRa_is_default());
		// Row 0 is opened and saved without any change, to show that saving a non-default address
		// does not make it default.
		openEditor(screen, R.id.center_adress_edit, 0).findViewById(R.id.center_address_addok).performClick();
		settle();
		assertEquals("0", query().get(0).getRa_is_default());
	}

	@Test
	public void setDefaultAndDeleteAfterConfirm() {
		AddressActivity screen = startWithSecondAddress();
		assertEquals("0", query().get(1).getRa_is_default());

		// Setting row 1 as default clears the flag on row 0, so only one address holds "1".
		row(screen, 1).findViewById(R.id.center_adress_default_gou).performClick();
		settle();
		assertEquals("1", query().get(1).getRa_is_default());
		assertEquals("0", query().get(0).getRa_is_default());

		// Remove only asks for confirmation; nothing is deleted until the dialog's OK is clicked.
		row(screen, 0).findViewById(R.id.center_adress_remove).performClick();
		Dialog warn = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该地址？", ((TextView) warn.findViewById(R.id.dialog_warn_tv)).getText().toString());
		warn.findViewById(R.id.dialog_warn_ok).performClick();
		settle();
		assertEquals(1, query().size());
		assertEquals("韩梅梅", query().get(0).getRa_name());
		// After the delete the list shows the remaining address with no resume, so the screen
		// refreshes itself.
		assertEquals("韩梅梅", text(row(screen, 0), R.id.center_adress_uname));
	}

	@Test
	public void failedDefaultToggleIsShownAndCanBeTriedAgain() throws Exception {
		AddressActivity screen = startWithSecondAddress();
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the click fail at once with the timeout toast. The network
		// is restored right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		row(screen, 1).findViewById(R.id.center_adress_default_gou).performClick();
		assertEquals("很抱歉，当前您的网络请求超时！", lastToast());
		shadowOf(cm).setActiveNetworkInfo(online);

		// 请求在后台线程上出错（会员信息已没有）：错误提示出来，app 不崩溃
		ExecutorService background = Executors.newSingleThreadExecutor();
		// AsyncTask work now runs on a real thread, so the exception below is raised off the main
		// thread.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Member member = Constants.member_info;
		// With no member, the background request throws a NullPointerException, and the app turns
		// it into a toast.
		Constants.member_info = null;
		row(screen, 1).findViewById(R.id.center_adress_default_gou).performClick();
		background.shutdown();
		// shutdown plus awaitTermination wait for the background task to finish before the main
		// looper is settled, so that its result gets posted.
		assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
		settle();
		assertTrue(lastToast(), lastToast().startsWith("java.lang.NullPointerException"));
		Constants.member_info = member;
		// Runnable::run makes later AsyncTasks in this test run inline on the calling thread
		// again.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// 两次失败都没有改动：这一下设为默认
		row(screen, 1).findViewById(R.id.center_adress_default_gou).performClick();
		settle();
		// The third click succeeds, so neither failure left a state that blocks a retry.
		assertEquals("1", query().get(1).getRa_is_default());
	}

	@Test
	public void twentyAddressesAreTheLimit() {
		signInWithAddresses();
		MemberAddress more = new MemberAddress();
		more.setRa_name("李雷");
		more.setRa_detail("科技园");
		more.setRa_mobile_phone("13512345678");
		more.setProvince_id("440000");
		more.setCity_id("440300");
		more.setRa_is_default("0");
		// i runs from 1 to 19, adding 19 copies to the one address from sign-in, which makes 20 in
		// total.
		for (int i = 1; i < 20; i++) {
			Constants.member_info.setMemberAddress(new DataServiceImpl().manageMemberAddress("1", more, "add").get("SUCCESS"));
		}
		assertEquals(20, Constants.member_info.getMemberAddress().size());
		AddressActivity screen = start(AddressActivity.class);
		screen.findViewById(R.id.center_address_add).performClick();
		assertEquals("收货地址最多只能添加20个，向左滑动地址可以选择删除", lastToast());
		// At the limit, the add button shows a toast and starts no editor.
		assertNull(nextStarted());
	}

	@Test
	public void addressPickedForAnOrderGoesBackToTheOrder() {
		signInWithAddresses();
		// With activityType "orderActivity" the list works as a picker for an order instead of an
		// editor.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("activityType", "orderActivity");
		AddressActivity screen = start(AddressActivity.class, intent);
		ListView list = screen.findViewById(R.id.center_address_listview);
		shadowOf(list).populateItems();
		// The item click position counts the header too, so passing the header count selects the
		// first address.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		assertTrue(screen.isFinishing());
		// The pick reaches the order through static Constants fields, not through a result intent.
		assertTrue(Constants.is_addAdress_return_order);
		assertEquals("1", Constants.addAdress_return_order_ra_id);
		assertEquals("北京市 北京市 东城区", Constants.addAdress_return_order_address);
		assertEquals("长安街1号", Constants.addAdress_return_order_detailAddress);
	}
}
