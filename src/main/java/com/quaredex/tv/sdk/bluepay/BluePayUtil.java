/*
 * Activity that shows a column of BluePay payment buttons for cash-card, bank, wallet, SMS,
 * offline and ad channels, then reports each payment result to a backend. onCreate initialises the
 * BluePay client, and the buttons are built only after a "200" login. Each button overwrites the
 * shared static billingID and userID and starts a payment that reports back to the single
 * PayCallback. The paySMS(price, prop) and payCashcard flows first register the charge with the
 * server and pay only when that request succeeds. PayCallback then posts the result with chargeid,
 * and a valid reply is decoded by saveDateAndDisMissDialog, which stores the balance, logs the
 * purchase and broadcasts an update.
 */
package com.quaredex.tv.sdk.bluepay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.bluepay.pay.ClientHelper;
import com.bluepay.pay.IPayCallback;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.quaredex.tv.BaseActivity;
import com.quaredex.tv.DefaultParamsHttpCompt;
import com.quaredex.tv.Init;
import com.quaredex.tv.R;
import com.quaredex.tv.json.JsonUtil;
import com.quaredex.tv.security.DesUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.UUID;

import tv.quaredex.com.bean.BluePayInfo;
import tv.quaredex.com.utils.MySpUtils;

/**
 * Bluepay Payment Process Class
 */
public class BluePayUtil extends Activity
{

    /**
     * Obtained once in the constructor from BluePay.getInstance(); most buttons pay through it,
     * while some SMS paths call getInstance() again.
     */
    private BluePay mBluePay;

    static final int EXIT_ID = -1000;

    /**
     * Collects failure text from Client.init. It is static and only ever appended to here, so
     * messages from every failed init across instances pile up.
     */
    static StringBuilder stateString = null;

    static final int AD_ERROR = 1;

    /**
     * Shared by every flow. Each payment click overwrites it with ClientHelper.generateTid(), and
     * building some buttons overwrites it as well, so it always holds the latest id produced.
     */
    static String billingID = "adbsexsgweasrgds";
    /**
     * Overwritten on most payment clicks. The cash-card buttons cut it to 10 characters, and the
     * wallet button keeps the full UUID.
     */
    static String userID = "useridbluepayaaaabbbb";


    /**
     * Filled from the "msg" field of a valid charge/register reply in paySMS and payCashcard.
     */
    public String serverid = "";

    /**
     * Static, so the latest constructor or onCreate call decides which Context every instance uses
     * for toasts, preferences, broadcasts and the Activity and BaseActivity casts.
     */
    private static Context ctx;
    /**
     * Sent as ChargeId in every result report. paySMS, paySMSUI and payCashcard set it, and the
     * direct button flows leave it at whatever value it held before.
     */
    public String chargeid;
    public String platform;


    public static String fila = Environment.getExternalStorageDirectory() + File.separator + "cert/dbbillkey";


    /**
     * Replaced in the constructor through setCallback, which also binds it back to this instance
     * so reports can read chargeid.
     */
    PayCallback callback = new PayCallback();

    /**
     * Used only by saveDateAndDisMissDialog, to log a balance change as a purchase.
     */
    AppEventsLogger logger;


    /**
     * Lets the host hide its loading dialog once a charge report is handled. It is set through
     * setLisLintener and may be null.
     */
    public interface OnDismissLoadingDialogLintener {
        void disMissLoadingDialog();
    }


    /**
     * Stores ctx in the static field, takes the BluePay singleton and wires the callback.
     * setCallback must run here so PayCallback.bluePayUtil is non-null before any result arrives.
     */
    public BluePayUtil(Context ctx) {

        BluePayUtil.ctx = ctx;
        mBluePay = BluePay.getInstance();
        setCallback(callback);

        logger = AppEventsLogger.newLogger(ctx);
    }

    /**
     * No-argument form, which Android uses to create the Activity. It starts with Init.init as the
     * context until onCreate replaces it with this Activity.
     */
    public BluePayUtil() {
        this(Init.init);
    }

    /**
     * Set only by the LINE wallet button. makeLineQueryTrans refuses to query while it is null.
     */
    protected String lineT_id;
    private OnDismissLoadingDialogLintener lisLintener;

    /**
     * Written only in onCreate, together with ctx.
     */
    static Context context;

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Points both statics at this Activity so later toasts and the (Activity) ctx casts in
        // paySMS and payCashcard get a real Activity.
        ctx = context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The UI is built inside the init callback, so no buttons exist until Client.init answers.
        // "200" builds them, "404" only shows a toast, and any other code is appended to
        // stateString and shown.
        Client.init(BluePayUtil.this, new BlueInitCallback() {
            @Override
            public void initComplete(String login, String desc) {
                if (login.equals("200")) {
                    ScrollView contentView = new ScrollView(BluePayUtil.this);
                    contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


                    LinearLayout root = new LinearLayout(BluePayUtil.this);
                    // The LinearLayout sits inside a ScrollView because the stacked full-width
                    // buttons can be taller than the screen.
                    contentView.addView(root);
                    showMainView(root);
                    setContentView(contentView);

                    // These are static BluePay settings. Several buttons set them again before
                    // paying, so whichever call ran last is in force.
                    BluePay.setLandscape(false);
                    BluePay.setShowCardLoading(true);

                    Toast.makeText(BluePayUtil.this, "User Login Success!", Toast.LENGTH_SHORT).show();
                } else {
                    if (login.equals("404")) {
                        Toast.makeText(BluePayUtil.this, "User Login Failed!", Toast.LENGTH_SHORT).show();
                    } else {
                        StringBuilder sbStr = new StringBuilder();
                        sbStr.append("Fail! The code is:").append(login).append(" desc is:").append(desc);
                        if (stateString == null) {
                            stateString = new StringBuilder();
                        }
                        stateString.append(sbStr.toString());

                        Toast.makeText(BluePayUtil.this, sbStr.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Client.exit runs before super.finish, so the BluePay client is released on every finish
        // path, including the exit dialog.
        Client.exit();
        super.finish();
    }

    public void showExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you Exit this app?");
        builder.setTitle("tips");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                // finish() runs first so Client.exit is called, and System.exit(0) then ends the
                // whole process rather than only this Activity.
                finish();
                dialog.dismiss();
                System.exit(0);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed by returning true and opens the confirm dialog instead of closing the
        // Activity. Every other key gets the default handling.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {

            showExitDialog();
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The on-screen order follows these calls. The loop adds one SMS button per price, labelled
     * "Pay 5 THB", "payBySteps:25" and "payBySteps:56".
     */
    public void showMainView(LinearLayout root)
    {
        root.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.argb(100, 255, 255, 255));
        root.setOrientation(LinearLayout.VERTICAL);

        makeBankButton(root);
        makeUnipinButton(root);
        makeADButton(root);
        make12CallButton(root);
        makeTrueMoneyButton(root);
        makeHappyButton(root);

        makeViettelButton(root);
        makeVinafoneButton(root);
        makeMobifoneButton(root);
        makeVTCButton(root);


        makeTelkonselButton(root);
        int[] prices =  new int[]{5,25,56};

        for (int i : prices) {
            makeSMSButton(this,i,root);
        }
        makeOfflineButton(root);

        makeUIButton(root);
        makeUINoPirceButton(root);

        makeWalletButton(root);
        makeLineQueryTrans(root);

        makeSchemeTest(root);
    }


    /**
     * Copies billingID into lineT_id so the LINE query button can look this transaction up later.
     * The payment is "500" in THB through the "line" wallet, with a return scheme URI.
     */
    private void makeWalletButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by LINEPay(泰国)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                billingID = ClientHelper.generateTid();
                lineT_id=billingID;
                // Keeps the full 36-character UUID, unlike the cash-card buttons, which cut it to
                // 10.
                userID = UUID.randomUUID().toString();

                mBluePay.payByWallet(BluePayUtil.this, userID, billingID, "THB", "500", "Red Diamond", "line", "blue://best.bluepay.asia", true, callback);
            }
        });

        root.addView(button);
    }


    /**
     * Bank payment of "100" THB, using the freshly generated billingID as the transaction id.
     */
    public void makeBankButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by Bank(泰国)");

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                // A UUID string is always 36 characters, so this always keeps the first 10. For
                // example, "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567-e".
                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByBank(BluePayUtil.this, billingID, "THB", "100", "PropsName", true, callback);

            }
        });
        root.addView(button);
    }





    private void makeHappyButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by Happy(泰国)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                // Passes "" as the card number, where the unipin and viettel-style buttons pass
                // null.
                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "happy", "", null, callback);
            }
        });

        root.addView(button);
    }

    private void makeUnipinButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by Unipin(印尼)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Resets the static display settings before each Unipin payment, so they hold even
                // if another button changed them.
                BluePay.setLandscape(false);
                BluePay.setShowCardLoading(true);


                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "unipin", null, null, callback);
            }
        });

        root.addView(button);
    }


    private void makeViettelButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by viettel(越南)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the card-loading flag is set here. Landscape stays as the last call left
                // it.
                BluePay.setShowCardLoading(true);

                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "viettel", null, null, callback);

            }
        });

        root.addView(button);
    }


    private void makeVinafoneButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by vinafone(越南)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BluePay.setLandscape(false);
                BluePay.setShowCardLoading(true);

                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "vinaphone", null, null, callback);
            }
        });

        root.addView(button);
    }

    private void makeMobifoneButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by mobifone(越南)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BluePay.setLandscape(false);
                BluePay.setShowCardLoading(true);


                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "mobifone", null, null, callback);
            }
        });

        root.addView(button);
    }


    private void make12CallButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by 12call(泰国)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The 12call button turns the card loading display off before paying.
                BluePay.setShowCardLoading(false);

                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "12call", null, null, callback);
            }
        });

        root.addView(button);
    }

    private void makeTrueMoneyButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by TrueMoney(泰国)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                billingID = ClientHelper.generateTid();
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "truemoney", "", null, callback);
            }
        });

        root.addView(button);
    }

    private void makeVTCButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by VTC(越南)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                billingID = ClientHelper.generateTid();
                // Order relative to generateTid does not matter, because the flag is read only
                // when payByCashcard runs.
                BluePay.setShowCardLoading(true);
                userID = UUID.randomUUID().toString();

                if (userID.length() > 10) {
                    userID = userID.substring(0, 10);
                }

                mBluePay.payByCashcard(BluePayUtil.this, "" + userID, "" + billingID, "PropsName", "vtc", "", null, callback);
            }
        });

        root.addView(button);
    }

    private void makeUIButton(LinearLayout root) {
        Button button = new Button(this);
        button.setText("pay by UI");
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs while the view is being built, so building the screen overwrites the shared
        // billingID before any click happens.
        billingID = ClientHelper.generateTid();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        root.addView(button);
    }

    private void makeUINoPirceButton(LinearLayout root) {
        Button button = new Button(this);
        button.setText("pay by UI   no price");
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        billingID = ClientHelper.generateTid();

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        root.addView(button);
    }


    private void makeSchemeTest(LinearLayout root) {
        Button button = new Button(this);
        button.setText("test scheme for line");
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        billingID = ClientHelper.generateTid();

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a fixed custom URI with ACTION_VIEW. startActivity throws
                // ActivityNotFoundException if no installed app handles that URI.
                Intent intent = new Intent();
                intent.setData(Uri.parse("kongzhong://com.noumena.m5tha"));
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            }
        });
        root.addView(button);
    }




    /**
     * Offline payment of "50000" in IDR with a fresh billingID. userID is left untouched.
     */
    private void makeOfflineButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by offline(印尼)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                billingID = ClientHelper.generateTid();
                mBluePay.payByOffline(BluePayUtil.this, billingID, "Customer", "IDR", "50000", "hellor", true, callback);

            }
        });

        root.addView(button);
    }



    /**
     * Only the label depends on the price. Any price other than 5, 25, 49 or 56 leaves the button
     * with no text.
     */
    public void makeSMSButton(Context context, final int price,LinearLayout root)
    {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (price == 5) {
            button.setText("Pay 5 THB(泰国)");
        }else if (price == 25) {
            button.setText("payBySteps(泰国):"+price);
        } else if (price == 49) {
            button.setText("payBySteps(泰国):"+price);
        } else if (price == 56) {
            button.setText("payBySteps(泰国):"+price);
        }
        setViewpayFunction(price, button, "");
        root.addView(button);
    }

    /**
     * The click calls the three-argument paySMS overload, the one taking a View, because a Button
     * is a View. Its getContext() supplies the Activity that pays.
     */
    public void setViewpayFunction(final int price, final Button button, final String name) {
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paySMS(price, button, name);
            }
        });
    }

    /**
     * Sets chargeid and billingID to the same new id, marks the platform "-1" like the other SMS
     * paths, and pays with an empty price string. context must be an Activity for the cast.
     */
    public void paySMSUI(Context context, String prop) {
        chargeid = billingID = ClientHelper.generateTid();

        platform = "-1";

        BluePay bluePay = BluePay.getInstance();
        bluePay.payBySMS((Activity) context, billingID, "THB", "", 0, prop, true, callback);

    }

    /**
     * Registers the charge with the server first and pays only if the reply is valid. Cash is
     * price times 100, so price 5 sends 500 at registration and "500" to payBySMS. On an invalid
     * reply ctx must be a BaseActivity, because it is cast to cancel its progress dialog.
     */
    public void paySMS(final int price, final String prop) {
        billingID = ClientHelper.generateTid();
        setChargeid(billingID);
        new DefaultParamsHttpCompt("http://api.payment-service.example/api/v1/charge/register") {


            @Override
            public void callback(Message msg, boolean isTimeOut) {
                super.callback(msg, isTimeOut);
                if (isValid()) {
                    serverid = JsonUtil.findJsonLink("msg", getObject()).toString();
                    setPlatform("-1");

                    BluePay bluePay = BluePay.getInstance();
                    // BluePayUtil.this.callback names the outer field explicitly, so no member of
                    // the request class can shadow it.
                    bluePay.payBySMS((Activity) ctx, billingID, "THB", "" + ((int) price * 100), 0, prop, false, BluePayUtil.this.callback);
                } else {
                    ((BaseActivity) ctx).cancelProgressDialog();
                    Toast.makeText(ctx, ctx.getString(R.string.usercharge_charge_while_net_interrupted), Toast.LENGTH_SHORT).show();
                }
            }
        }.addParam("encode", "0").addParam("UserId", MySpUtils.getInt(Init.init, "id")).addParam("ChargePlatform", "-1").addParam("Cash", ((int) price * 100)).addParam("Currency", "THB").addParam("ChargeId", "" + billingID).start();
    }


    /**
     * Pays at once with no server registration. chargeid and platform are set first so PayCallback
     * reports this ChargeId. Price 5 pays "500" THB, and prices 10 and 16 send currency "TRF" with
     * a fixed string in the price slot.
     */
    public void paySMS(int price, View view, String name) {
        billingID = ClientHelper.generateTid();

        setChargeid(billingID);
        setPlatform("-1");

        if (price == 5) {
            BluePay bluePay = BluePay.getInstance();
            bluePay.payBySMS((Activity) view.getContext(), billingID, "THB", "" + ((int) price * 100), 0, name, false, callback);


        } else if (price == 10) {
            mBluePay.payBySMS((Activity) view.getContext(), billingID, "TRF", "Tc986xe5", 0, name, false, callback);
        } else if (price == 16) {
            mBluePay.payBySMS((Activity) view.getContext(), billingID, "TRF", "t2345678", 0, name, false, callback);
        }
    }


    /**
     * Fluent setters that return this so calls can be chained.
     */
    public BluePayUtil setChargeid(String chargeid) {
        this.chargeid = chargeid;
        return this;
    }

    public BluePayUtil setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    /**
     * Binding works in both directions. PayCallback reads chargeid through bluePayUtil, so a
     * callback that never passed through here has a null bluePayUtil and throws
     * NullPointerException when it reports.
     */
    public BluePayUtil setCallback(PayCallback callback) {
        this.callback = callback;
        callback.setBluePayUtil(this);
        return this;
    }


    /**
     * A non-static inner class, so it also reaches the enclosing instance's lisLintener and
     * saveDateAndDisMissDialog. The bluePayUtil set through setCallback decides whose chargeid
     * goes into reports.
     */
    public class PayCallback extends IPayCallback
    {
        public BluePayUtil bluePayUtil;

        public void setBluePayUtil(BluePayUtil bluePayUtil) {
            this.bluePayUtil = bluePayUtil;
        }


        @Override
        public void onFinished(final int code, final BlueMessage msg) {
            String debugMsg = "" + code;
            debugMsg = msg.toString();
            debugMsg = msg.getDesc();

            // Codes 404 and 405 show the network-interrupted string and 601 shows the SIM-balance
            // string. Every other code, success included, shows nothing here and goes straight to
            // the report.
            switch (code) {
                case 404:
                case 405:
                    Toast.makeText(ctx, ctx.getString(R.string.usercharge_charge_while_net_interrupted), Toast.LENGTH_LONG).show();
                    break;
                case 601:
                    Toast.makeText(ctx, ctx.getString(R.string.usercharge_charge_while_sim_money_unenough), Toast.LENGTH_LONG).show();
                    break;
            }


            // Report the result to the server, retrying up to three times with growing delays
            new DefaultParamsHttpCompt("http://api.payment-service.example/api/v1/finance/chargeMoney") {

                @Override
                public void callback(Message m, boolean isTimeOut) {
                    super.callback(m, isTimeOut);
                    // This tests the BluePay result code, not the server reply. A failed payment
                    // sends one report and shows the charge-error toast. Only code 200 goes on to
                    // check the reply and retry.
                    if (msg.getCode() != 200) {

                        if (lisLintener != null) lisLintener.disMissLoadingDialog();
                        Toast.makeText(ctx, ctx.getString(R.string.usercharge_charge_error), Toast.LENGTH_LONG).show();

                    } else {
                        if (isValid()) {
                            // A valid reply ends the chain. Otherwise the code waits 1000 ms and
                            // sends the same fields with reqTimes "2".
                            saveDateAndDisMissDialog(getObject().toString());
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            new DefaultParamsHttpCompt("http://api.payment-service.example/api/v1/finance/chargeMoney") {


                                @Override
                                public void callback(Message m, boolean isTimeOut) {
                                    super.callback(m, isTimeOut);
                                    if (isValid()) {

                                        saveDateAndDisMissDialog(getObject().toString());

                                    } else {

                                        // After a second invalid reply it waits 2000 ms and makes
                                        // a third and last attempt. If that reply is also invalid
                                        // nothing more happens, and lisLintener is not called.
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        new DefaultParamsHttpCompt("http://api.payment-service.example/api/v1/finance/chargeMoney") {


                                            @Override
                                            public void callback(Message m, boolean isTimeOut) {
                                                super.callback(m, isTimeOut);
                                                if (isValid()) {
                                                    saveDateAndDisMissDialog(getObject().toString());
                                                }
                                            }
                                        }.addParam("encode", "1").addParam("State", "" + msg.getCode()).addParam("ChargeId", bluePayUtil.chargeid).addParam("reqTimes", "3").addParam("Cash", msg.getPrice()).start();

                                    }
                                }
                            }.addParam("encode", "1").addParam("State", "" + msg.getCode()).addParam("ChargeId", bluePayUtil.chargeid).addParam("reqTimes", "2").addParam("Cash", msg.getPrice()).start();

                        }
                    }

                }

            }.addParam("encode", "1").addParam("State", "" + msg.getCode()).addParam("ChargeId", bluePayUtil.chargeid).addParam("reqTimes", "1").addParam("Cash", msg.getPrice()).start();
        }
    }

    /**
     * Hides the loading dialog, decrypts the reply with DesUtil and parses it into BluePayInfo.
     * The reply carries the new total balance: the stored "money" value is replaced with it and
     * only the difference is logged. For example, a stored 100 and a returned 150 log a 50 THB
     * purchase. A broadcast then tells receivers to update.
     */
    private void saveDateAndDisMissDialog(String liveInfo) {
        if (lisLintener != null) lisLintener.disMissLoadingDialog();

        liveInfo = DesUtil.decode(liveInfo, false);
        BluePayInfo bluePayInfo = new Gson().fromJson(liveInfo, BluePayInfo.class);
        if (bluePayInfo != null) {
            double money = bluePayInfo.getData().getMoney();
            // Read before the put below, so the logged difference is taken against the previous
            // balance.
            float localMoney=MySpUtils.getFloat(ctx,"money");
            MySpUtils.putFloat(ctx, "money", (float) money);

            logger.logPurchase(BigDecimal.valueOf(money - localMoney), Currency.getInstance("THB"));

            Intent intent = new Intent();
            intent.setAction("com.golomee.live.hidedialog");
            intent.setAction("com.golomee.live.update");
            ctx.sendBroadcast(intent);
            // Called again after the broadcast. Both calls are skipped when no listener is set.
            if (lisLintener != null) lisLintener.disMissLoadingDialog();
        }
    }


    /**
     * Goes through payCashcard, so the charge is registered on the server before paying. The
     * publisher is passed as "12call", the prop as "prop" and the card number as empty.
     */
    private void makeTelkonselButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by Telkomsel(印尼)");
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BluePay.setLandscape(false);
                payCashcard("", "12call", "prop");
            }
        });

        root.addView(button);
    }


    /**
     * Maps only "happy", "12call" and "truemoney" to a ChargePlatform, and any other publisher
     * registers with "". Registration sends Cash "0". On a valid reply it pays by cash card with
     * cardno and a fresh 10-character userID; on an invalid reply nothing happens. ctx must be an
     * Activity for the cast.
     */
    public void payCashcard(final String cardno, final String publisher, final String prop) {
        String ChargePlatform = "";
        switch (publisher) {
            case "happy":
                ChargePlatform = "happy";
                break;
            case "12call":
                ChargePlatform = "12call";
                break;
            case "truemoney":
                ChargePlatform = "truemoney";
                break;
        }

        // chargeid is set before the request so the later PayCallback report carries this
        // transaction's id.
        billingID = ClientHelper.generateTid();
        setChargeid(billingID);
        new DefaultParamsHttpCompt("http://api.payment-service.example/api/v1/charge/register") {

            @Override
            public void start() {
                super.start();
            }

            @Override
            public void callback(Message msg, boolean isTimeOut) {
                super.callback(msg, isTimeOut);

                if (isValid()) {
                    serverid = JsonUtil.findJsonLink("msg", getObject()).toString();

                    // This local userID shadows the static field, which stays as the last click
                    // left it.
                    String userID = UUID.randomUUID().toString();

                    if (userID.length() > 10) {
                        userID = userID.substring(0, 10);
                    }

                    setPlatform(publisher);
                    mBluePay.payByCashcard((Activity) ctx, "" + userID, "" + billingID, prop, publisher, cardno, null, BluePayUtil.this.callback);
                }
            }
        }.addParam("encode", "0").addParam("UserId", MySpUtils.getInt(Init.init, "id")).addParam("ChargePlatform", ChargePlatform).addParam("Cash", "0").addParam("Currency", "THB").addParam("ChargeId", "" + billingID).start();
    }

    /**
     * Ad payment that uses local ids, so the shared billingID and userID are left unchanged.
     */
    private void makeADButton(LinearLayout root) {
        Button button = new Button(this);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Pay by AD");

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BluePay.setLandscape(false);
                BluePay.setShowCardLoading(false);

                String transId = ClientHelper.generateTid();
                String customerId =  UUID.randomUUID().toString();
                String propsName = "propsName";
                String currency = "THB";  //种类THB，CNY,IDR等
                String arg = "500";    //大小单位为分
                // transId is trimmed before it is passed to paybyAd.
                mBluePay.paybyAd(BluePayUtil.this, transId.trim(), customerId, propsName, currency, arg, true, callback);
            }
        });

        root.addView(button);
    }

    /**
     * Queries with "line" and 3 using lineT_id, which stays null until the wallet button has been
     * pressed in this instance.
     */
    private void makeLineQueryTrans(LinearLayout root) {

        Button button = new Button(this);
        button.setText("queryTrans for LINE Pay（泰国）");

        root.addView(button);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lineT_id != null) {
                    mBluePay.queryTrans(BluePayUtil.this, callback, lineT_id, "line", 3);
                } else {
                    Toast.makeText(BluePayUtil.this, "please call pay by LINE Pay first", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * Optional. When it is unset, charge reports still run, but nothing hides a loading dialog.
     */
    public void setLisLintener(OnDismissLoadingDialogLintener lisLintener) {
        this.lisLintener = lisLintener;
    }
}
