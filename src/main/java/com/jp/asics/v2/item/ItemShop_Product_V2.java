/*
 * Immutable pair of ids linking one product to one shop; a product sold in several shops needs one
 * instance per shop.
 */
package com.jp.asics.v2.item;

/**
 * One row of TABLE_PRODUCT_SHOP: a shop that carries a product.
 */
public class ItemShop_Product_V2 {
	private String productID;
	private String shopID;

	public ItemShop_Product_V2(String productID, String shopID) {
		this.productID = productID;
		this.shopID = shopID;
	}

	public String getProductID() {
		return productID;
	}

	public String getShopID() {
		return shopID;
	}
}
