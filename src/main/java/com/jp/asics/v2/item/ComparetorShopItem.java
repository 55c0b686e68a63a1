/*
 * Usable with Collections.sort to list shops nearest first.
 */
package com.jp.asics.v2.item;

import java.util.Comparator;

/**
 * Orders shops by their distance from the current location, nearest first.
 */
public class ComparetorShopItem implements Comparator<ItemMyShop_V2> {

    @Override
    public int compare(ItemMyShop_V2 lhs, ItemMyShop_V2 rhs) {
        // Double.compare gives a consistent order without subtracting or truncating to an int; NaN
        // distances sort last.
        return Double.compare(lhs.getDistance(), rhs.getDistance());
    }
}
