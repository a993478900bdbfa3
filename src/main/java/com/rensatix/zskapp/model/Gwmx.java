/*
 * Holds one record as a mutable bean, where each private field is read and written only through
 * its own getter and setter, with no validation, conversion or derived values. No constructor is
 * declared, so the implicit no-argument one leaves every String field null and acb21r at 0 until a
 * setter runs. Accessors of one field never touch another, so the order of setter calls does not
 * matter.
 */
package com.rensatix.zskapp.model;

/**
 * Defines no equals, hashCode or toString, so instances holding identical values are still unequal
 * under equals and print as the default Object text.
 */
public class Gwmx {
	private String aac011;

	private String acb221;

	private String acb222;

	private String acc217;

	private String aac014;

	private String aac043;

	private String aac039;

	private String aac038;

	private String aca112;

	private String acb21a;

	private String aca111;

	private String acb200;

	/**
	 * This is the only primitive field, so an unset value reads back as 0 and a caller cannot tell
	 * "never set" from a real zero.
	 */
	private int acb21r;

	private String acb300;

	private String acb303;

	private String acc214;

	private String acb304;

	private String acb224;

	private String bcb202;

	private String aab001;

	/**
	 * The field read here is declared below these accessors, but Java resolves fields anywhere in
	 * the class body, so moving the declaration changes nothing.
	 */
	public String getAcb210() {
		return acb210;
	}

	/**
	 * Like every setter here, it stores the argument as given, null included, with no trimming or
	 * checks.
	 */
	public void setAcb210(String acb210) {
		this.acb210 = acb210;
	}

	private String acb210;


	public String getAca112() {
		return aca112;
	}

	public void setAca112(String aca112) {
		this.aca112 = aca112;
	}

	public String getAcb21a() {
		return acb21a;
	}

	public void setAcb21a(String acb21a) {
		this.acb21a = acb21a;
	}

	public String getAcb224() {
		return acb224;
	}

	public void setAcb224(String acb224) {
		this.acb224 = acb224;
	}

	public String getBcb202() {
		return bcb202;
	}

	public void setBcb202(String bcb202) {
		this.bcb202 = bcb202;
	}

	public String getAcc214() {
		return acc214;
	}

	public void setAcc214(String acc214) {
		this.acc214 = acc214;
	}

	public String getAcb300() {
		return acb300;
	}

	public void setAcb300(String acb300) {
		this.acb300 = acb300;
	}

	public String getAcb303() {
		return acb303;
	}

	public void setAcb303(String acb303) {
		this.acb303 = acb303;
	}

	public String getAcb304() {
		return acb304;
	}

	public void setAcb304(String acb304) {
		this.acb304 = acb304;
	}

	public String getAab001() {
		return aab001;
	}

	public void setAab001(String aab001) {
		this.aab001 = aab001;
	}

	public String getAca111() {
		return aca111;
	}

	public void setAca111(String aca111) {
		this.aca111 = aca111;
	}

	public String getAcb200() {
		return acb200;
	}

	public void setAcb200(String acb200) {
		this.acb200 = acb200;
	}

	public int getAcb21r() {
		return acb21r;
	}

	public void setAcb21r(int acb21r) {
		this.acb21r = acb21r;
	}

	public String getAac011() {
		return aac011;
	}

	public void setAac011(String aac011) {
		this.aac011 = aac011;
	}

	public String getAcb221() {
		return acb221;
	}

	public void setAcb221(String acb221) {
		this.acb221 = acb221;
	}

	public String getAcb222() {
		return acb222;
	}

	public void setAcb222(String acb222) {
		this.acb222 = acb222;
	}

	public String getAcc217() {
		return acc217;
	}

	public void setAcc217(String acc217) {
		this.acc217 = acc217;
	}

	public String getAac014() {
		return aac014;
	}

	public void setAac014(String aac014) {
		this.aac014 = aac014;
	}

	public String getAac043() {
		return aac043;
	}

	public void setAac043(String aac043) {
		this.aac043 = aac043;
	}

	public String getAac038() {
		return aac038;
	}

	public void setAac038(String aac038) {
		this.aac038 = aac038;
	}

	public String getAac039() {
		return aac039;
	}

	public void setAac039(String aac039) {
		this.aac039 = aac039;
	}

}
