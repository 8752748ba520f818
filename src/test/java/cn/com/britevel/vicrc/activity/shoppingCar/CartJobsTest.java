/*
 * Robolectric tests that drive the goods detail page and the cart tab of MainActivity, then check
 * both the screen and the server's cart. Each test signs in through logIn, seeds the server cart
 * with putInCart, opens a page and clicks views through click, which calls settle before any
 * assertion. The Constants collections are state shared between screens, so the @Before method
 * empties them. serverCart and num ask the server again on every call, so they show what a click
 * really changed.
 */
package cn.com.britevel.vicrc.activity.shoppingCar;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.bottom.PromotionBottomActivity;
import cn.com.britevel.vicrc.activity.center.UpdateAddressActivity;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.activity.seach.ItemInfoSlidingActivity;
import cn.com.britevel.vicrc.activity.seach.ItemListSlidingActivity;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.center.MemberAddress;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.model.shoppingCar.ShopInfo;
import cn.com.britevel.vicrc.util.Constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 加入购物车、立即购买、购物车页 */
public class CartJobsTest extends JobTestBase {

	/**
	 * Runs before every test, because these static collections are shared by the activities and
	 * would carry one test's lines and selections into the next.
	 */
	@Before
	public void clearCart() {
		Constants.listOrderItem.clear();
		Constants.confirmListOrderItem.clear();
		Constants.selectedCarGoodsInfoSet.clear();
	}

	/** 登录后 app 载入的地址与购物车 */
	private static void logIn() {
		signIn();
		DataServiceImpl ds = new DataServiceImpl();
		// Loads the member's addresses from the server, as the app does after sign-in;
		// buyNowOpensOrderOrAddressFirst later empties this list to reach the no-address branch.
		Constants.member_info.setMemberAddress(ds.manageMemberAddress(Constants.member_info.getM_id(), new MemberAddress(), "query").get("SUCCESS"));
		// The returned cart is ignored; only the call is needed.
		ds.getCarGoodsInfo(Constants.member_info.getM_id());
	}

	private static void putInCart(String pdtId, String num) {
		// Writes straight to the server cart with no screen involved, so a test can seed
		// quantities, such as a product's whole stock, before a page opens.
		new DataServiceImpl().addCarGoodsInfo(Constants.member_info.getM_id(), pdtId, num);
	}

	private static ItemInfoSlidingActivity goods(String gId) {
		// The detail page takes the goods id, which differs from the product id: goods 2 puts
		// product 3 in the cart below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemInfoSlidingActivity.class);
		intent.putExtra("g_id", gId);
		return start(ItemInfoSlidingActivity.class, intent);
	}

	private static void click(View root, int id) {
		// Settles after the click so the handler's toasts, started activities and server calls are
		// done before the caller asserts.
		root.findViewById(id).performClick();
		settle();
	}

	/** 屏幕上写着 text 的视图 */
	private static View withText(View root, String text) {
		// Depth-first search that returns the first TextView, in child order, whose whole text
		// equals text, or null when nothing under root matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static String num(String pdtId) {
		for (ShopInfo shop : serverCart()) {
			for (CarGoodsInfo line : shop.getListCarGoodsInfo()) {
				// Scans every shop's lines and returns null when the product is not in the cart.
				if (pdtId.equals(line.getPdt_id())) {
					return line.getNum();
				}
			}
		}
		return null;
	}

	private static List<ShopInfo> serverCart() {
		return new DataServiceImpl().getCarGoodsInfo(Constants.member_info.getM_id()).get("SUCCESS");
	}

	@Test
	public void addToCartFromGoodsDetail() {
		logIn();
		MainActivity main = start(MainActivity.class);
		ItemInfoSlidingActivity detail = goods("2");
		click(detail.getWindow().getDecorView(), R.id.itemInfo_addGoodsByCar);
		assertEquals("加入购物车成功！", lastToast());
		// The cart was empty, so the new line is the first line of the first shop, with quantity
		// 1.
		CarGoodsInfo line = serverCart().get(0).getListCarGoodsInfo().get(0);
		assertEquals("3", line.getPdt_id());
		assertEquals("1", line.getNum());
		assertEquals("1", Constants.shopCarNum.getText().toString());
		assertNotNull(main);
	}

	@Test
	public void addToCartChecksStock() {
		logIn();
		// 购物车里已有全部库存（18件）时再加一件
		putInCart("18", "18");
		ItemInfoSlidingActivity kettle = goods("11");
		click(kettle.getWindow().getDecorView(), R.id.itemInfo_addGoodsByCar);
		// Only the ending is fixed, and the toast is also the failure message, so a mismatch shows
		// what was said.
		assertTrue(lastToast(), lastToast().endsWith("库存不足！"));
		assertEquals("18", serverCart().get(0).getListCarGoodsInfo().get(0).getNum());
	}

	@Test
	public void buyNowOpensOrderOrAddressFirst() {
		logIn();
		ItemInfoSlidingActivity detail = goods("2");
		click(detail.getWindow().getDecorView(), R.id.itemInfo_nowBuy_btn);
		assertEquals(OrderActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("[3]", Constants.confirmListOrderItem.toString());
		// 没有收货地址的会员先去添加地址
		Constants.member_info.getMemberAddress().clear();
		ItemInfoSlidingActivity again = goods("7");
		click(again.getWindow().getDecorView(), R.id.itemInfo_nowBuy_btn);
		Intent next = nextStarted();
		assertEquals(UpdateAddressActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ShoppingCarActivity", next.getStringExtra("activityType"));
		assertEquals("请先添加收货地址", lastToast());
	}

	/** 购物车：限购商品加到限购数为止；所选跨境商品金额超限时不能结算 */
	@Test
	public void cartRefusesOverPurchaseLimitAndOverseasCap() {
		logIn();
		putInCart("6", "2");// 挂耳咖啡限量款，每人限购2件
		putInCart("7", "3");// 海外进口奶粉（跨境）228.00×3
		MainActivity main = cartTab();
		// Row 0 is product 6, already at its limit of 2, so plus is refused and the server count
		// stays 2.
		click(row(main, 0), R.id.shopping_car_list_item_numJia);
		assertEquals("该商品限购2件", lastToast());
		assertEquals("2", num("6"));
		// Selecting row 1's shop selects the milk powder, 228.00 × 3 = 684.00, which is above 500,
		// so checkout is refused and nothing starts.
		click(row(main, 1), R.id.shopping_car_list_item_shopTitle_imageBtn);
		click(main.getWindow().getDecorView(), R.id.shoppingCar_confirm);
		assertEquals("跨境购商品价格需低于500元", lastToast());
		assertEquals(null, nextStarted());
	}

	private static MainActivity cartTab() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("isShowIndex", "0");
		intent.putExtra("itemListRightGo", "shoppingCar");
		return start(MainActivity.class, intent);
	}

	/** 购物车列表中第 n 行 */
	private static View row(MainActivity main, int n) {
		ListView list = main.findViewById(R.id.shopping_car_list);
		// Builds row n fresh from the adapter with no recycled view, so tests call row again after
		// each click instead of reusing an old row.
		return list.getAdapter().getView(n, null, list);
	}

	@Test
	public void cartTabEditsSelectsDeletesAndChecksOut() {
		logIn();
		putInCart("3", "1");
		putInCart("17", "1");
		MainActivity main = cartTab();
		View decor = main.getWindow().getDecorView();
		assertNotNull("lines " + Constants.listOrderItem.size(), withText(row(main, 0), "优选自营店"));
		assertNotNull(withText(row(main, 1), "数码生活馆"));
		// 加、减、输入数量：不是最后一行也有自己的数量按钮
		ListView list = main.findViewById(R.id.shopping_car_list);
		// Lays out the ListView's children, so getChildAt(0) exists and isShown can be checked on
		// a real child.
		shadowOf(list).populateItems();
		assertTrue(list.getChildAt(0).findViewById(R.id.shopping_car_list_item_numJia).isShown());
		View first = row(main, 0);
		String pdt = Constants.listOrderItem.get(0).getPdt_id();
		// Quantity trace for that line: 1, plus gives 2, minus gives 1, then the edit dialog sets
		// 5; each step is read back from the server.
		click(first, R.id.shopping_car_list_item_numJia);
		assertEquals("2", num(pdt));
		click(row(main, 0), R.id.shopping_car_list_item_numJian);
		assertEquals("1", num(pdt));
		click(row(main, 0), R.id.shopping_car_itemTextNum);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_num_dialog_num)).setText("5");
		click(dialog.getWindow().getDecorView(), R.id.edit_num_dialog_confirm);
		assertEquals("5", num(pdt));
		// 店铺促销
		click(row(main, 0), R.id.item_info_manBaoYou_tv);
		assertEquals(PromotionBottomActivity.class.getName(), nextStarted().getComponent().getClassName());
		// 打开商品、店铺
		click(row(main, 0), R.id.shopping_car_list_item_itemInfo);
		assertEquals(ItemInfoSlidingActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(row(main, 0), R.id.shopping_car_list_item_shopName);
		assertEquals(ItemListSlidingActivity.class.getName(), nextStarted().getComponent().getClassName());
		// 未选中结算、删除
		click(decor, R.id.shoppingCar_confirm);
		assertEquals("请选择商品！", lastToast());
		// 选中第一家店铺结算
		click(row(main, 0), R.id.shopping_car_list_item_shopTitle_imageBtn);
		click(decor, R.id.shoppingCar_confirm);
		assertEquals(OrderActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("[" + pdt + "]", Constants.confirmListOrderItem.toString());
		// 全选后删除，确认对话框之后
		click(decor, R.id.shopping_car_title_bianji);
		click(decor, R.id.shopping_car_bianji_right_image);
		click(decor, R.id.shoppingCar_goods_delete);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		settle();
		assertTrue(serverCart().isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.shoppingCar_content_lay_empty).getVisibility());
	}
}
