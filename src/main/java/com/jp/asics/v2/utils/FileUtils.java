/*
 * Copies asset folders into internal storage, reads text files, writes streams, and creates or
 * deletes folder trees, all under paths the caller builds. doCopyAssets walks the asset tree and
 * relies on makeDirs and writeFile at each level. readFile and writeFile report failure through
 * their return value instead of throwing.
 */
package com.jp.asics.v2.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * File helpers for the content folders under the app's files directory.
 */
public class FileUtils {

	/** Copies the assets folder assetDir, with its sub-folders, to files/destDir. */
	public static void doCopyAssets(Context context, String assetDir, String destDir) throws IOException {
		AssetManager assets = context.getAssets();
		String[] names = assets.list(assetDir);
		File dest = new File(context.getFilesDir(), destDir);
		makeDirs(dest.getPath());
		for (String name : names) {
			String assetPath = assetDir + "/" + name;
			// An asset path that lists entries is copied as a folder, recursively. A file lists as
			// empty, so it is opened and copied, overwriting any earlier copy.
			String[] children = assets.list(assetPath);
			if (children != null && children.length > 0) {
				doCopyAssets(context, assetPath, destDir + File.separator + name);
			} else {
				InputStream in = assets.open(assetPath);
				try {
					writeFile(new File(dest, name).getPath(), in, true);
				} finally {
					// writeFile leaves the input stream open, so it is closed here even when the
					// write fails.
					in.close();
				}
			}
		}
	}

	/** Reads a text file; null when it can't be read. */
	public static StringBuilder readFile(String filePath, String charsetName) {
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
			String line;
			// readLine drops each line ending, so lines are rejoined with a newline and any
			// trailing newline is lost. An empty file gives an empty builder, not null.
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
			return sb;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean makeDirs(String dirPath) {
		File dir = new File(dirPath);
		// True when the folder already exists or was made. False when, for example, a plain file
		// sits at that path.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Writes the stream to filePath, making its folders; overwrite false appends. */
	public static boolean writeFile(String filePath, InputStream stream, boolean overwrite) {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			makeDirs(file.getParent());
		}
		OutputStream out = null;
		try {
			// The second argument means append, hence the negation: overwrite true truncates the
			// file first.
			out = new FileOutputStream(file, !overwrite);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Deletes a file or a folder with everything in it. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// listFiles is null for a plain file or a missing path, so only folders recurse. Children
		// are deleted first because a folder must be empty to be deleted. A failure deep in the
		// tree shows only as false from the top.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getPath());
			}
		}
		return file.delete();
	}
}
