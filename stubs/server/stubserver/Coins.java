// Stand-in for the app's coin and payment servers (part of the backend stand-in): the Google Play
// coin rates, the Play purchase verify, the charge record, and BluePay's charge register and
// result report. Charges and rates are seeded from seed.json; coins go to the user's "money".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the seeded rates and charges in memory and credits coins straight into the user's "money"
 * field. On the Play verify path, any matching product id and known user are credited with no
 * check of the purchase itself. New charges take ids after the seeded ones.
 */
public class Coins implements Backend.Area {
    private final Backend backend;
    private final JsonArray rates;
    /** Every charge, oldest first: state 200 paid, 0 registered and not yet paid. */
    public final JsonArray charges;
    private int lastId;

    Coins(Backend backend, JsonObject seed) {
        this.backend = backend;
        rates = seed.getAsJsonArray("rates");
        charges = seed.getAsJsonArray("charges");
        lastId = charges.size();
    }

    @Override
    public JsonObject handle(String name, StubServer.Request req) {
        boolean payment = "api.payment-service.example".equals(req.host);
        switch (name) {
            case "getExchangeRate": return exchangeRates();
            case "verify": return req.path.endsWith("/pay/in/google/verify") ? verify(req) : null;
            case "record": return payment ? null : record(req);
            case "register": return payment ? register(req) : null;
            case "chargeMoney": return payment ? chargeMoney(req) : null;
            default: return null;
        }
    }

    JsonObject exchangeRates() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < rates.size(); i++) {
            JsonObject rate = rates.get(i).getAsJsonObject().deepCopy();
            rate.addProperty("id", i + 1);
            rate.addProperty("idealMoneyWithAddition", rate.get("idealMoney").getAsInt() + rate.get("additionMoney").getAsInt());
            // Every rate is answered with chargePlatform 12, whatever the seed holds.
            rate.addProperty("chargePlatform", 12);
            list.add(rate);
        }
        JsonObject group = new JsonObject();
        group.add("exchangeRates", list);
        JsonArray data = new JsonArray();
        data.add(group);
        return Backend.reply("ok", data);
    }

    /** Credits the SKU's coins and records the order as paid; the answer's data is the new balance. */
    JsonObject verify(StubServer.Request req) {
        JsonObject user = backend.users.get(Backend.intParam(req, "UserId"));
        for (JsonElement r : rates) {
            JsonObject rate = r.getAsJsonObject();
            if (user != null && rate.get("productId").getAsString().equals(req.get("ProductId"))) {
                JsonObject charge = charge(user, req.get("TransactionId"), rate.get("idealMoney").getAsInt(), rate.get("cash").getAsDouble());
                charge.addProperty("additionMoney", rate.get("additionMoney").getAsInt());
                pay(user, charge);
                return Backend.reply("ok", user.get("money"));
            }
        }
        return Backend.reply("107", null);
    }

    JsonObject record(StubServer.Request req) {
        int userId = Backend.intParam(req, "UserId");
        JsonArray data = new JsonArray();
        for (int i = charges.size() - 1; i >= 0; i--) {
            if (charges.get(i).getAsJsonObject().get("userId").getAsInt() == userId) {
                data.add(charges.get(i));
            }
        }
        return Backend.reply("200", data);
    }

    /** A BluePay order before the SDK runs; Cash is in satang, one coin per baht. */
    JsonObject register(StubServer.Request req) {
        JsonObject user = backend.users.get(Backend.intParam(req, "UserId"));
        if (user == null) {
            return Backend.reply("104", null);
        }
        int cash = Backend.intParam(req, "Cash");
        JsonObject charge = charge(user, req.get("ChargeId"), cash / 100, cash / 100.0);
        charge.addProperty("state", 0);
        JsonObject answer = Backend.reply("200", null);
        answer.addProperty("msg", "S" + charge.get("id").getAsInt());
        return answer;
    }

    /** The SDK's result for a registered order: State 200 credits it, any other drops it. */
    JsonObject chargeMoney(StubServer.Request req) {
        for (JsonElement c : charges) {
            JsonObject charge = c.getAsJsonObject();
            if (charge.get("chargeId").getAsString().equals(req.get("ChargeId")) && charge.get("state").getAsInt() == 0) {
                JsonObject user = backend.users.get(charge.get("userId").getAsInt());
                if (Backend.intParam(req, "State") == 200) {
                    pay(user, charge);
                } else {
                    charges.remove(c);
                }
                JsonObject data = new JsonObject();
                data.add("money", user.get("money"));
                return Backend.reply("200", data);
            }
        }
        return Backend.reply("404", null);
    }

    private JsonObject charge(JsonObject user, String chargeId, int coins, double cash) {
        JsonObject charge = new JsonObject();
        charge.addProperty("id", ++lastId);
        charge.addProperty("chargeId", chargeId);
        charge.addProperty("userId", user.get("id").getAsInt());
        charge.addProperty("chargeMoney", coins);
        charge.addProperty("cash", cash);
        charge.addProperty("transactionTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        charges.add(charge);
        return charge;
    }

    private void pay(JsonObject user, JsonObject charge) {
        int before = user.get("money").getAsInt();
        int added = charge.get("chargeMoney").getAsInt() + (charge.has("additionMoney") ? charge.get("additionMoney").getAsInt() : 0);
        user.addProperty("money", before + added);
        charge.addProperty("moneyBeforeCharge", before);
        charge.addProperty("moneyAfterCharge", before + added);
        charge.addProperty("state", 200);
    }
}
