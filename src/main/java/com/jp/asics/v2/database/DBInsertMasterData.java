/*
 * Writes three master-data lists (shops, products and shop-product links) into the database on a
 * worker thread, inside one transaction. Callers start the thread and hand over each list through
 * its setter in any order. run handles the tables in a fixed order and blocks on a per-list lock
 * until that list arrives. Each non-empty list replaces its table's contents, and at the end the
 * listener is told of success or error on the thread that built this object.
 */
package com.jp.asics.v2.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemProduct_V2;
import com.jp.asics.v2.item.ItemShop_Product_V2;

import java.util.List;

public class DBInsertMasterData extends Thread {

	private final static String TAG = "MasterData";

	private List<ItemShop_Product_V2> listShopProduct;
	private List<ItemProduct_V2> listProduct;
	private List<ItemMyShop_V2> listShop;

	/**
	 * Created in the constructor, so it posts to the looper of the constructing thread; that
	 * thread must have a looper, or Handler's constructor throws.
	 */
	private Handler handler;

	private OnInsertMasterDataToDBListener onInsertMasterDataToDBListener;

	/**
	 * Stage markers stored in currentLoad to record which table run is working on.
	 */
	private final static int TABLE_SHOP = 0;
	private final static int TABLE_PRODUCT = 1;
	private final static int TABLE_SHOP_PRODUCT = 2;

	// Dứng lại cho đến khi có listener load về
	private Object lockProducts = new Object();
	/**
	 * Each list has its own monitor, so a setter wakes only the step waiting for that list.
	 */
	private Object lockShops = new Object();
	private Object lockShopsProducts = new Object();

	private int currentLoad;
	/**
	 * When true, run skips the remaining table steps, ends the transaction without committing and
	 * reports onInsertError.
	 */
	private boolean isError;

	public DBInsertMasterData() {
		handler = new Handler();
	}

	@Override
	public void run() {
		
		DatabaseManager databaseManager = DatabaseManager.getInstance();
		SQLiteDatabase sqLiteDatabase = databaseManager.openDatabase();
		// One transaction spans all three tables, so if it is not committed, none of the deletes
		// and inserts take effect.
		sqLiteDatabase.beginTransaction();
		Log.e(TAG, "InsertTable");
		currentLoad = TABLE_SHOP;
		if (!isError) {
			insertTableShop(sqLiteDatabase);
		}
		currentLoad = TABLE_PRODUCT;
		if (!isError) {
			insertTableProduct(sqLiteDatabase);
		}
		currentLoad = TABLE_SHOP_PRODUCT;
		if (!isError) {
			insertTableShopProduct(sqLiteDatabase);
		}
		if (isError) {
			sqLiteDatabase.endTransaction();
			// The listener is called through the handler rather than on this worker thread. It
			// must be set before run finishes, since it is used without a null check.
			handler.post(new Runnable() {

				@Override
				public void run() {
					onInsertMasterDataToDBListener.onInsertError();

				}
			});
		} else {
			// Marking the transaction successful before ending it commits the writes;
			// endTransaction alone would roll them back.
			sqLiteDatabase.setTransactionSuccessful();
			sqLiteDatabase.endTransaction();
			handler.post(new Runnable() {

				@Override
				public void run() {
					onInsertMasterDataToDBListener.onInsertSuccess();
				}
			});
		}
	}

	private void insertTableShopProduct(SQLiteDatabase sqLiteDatabase) {
		if (!isError) {
			synchronized (lockShopsProducts) {
				// If the setter ran first, the list is already present and no wait happens;
				// otherwise wait releases the lock until setListShopProduct notifies. After an
				// interrupt the list may still be null, and the step is then skipped.
				if (listShopProduct == null) {
					try {
						lockShopsProducts.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// A null or empty list keeps the existing rows; otherwise the table is cleared and
			// refilled, so 40 links give exactly 40 rows.
			if (listShopProduct != null && listShopProduct.size() > 0) {
				sqLiteDatabase.delete("TABLE_PRODUCT_SHOP", null, null);
				int size = listShopProduct.size();
				for (int i = 0; i < size; i++) {
					ItemShop_Product_V2 item = listShopProduct.get(i);
					ContentValues cv = DBUtils.convertProduct_Shop(item);
					sqLiteDatabase.insert("TABLE_PRODUCT_SHOP", null, cv);
				}
			}
		}
	}

	private void insertTableProduct(SQLiteDatabase sqLiteDatabase) {

		if (!isError) {
			synchronized (lockProducts) {
				if (listProduct == null) {
					try {
						lockProducts.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Same wait-then-replace pattern as the shop-product step, using
			// convertProductDetailToDB for each row of TABLE_PRODUCT_DETAIL.
			if (listProduct != null && listProduct.size() > 0) {
				sqLiteDatabase.delete("TABLE_PRODUCT_DETAIL", null, null);
				int size = listProduct.size();
				for (int i = 0; i < size; i++) {
					ItemProduct_V2 item = listProduct.get(i);
					ContentValues cv = DBUtils.convertProductDetailToDB(item);
					sqLiteDatabase.insert("TABLE_PRODUCT_DETAIL", null, cv);
				}
			}
		}
	}

	private void insertTableShop(SQLiteDatabase sqLiteDatabase) {

		if (!isError) {
			synchronized (lockShops) {
				if (listShop == null) {
					try {
						lockShops.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// TABLE_SHOP_DETAIL is cleared only when new shops arrived, so an empty list leaves
			// the stored shops in place.
			if (listShop != null && listShop.size() > 0) {
				sqLiteDatabase.delete("TABLE_SHOP_DETAIL", null, null);
				int size = listShop.size();
				for (int i = 0; i < size; i++) {
					ItemMyShop_V2 item = listShop.get(i);
					ContentValues cv = DBUtils.convertShopItemToDB(item);
					sqLiteDatabase.insert("TABLE_SHOP_DETAIL", null, cv);
				}
			}
		}

	}

	public void setListShop(List<ItemMyShop_V2> listShop) {
		// The list is stored before notify, so the woken run thread finds it non-null; notify
		// wakes the one thread waiting on this lock.
		this.listShop = listShop;
		synchronized (lockShops) {
			lockShops.notify();
		}
	}

	public void setListProduct(List<ItemProduct_V2> listProduct) {
		this.listProduct = listProduct;
		synchronized (lockProducts) {
			lockProducts.notify();
		}
	}

	public void setListShopProduct(List<ItemShop_Product_V2> listShopProduct) {
		this.listShopProduct = listShopProduct;
		synchronized (lockShopsProducts) {
			lockShopsProducts.notify();
		}
	}

	public OnInsertMasterDataToDBListener getOnInsertMasterDataToDBListener() {
		return onInsertMasterDataToDBListener;
	}

	public void setOnInsertMasterDataToDBListener(OnInsertMasterDataToDBListener onInsertMasterDataToDBListener) {
		this.onInsertMasterDataToDBListener = onInsertMasterDataToDBListener;
	}

	public interface OnInsertMasterDataToDBListener {
		/**
		 * On insert success
		 */
		void onInsertSuccess();

		/**
		 * On insert error
		 */
		void onInsertError();
	}
}
