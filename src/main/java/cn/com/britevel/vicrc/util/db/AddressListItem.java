/*
 * Plain bean for one region row, holding its id and its decoded name; ProvinceAdapter fills it
 * from a cursor and shows cr_name in its list.
 */
package cn.com.britevel.vicrc.util.db;

/**
 * 地区列表项（city_region 表的一行：地区编号、地区名称）
 */
public class AddressListItem {

	private String cr_id;

	private String cr_name;

	public AddressListItem() {
	}

	public String getCr_id() {
		return cr_id;
	}

	public void setCr_id(String cr_id) {
		this.cr_id = cr_id;
	}

	public String getCr_name() {
		return cr_name;
	}

	public void setCr_name(String cr_name) {
		this.cr_name = cr_name;
	}
}
