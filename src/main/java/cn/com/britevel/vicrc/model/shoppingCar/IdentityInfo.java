/*
 * Serializable ID-card record for a member, holding the id, member id, name and card number as
 * Strings. The transient slideView lets a list row keep its slide view on the item without that
 * view being serialized.
 */
package cn.com.britevel.vicrc.model.shoppingCar;

import java.io.Serializable;
import cn.com.britevel.vicrc.util.slidedelete.SlideView;

/**
 * 身份证信息
 */
public class IdentityInfo implements Serializable {
	private static final long serialVersionUID = 2541256914490685401L;
	private String id; // ID
	private String m_id; // 会员ID
	private String name; // 姓名
	private String idcard; // 身份证号
	/** 列表项的侧滑视图（界面用，不参与序列化和解析） */
	public transient SlideView slideView;

	/**
	 * id has a getter but no setter in this class, unlike the other text fields.
	 */
	public String getId() {
		return id;
	}

	public String getM_id() {
		return m_id;
	}

	public String getName() {
		return name;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
}
