package com.rensatix.zskapp.model;

/**
 * A news or knowledge-base row: its id, its position in the loaded list, title, date, unit and kind.
 */
public class News {
	private int id;
	/**
	 * The position in the loaded list can be set here but is not read by this class. Both int
	 * fields default to 0.
	 */
	private int size;
	private String title;
	private String date;
	private String unit;
	private String className;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
