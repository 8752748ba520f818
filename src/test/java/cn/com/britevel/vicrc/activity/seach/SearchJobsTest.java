/*
 * Tests the category tab and the keyword and hot-term search screens, opening the goods list each
 * one leads to and counting its rows. It also holds view helpers that GoodsJobsTest imports.
 * goodsRows counts the goods rows on a list screen. find walks a whole view tree for the first
 * view of a given type whose text contains a string. Search history persists in seachHistory.txt
 * between searches, so the history test reads that file directly.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.com.britevel.vicrc.JobTestBase;
import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.activity.login.MainActivity;
import cn.com.britevel.vicrc.util.GyUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** 分类标签页与关键字搜索（最近搜索、热门搜索） */
public class SearchJobsTest extends JobTestBase {

	/** 分类：主界面点“分类”标签显示服务器的一级分类，点一个一级分类显示它的二、三级分类，点三级分类打开该分类的商品列表 */
	@Test
	public void categoriesTabShowsServerTreeAndOpensGoodsList() {
		signIn();
		MainActivity activity = start(MainActivity.class);
		// The main_search button switches to the category tab, and settle lets the server's
		// categories load.
		activity.findViewById(R.id.main_search).performClick();
		settle();
		ListView left = (ListView) activity.findViewById(R.id.seach_category_left);
		ListView right = (ListView) activity.findViewById(R.id.seach_category_right);
		// Six top-level categories are listed. Before any click the right side already shows one
		// category's subtree, which clicking index 2 replaces.
		assertEquals(6, left.getCount());
		assertNotNull(find(left, TextView.class, "食品\n饮料"));
		assertNotNull(find(right, TextView.class, "休闲零食"));
		assertNotNull(find(right, TextView.class, "坚果炒货"));

		left.performItemClick(left.getChildAt(2), 2, 2);
		settle();
		assertEquals(null, find(right, TextView.class, "休闲零食"));
		assertNotNull(find(right, TextView.class, "手机配件"));
		// Clicking a third-level category opens the goods list with seachType "type" and that
		// category's id.
		find(right, TextView.class, "充电器").performClick();

		Intent list = nextStarted();
		assertEquals(ItemListSlidingActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("type", list.getStringExtra("seachType"));
		assertEquals("311", list.getStringExtra("typeParams"));
		View listRoot = start(ItemListSlidingActivity.class, list).getWindow().getDecorView();
		assertNotNull(find(listRoot, TextView.class, "快充充电器"));
		assertEquals(1, goodsRows(listRoot));
	}

	/** 搜索：空关键字被拒；搜索写入最近搜索并打开该关键字的商品列表；最近搜索页列出并可再搜 */
	@Test
	public void keywordSearchIsSavedAndOpensGoodsList() {
		signIn();
		SeachEditActivity edit = start(SeachEditActivity.class);
		// An empty keyword toasts and starts no screen.
		edit.findViewById(R.id.seach_edit_btnSearch).performClick();
		assertEquals("请输入商品名称！", lastToast());
		assertEquals(null, nextStarted());

		((EditText) edit.findViewById(R.id.seach_edit_edit)).setText("充电器");
		edit.findViewById(R.id.seach_edit_btnSearch).performClick();
		Intent list = nextStarted();
		assertEquals(ItemListSlidingActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("goodsName", list.getStringExtra("seachType"));
		assertEquals("充电器", list.getStringExtra("typeParams"));
		View listRoot = start(ItemListSlidingActivity.class, list).getWindow().getDecorView();
		assertNotNull(find(listRoot, TextView.class, "快充充电器"));
		assertEquals(1, goodsRows(listRoot));

		// 最近搜索页
		ListView history = (ListView) tab(start(SeachEditActivity.class), "historyTab").findViewById(R.id.seach_history_list);
		assertEquals(1, history.getCount());
		// The adapter item is the stored keyword itself.
		assertEquals("充电器", history.getItemAtPosition(0));
		history.performItemClick(history.getChildAt(0), 0, 0);
		list = nextStarted();
		assertEquals("goodsName", list.getStringExtra("seachType"));
		assertEquals("充电器", list.getStringExtra("typeParams"));
	}

	/** 最近搜索最多保存10条，新的在前，已有的不重复写入 */
	@Test
	public void searchHistoryKeepsTenNewestWithoutDuplicates() {
		// Twelve searches followed by a repeat of the newest. The file keeps the ten newest, from
		// 词12 down to 词3, and the repeat adds no entry.
		for (int i = 1; i <= 12; i++) {
			search("词" + i);
		}
		search("词12");
		List<String> history = GyUtils.getSdCard("seachHistory.txt");
		assertEquals(10, history.size());
		assertEquals("词12", history.get(0));
		assertEquals("词3", history.get(9));
	}

	/** 热门搜索：点一个热门词打开该分类的商品列表，列表显示该分类的商品 */
	@Test
	public void hotTermOpensItsCategory() {
		signIn();
		Activity hot = tab(start(SeachEditActivity.class), "hotTab");
		// The hot term opens the goods list for category 13, which holds two goods.
		find(hot.getWindow().getDecorView(), Button.class, "手机").performClick();
		Intent list = nextStarted();
		assertEquals(ItemListSlidingActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("cate", list.getStringExtra("seachType"));
		assertEquals("13", list.getStringExtra("typeParams"));
		View listRoot = start(ItemListSlidingActivity.class, list).getWindow().getDecorView();
		assertEquals(2, goodsRows(listRoot));
		assertNotNull(find(listRoot, TextView.class, "四核智能手机"));
	}

	/** Robolectric 的 TabHost 只记下标签页，不启动其中的页面：按 app 登记的 Intent 启动该页 */
	private static Activity tab(SeachEditActivity edit, String tag) {
		// The TabHost shadow gives the spec registered for the tag, and the spec's shadow gives
		// the Intent the app set as its content.
		Intent content = shadowOf(shadowOf(edit.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return start(classOf(content), content);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Loads the activity class by the intent's component name. A missing class becomes an
			// AssertionError, so callers need no checked exception.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void search(String word) {
		SeachEditActivity edit = start(SeachEditActivity.class);
		((EditText) edit.findViewById(R.id.seach_edit_edit)).setText(word);
		edit.findViewById(R.id.seach_edit_btnSearch).performClick();
	}

	/** 商品列表中显示的商品行数 */
	static int goodsRows(View root) {
		ListView list = (ListView) root.findViewById(R.id.item_list_fragment_xListView);
		// Returns 0 while the list is hidden or has no adapter yet. Otherwise header and footer
		// rows are subtracted from the count.
		return list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				? list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() : 0;
	}

	/** 视图树中文字为 text 的第一个 type 类视图 */
	@SuppressWarnings("unchecked")
	static <T extends TextView> T find(View root, Class<T> type, String text) {
		// Views are collected root first, depth first, so the first match in tree order wins.
		// contains also accepts partial text, such as a name inside a longer title.
		List<View> all = new ArrayList<View>();
		collect(root, all);
		for (View v : all) {
			if (type.isInstance(v) && ((TextView) v).getText().toString().contains(text)) {
				return (T) v;
			}
		}
		return null;
	}

	/**
	 * Adds the view before its children, recursing into every ViewGroup.
	 */
	private static void collect(View v, List<View> all) {
		all.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), all);
			}
		}
	}
}
