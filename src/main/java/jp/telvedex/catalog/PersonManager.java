/*
 * Builds the Person list for one catalog from a directory on the file system named
 * catalogID/model_type. The constructor does all of the loading: it decodes each JSON file there
 * into a Person, then copies an image type from the other files onto the matching Person. After
 * that, length, getPerson and getPersonImage read the list by index. getPersonImage hands the
 * stored AssetManager and catalog ID to Person.getImage.
 */
package jp.telvedex.catalog;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import net.arnx.jsonic.JSON;

public class PersonManager {
	
	public String catalogID;
	public ArrayList<Person> persons;

	private AssetManager assetManager;
	
	/**
	 * Joins the file's lines with no separators, decodes the text with JSONIC and sets the
	 * Person's ID to the full path minus its extension, so "c1/m/003.json" gives "c1/m/003". On
	 * IOException it only logs, and no Person is added.
	 */
	private void loadJSON(String filePath, AssetManager as) {
		try {
			InputStream json = new FileInputStream(filePath);
			BufferedReader br = new BufferedReader(new InputStreamReader(json));
			StringBuilder strs = new StringBuilder();
			
			String str = null;
			while((str = br.readLine()) != null) {
				strs.append(str);
			}
			br.close();
			String text = strs.toString();
			Person p = JSON.decode(text, Person.class);
			p.setPersonID(this.removeFileExtension(filePath));
			persons.add(p);
			p.printLog();
		}
		catch(IOException e) {
			Log.e("XXX", "json load exception", e);
		}
	}
	
	/**
	 * JSON files add Persons in sorted-name order. Outside "style" mode, a placeholder Person with
	 * ID "99999" is appended after all loaded ones.
	 */
	public PersonManager(String id,AssetManager as,String mode, String model_type) {
		this.catalogID = id;
		this.persons = new ArrayList<Person>();
		this.assetManager = as;
		
		ArrayList<String> imgFileNameList = new ArrayList<String>();
		
		String baseURL = this.catalogID + File.separator + model_type;
		String[] files = new File(baseURL).list();
		// File.list returns null when the path is not a listable directory; the empty array lets
		// the loops below run zero times.
		if(files == null) files = new String[0];
		// Arrays.asList is backed by the array, so this sorts files in place, ignoring case.
		Collections.sort(Arrays.asList(files), new Comparator<String>() {
			public int compare(String s1, String s2) {
				return s1.compareToIgnoreCase(s2);
			}
		});
		if(mode.equals("style")) {
			for (int i = 0; i < files.length; i++) {
				if(!files[i].contains(".json"))
				{
					imgFileNameList.add(files[i]);
				} else {
					this.loadJSON(baseURL + "/" + files[i],as);
				}
			}
		} else {
			for (int i = 0; i < files.length; i++) {
				if(!files[i].contains(".json"))
				{
					imgFileNameList.add(files[i]);
				} else {
					this.loadJSON(baseURL + "/" + files[i],as);
				}
			}
			Person info = new Person();
			info.setPersonID("99999");
			persons.add(info);
		}

		// 画像ファイルの拡張子を対応するPersonに設定する
		for(String s : imgFileNameList) {
			// "003.png" splits into "003" and "png", and the ID is rebuilt as baseURL + "/" +
			// "003", the same form loadJSON produces.
			String[] fileNameSplit = s.split("\\.");
			for(Person p : this.persons) {
				if(p.personID.equals(baseURL + "/" + fileNameSplit[0])) {
					p.setImageType(fileNameSplit[1]);
				}
			}
		}
		
	}
	
	public int length () {
		return this.persons.size();
	}
	
	public Person getPerson(int index) {
		// An index at or past the size yields null instead of an exception.
		if(this.persons.size() <= index) return null;
		return this.persons.get(index);
	}
	
	public Bitmap getPersonImage(int index) {
		if(this.persons.size() <= index) return null;
		return this.persons.get(index).getImage(this.assetManager, this.catalogID);
	}
	
	/**
	 * A name with no dot, or whose only dot is the first character as in ".json", is returned
	 * unchanged; otherwise it is cut at the last dot, so "a.b.json" becomes "a.b".
	 */
	public String removeFileExtension(String filename) {
		int lastDotPos = filename.lastIndexOf('.');
		if ((lastDotPos == -1) || (lastDotPos == 0)) 
			return filename;
		return filename.substring(0, lastDotPos);
	}
}
