/*
 * The no-argument constructor leaves every field null or false for the setters to fill; the
 * eight-argument one sets the catalog fields and leaves material_id, brandId, brandUrl, headerType
 * and delete at their defaults. brandUrl and headerType have no setter here, so they always read
 * null and false. material_id and brandId can be set but not read here. getPage and getDecs return
 * publishPage and productDescription.
 */
package com.jp.asics.v2.item;

import java.io.Serializable;

/**
 * A product of the catalog: a row of TABLE_PRODUCT_DETAIL, a favourite, or an entry of
 * c1/bookmark/material_list.json.
 */
public class ItemProduct_V2 implements Serializable {
	private String genre;
	private String productID;
	private String publishPage;
	private String brandName;
	private String productName;
	private String productSubName;
	private String productDescription;
	private String price;
	private String material_id;
	private String brandId;
	private String brandUrl;
	private boolean headerType;
	/**
	 * Changed only by setDelete and read by isDelete.
	 */
	private boolean delete;

	public ItemProduct_V2() {
	}

	public ItemProduct_V2(String genre, String productID, String publishPage, String brandName, String productName,
			String productSubName, String productDescription, String price) {
		this.genre = genre;
		this.productID = productID;
		this.publishPage = publishPage;
		this.brandName = brandName;
		this.productName = productName;
		this.productSubName = productSubName;
		this.productDescription = productDescription;
		this.price = price;
	}

	public String getGenre() {
		return genre;
	}

	public String getProductID() {
		return productID;
	}

	/**
	 * Returns publishPage.
	 */
	public String getPage() {
		return publishPage;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductSubName() {
		return productSubName;
	}

	/**
	 * Returns productDescription.
	 */
	public String getDecs() {
		return productDescription;
	}

	public String getPrice() {
		return price;
	}

	public String getBrandUrl() {
		return brandUrl;
	}

	public boolean isHeaderType() {
		return headerType;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setMaterial_id(String material_id) {
		this.material_id = material_id;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
