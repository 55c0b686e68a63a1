/*
 * Mutable: the no-argument constructor leaves id, type and status at 0 for the setters to fill,
 * and the two-argument one leaves only status at 0. Status has a setter but no getter here.
 */
package com.jp.asics.v2.item;

/**
 * A coupon of one type (1 to 5) with its id and the server's status for it.
 */
public class ItemCoupon_V2 {
	private int couponId;
	private int couponType;
	private int status;

	public ItemCoupon_V2() {
	}

	public ItemCoupon_V2(int couponId, int couponType) {
		this.couponId = couponId;
		this.couponType = couponType;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
