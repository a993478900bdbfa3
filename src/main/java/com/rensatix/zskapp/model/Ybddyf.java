/*
 * Holds one designated pharmacy; YbddyfArrayAdapter shows its name, address, lxr and tel in that
 * order, and id is not shown there. Fields stay at 0 or null until they are set.
 */
package com.rensatix.zskapp.model;

/**
 * A designated pharmacy.
 */
public class Ybddyf {
	private int id;
	private String name;
	private String address;
	private String lxr;
	private String tel;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
