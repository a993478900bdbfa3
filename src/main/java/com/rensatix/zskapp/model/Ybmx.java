/*
 * Holds four strings of one medical-insurance card record, with plain getters and setters; nothing
 * is derived or checked, and each field is null until its setter runs.
 */
package com.rensatix.zskapp.model;

/**
 * A medical-insurance card swipe: place, date, balance and amount.
 */
public class Ybmx {
	private String akb020;
	private String aae040;
	private String akc252;
	private String akc255;

	public String getAkb020() {
		return akb020;
	}

	public void setAkb020(String akb020) {
		this.akb020 = akb020;
	}

	public String getAae040() {
		return aae040;
	}

	public void setAae040(String aae040) {
		this.aae040 = aae040;
	}

	public String getAkc252() {
		return akc252;
	}

	public void setAkc252(String akc252) {
		this.akc252 = akc252;
	}

	public String getAkc255() {
		return akc255;
	}

	public void setAkc255(String akc255) {
		this.akc255 = akc255;
	}
}
