/*
 * Groups shops under a title string and holds the list by reference.
 */
package com.jp.asics.v2.item;

import java.util.ArrayList;

public class ItemNameShopWithGPS_V2 {
    private String title;
    private ArrayList<ItemMyShop_V2> listShop;


	/**
	 * Leaves title and listShop null; the one-argument constructor also leaves listShop null, so
	 * getListShop returns null until setListShop runs.
	 */
	public ItemNameShopWithGPS_V2() {
	}

    public ArrayList<ItemMyShop_V2> getListShop() {
        return listShop;
    }

    public void setListShop(ArrayList<ItemMyShop_V2> listShop) {
        this.listShop = listShop;
    }

    public ItemNameShopWithGPS_V2(String title) {
        this.title = title;
    }

    public ItemNameShopWithGPS_V2(String title, ArrayList<ItemMyShop_V2> listShop) {
        this.title = title;
        this.listShop = listShop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
