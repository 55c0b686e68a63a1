/*
 * Serializable, cloneable record of one shop. It holds text fields for identity, pass code,
 * contact, address and opening hours, plus coordinates and the plain int fields isRegister,
 * isMainShop, regionIndex and shopIndex. The overloaded constructors each fill a different subset
 * of fields. Any field a constructor skips keeps its Java default of null, 0, 0.0 or false until
 * its setter runs. No constructor sets distance; only setDistance does.
 */
package com.jp.asics.v2.item;

import java.io.Serializable;

public class ItemMyShop_V2 implements Serializable, Cloneable {

	/**
	 * Text identifier, separate from the int id below; the two are filled by different
	 * constructors.
	 */
	private String shopID;
	private String zipCode;
	private String shopName;
	private String telephoneNumber;
	private String faxNumber;
	private String address;
	private String dayOff;
	/**
	 * Kept as a String here, unlike the int held by ItemPassCode.
	 */
	private String passCode;
	private String region;

	private String descriptionShop;
	/**
	 * Stays 0.0 unless a constructor taking lat and lng, setLat, setLng or setLatLng supplies it.
	 */
	private double lat;
	private double lng;
	private String timeOpen;
	private String timeOpenSaturday;
	private String timeOpenSundayHoliday;
	/**
	 * Only the constructors taking a boolean, or setDeleteAble, change this from false.
	 */
	private boolean isDeleteAble;
	/**
	 * Stored as an int, not a boolean; this class only stores and returns the value and gives it
	 * no meaning of its own.
	 */
	private int isRegister;
	/**
	 * Set only by the two constructors whose first argument is an int, or by setId.
	 */
	private int id;
	private int isMainShop;
	/**
	 * Stays 0.0 until a caller assigns it through setDistance.
	 */
	private double distance;
	private int regionIndex;
	private int shopIndex;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Leaves every field at its default, for callers that fill the record through setters.
	 */
	public ItemMyShop_V2() {
	}

	/**
	 * Object.clone makes a field-by-field shallow copy and succeeds because the class implements
	 * Cloneable, so the declared exception is not thrown here. The copy shares String references,
	 * which cannot change, and a setter called on the copy leaves the original untouched.
	 */
	@Override
	public ItemMyShop_V2 clone() throws CloneNotSupportedException {
		return (ItemMyShop_V2) super.clone();
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * Stores the argument as shopName; every other field stays at its default.
	 */
	public ItemMyShop_V2(String title) {
		this.shopName = title;
	}

	/**
	 * Fills only the ID, name and region.
	 */
	public ItemMyShop_V2(String shopID, String shopName, String region) {
		this.shopID = shopID;
		this.shopName = shopName;
		this.region = region;
	}

	/**
	 * The title argument becomes shopName; the ID, coordinates and hours stay unset.
	 */
	public ItemMyShop_V2(String title, String telephoneNumber, String address, String dayOff, String descriptionShop) {
		this.shopName = title;
		this.telephoneNumber = telephoneNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
	}

	/**
	 * Same as the five-argument form plus isDeleteAble.
	 */
	public ItemMyShop_V2(String title, String telephoneNumber, String address, String dayOff, String descriptionShop,
			boolean isDeleteAble) {
		this.shopName = title;
		this.telephoneNumber = telephoneNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
		this.isDeleteAble = isDeleteAble;
	}

	/**
	 * Same as the five-argument form plus coordinates; isDeleteAble stays false.
	 */
	public ItemMyShop_V2(String title, String telephoneNumber, String address, String dayOff, String descriptionShop,
			double lat, double lng) {
		this.shopName = title;
		this.telephoneNumber = telephoneNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
		this.lat = lat;
		this.lng = lng;
	}

	// shop detail
	public ItemMyShop_V2(String shopID, String shopName, String telephoneNumber, String faxNumber, String address,
			String dayOff, String descriptionShop, double lat, double lng, String timeOpen, String timeOpenSaturday,
			String timeOpenSundayHoliday, boolean isDeleteAble) {
		// Fills the detail fields but not passCode, zipCode, region, id or the int fields, which
		// keep their defaults.
		super();
		this.shopID = shopID;
		this.shopName = shopName;
		this.telephoneNumber = telephoneNumber;
		this.faxNumber = faxNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
		this.lat = lat;
		this.lng = lng;
		this.timeOpen = timeOpen;
		this.timeOpenSaturday = timeOpenSaturday;
		this.timeOpenSundayHoliday = timeOpenSundayHoliday;
		this.isDeleteAble = isDeleteAble;
	}

	public ItemMyShop_V2(String shopID, String passCode, String zipCode, String shopName, String telephoneNumber,
			String faxNumber, String address, String dayOff, String descriptionShop, double lat, double lng,
			String timeOpen, String timeOpenSaturday, String timeOpenSundayHoliday, boolean isDeleteAble) {
		// Adds passCode and zipCode to the detail fields; region, id and the int fields stay at
		// their defaults.
		super();
		this.shopID = shopID;
		this.passCode = passCode;
		this.zipCode = zipCode;
		this.shopName = shopName;
		this.telephoneNumber = telephoneNumber;
		this.faxNumber = faxNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
		this.lat = lat;
		this.lng = lng;
		this.timeOpen = timeOpen;
		this.timeOpenSaturday = timeOpenSaturday;
		this.timeOpenSundayHoliday = timeOpenSundayHoliday;
		this.isDeleteAble = isDeleteAble;
	}

	public ItemMyShop_V2(int id, String shopID, String passCode, String zipCode, String shopName,
			String telephoneNumber, String faxNumber, String address, String dayOff, String descriptionShop,
			double lat, double lng, String timeOpen, String timeOpenSaturday, String timeOpenSundayHoliday,
			String region, boolean isDeleteAble, int isRegister) {
		// Sets id, region and isRegister as well; isMainShop, regionIndex and shopIndex stay 0.
		super();
		this.id = id;
		this.shopID = shopID;
		this.passCode = passCode;
		this.zipCode = zipCode;
		this.shopName = shopName;
		this.telephoneNumber = telephoneNumber;
		this.faxNumber = faxNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
		this.lat = lat;
		this.lng = lng;
		this.timeOpen = timeOpen;
		this.timeOpenSaturday = timeOpenSaturday;
		this.timeOpenSundayHoliday = timeOpenSundayHoliday;
		this.region = region;
		this.isDeleteAble = isDeleteAble;
		this.isRegister = isRegister;
	}

	public ItemMyShop_V2(String shopID, String passCode, String zipCode, String shopName, String telephoneNumber,
			String faxNumber, String address, String dayOff, String descriptionShop, double lat, double lng,
			String timeOpen, String timeOpenSaturday, String timeOpenSundayHoliday, String region, boolean isDeleteAble,
			int isRegister, int regionIndex, int shopIndex) {
		// Carries regionIndex and shopIndex but takes no id, so id and isMainShop stay 0.
		super();
		this.shopID = shopID;
		this.passCode = passCode;
		this.zipCode = zipCode;
		this.shopName = shopName;
		this.telephoneNumber = telephoneNumber;
		this.faxNumber = faxNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
		this.lat = lat;
		this.lng = lng;
		this.timeOpen = timeOpen;
		this.timeOpenSaturday = timeOpenSaturday;
		this.timeOpenSundayHoliday = timeOpenSundayHoliday;
		this.region = region;
		this.isDeleteAble = isDeleteAble;
		this.isRegister = isRegister;
		this.regionIndex = regionIndex;
		this.shopIndex = shopIndex;
	}

	public ItemMyShop_V2(int id, String shopID, String passCode, String zipCode, String shopName,
			String telephoneNumber, String faxNumber, String address, String dayOff, String descriptionShop,
			double lat, double lng, String timeOpen, String timeOpenSaturday, String timeOpenSundayHoliday,
			String region, boolean isDeleteAble, int isRegister, int isMainShop) {
		super();
		// Same fields as the constructor taking id and isRegister, plus isMainShop; setId assigns
		// id just as a direct write would.
		this.setId(id);
		this.shopID = shopID;
		this.passCode = passCode;
		this.zipCode = zipCode;
		this.shopName = shopName;
		this.telephoneNumber = telephoneNumber;
		this.faxNumber = faxNumber;
		this.address = address;
		this.dayOff = dayOff;
		this.descriptionShop = descriptionShop;
		this.lat = lat;
		this.lng = lng;
		this.timeOpen = timeOpen;
		this.timeOpenSaturday = timeOpenSaturday;
		this.timeOpenSundayHoliday = timeOpenSundayHoliday;
		this.region = region;
		this.isDeleteAble = isDeleteAble;
		this.isRegister = isRegister;
		this.isMainShop = isMainShop;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * Sets both coordinates in one call, with the same effect as setLat followed by setLng.
	 */
	public void setLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public String getPassCode() {
		return passCode;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getShopID() {
		return shopID;
	}

	public void setShopID(String shopID) {
		this.shopID = shopID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getTimeOpen() {
		return timeOpen;
	}

	public void setTimeOpen(String timeOpen) {
		this.timeOpen = timeOpen;
	}

	public String getTimeOpenSaturday() {
		return timeOpenSaturday;
	}

	public void setTimeOpenSaturday(String timeOpenSaturday) {
		this.timeOpenSaturday = timeOpenSaturday;
	}

	public String getTimeOpenSundayHoliday() {
		return timeOpenSundayHoliday;
	}

	public void setTimeOpenSundayHoliday(String timeOpenSundayHoliday) {
		this.timeOpenSundayHoliday = timeOpenSundayHoliday;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDayOff() {
		return dayOff;
	}

	public void setDayOff(String dayOff) {
		this.dayOff = dayOff;
	}

	public String getDescriptionShop() {
		return descriptionShop;
	}

	public void setDescriptionShop(String descriptionShop) {
		this.descriptionShop = descriptionShop;
	}

	public boolean isDeleteAble() {
		return isDeleteAble;
	}

	public void setDeleteAble(boolean isDeleteAble) {
		this.isDeleteAble = isDeleteAble;
	}

	public int getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(int isRegister) {
		this.isRegister = isRegister;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsMainShop() {
		return isMainShop;
	}

	public void setIsMainShop(int isMainShop) {
		this.isMainShop = isMainShop;
	}

	public int getRegionIndex() {
		return regionIndex;
	}

	public void setRegionIndex(int regionIndex) {
		this.regionIndex = regionIndex;
	}

	public int getShopIndex() {
		return shopIndex;
	}

	public void setShopIndex(int shopIndex) {
		this.shopIndex = shopIndex;
	}

}
