/*
 * Holds one designated hospital; YbddjgArrayAdapter shows its name, address, tel and post in that
 * order, and id is not shown there. Every field stays at 0 or null until it is set.
 */
package com.rensatix.zskapp.model;

/**
 * A designated hospital.
 */
public class Ybddjg {
	private int id;
	private String name;
	private String address;
	private String tel;
	private String post;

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}
}
