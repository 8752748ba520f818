/*
 * Hosts the goods list screen: it inflates a title bar, sets the title from the hosting activity's
 * intent, and puts an ItemListFragmentPage into the content area as a child fragment. Views are
 * looked up in onCreateView and their click handlers are wired in onActivityCreated, so the
 * handlers rely on initUI having run first. The right menu button expects the hosting activity to
 * be an ItemListSlidingActivity.
 */
package cn.com.britevel.vicrc.activity.seach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.britevel.vicrc.R;
import cn.com.britevel.vicrc.util.GyUtils;

/**
 * 商品列表容器：标题栏（返回、标题、右侧菜单）+ 商品列表ItemListFragmentPage
 */
public class ItemListFragment extends Fragment {

	private View mView;
	private ImageView seach_item_list_return;
	private ImageView seach_item_list_showRight_btn;
	private TextView seach_item_list_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_item_list, container, false);

		this.initUI();

		return mView;
	}

	public void initUI() {
		seach_item_list_return = (ImageView) mView.findViewById(R.id.seach_item_list_return);
		seach_item_list_showRight_btn = (ImageView) mView.findViewById(R.id.seach_item_list_showRight_btn);
		seach_item_list_title = (TextView) mView.findViewById(R.id.seach_item_list_title);

		// 标题：分类名称或店铺名称，都没有时保留默认的"商品列表"
		Intent intent = getActivity().getIntent();
		String itemListTopMenuTv = intent.getStringExtra("itemListTopMenuTv");
		String shopName = intent.getStringExtra("shopName");
		// A category name wins over a shop name; for example, when both extras are set, the
		// category name is shown.
		if (GyUtils.isNotEmpty(itemListTopMenuTv)) {
			seach_item_list_title.setText(itemListTopMenuTv);
		} else if (GyUtils.isNotEmpty(shopName)) {
			seach_item_list_title.setText(shopName);
		}

		// 商品列表页面
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.seach_item_list_content, new ItemListFragmentPage());
		t.commit();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		seach_item_list_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the whole hosting activity, not just this fragment.
				getActivity().finish();
			}
		});

		/* 右侧菜单 展开收缩 */
		seach_item_list_showRight_btn.setOnClickListener(new View.OnClickListener() {

			// The cast throws if this fragment is hosted by any other activity type.
			@Override
			public void onClick(View v) {
				((ItemListSlidingActivity) ItemListFragment.this.getActivity()).showRight();
			}
		});
	}
}
