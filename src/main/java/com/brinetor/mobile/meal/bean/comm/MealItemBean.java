/*
 * One usage line item: a name with a current and total count, filled by MealResBean from na, lft
 * and tol.
 */
package com.brinetor.mobile.meal.bean.comm;

public class MealItemBean {

	private String na;
	private int now;
	private int tol;
	public String getNa() {
		return na;
	}
	public void setNa(String na) {
		this.na = na;
	}
	public int getNow() {
		return now;
	}
	public void setNow(int now) {
		this.now = now;
	}
	public int getTol() {
		return tol;
	}
	public void setTol(int tol) {
		this.tol = tol;
	}
	
	
}
