package cn.com.elsatro.cashiersdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.elsatro.cashiersdk.data.entity.CashierInParam;
import cn.com.elsatro.cashiersdk.ui.CashierActivity;

import com.syvovio.ssc.wisdompartybuilding.Await;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Server;
import server.routes.CashierRoutes;

/**
 * Pays an order the way the app's fee payment does, and follows the screens the SDK opens (under
 * Robolectric a started screen is only recorded).
 */
public class PayFlow {
    public final List<JSONObject> results = new ArrayList<>();
    public final Activity host;
    public final Map<String, Object> order;

    /**
     * A new 50.00 order of the member, as the fee routes create it; the app holds the permissions
     * the SDK asks for.
     */
    public PayFlow(String memberId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        order = CashierRoutes.createOrder(Server.shared().store, memberId, 5000, "党费");
    }

    public void payOrder(String authCode) {
        CashierInParam param = new CashierInParam.Builder().userToken("").authCode(authCode)
                .orderCode((String) order.get("orderCode")).nonceStr("nonce").timestamp("20240501120000")
                .sign("sign").env(3).build();
        CashierInterface.getInstance().payOrder(host, param, new AppInterface() {
            @Override
            public void getPayResult(String result) {
                try {
                    results.add(new JSONObject(result));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /**
     * The cashier screen with its channels shown.
     */
    public CashierActivity openCashier() {
        payOrder("YOUR_AUTH_CODE");
        CashierActivity cashier = next(host, CashierActivity.class);
        Await.until(() -> channels(cashier) != null);
        return cashier;
    }

    /**
     * The screen that from started next, built and shown.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Hands the finished child's result to the screen that started it.
     */
    public static void returnResult(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * The cashier's channel rows, or null before they are shown.
     */
    public static ViewGroup channels(CashierActivity cashier) {
        FrameLayout container = cashier.findViewById(R.id.pay_channel_container);
        return container == null || container.getChildCount() == 0 ? null : (ViewGroup) container.getChildAt(0);
    }

    public static void choose(CashierActivity cashier, int row) {
        channels(cashier).getChildAt(row).findViewById(R.id.btn_select).performClick();
    }

    /**
     * Lays a list out on a phone-sized screen, so its rows exist.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The SMS code the payment service stored last (it sends none).
     */
    public static String lastCode() {
        List<Map<String, Object>> codes = Server.shared().store.table("cashierSmsCodes");
        return (String) codes.get(codes.size() - 1).get("code");
    }
}
