/*
 * Serializable two-level category node: a big-category name plus the list of its
 * ItemCategoryDetail subcategories, with plain getters and setters.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;
import java.util.List;

/**
 * 商品大类
 */
public class ItemCategory implements Serializable {
	private static final long serialVersionUID = 1928478689004316506L;
	private String bigCategoryName; // 大类名称
	private List<ItemCategoryDetail> listCategoryDetail; // 小类列表

	public String getBigCategoryName() {
		return bigCategoryName;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public List<ItemCategoryDetail> getListCategoryDetail() {
		return listCategoryDetail;
	}

	public void setBigCategoryName(String bigCategoryName) {
		this.bigCategoryName = bigCategoryName;
	}

	public void setListCategoryDetail(List<ItemCategoryDetail> listCategoryDetail) {
		this.listCategoryDetail = listCategoryDetail;
	}
}
