/*
 * Holds income amounts as plain floats by category (waga, business, property, transfer, other),
 * along with a total, spending and a list of OneIncome entries. total is stored as given and never
 * computed from the other fields.
 */
package cn.com.dranomex.sva.question.vo;

import java.util.ArrayList;
import java.util.List;

public class Income {

	/**
	 * Public and created as an empty ArrayList, so callers can add entries without checking for
	 * null.
	 */
	public List<OneIncome> questionNo = new ArrayList<>();
	private float waga;
	/**
	 * 个体、私营、外资经营收入
	 */
	private float business;
	/**
	 * 财产性收入
	 */
	private float property;
	/**
	 * 转移性收入
	 */
	private float transfer;
	/**
	 * 其他性收入
	 */
	private float other;
	/**
	 * 总收入
	 */
	private float total;
	
	private float spending;
	
	
	public float getWaga() {
		return waga;
	}
	public void setWaga(float waga) {
		this.waga = waga;
	}
	public float getBusiness() {
		return business;
	}
	public void setBusiness(float bussiness) {
		this.business = bussiness;
	}
	public float getProperty() {
		return property;
	}
	public void setProperty(float property) {
		this.property = property;
	}
	public float getTransfer() {
		return transfer;
	}
	public void setTransfer(float transfer) {
		this.transfer = transfer;
	}
	public float getOther() {
		return other;
	}
	public void setOther(float all) {
		this.other = all;
	}
	public float getTotal() {
		return total;
	}
	public void setTotal(float total) {
		this.total = total;
	}
	public float getSpending() {
		return spending;
	}
	public void setSpending(float spending) {
		this.spending = spending;
	}
	
	
	
}
