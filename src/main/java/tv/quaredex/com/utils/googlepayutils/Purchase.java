/*
 * Parses a purchase JSON string into its order id and product id; optString gives an empty string
 * for a missing key, while malformed JSON throws JSONException.
 */
package tv.quaredex.com.utils.googlepayutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A finished purchase (INAPP_PURCHASE_DATA JSON).
 */
public class Purchase {
    private final String mOrderId;
    private final String mSku;

    public Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }
}
