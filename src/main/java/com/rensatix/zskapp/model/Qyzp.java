/*
 * Mutable bean of five String and two int fields, each exposed through a plain getter and setter
 * with no checks between them.
 */
package com.rensatix.zskapp.model;

public class Qyzp {

	private String acb210;

	private   int acb21r;

	private String aab004;

	private String acb303;

	private String aae006;

	private String acb21a;

	/**
	 * Like acb21r, this int starts at 0 and reads back as 0 until set, so zero and unset look the
	 * same.
	 */
	private   int r;
	
	
	public   int getR() {
		return r;
	}

	public   void setR(  int r) {
		this.r = r;
	}

	public String getAcb210() {
		return acb210;
	}

	public void setAcb210(String acb210) {
		this.acb210 = acb210;
	}

	public String getAab004() {
		return aab004;
	}

	public void setAab004(String aab004) {
		this.aab004 = aab004;
	}

	public String getAcb21a() {
		return acb21a;
	}

	public void setAcb21a(String acb21a) {
		this.acb21a = acb21a;
	}

	public String getAae006() {
		return aae006;
	}

	public void setAae006(String aae006) {
		this.aae006 = aae006;
	}

	public   int getAcb21r() {
		return acb21r;
	}

	public void setAcb21r(  int acb21r) {
		this.acb21r = acb21r;
	}

	public String getAcb303() {
		return acb303;
	}

	public void setAcb303(String acb303) {
		this.acb303 = acb303;
	}

}
