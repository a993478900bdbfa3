/*
 * Mutable bean of five String fields, each with a getter and setter that return or store the value
 * unchanged, and all of them null until set.
 */
package com.rensatix.zskapp.model;

public class Ybjg {
	private String aae001;

	private String akc080;

	private String akc087;

	private String akc085;

	private String akc093;

	public String getAae001() {
		return aae001;
	}

	/**
	 * The value is kept as a String, so nothing here parses or checks its content.
	 */
	public void setAae001(String aae001) {
		this.aae001 = aae001;
	}

	public String getAkc080() {
		return akc080;
	}

	public void setAkc080(String akc080) {
		this.akc080 = akc080;
	}

	public String getAkc087() {
		return akc087;
	}

	public void setAkc087(String akc087) {
		this.akc087 = akc087;
	}

	public String getAkc085() {
		return akc085;
	}

	public void setAkc085(String akc085) {
		this.akc085 = akc085;
	}

	public String getAkc093() {
		return akc093;
	}

	public void setAkc093(String akc093) {
		this.akc093 = akc093;
	}

}
