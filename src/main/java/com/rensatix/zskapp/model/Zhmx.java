/*
 * Mutable bean of thirteen String fields, made up of three prefixed groups with suffixes _bj, _jx
 * and _hj plus bnff, zye, czbt and jtbz. Accessors only store and return values, and toString
 * prints most fields in declaration order.
 */
package com.rensatix.zskapp.model;

public class Zhmx {
	private String grjf_bj;

	private String grjf_jx;

	/**
	 * Each _hj field is set on its own, and nothing here computes it from the matching _bj and _jx
	 * values, so keeping them consistent is up to the caller.
	 */
	private String grjf_hj;

	private String zfbt_bj;

	private String zfbt_jx;

	private String zfbt_hj;

	private String jtbz_bj;

	private String jtbz_jx;

	private String jtbz_hj;

	private String bnff;

	private String zye;
	
	private String czbt; //企业年金补充保险 城镇补贴部分

	/**
	 * This field is separate from jtbz_bj, jtbz_jx and jtbz_hj, so setting one leaves the others
	 * unchanged.
	 */
	private String jtbz;
	
	public String getGrjf_bj() {
		return grjf_bj;
	}

	public void setGrjf_bj(String grjf_bj) {
		this.grjf_bj = grjf_bj;
	}

	public String getGrjf_jx() {
		return grjf_jx;
	}

	public void setGrjf_jx(String grjf_jx) {
		this.grjf_jx = grjf_jx;
	}

	public String getGrjf_hj() {
		return grjf_hj;
	}

	public void setGrjf_hj(String grjf_hj) {
		this.grjf_hj = grjf_hj;
	}

	public String getZfbt_bj() {
		return zfbt_bj;
	}

	public void setZfbt_bj(String zfbt_bj) {
		this.zfbt_bj = zfbt_bj;
	}

	public String getZfbt_jx() {
		return zfbt_jx;
	}

	public void setZfbt_jx(String zfbt_jx) {
		this.zfbt_jx = zfbt_jx;
	}

	public String getZfbt_hj() {
		return zfbt_hj;
	}

	public void setZfbt_hj(String zfbt_hj) {
		this.zfbt_hj = zfbt_hj;
	}

	public String getJtbz_bj() {
		return jtbz_bj;
	}

	public void setJtbz_bj(String jtbz_bj) {
		this.jtbz_bj = jtbz_bj;
	}

	public String getJtbz_jx() {
		return jtbz_jx;
	}

	public void setJtbz_jx(String jtbz_jx) {
		this.jtbz_jx = jtbz_jx;
	}

	public String getJtbz_hj() {
		return jtbz_hj;
	}

	public void setJtbz_hj(String jtbz_hj) {
		this.jtbz_hj = jtbz_hj;
	}

	public String getBnff() {
		return bnff;
	}

	public void setBnff(String bnff) {
		this.bnff = bnff;
	}

	public String getZye() {
		return zye;
	}

	public void setZye(String zye) {
		this.zye = zye;
	}

	public String getCzbt() {
		return czbt;
	}

	public void setCzbt(String czbt) {
		this.czbt = czbt;
	}

	public String getJtbz() {
		return jtbz;
	}

	public void setJtbz(String jtbz) {
		this.jtbz = jtbz;
	}

	/**
	 * The text covers grjf_bj through zye but not czbt or jtbz, so objects differing only there
	 * print alike, and null fields appear as "null" through string concatenation.
	 */
	@Override
	public String toString() {
		return "Zhmx [grjf_bj=" + grjf_bj + ", grjf_jx=" + grjf_jx + ", grjf_hj=" + grjf_hj + ", zfbt_bj=" + zfbt_bj
				+ ", zfbt_jx=" + zfbt_jx + ", zfbt_hj=" + zfbt_hj + ", jtbz_bj=" + jtbz_bj + ", jtbz_jx=" + jtbz_jx
				+ ", jtbz_hj=" + jtbz_hj + ", bnff=" + bnff + ", zye=" + zye + "]";
	}

}
