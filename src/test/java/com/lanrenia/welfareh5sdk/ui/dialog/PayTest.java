/*
 * Drives the in-app payment flow through the game's iap plugin. A product table goes into
 * payForProduct, the SDK shows a CenterDialog whose WebView loads the server's order page, and the
 * test plays that page by calling the Java object the page would reach from JavaScript. Each pay
 * code the page returns is checked against the text reported to the framework, and the success
 * case against the analytics record. A before-each hook gives the network Wi-Fi so payments get
 * past the network check; the last test clears it to reach the no-network answer.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.welfareh5sdk.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Hashtable;
import java.util.Locale;

public class PayTest extends SdkTestBase {

    /**
     * Runs before each test and gives the active network Wi-Fi capabilities, so payments are not
     * refused up front. The last test sets these capabilities to null and gets result 3.
     */
    @Before
    public void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    }

    /**
     * Returns a new table on each call, so a test can remove keys without touching other tests.
     * Price 6 times count 3 gives the 18.0 amount the order JSON is expected to carry.
     */
    private static Hashtable<String, String> product() {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("Product_Id", "gold60");
        info.put("Product_Name", "60元宝");
        info.put("Product_Price", "6");
        info.put("Product_Count", "3");
        info.put("Role_Id", "role1");
        info.put("Role_Name", "勇士");
        info.put("Server_Id", "s1");
        info.put("Role_Level", "12");
        info.put("Role_Vip_Level", "1");
        return info;
    }

    /**
     * Waits until the newest dialog is a showing CenterDialog and checks that its WebView last
     * loaded the server's h5/order page. It then returns the object registered for JavaScript
     * under the page's interface name, so the test can answer as the page.
     */
    private WebDialog.JsBridge orderPage() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CenterDialog && ShadowDialog.getLatestDialog().isShowing());
        CenterDialog dialog = (CenterDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.baseUrl() + "h5/order", shadowOf(dialog.mWebView).getLastLoadedUrl());
        return (WebDialog.JsBridge) shadowOf(dialog.mWebView).getJavascriptInterface("7477H5SDK");
    }

    /**
     * Runs three payments on one login. Each needs its own payForProduct and order page, because a
     * result closes the dialog, as the cancel case shows. Codes 2, 1 and 0 come back as cancel,
     * failed and success in the reported text.
     */
    @Test
    public void orderPageResultsReachFramework() {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");

        game.iap.payForProduct(product());
        WebDialog.JsBridge page = orderPage();
        // The order JSON doubles as the assertion message, so a failure shows what was sent.
        assertTrue(page.getOrderInfo(), page.getOrderInfo().contains("\"amount\":18.0"));
        assertTrue(page.getOrderInfo().contains("\"cPOrderID\":\"" + game.iap.getOrderId() + "\""));
        assertTrue(page.getRoleInfo().contains("\"gameRoleName\":\"勇士\""));
        page.payResult(2, "用户取消");
        waitReported("pay result: 2 pay cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        game.iap.payForProduct(product());
        orderPage().payResult(1, "支付服务不可用");
        waitReported("pay result: 1 pay failed");

        game.iap.payForProduct(product());
        // On success, the message passed with code 0 appears in the onPayment record after the
        // user name, followed by the 18.0 amount, CNY, role and server.
        orderPage().payResult(0, "SP0001");
        waitReported("pay result: 0 pay success");
        assertTrue(recorded(AnalyAgent.CALLS, "onPayment[" + game.user.getUserID() + ", player01, SP0001, gold60, 18.0, CNY, role1, s1"));
    }

    /**
     * The first nextScreen() is consumed without logging in. Paying while logged out leads to a
     * login screen, and the order page only opens after that login is submitted.
     */
    @Test
    public void payBeforeLoginLogsInFirst() {
        server.addAccount("player01", "pass1234");
        startGame();
        nextScreen();
        game.iap.payForProduct(product());
        submitLogin(nextScreen(), "player01", "pass1234");
        orderPage();
        assertTrue(game.user.isLogined());
    }

    @Test
    public void totalIsSentWithADotAndLevelsMustBeNumbers() {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma, so seeing "18.0" shows the amount is written
        // regardless of the default locale. The finally block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            game.iap.payForProduct(product());
            assertTrue(orderPage().getOrderInfo().contains("\"amount\":18.0"));
        } finally {
            Locale.setDefault(locale);
        }
        // Without Role_Level the pay call ends with result 1 and the payInSDK error text, instead
        // of opening an order page.
        Hashtable<String, String> noLevel = product();
        noLevel.remove("Role_Level");
        game.iap.payForProduct(noLevel);
        waitReported("pay result: 1 payInSDK error");
    }

    /**
     * A missing Role_Name is refused with result 4 before any page opens. Then clearing the
     * capabilities set in the before hook gives result 3.
     */
    @Test
    public void missingFieldAndNoNetworkAreRefused() {
        server.addAccount("player01", "pass1234");
        startGame();
        loginAs(nextScreen(), "player01", "pass1234");
        Hashtable<String, String> noRole = product();
        noRole.remove("Role_Name");
        game.iap.payForProduct(noRole);
        waitReported("pay result: 4 something is null");

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), null);
        game.iap.payForProduct(product());
        waitReported("pay result: 3 Network not available!");
    }
}
