/*
 * Holds four strings of a personal account record, read and set only through its getters and
 * setters; nothing checks them, and each stays null until its setter is called.
 */
package com.rensatix.zskapp.model;

/**
 * A personal social-security account: number, name, unit number and unit name.
 */
public class Grzh {
	private String aac001;
	private String aac003;
	private String aab001;
	private String aab004;

	public String getAac001() {
		return aac001;
	}

	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}

	public String getAac003() {
		return aac003;
	}

	public void setAac003(String aac003) {
		this.aac003 = aac003;
	}

	public String getAab001() {
		return aab001;
	}

	public void setAab001(String aab001) {
		this.aab001 = aab001;
	}

	public String getAab004() {
		return aab004;
	}

	public void setAab004(String aab004) {
		this.aab004 = aab004;
	}
}
