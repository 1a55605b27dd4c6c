/*
 * Serializable product record used for sale items, with every field held as a string that defaults
 * to "". This includes price, discount, flags and integral, which callers must parse before using
 * them as numbers or booleans.
 */
package com.jt.bean;

import java.io.Serializable;

//商品
public class Product implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = -1538815029917617270L;
	private String product_id="";//商品id
	private String product_name="";//商品名称
	private String product_type="";//商品类型
	private String category_id="";//分类ID
	private String category_name="";//分类名称
	/**
	 * Text like discount, so pricing math needs parsing first.
	 */
	private String sold_price="";//售价
	private String discount="";//折扣
	/**
	 * A string flag, not a boolean, like is_package.
	 */
	private String is_discount="";//是否打折
	private String is_package="";//是否套餐
	private String integral="";//积分
	private String unit_id="";//单位ID
	private String unit_name="";//单位名称
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getSold_price() {
		return sold_price;
	}
	public void setSold_price(String sold_price) {
		this.sold_price = sold_price;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getIs_discount() {
		return is_discount;
	}
	public void setIs_discount(String is_discount) {
		this.is_discount = is_discount;
	}
	public String getIs_package() {
		return is_package;
	}
	public void setIs_package(String is_package) {
		this.is_package = is_package;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getUnit_id() {
		return unit_id;
	}
	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}
	public String getUnit_name() {
		return unit_name;
	}
	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
}
