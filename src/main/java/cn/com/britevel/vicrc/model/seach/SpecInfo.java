/*
 * Groups the spec data of a detail screen. It holds a list of Sku entries, each a spec name with a
 * map of its values, plus a map from a key to an Attr that holds stock as text.
 */
package cn.com.britevel.vicrc.model.seach;

import java.util.List;
import java.util.Map;

/**
 * 搜索详情界面规格信息
 *
 */
public class SpecInfo {
	
	private List<Sku> sku_names;
	
	private Map<String, Attr> sku_name_map;

	public List<Sku> getSku_names() {
		return sku_names;
	}

	public Map<String, Attr> getSku_name_map() {
		return sku_name_map;
	}

	public void setSku_names(List<Sku> sku_names) {
		this.sku_names = sku_names;
	}

	public void setSku_name_map(Map<String, Attr> sku_name_map) {
		this.sku_name_map = sku_name_map;
	}

	/**
	 * Not static, so an Attr or Sku can only be built through an existing SpecInfo instance, as
	 * specInfo.new Attr().
	 */
	public class Attr {
		private String stock;

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}
	}

	public class Sku {
		
		private String sku_name;
		
		private Map<String, String> sku_value;

		public String getSku_name() {
			return sku_name;
		}

		public Map<String, String> getSku_value() {
			return sku_value;
		}

		public void setSku_name(String sku_name) {
			this.sku_name = sku_name;
		}

		public void setSku_value(Map<String, String> sku_value) {
			this.sku_value = sku_value;
		}
		
	}
}
