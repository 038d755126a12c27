package tv.quaredex.com.utils.googlepayutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as Play lists it (JSON from getSkuDetails).
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    /** Formatted with the currency, e.g. "$0.99". */
    public String getPrice() {
        return mPrice;
    }
}
