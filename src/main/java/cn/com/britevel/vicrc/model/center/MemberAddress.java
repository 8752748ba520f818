/*
 * Holds one delivery address as String fields plus two UI references, a TextView and a SlideView,
 * that let a list row or form reach its widgets through the record. Some accessors clean values.
 * setDistrict drops every "null" substring on write, getCountry_province_city_district drops them
 * on read, and getRa_post_code maps "0" to an empty string. As a result, a stored field and its
 * getter's result can differ. toString prints the raw stored fields, not the cleaned getter
 * values.
 */
package cn.com.britevel.vicrc.model.center;

import android.widget.TextView;

import cn.com.britevel.vicrc.util.slidedelete.SlideView;

import java.io.Serializable;

/**
 * 用户收货地址实体类
 */

public class MemberAddress implements Serializable {
	/**
	 * Fixed version id; the UI fields below are part of the serialized shape because none of them
	 * is transient.
	 */
	private static final long serialVersionUID = 703944058819679337L;

	/**
	 * 用户地址ID（PK）
	 */
	private String ra_id;
	/**
	 * 用户状态标识（FK）
	 */
	private String cr_id;
	/**
	 * 会员ID（FK）
	 */
	private String m_id;
	/**
	 * 收货人
	 */
	private String ra_name;
	/**
	 * 详细地址
	 */
	private String ra_detail;
	/**
	 * 邮编
	 */
	private String ra_post_code;
	/**
	 * 联系人电话
	 */
	private String ra_phone;
	/**
	 * 联系人手机号码
	 */
	private String ra_mobile_phone;
	/**
	 * 是否默认地址(N:非默认地址 Y:默认地址)
	 */
	private String ra_is_default;
	/**
	 * 地址状态(0:正常 1：删除)
	 */
	private String ra_status;
	/**
	 * 创建时间
	 */
	private String ra_create_time;
	/**
	 * 更新时间
	 */
	private String ra_update_time;
	/**
	 * 国家(中国)
	 */
	private String country;
	/**
	 * Region ids are kept next to the region names in province, city and district. Nothing here
	 * keeps an id and its name in step, so set both when either changes.
	 */
	private String province_id;
	
	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}

	private String city_id;
	private String district_id;
	
	/**
	 * Stored as given; the "null" text is removed only when the value is read through its getter.
	 */
	private String country_province_city_district;

	public TextView getAddAddressTextView() {
		return addAddressTextView;
	}

	public void setAddAddressTextView(TextView addAddressTextView) {
		this.addAddressTextView = addAddressTextView;
	}

	/**
	 * A widget reference held inside the data record. A record kept after its screen is gone still
	 * refers to that view.
	 */
	private TextView addAddressTextView;

	public String getProvince() {
		return province;
	}

	private String province;
	private String city;
	private String district;

	/**
	 * Leaves every field null, so the getters return null until setters or deserialization fill
	 * them. The one exception is getRa_post_code, which also returns null in this state.
	 */
	public MemberAddress() {
		super();
	}

	public String getIsAddOrUpdate() {
		return isAddOrUpdate;
	}

	public void setIsAddOrUpdate(String isAddOrUpdate) {
		this.isAddOrUpdate = isAddOrUpdate;
	}

	/**
	 * 是否增加地址或更新地址
	 */
	private String isAddOrUpdate;
	
	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	/**
	 * Requires a non-null argument, because contains throws NullPointerException on null.
	 * getCountry_province_city_district, by contrast, checks for null first.
	 */
	public void setDistrict(String district) {
		// Removes every occurrence, not only a trailing one. "Haidiannull" becomes "Haidian",
		// "null" becomes an empty string, and any text containing those four letters is cut as
		// well.
		if(district.contains("null")){
			this.district = district.replace("null", "");
		} else {
			this.district = district;
		}
	}
	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}

	/**
	 * Public, so callers can read or replace it directly as well as through the accessors.
	 */
	public SlideView slideView;
	public String getRa_id() {
		return ra_id;
	}

	public void setRa_id(String ra_id) {
		this.ra_id = ra_id;
	}

	public String getCr_id() {
		return cr_id;
	}

	public void setCr_id(String cr_id) {
		this.cr_id = cr_id;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}

	public String getRa_name() {
		return ra_name;
	}

	public void setRa_name(String ra_name) {
		this.ra_name = ra_name;
	}

	public String getRa_detail() {
		return ra_detail;
	}

	public void setRa_detail(String ra_detail) {
		this.ra_detail = ra_detail;
	}

	public String getRa_post_code() {
		// A stored "0" reads back as an empty string, while other values, including null, pass
		// through unchanged. toString still shows the stored "0".
		return "0".equals(ra_post_code) ? "" : ra_post_code;
	}

	public void setRa_post_code(String ra_post_code) {
		this.ra_post_code = ra_post_code;
	}

	public String getRa_phone() {
		return ra_phone;
	}

	public void setRa_phone(String ra_phone) {
		this.ra_phone = ra_phone;
	}

	public String getRa_mobile_phone() {
		return ra_mobile_phone;
	}

	public void setRa_mobile_phone(String ra_mobile_phone) {
		this.ra_mobile_phone = ra_mobile_phone;
	}

	public String getRa_is_default() {
		return ra_is_default;
	}

	public void setRa_is_default(String ra_is_default) {
		this.ra_is_default = ra_is_default;
	}

	public String getRa_status() {
		return ra_status;
	}

	public void setRa_status(String ra_status) {
		this.ra_status = ra_status;
	}

	public String getRa_create_time() {
		return ra_create_time;
	}

	public void setRa_create_time(String ra_create_time) {
		this.ra_create_time = ra_create_time;
	}

	public String getRa_update_time() {
		return ra_update_time;
	}

	public void setRa_update_time(String ra_update_time) {
		this.ra_update_time = ra_update_time;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry_province_city_district() {
		// The null check comes first, so an unset value returns null instead of throwing. For
		// example, "China Beijing null" comes back as "China Beijing ".
		if (country_province_city_district != null && country_province_city_district.contains("null")) {
			return country_province_city_district.replace("null", "");
		} else {
			return country_province_city_district;
		}
	}

	public void setCountry_province_city_district(String country_province_city_district) {
		this.country_province_city_district = country_province_city_district;
	}
	
	@Override
	public String toString()
	{
		// Builds the text from the fields directly, so values appear as stored. For example,
		// ra_post_code shows "0" and country_province_city_district keeps any "null" text, unlike
		// their getters.
		return "MemberAddress{" +
				"ra_id='" + ra_id + '\'' +
				", cr_id='" + cr_id + '\'' +
				", m_id='" + m_id + '\'' +
				", ra_name='" + ra_name + '\'' +
				", ra_detail='" + ra_detail + '\'' +
				", ra_post_code='" + ra_post_code + '\'' +
				", ra_phone='" + ra_phone + '\'' +
				", ra_mobile_phone='" + ra_mobile_phone + '\'' +
				", ra_is_default='" + ra_is_default + '\'' +
				", ra_status='" + ra_status + '\'' +
				", ra_create_time='" + ra_create_time + '\'' +
				", ra_update_time='" + ra_update_time + '\'' +
				", country='" + country + '\'' +
				", province_id='" + province_id + '\'' +
				", province='" + province + '\'' +
				", city_id='" + city_id + '\'' +
				", city='" + city + '\'' +
				", district_id='" + district_id + '\'' +
				", district='" + district + '\'' +
				", country_province_city_district='" + country_province_city_district + '\'' +
				'}';
	}
}
