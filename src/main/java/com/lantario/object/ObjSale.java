/*
 * Holds one sale record: id, region, type, flag, discount percent, and start and end dates, all
 * set and read through plain accessors with no validation.
 */
package com.lantario.object;

public class ObjSale {
    /**
     * Fields have package access, so other classes in com.lantario.object can read them without the
     * getters. Dates are kept as raw strings.
     */
    int sale_id;
    int region;
    int sale_type;
    int sale_flag;
    /**
     * Stored as given, with no range check.
     */
    int sale_percent;
    /**
     * Both dates start null until set, and nothing in this class parses or compares them.
     */
    String startDate;
    String endDate;
    
	public int getSale_id() {
		return sale_id;
	}
	public void setSale_id(int sale_id) {
		this.sale_id = sale_id;
	}
	public int getRegion() {
		return region;
	}
	public void setRegion(int region) {
		this.region = region;
	}
	public int getSale_type() {
		return sale_type;
	}
	public void setSale_type(int sale_type) {
		this.sale_type = sale_type;
	}
	public int getSale_flag() {
		return sale_flag;
	}
	public void setSale_flag(int sale_flag) {
		this.sale_flag = sale_flag;
	}
	public int getSale_percent() {
		return sale_percent;
	}
	public void setSale_percent(int sale_percent) {
		this.sale_percent = sale_percent;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
    
}
