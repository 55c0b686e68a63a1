/*
 * A Serializable record of one download. All values are strings, fileType is stored without a
 * getter, and downloaded is the only field that changes after construction.
 */
package com.jp.asics.v2.item;

import java.io.Serializable;

/**
 * One file of the download list: its number, type, URL, the folder it is saved in and whether it
 * has been downloaded ("true"/"false").
 */
public class ItemDownload implements Serializable {
	private String fileNo;
	private String fileType;
	private String fileUrl;
	private String saveDirName;
	/**
	 * Kept as the text "true" or "false" rather than a boolean, so it must be compared with
	 * equals, not read as a flag.
	 */
	private String downloaded;

	public ItemDownload(String _fileNo, String _fileType, String _fileUrl, String _saveDirName, String _downloaded) {
		fileNo = _fileNo;
		fileType = _fileType;
		fileUrl = _fileUrl;
		saveDirName = _saveDirName;
		downloaded = _downloaded;
	}

	public String getFileNo() {
		return fileNo;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getSaveDirName() {
		return saveDirName;
	}

	public String getDownloaded() {
		return downloaded;
	}

	/**
	 * Expects the same "true"/"false" text as the constructor.
	 */
	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}
}
