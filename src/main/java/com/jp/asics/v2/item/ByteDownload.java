/*
 * Holds the byte array as passed, without copying, and getFileBytes returns that same array.
 */
package com.jp.asics.v2.item;

/**
 * The whole body of a downloaded file.
 */
public class ByteDownload {
	private byte[] fileBytes;

	public ByteDownload(byte[] _fileBytes) {
		fileBytes = _fileBytes;
	}

	public byte[] getFileBytes() {
		return fileBytes;
	}
}
