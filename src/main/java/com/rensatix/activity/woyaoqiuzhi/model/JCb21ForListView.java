/*
 * Holds the values of one list row in a mutable bean: eight code-named fields plus an id, with
 * plain getters and setters that do no checks or conversion.
 */
package com.rensatix.activity.woyaoqiuzhi.model;

import java.util.Date;

public class JCb21ForListView {
	private String aab004;
	private String aae006;
	/**
	 * The Date fields are kept and handed back by reference, not copied, so changing a returned
	 * Date changes the row.
	 */
	private Date aae030;
	private Date aae031;
	private String acb214;
	private String acb21a;
	/**
	 * This is a primitive, so a row never given a value reads 0, while an unset id reads null.
	 */
	private long acb21r;
	private String bcb202;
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

	public String getAae006() {
		return aae006;
	}

	public void setAae006(String aae006) {
		this.aae006 = aae006;
	}

	public String getAcb214() {
		return acb214;
	}

	public void setAcb214(String acb214) {
		this.acb214 = acb214;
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

	public String getBcb202() {
		return bcb202;
	}

	public void setBcb202(String bcb202) {
		this.bcb202 = bcb202;
	}

	public long getAcb21r() {
		return acb21r;
	}

	public void setAcb21r(long acb21r) {
		this.acb21r = acb21r;
	}
	
	
}
