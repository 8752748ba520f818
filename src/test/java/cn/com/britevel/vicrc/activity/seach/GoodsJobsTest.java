/*
 * Exercises the goods list, goods detail, description and review screens against fixed data on the
 * test server, starting each screen with the extras the app passes. List positions include
 * XListView header rows, so row lookups add getHeaderViewsCount. Paging is done by clicking the
 * footer view, and refresh by sending raw touch events. Detail tests reach the spec popup and
 * contact dialogs through Robolectric shadows, then read the cart back through DataServiceImpl.
 * Every test signs in first, so member-specific calls have a member id.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.manager.impl.DataServiceImpl;
import cn.com.britevel.vicrc.model.shoppingCar.CarGoodsInfo;
import cn.com.britevel.vicrc.util.Constants;
import cn.com.britevel.vicrc.util.listView.XListView;

import static cn.com.britevel.vicrc.activity.seach.SearchJobsTest.find;
import static cn.com.britevel.vicrc.activity.seach.SearchJobsTest.goodsRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 商品列表（排序、翻页、下拉刷新、右侧菜单、店铺）、商品详情与规格、详情页、评论 */
public class GoodsJobsTest extends JobTestBase {

	/** 列表：按销量降序第1页10件，加载更多得到第11件；按价格排序后从头再来，再翻页不重复 */
	@Test
	public void goodsListSortsAndPages() {
		signIn();
		// seachType "norule" with no parameter lists every goods item, 21 in this data.
		Activity list = startList("norule", "");
		View root = list.getWindow().getDecorView();
		XListView xList = (XListView) root.findViewById(R.id.item_list_fragment_xListView);
		assertEquals(10, goodsRows(root));
		assertTrue(name(xList, 0).contains("编织数据线"));// 销量700最高

		// Pages hold 10 rows. The first footer click adds page 2 (20 rows) and the second adds
		// page 3 with the single remaining item (21).
		loadMore(xList);
		loadMore(xList);
		assertEquals(21, goodsRows(root));
		assertTrue(name(xList, 20).contains("挂耳咖啡限量款"));// 销量40最低

		// Changing the sort restarts from page 1 with 10 rows.
		root.findViewById(R.id.item_list_jiage).performClick();// 价格升序
		settle();
		assertEquals(10, goodsRows(root));
		assertTrue(name(xList, 0).contains("编织数据线"));// 19.90最便宜
		loadMore(xList);
		loadMore(xList);
		assertEquals(21, goodsRows(root));
		assertTrue(name(xList, 20).contains("轻薄笔记本电脑"));// 3999.00最贵
		// 列表显示的价格就是排序用的价格（多规格商品为最低价）
		double last = 0;
		// Each row view is built through the list's adapter, whose positions count the header,
		// hence the offset. The price text starts with a currency sign, so substring(1) is parsed
		// and each price must not fall below the previous one.
		for (int i = 0; i < 21; i++) {
			String price = text(xList.getAdapter().getView(i + xList.getHeaderViewsCount(), null, xList), R.id.seach_detail_itemTextPrice);
			assertTrue(price, Double.parseDouble(price.substring(1)) >= last);
			last = Double.parseDouble(price.substring(1));
		}

		// A fourth page is empty: a toast appears and the 21 rows stay.
		loadMore(xList);
		assertEquals("没有更多商品！", lastToast());
		assertEquals(21, goodsRows(root));

		// A pull from the top reloads page 1 (10 rows) under the current price sort.
		pullDown(xList);// 下拉刷新：重新从第1页
		assertEquals(10, goodsRows(root));

		root.findViewById(R.id.item_list_shangjiashijian).performClick();// 上架时间，方向再翻转为降序
		settle();
		assertTrue(name(xList, 0).contains("不锈钢电水壶"));// 2024-06-10 最新

		// Clicks adapter position 1. The started detail intent carries the goods id as the g_id
		// extra.
		xList.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(ItemInfoSlidingActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("g_id"));
	}

	/** 无结果的搜索：隐藏列表并提示 */
	@Test
	public void goodsListWithoutResultSaysSo() {
		signIn();
		// A keyword with no matches toasts and hides the list. goodsRows returns 0 through its
		// visibility check.
		View root = startList("goodsName", "不存在的商品").getWindow().getDecorView();
		assertEquals("没有相关的商品信息！", lastToast());
		assertEquals(0, goodsRows(root));
	}

	/** 店铺商品列表：店铺头显示店名，点开店铺详情；详情可拨打客服电话、复制QQ */
	@Test
	public void shopHeaderOpensShopInfo() {
		signIn();
		// seachType "shopID" with "3" lists that shop's three goods and shows the shop header.
		View root = startList("shopID", "3").getWindow().getDecorView();
		assertEquals(3, goodsRows(root));
		assertEquals("数码生活馆", ((TextView) root.findViewById(R.id.seach_item_shopName)).getText().toString());
		root.findViewById(R.id.seach_item_shop).performClick();
		Intent shop = nextStarted();
		assertEquals(ShopInfoDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("shop_id"));

		ShopInfoDetailActivity info = start(ShopInfoDetailActivity.class, shop);
		assertEquals("数码生活馆", text(info, R.id.shop_info_shopName));
		assertEquals("4008000003", text(info, R.id.shop_info_phoneNum));
		assertEquals("100003", text(info, R.id.shop_info_shopQQ));
		assertTrue(text(info, R.id.shop_info_shopIntroduce).contains("满199元减20元"));
		// The copy button puts the QQ number on the system clipboard as the first clip item.
		info.findViewById(R.id.shop_info_shopQqCopy).performClick();
		assertEquals("复制成功！", lastToast());
		ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("100003", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// 拨打客服电话
		info.findViewById(R.id.shop_info_phoneCall).performClick();
		// Calling goes through a confirm dialog. Its call button starts ACTION_CALL with a tel:
		// URI for the shop phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.shop_dialog_dialog_call).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008000003", call.getDataString());
	}

	/** 右侧菜单：购物车、商品分类、搜索 */
	@Test
	public void rightMenuGoesToCartCategoriesAndSearch() {
		signIn();
		Activity list = startList("cate", "15");
		// Opens the right-hand menu before its buttons are clicked.
		list.findViewById(R.id.seach_item_list_showRight_btn).performClick();
		list.findViewById(R.id.right_menu_go_shoppingCart).performClick();
		Intent cart = nextStarted();
		// The cart entry sends isShowIndex "0" and itemListRightGo naming the target. The
		// personal-centre entry sends isShowIndex "4".
		assertEquals("0", cart.getStringExtra("isShowIndex"));
		assertEquals("shoppingCar", cart.getStringExtra("itemListRightGo"));
		list.findViewById(R.id.right_menu_go_seachCategory).performClick();
		assertEquals("seachCategory", nextStarted().getStringExtra("itemListRightGo"));
		list.findViewById(R.id.right_menu_go_seachHistory).performClick();
		assertEquals(SeachEditActivity.class.getName(), nextStarted().getComponent().getClassName());
		list.findViewById(R.id.right_menu_go_myCenter).performClick();
		assertEquals("4", nextStarted().getStringExtra("isShowIndex"));
	}

	/** 详情：名称、价格、库存、促销；规格弹窗选齐规格后取该货品的价格与库存，数量加减受库存限制 */
	@Test
	public void goodsDetailWithSpecs() {
		signIn();
		Activity detail = startDetail("9");
		// Goods 9 has specs and a full-reduction promotion. The cuxiaojia text carries both the
		// promotion price and the original price.
		assertEquals("快充充电器", text(detail, R.id.item_info_goodsName));
		assertTrue(text(detail, R.id.item_info_cuxiaojia).contains("69.00"));
		assertTrue(text(detail, R.id.item_info_cuxiaojia).contains("149.00"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.item_info_manJian_lay).getVisibility());
		assertTrue(text(detail, R.id.item_info_manJian_tv).contains("满199元减20元"));
		// 规格未选时商品图片已经轮播
		assertNotNull(((android.support.v4.view.ViewPager) detail.findViewById(R.id.itemInfo_viewpager)).getAdapter());

		detail.findViewById(R.id.itemInfo_page_guige_btn).performClick();
		// The spec selector is a PopupWindow, reached through the application shadow's latest
		// popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pop = popup.getContentView();
		// After picking 65W and white, the popup shows that product's stock, 30.
		find(pop, android.widget.Button.class, "65W").performClick();
		find(pop, android.widget.Button.class, "白色").performClick();
		settle();
		assertEquals("30", text(pop, R.id.item_info_kucun));// 白色 65W
		// Picking black in the same row replaces white, giving the black 65W product's price and
		// stock 25.
		find(pop, android.widget.Button.class, "黑色").performClick();// 同一行改选第二个值
		settle();
		assertTrue(text(pop, R.id.item_info_cuxiaojia).contains("149.00"));
		assertEquals("25", text(pop, R.id.item_info_kucun));// 黑色 65W
		// The count starts at 1, so minus is refused with a toast. Plus raises it to 2, within the
		// stock of 25.
		pop.findViewById(R.id.itemInfo_numJian).performClick();
		assertEquals("商品数量不能再减少了", lastToast());
		pop.findViewById(R.id.itemInfo_numJia).performClick();
		assertEquals("2", text(pop, R.id.itemInfo_itemTextNum));
		// 确定后加入购物车：加入的是选中的货品
		pop.findViewById(R.id.itemInfo_guige_dialog_confirm).performClick();
		settle();
		// After confirm, the spec button shows the chosen values and count. The regex allows one
		// or more spaces before the dashes.
		assertTrue(text(detail, R.id.itemInfo_page_guige_btn).matches("65W / 黑色 +--- 2件"));
		detail.findViewById(R.id.itemInfo_addGoodsByCar).performClick();
		settle();
		assertEquals("加入购物车成功！", lastToast());
		// Reads the first cart line for the signed-in member. Product 16 and count 2 show that the
		// selected variant and quantity were added.
		CarGoodsInfo line = new DataServiceImpl().getCarGoodsInfo(Constants.member_info.getM_id()).get("SUCCESS").get(0).getListCarGoodsInfo().get(0);
		assertEquals("16", line.getPdt_id());
		assertEquals("2", line.getNum());
	}

	/** 限购商品：显示限购时间与件数；数量加到限购数为止 */
	@Test
	public void limitedGoodsShowsLimit() {
		signIn();
		// Goods 4 is limited: its limit end time and the limit count of 2 are shown.
		Activity detail = startDetail("4");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.item_info_xianGouTime_lay).getVisibility());
		assertTrue(text(detail, R.id.item_info_xianGouTime_end_tv).contains("2030-12-31"));
		assertTrue(text(detail, R.id.item_info_xianGou_num_tv).contains("2"));
		// 无规格商品：不显示规格栏，库存取它唯一的货品
		assertEquals(View.GONE, detail.findViewById(R.id.itemInfo_guige_lay).getVisibility());
		assertEquals("30", text(detail, R.id.item_info_kucun));
		// 联系卖家：客服电话
		detail.findViewById(R.id.itemInfo_shopInfo_call).performClick();
		android.app.Dialog contact = ShadowDialog.getLatestDialog();
		// The contact dialog shows the seller's phone, and its call button dials that number.
		assertEquals("4008000001", text(contact.getWindow().getDecorView(), R.id.shop_dialog_contactInfo));
		contact.findViewById(R.id.shop_dialog_dialog_call).performClick();
		assertEquals("tel:4008000001", nextStarted().getDataString());
	}

	/** 详情页：图文详情与规格参数 */
	@Test
	public void detailPageShowsDescriptionAndParameters() {
		signIn();
		Activity detail = startDetail("9");
		// The graphic button starts the detail-page screen, which is then started from the
		// recorded intent.
		detail.findViewById(R.id.itemInfo_btn_griphic).performClick();
		Intent page = nextStarted();
		assertEquals(ItemInfoFragmentPageDetail.class.getName(), page.getComponent().getClassName());
		Activity pageDetail = start(ItemInfoFragmentPageDetail.class, page);
		assertEquals("快充充电器", text(pageDetail, R.id.itemPageDetail_top_goodsName));
		WebView web = (WebView) pageDetail.findViewById(R.id.graphic_webview);
		// The description HTML is loaded with loadDataWithBaseURL and read back from the WebView
		// shadow.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("多协议快充"));
		((RadioButton) pageDetail.findViewById(R.id.itemDetail_btn_basicintroduce)).performClick();
		settle();
		assertNotNull(find(pageDetail.findViewById(R.id.basicIntroduce_lay), TextView.class, "输入：100-240V"));
	}

	/** 评论：综合好评率与评论列表，评论人打码；没有评论的商品提示 */
	@Test
	public void reviewsShowAverageAndMaskedPhones() {
		signIn();
		Activity detail = startDetail("1");
		detail.findViewById(R.id.itemInfo_btn_comment).performClick();
		Intent reviews = nextStarted();
		assertEquals(GoodsCommentListActivity.class.getName(), reviews.getComponent().getClassName());
		GoodsCommentListActivity comments = start(GoodsCommentListActivity.class, reviews);
		ListView list = (ListView) comments.findViewById(R.id.comment_xListView);
		// Goods 1 has two reviews. Header and footer rows are subtracted from the adapter count.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertNotNull(find(comments.getWindow().getDecorView(), TextView.class, "很新鲜，小包装方便。"));
		assertEquals("90%", text(comments, R.id.commentCount));// (100 + 80) / 2
		assertNotNull(find(comments.getWindow().getDecorView(), TextView.class, "*五"));// 王五 打码
		// 没有名字和邮箱的评论人：手机号打码
		GoodsCommentListActivity phones = start(GoodsCommentListActivity.class, new Intent(comments, GoodsCommentListActivity.class).putExtra("g_id", "9"));
		assertNotNull(find(phones.getWindow().getDecorView(), TextView.class, "139***5678"));

		start(GoodsCommentListActivity.class, new Intent(comments, GoodsCommentListActivity.class).putExtra("g_id", "2"));
		// Goods 2 has no reviews, so only a toast is shown.
		assertEquals("该商品没有评论！", lastToast());
	}

	/**
	 * seachType selects the list mode and typeParams its argument. The values used here are
	 * "norule", "goodsName" with a keyword, "shopID" with a shop id, and "cate" with a category
	 * id.
	 */
	private static Activity startList(String seachType, String typeParams) {
		return start(ItemListSlidingActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemListSlidingActivity.class)
				.putExtra("seachType", seachType).putExtra("typeParams", typeParams));
	}

	private static Activity startDetail(String gId) {
		return start(ItemInfoSlidingActivity.class, new Intent(RuntimeEnvironment.getApplication(), ItemInfoSlidingActivity.class)
				.putExtra("g_id", gId));
	}

	/** 点列表尾部“加载更多” */
	private static void loadMore(XListView list) {
		// The footer is the adapter's last position. Its view is built with getView and its
		// content clicked, then settle lets the next page load.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
	}

	/** 在列表顶部向下拉再松开 */
	private static void pullDown(XListView list) {
		// Down at y 10, move to y 1000, up at y 1000: a 990 px drag starting at the top of the
		// list.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 1000, 0));
		settle();
	}

	private static String name(XListView list, int row) {
		// Row indices skip the header rows. Items are GoodsInfo models.
		Object goods = list.getItemAtPosition(row + list.getHeaderViewsCount());
		return ((cn.com.britevel.vicrc.model.seach.GoodsInfo) goods).getG_name();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
