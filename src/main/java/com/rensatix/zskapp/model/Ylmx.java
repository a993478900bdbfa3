/*
 * Mutable bean of eleven String fields declared together at the top, each with a getter and setter
 * that pass the value through unchanged. No constructor is declared, so a new instance has every
 * field null.
 */
package com.rensatix.zskapp.model;

public class Ylmx {
	/**
	 * Every field is a String, so values are stored as received, and nothing here parses, compares
	 * or range-checks them.
	 */
	private String aac001;
	private String aae002;
	private String aae140;
	private String aae003;
	private String aae210;
	private String aae143;
	private String aac150;
	private String aac123;
	private String aac151;
	private String aac130;
	private String aae114;

	public String getAac001() {
		return aac001;
	}

	/**
	 * Setters keep the reference passed in, null included, and getters return it as is.
	 */
	public void setAac001(String aac001) {
		this.aac001 = aac001;
	}

	public String getAae002() {
		return aae002;
	}

	public void setAae002(String aae002) {
		this.aae002 = aae002;
	}

	public String getAae140() {
		return aae140;
	}

	public void setAae140(String aae140) {
		this.aae140 = aae140;
	}

	public String getAae003() {
		return aae003;
	}

	public void setAae003(String aae003) {
		this.aae003 = aae003;
	}

	public String getAae210() {
		return aae210;
	}

	public void setAae210(String aae210) {
		this.aae210 = aae210;
	}

	public String getAae143() {
		return aae143;
	}

	public void setAae143(String aae143) {
		this.aae143 = aae143;
	}

	public String getAac150() {
		return aac150;
	}

	public void setAac150(String aac150) {
		this.aac150 = aac150;
	}

	public String getAac123() {
		return aac123;
	}

	public void setAac123(String aac123) {
		this.aac123 = aac123;
	}

	public String getAac151() {
		return aac151;
	}

	public void setAac151(String aac151) {
		this.aac151 = aac151;
	}

	public String getAac130() {
		return aac130;
	}

	public void setAac130(String aac130) {
		this.aac130 = aac130;
	}

	public String getAae114() {
		return aae114;
	}

	public void setAae114(String aae114) {
		this.aae114 = aae114;
	}

}
