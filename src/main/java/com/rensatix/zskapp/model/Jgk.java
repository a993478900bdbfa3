/*
 * Holds one service organisation. Fwjg fills each field from the JSON key of the same name,
 * reading the id with getInt, and adds the object to its list. Every field stays at 0 or null
 * until it is set, and no setter checks its value.
 */
package com.rensatix.zskapp.model;

/**
 * A service organisation of the knowledge base.
 */
public class Jgk {
	private int id;
	private String type;
	private String departmentName;
	private String address;
	private String mobilePhoneNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobilePhoneNum() {
		return mobilePhoneNum;
	}

	public void setMobilePhoneNum(String mobilePhoneNum) {
		this.mobilePhoneNum = mobilePhoneNum;
	}
}
