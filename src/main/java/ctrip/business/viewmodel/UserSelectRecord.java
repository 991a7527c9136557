/*
 * Plain holder for one row of saved selections, keyed by user id, cache bean name and item key.
 * Every field defaults to the empty string rather than null.
 */
package ctrip.business.viewmodel;

/**
 * 用户选择记录 (用户信息表的一行: uid, cacheBeanName, item_key, item_value).
 */
public class UserSelectRecord {
	private String userid = "";
	private String cacheBeanName = "";
	private String item_key = "";
	private String item_value = "";

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCacheBeanName() {
		return cacheBeanName;
	}
	public void setCacheBeanName(String cacheBeanName) {
		this.cacheBeanName = cacheBeanName;
	}
	public String getItem_key() {
		return item_key;
	}
	public void setItem_key(String item_key) {
		this.item_key = item_key;
	}
	public String getItem_value() {
		return item_value;
	}
	public void setItem_value(String item_value) {
		this.item_value = item_value;
	}
}
