/*
 * Drives the coin screens as user 1002, who starts with 80 coins. Each test reaches the recharge
 * screen through the home screen's user tab, then presses row buttons and checks both the shown
 * coins and the server's stored money. Static switches on the billing and BluePay client classes
 * decide whether a purchase pays and which products the store leaves unlisted. The @After method
 * resets them, so every test starts with unpaid, fully listed purchases. Two tests build the list
 * adapters directly from JSON, without a server round trip.
 */
package com.quaredex.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.Client;
import com.google.gson.Gson;
import com.quaredex.tv.R;
import com.quaredex.tv.ServerTest;
import com.quaredex.tv.sdk.bluepay.BluePayUtil;
import com.quaredex.tv.views.ChargeRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import tv.quaredex.com.adapter.ChargHistoryAdapter;
import tv.quaredex.com.adapter.GooglePayAdapter;
import tv.quaredex.com.bean.ChargeHistoryInfo;
import tv.quaredex.com.bean.ChargeInfo;
import tv.quaredex.com.ui.home.HomeActivity;
import tv.quaredex.com.utils.MySpUtils;

/** J18-J20: the recharge screen with the Play coin list, the charge record and the BluePay flows. */
public class CoinsTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These switches are static and outlive a single test, so leaving one set would make the next
     * test's purchases pay, or hide its prices.
     */
    @After
    public void unpaid() {
        IInAppBillingService.Stub.paid = false;
        IInAppBillingService.Stub.unlisted.clear();
        Client.testPaid = false;
    }

    /** User 1002 (80 coins) logged in opens the recharge screen from the user tab's coin entry. */
    private UserCharge charge() throws Exception {
        // Stored before HomeActivity is built, so the home screen starts as the logged-in user
        // 1002 and asks the server for that user's profile.
        MySpUtils.put(app, "id", 1002);
        MySpUtils.put(app, "isLogin", true);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.tv_tab_me).performClick();
        // The coin count shows 80 only once the profile reply has landed, so clicking the coin
        // entry before that could open the recharge screen for a user not yet loaded.
        waitFor(() -> "80".equals(text(home, R.id.tv_coin)));
        home.findViewById(R.id.ll_coin).performClick();
        final UserCharge charge = next(UserCharge.class);
        // Six child rows means both the coin list and its prices have arrived. Tests then address
        // rows by index, which holds only while every row is laid out as a child.
        waitFor(() -> ((ListView) charge.findViewById(R.id.lv_charge)).getChildCount() == 6);
        return charge;
    }

    /**
     * Takes the row-th child of the list view, which equals the adapter position only while the
     * list is not scrolled.
     */
    private static Button cash(UserCharge charge, int row) {
        return (Button) ((ListView) charge.findViewById(R.id.lv_charge)).getChildAt(row).findViewById(R.id.cash);
    }

    @Test
    public void rechargeListsTheCoinsWithPlayPricesAndAPurchaseEndsUnpaid() throws Exception {
        UserCharge charge = charge();
        assertEquals("80", text(charge, R.id.tv_coin));
        View row = ((ListView) charge.findViewById(R.id.lv_charge)).getChildAt(1);
        assertEquals("509", ((TextView) row.findViewById(R.id.idealMoney)).getText().toString());
        assertEquals("$4.99", cash(charge, 1).getText().toString());

        // Billing is left unpaid, so the purchase ends in an error toast, and the server still
        // holds 80 coins for the user.
        cash(charge, 1).performClick();
        assertEquals("Error purchasing", ShadowToast.getTextOfLatestToast());
        assertEquals(80, server.backend.users.get(1002).get("money").getAsInt());
    }

    @Test
    public void aCoinTheStoreDoesNotListKeepsItsRowWithNoPrice() throws Exception {
        // With this product unlisted, the store returns no price for it: row 2's button is left
        // empty while row 3 keeps its own price.
        IInAppBillingService.Stub.unlisted.add("com.quaredex.tv_coin03");
        UserCharge charge = charge();
        assertEquals("", cash(charge, 2).getText().toString());
        assertEquals("$19.99", cash(charge, 3).getText().toString());
    }

    @Test
    public void aPaidPurchaseCreditsTheCoinsAndTheRecordListsIt() throws Exception {
        final UserCharge charge = charge();
        // Set after the list is loaded and before the click, so only this purchase is paid.
        IInAppBillingService.Stub.paid = true;
        cash(charge, 1).performClick();
        // The test plays the Play Store's purchase screen: it returns the purchase it was given.
        ShadowActivity.IntentSenderRequest request = shadowOf(charge).getLastIntentSenderRequest();
        request.send();
        Intent purchase = shadowOf(app).getNextStartedActivity();
        // Passing the request's own code back with RESULT_OK and the returned intent completes the
        // purchase as if the store screen had closed.
        shadowOf(charge).callOnActivityResult(request.requestCode, Activity.RESULT_OK, purchase);
        // 80 coins before plus the 509 shown on row 1 gives 589. The same figure must also reach
        // the stored "money" preference.
        waitFor(() -> "589".equals(text(charge, R.id.tv_coin)));
        assertEquals(589f, MySpUtils.getFloat(app, "money"), 0);

        charge.findViewById(R.id.tv_charge_record).performClick();
        ChargeRecordActivity record = next(ChargeRecordActivity.class);
        final ListView list = (ListView) record.findViewById(R.id.charge_record_listview);
        // Three rows in the record: the purchase just made, listed first, and two older ones, the
        // second of which is still pending.
        waitFor(() -> list.getChildCount() == 3);
        View newest = list.getChildAt(0);
        assertEquals("499", ((TextView) newest.findViewById(R.id.tv_charege_money)).getText().toString());
        // The newest row's day must be today, written with dots, because the purchase happened
        // during this test.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()),
                ((TextView) newest.findViewById(R.id.tv_charege_time)).getText().toString());
        assertEquals("Pending", ((TextView) list.getChildAt(1).findViewById(R.id.tv_charege_time_state)).getText().toString());
    }

    @Test
    public void bluePaySmsChargeFromRechargeAndThePayScreenEndUnpaid() throws Exception {
        final UserCharge charge = charge();
        charge.findViewById(R.id.tv_bluepay).performClick();
        // The dialog is checked straight after the click; it must be showing while the SMS charge
        // is in progress.
        assertTrue(charge.ad.isShowing());
        waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed charge must close the dialog and leave the server's 80 coins untouched.
        assertFalse(charge.ad.isShowing());
        assertEquals(80, server.backend.users.get(1002).get("money").getAsInt());

        // Cleared so the same "Payment failed" text left by the recharge flow cannot satisfy the
        // wait on the pay screen.
        ShadowToast.reset();
        BluePayUtil screen = Robolectric.buildActivity(BluePayUtil.class).setup().get();
        waitFor(() -> "User Login Success!".equals(ShadowToast.getTextOfLatestToast()));
        // The bank entry has no id of its own, so around with NO_ID returns the matching TextView
        // itself, or its nearest ancestor without an id.
        around(screen.getWindow().getDecorView(), View.NO_ID, "Pay by Bank(泰国)").performClick();
        waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Wraps the given rate objects in the shape ChargeInfo expects. Gson reads the unquoted keys
     * leniently.
     */
    private static ChargeInfo rates(String... rates) {
        return new Gson().fromJson("{data:[{exchangeRates:[" + String.join(",", rates) + "]}]}", ChargeInfo.class);
    }

    @Test
    public void payRowsShowTheAdditionWhenThereIsOneAndThePlayPriceElseTheCash() {
        ChargeInfo info = rates("{idealMoneyWithAddition:99,additionMoney:0,cash:0.99}",
                "{idealMoneyWithAddition:509,additionMoney:10,cash:4.99}");
        GooglePayAdapter adapter = new GooglePayAdapter(info, app, null,
                Collections.singletonList("com.quaredex.tv_coin01"), Collections.singletonList("US$1.09"));
        View first = adapter.getView(0, null, null);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.additionMoney).getVisibility());
        assertEquals("US$1.09", ((Button) first.findViewById(R.id.cash)).getText().toString());
        View second = adapter.getView(1, null, null);
        assertEquals("+10", ((TextView) second.findViewById(R.id.additionMoney)).getText().toString());
        assertEquals("$4.99", ((Button) second.findViewById(R.id.cash)).getText().toString());
        // A row with no store price shows its cash figure but keeps its button disabled.
        assertFalse(second.findViewById(R.id.cash).isEnabled());
    }

    @Test
    public void recordRowsShowSuccessOrPendingInTheHighlightAndTheDayWithDots() {
        // State 200 reads as Success and state 0 as Pending. The day part of the time is shown
        // with dots instead of dashes, and a money value of 99.0 is shown as "99".
        ChargeHistoryInfo info = new Gson().fromJson("{data:[{state:200,chargeMoney:99.0,transactionTime:'2016-09-01 20:15:00'},"
                + "{state:0,chargeMoney:5,transactionTime:'2016-09-03 09:30:00'}]}", ChargeHistoryInfo.class);
        ChargHistoryAdapter adapter = new ChargHistoryAdapter(info.getData(), app);
        View paid = adapter.getView(0, null, null);
        assertEquals("Success", ((TextView) paid.findViewById(R.id.tv_charege_time_state)).getText().toString());
        assertEquals("2016.09.01", ((TextView) paid.findViewById(R.id.tv_charege_time)).getText().toString());
        assertEquals("99", ((TextView) paid.findViewById(R.id.tv_charege_money)).getText().toString());
        TextView pending = (TextView) adapter.getView(1, null, null).findViewById(R.id.tv_charege_time_state);
        assertEquals("Pending", pending.getText().toString());
        assertEquals(app.getResources().getColor(R.color.video_bottom), pending.getCurrentTextColor());
    }

    /**
     * BlueMessage's three-argument constructor is not public, so reflection makes it accessible to
     * build callback messages with a given code.
     */
    private static BlueMessage message(int code) throws Exception {
        Constructor<BlueMessage> c = BlueMessage.class.getDeclaredConstructor(int.class, String.class, String.class);
        c.setAccessible(true);
        return c.newInstance(code, "", "");
    }

    @Test
    public void bluePayCodesTellTheNetworkOrTheSimBalanceAndAPaidChargeRaisesTheCoins() throws Exception {
        final UserCharge charge = charge();
        BluePayUtil util = new BluePayUtil(charge);
        // Codes 404 and 405 must both report a network break, and 601 must report a lack of SIM
        // balance. Each detailed toast is followed by the general "Payment failed" toast, which
        // the loop waits for before the next code.
        for (int code : new int[]{404, 405, 601}) {
            ShadowToast.reset();
            // A fresh callback is set for each code, so no state carries over from the previous
            // failure.
            BluePayUtil.PayCallback callback = util.new PayCallback();
            util.setCallback(callback);
            callback.onFinished(code, message(code));
            assertEquals(code == 601 ? "Payment failed: not enough SIM balance" : "Payment failed: network interrupted",
                    ShadowToast.getTextOfLatestToast());
            waitFor(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()));
        }

        Client.testPaid = true;
        charge.findViewById(R.id.tv_bluepay).performClick();
        // Paying through BluePay raises the user's 80 coins to 85, both on screen and in the
        // stored preference. An update broadcast must also have been sent.
        waitFor(() -> "85".equals(text(charge, R.id.tv_coin)));
        assertEquals(85f, MySpUtils.getFloat(app, "money"), 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.golomee.live.update".equals(i.getAction())));
    }
}
