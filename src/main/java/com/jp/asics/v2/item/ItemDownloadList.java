/*
 * Serializable holder pairing an update-date string with a list of ItemDownload entries. The
 * constructor and setter keep the given list itself, so later changes to it show through the
 * getter.
 */
package com.jp.asics.v2.item;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemDownloadList implements Serializable{
	private String updateDate;
	private ArrayList<ItemDownload> itemDownloadList;
	
	public ItemDownloadList(String _updateDate,ArrayList<ItemDownload> _itemDownloadList) {
		updateDate = _updateDate;
		itemDownloadList=_itemDownloadList;
	}
	
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public ArrayList<ItemDownload> getItemDownloadList() {
		return itemDownloadList;
	}
	public void setItemDownloadList(ArrayList<ItemDownload> itemDownloadList) {
		this.itemDownloadList = itemDownloadList;
	}
}
