/*
 * Holds one promotion's id, name and class as Strings with plain accessors; GoodsInfo keeps a List
 * of these. toString prints all three fields in declaration order, showing a null value as 'null'
 * inside quotes.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;

/**
 * 促销信息 的实体类
 * 
 */

public class PromotionInfo implements Serializable  {

	private static final long serialVersionUID = 4370240716028216481L;

	private String pmn_id;
	private String pmn_name;
	private String pmn_class;

	public String getPmn_id() {
		return pmn_id;
	}

	public void setPmn_id(String pmn_id) {
		this.pmn_id = pmn_id;
	}

	public String getPmn_name() {
		return pmn_name;
	}

	public void setPmn_name(String pmn_name) {
		this.pmn_name = pmn_name;
	}

	public String getPmn_class() {
		return pmn_class;
	}

	public void setPmn_class(String pmn_class) {
		this.pmn_class = pmn_class;
	}

	@Override public String toString() {
		return "PromotionInfo{"
			+ "pmn_id='" + pmn_id + '\''
			+ ", pmn_name='" + pmn_name + '\''
			+ ", pmn_class='" + pmn_class + '\''
			+ '}';
	}
}
