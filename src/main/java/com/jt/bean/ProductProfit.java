/*
 * Per-product profit row with id, name, purchase and sale prices, a package count, sales amount
 * and gross profit, each a plain field with no computation between them.
 */
package com.jt.bean;

public class ProductProfit {
	  private String product_id="";
	  private String product_name="";
	  private double bought_price;
	  private double sold_price;
	  /**
	   * The package count is an int, unlike the double amounts, so fractional quantities cannot be
	   * stored.
	   */
	  private int pkg_num;
	  private double sales_amount;
	  /**
	   * Stored exactly as set; nothing in this class derives it from the prices, package count or
	   * sales amount, so keeping them consistent is left to whoever fills the object.
	   */
	  private double  gross_profit;
	public  String getProduct_id() {
		return product_id;
	}
	public  void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public  String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public double getBought_price() {
		return bought_price;
	}
	public void setBought_price(double bought_price) {
		this.bought_price = bought_price;
	}
	public double getSold_price() {
		return sold_price;
	}
	public void setSold_price(double sold_price) {
		this.sold_price = sold_price;
	}
	public int getPkg_num() {
		return pkg_num;
	}
	public void setPkg_num(int pkg_num) {
		this.pkg_num = pkg_num;
	}
	public double getSales_amount() {
		return sales_amount;
	}
	public void setSales_amount(double sales_amount) {
		this.sales_amount = sales_amount;
	}
	public double getGross_profit() {
		return gross_profit;
	}
	public void setGross_profit(double gross_profit) {
		this.gross_profit = gross_profit;
	}
	  
}
