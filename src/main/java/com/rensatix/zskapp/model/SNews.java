/*
 * Holds one short-news row. id is an Integer and may be null, and the setter keeps the Date object
 * it is given, so later changes to that Date show through getEditTime.
 */
package com.rensatix.zskapp.model;

import java.util.Date;

/**
 * A short-news row of a column: id, title, edit time and link.
 */
public class SNews {
	private Integer id;
	private String title;
	private Date editTime;
	private String href;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getEditTime() {
		return editTime;
	}

	public void setEditTime(Date editTime) {
		this.editTime = editTime;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}
}
