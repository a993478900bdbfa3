/*
 * Holds the values of one record for a detail view in a mutable bean. It has fourteen code-named
 * fields plus an id, each read and written through a plain getter and setter pair. The accessors
 * do no checks or conversion, and the only defaults are Java's own.
 */
package com.rensatix.activity.woyaoqiuzhi.model;

import java.util.Date;

public class JCb21ForDetail {
	private String aab004;
	private String aac011;
	private String aac038;
	/**
	 * Both Date fields are stored and returned as the same object reference, so a caller that
	 * later changes a Date it passed in or got back also changes this bean.
	 */
	private Date aae030;
	private Date aae031;
	private String acb214;
	private String acb21a;
	/**
	 * This is a primitive long, so an unset value reads as 0, not null, and a caller cannot tell
	 * "never set" from zero.
	 */
	private long acb21r;
	private String acb221;
	private String acb222;
	private String acb224;
	private String acc214;
	private String acc217;
	private String bcb202;
	/**
	 * This is a boxed Long, so it stays null until setId is called, unlike acb21r.
	 */
	private Long id; //ID

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAcb21a() {
		return acb21a;
	}

	public void setAcb21a(String acb21a) {
		this.acb21a = acb21a;
	}

	public String getAab004() {
		return aab004;
	}

	public void setAab004(String aab004) {
		this.aab004 = aab004;
	}

	public String getAcb214() {
		return acb214;
	}

	public void setAcb214(String acb214) {
		this.acb214 = acb214;
	}

	public String getBcb202() {
		return bcb202;
	}

	public void setBcb202(String bcb202) {
		this.bcb202 = bcb202;
	}

	public Date getAae030() {
		return aae030;
	}

	public void setAae030(Date aae030) {
		this.aae030 = aae030;
	}

	public Date getAae031() {
		return aae031;
	}

	public void setAae031(Date aae031) {
		this.aae031 = aae031;
	}

	public long getAcb21r() {
		return acb21r;
	}

	public void setAcb21r(long acb21r) {
		this.acb21r = acb21r;
	}

	public String getAcc214() {
		return acc214;
	}

	public void setAcc214(String acc214) {
		this.acc214 = acc214;
	}

	public String getAcb224() {
		return acb224;
	}

	public void setAcb224(String acb224) {
		this.acb224 = acb224;
	}

	public String getAac011() {
		return aac011;
	}

	public void setAac011(String aac011) {
		this.aac011 = aac011;
	}

	public String getAac038() {
		return aac038;
	}

	public void setAac038(String aac038) {
		this.aac038 = aac038;
	}

	public String getAcc217() {
		return acc217;
	}

	public void setAcc217(String acc217) {
		this.acc217 = acc217;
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
	
}
