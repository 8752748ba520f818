/*
 * Serializable subcategory entry with an id and a display name, both Strings, held in
 * ItemCategory's detail list.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;

/**
 * 商品小类
 */
public class ItemCategoryDetail implements Serializable {
	private static final long serialVersionUID = 1109862194316708751L;
	private String id; // 分类ID
	private String name; // 分类名称

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
