// Stand-in for the TalkingData SDK's order: its values and items are spelled out when it is reported,
// and each item it receives is logged.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The order only keeps its values and each item as a line of text for the log; addItem returns the
 * same order, so calls chain.
 */
public class TalkingDataOrder {
    private static final String TAG = "TalkingDataOrder";

    private final String orderId;
    private final int total;
    private final String currencyType;
    private final List<String> items = new ArrayList<>();

    private TalkingDataOrder(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static TalkingDataOrder createOrder(String orderId, int total, String currencyType) {
        return new TalkingDataOrder(orderId, total, currencyType);
    }

    public TalkingDataOrder addItem(String itemId, String category, String name, int unitPrice, int amount) {
        items.add("{itemId=" + itemId + ", category=" + category + ", name=" + name + ", unitPrice=" + unitPrice
                + ", amount=" + amount + "}");
        Log.d(TAG, "addItem " + this);
        return this;
    }

    @Override
    public String toString() {
        return "{orderId=" + orderId + ", total=" + total + ", currencyType=" + currencyType + ", items=" + items + "}";
    }
}
