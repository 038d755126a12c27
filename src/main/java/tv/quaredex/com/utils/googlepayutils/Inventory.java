package tv.quaredex.com.utils.googlepayutils;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details returned by an inventory query, by SKU.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();

    /** Null when the SKU was not queried or Play does not know it. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
