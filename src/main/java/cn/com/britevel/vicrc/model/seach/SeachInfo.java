/*
 * Holds one node of a category tree as plain text fields, with no logic of its own. A top-level
 * SeachInfo has the same id, parent id, name, level, parent flag, order and image fields as its
 * nested Children. Each Children can hold its own list of Children, so the tree can nest to any
 * depth. Every field stays null until its setter is called.
 */
package cn.com.britevel.vicrc.model.seach;

import java.util.List;

public class SeachInfo{

	private String gc_id;
	
	private String image_url;
	
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getImage_url() {
		return image_url;
	}

	private String gc_parent_id;
	
	/**
	 * The getter hands back this same list object, not a copy, so changes made through it show up
	 * in this node.
	 */
	private List<Children> children;
	
	private String gc_name;
	
	private String gc_level;
	
	private String gc_is_parent;
	
	private String gc_order;
	
	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public void setGc_is_parent(String gc_is_parent) {
		this.gc_is_parent = gc_is_parent;
	}
	
	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}

	public void setGc_level(String gc_level) {
		this.gc_level = gc_level;
	}

	public void setChildren(List<Children> children) {
		this.children = children;
	}

	public void setGc_order(String gc_order) {
		this.gc_order = gc_order;
	}

	public void setGc_parent_id(String gc_parent_id) {
		this.gc_parent_id = gc_parent_id;
	}

	public String getGc_id() {
		return gc_id;
	}

	public String getGc_is_parent() {
		return gc_is_parent;
	}

	public String getGc_name() {
		return gc_name;
	}

	public String getGc_level() {
		return gc_level;
	}

	public List<Children> getChildren() {
		return children;
	}

	public String getGc_order() {
		return gc_order;
	}

	public String getGc_parent_id() {
		return gc_parent_id;
	}

	/**
	 * Static, so a Children can be created without a SeachInfo instance. It repeats the outer
	 * fields, but its own children list is typed to Children, which is what makes the nesting
	 * recursive.
	 */
	public static  class Children {
		private String gc_id;
		
		private String image_url;


		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getImage_url() {
			return image_url;
		}
		
		private String gc_parent_id;
		
		/**
		 * Null means no list was ever set, and it is kept apart from an empty list, so code
		 * walking the tree has to handle both.
		 */
		private List<Children>  children;
		
		private String gc_name;
		
		private String gc_level;
		
		private String gc_is_parent;
		
		private String gc_order;
		
		public void setGc_id(String gc_id) {
			this.gc_id = gc_id;
		}

		public void setGc_is_parent(String gc_is_parent) {
			this.gc_is_parent = gc_is_parent;
		}
		
		public void setGc_name(String gc_name) {
			this.gc_name = gc_name;
		}

		public void setGc_level(String gc_level) {
			this.gc_level = gc_level;
		}

		public void setChildren(List<Children> children) {
			this.children = children;
		}

		public void setGc_order(String gc_order) {
			this.gc_order = gc_order;
		}

		public void setGc_parent_id(String gc_parent_id) {
			this.gc_parent_id = gc_parent_id;
		}

		public String getGc_id() {
			return gc_id;
		}

		public String getGc_is_parent() {
			return gc_is_parent;
		}

		public String getGc_name() {
			return gc_name;
		}

		public String getGc_level() {
			return gc_level;
		}

		public List<Children> getChildren() {
			return children;
		}

		public String getGc_order() {
			return gc_order;
		}

		public String getGc_parent_id() {
			return gc_parent_id;
		}
	}
	
}
