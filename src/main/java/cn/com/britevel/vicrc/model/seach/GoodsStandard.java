/*
 * Serializable specification entry that holds a spec name, its values both as a list and as an
 * array, and the value currently chosen. The list and the array are set separately, and nothing
 * here keeps them in step.
 */
package cn.com.britevel.vicrc.model.seach;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格（规格名及其可选值）
 */
public class GoodsStandard implements Serializable {
	private static final long serialVersionUID = 396361666957758680L;
	private String sku_name; // 规格名
	private List<String> sku_value; // 规格值
	private String[] valueArr; // 规格值数组
	private String selectedValue; // 选中的规格值

	public String getSku_name() {
		return sku_name;
	}

	public String[] getValueArr() {
		return valueArr;
	}

	public String getSelectedValue() {
		return selectedValue;
	}

	public void setSku_name(String sku_name) {
		this.sku_name = sku_name;
	}

	/**
	 * Only a setter exists for the list; values are read back through getValueArr, which this
	 * setter does not fill.
	 */
	public void setSku_value(List<String> sku_value) {
		this.sku_value = sku_value;
	}

	public void setValueArr(String[] valueArr) {
		this.valueArr = valueArr;
	}

	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
}
