/*
 * Holds one product comment and its supplier reply as plain String fields behind getter/setter
 * pairs, and can be serialized. The only accessor with logic is the content getter, which strips
 * literal backslash-r and backslash-n text sequences and writes the stripped value back into the
 * field, so the first read changes the stored state. Every other value, including scores, flags
 * and timestamps, is stored and returned exactly as set, with no parsing or checks.
 */
package cn.com.britevel.vicrc.model.seach;

import cn.com.britevel.vicrc.util.GyUtils;

import java.io.Serializable;

/**
 * 商品评论 信息实体类
 * 
 */

public class GoodsComment implements Serializable  {

	/**
	 * Fixed version number for Java serialization; changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -73955079349236974L;

	private String gcom_id;
	private String m_id;
	private String g_id;
	private String o_id;
	private String gcom_title;
	private String gcom_content;
	private String gcom_mbname;
	private String gcom_email;
	private String gcom_phone;
	private String gcom_qq;
	private String gcom_ip_address;
	/**
	 * The score is kept as text; nothing here parses it or limits its range, so callers must
	 * convert and validate it themselves.
	 */
	private String gcom_star_score;
	private String gcom_verify;
	private String gcom_status;
	private String gcom_parentid;
	private String gcom_contacts;
	private String gcom_create_time;
	private String gcom_update_time;

	// 供应商回复相关

	private String replyer_name;
	private String replyer_role;

	private String reply_content;
	private String reply_status;
	private String reply_date;

	/**
	 * All pictures share this one String; the class does no splitting or formatting of it.
	 */
	private String pictures;

	public String getGcom_id() {
		return gcom_id;
	}

	public void setGcom_id(String gcom_id) {
		this.gcom_id = gcom_id;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	public String getO_id() {
		return o_id;
	}

	public void setO_id(String o_id) {
		this.o_id = o_id;
	}

	public String getGcom_title() {
		return gcom_title;
	}

	public void setGcom_title(String gcom_title) {
		this.gcom_title = gcom_title;
	}

	/**
	 * The Java literal "\\r" is a backslash followed by the letter r, not a carriage-return
	 * character, so real line breaks pass through untouched and only the two-character escape
	 * texts are removed. For example, stored text good\nitem with a literal backslash-n comes back
	 * as gooditem. The cleaned string is assigned to the field, so later reads, and any code that
	 * reads the field directly after this call, see the cleaned form.
	 */
	public String getGcom_content() {
		// The isNotEmpty check runs before contains, and replace drops every occurrence, not just
		// the first.
		if(GyUtils.isNotEmpty(gcom_content) && gcom_content.contains("\\r")){
			gcom_content = gcom_content.replace("\\r", "");
		}
		// Works on the result of the first step, so a value holding both sequences loses all of
		// them in one call.
		if(GyUtils.isNotEmpty(gcom_content) && gcom_content.contains("\\n")){
			gcom_content = gcom_content.replace("\\n", "");
		}
		return gcom_content;
	}

	/**
	 * Stores the text unchanged; the cleaning waits for the first getter call.
	 */
	public void setGcom_content(String gcom_content) {
		this.gcom_content = gcom_content;
	}

	public String getGcom_mbname() {
		return gcom_mbname;
	}

	public void setGcom_mbname(String gcom_mbname) {
		this.gcom_mbname = gcom_mbname;
	}

	public String getGcom_email() {
		return gcom_email;
	}

	public void setGcom_email(String gcom_email) {
		this.gcom_email = gcom_email;
	}

	public String getGcom_phone() {
		return gcom_phone;
	}

	public void setGcom_phone(String gcom_phone) {
		this.gcom_phone = gcom_phone;
	}

	public String getGcom_qq() {
		return gcom_qq;
	}

	public void setGcom_qq(String gcom_qq) {
		this.gcom_qq = gcom_qq;
	}

	public String getGcom_ip_address() {
		return gcom_ip_address;
	}

	public void setGcom_ip_address(String gcom_ip_address) {
		this.gcom_ip_address = gcom_ip_address;
	}

	public String getGcom_star_score() {
		return gcom_star_score;
	}

	public void setGcom_star_score(String gcom_star_score) {
		this.gcom_star_score = gcom_star_score;
	}

	public String getGcom_verify() {
		return gcom_verify;
	}

	public void setGcom_verify(String gcom_verify) {
		this.gcom_verify = gcom_verify;
	}

	public String getGcom_status() {
		return gcom_status;
	}

	public void setGcom_status(String gcom_status) {
		this.gcom_status = gcom_status;
	}

	public String getGcom_parentid() {
		return gcom_parentid;
	}

	public void setGcom_parentid(String gcom_parentid) {
		this.gcom_parentid = gcom_parentid;
	}

	public String getGcom_contacts() {
		return gcom_contacts;
	}

	public void setGcom_contacts(String gcom_contacts) {
		this.gcom_contacts = gcom_contacts;
	}

	public String getGcom_create_time() {
		return gcom_create_time;
	}

	public void setGcom_create_time(String gcom_create_time) {
		this.gcom_create_time = gcom_create_time;
	}

	public String getGcom_update_time() {
		return gcom_update_time;
	}

	public void setGcom_update_time(String gcom_update_time) {
		this.gcom_update_time = gcom_update_time;
	}

	public String getReplyer_name() {
		return replyer_name;
	}

	public void setReplyer_name(String replyer_name) {
		this.replyer_name = replyer_name;
	}

	public String getReplyer_role() {
		return replyer_role;
	}

	public void setReplyer_role(String replyer_role) {
		this.replyer_role = replyer_role;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReply_status() {
		return reply_status;
	}

	public void setReply_status(String reply_status) {
		this.reply_status = reply_status;
	}

	public String getReply_date() {
		return reply_date;
	}

	public void setReply_date(String reply_date) {
		this.reply_date = reply_date;
	}

	public String getPictures() {
		return pictures;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

}
