package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MySpinner;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.Server;

/**
 * What the fee screens' tests share: choosing a spinner item as a tap does, a view's text, and
 * the stand-in's fee rows.
 */
public final class FeeScreens {

    private FeeScreens() {
    }

    public static void pick(MySpinner spinner, String item) {
        spinner.findViewById(R.id.spinner).performClick();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListRows.row((RecyclerView) choices.getContentView().findViewById(R.id.recyclerview), spinner.getSpinnerList().indexOf(item)).performClick();
    }

    /**
     * The app holds the permissions the cashier SDK asks for, so paying goes straight on.
     */
    public static void grantCashierPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The member's fee row of a month.
     */
    public static Map<String, Object> month(String memberId, String year, String month) {
        for (Map<String, Object> row : Server.shared().store.where("personageMoney", "memberId", memberId)) {
            if (year.equals(String.valueOf(row.get("year"))) && month.equals(String.valueOf(row.get("month")))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The newest fee order.
     */
    public static Map<String, Object> lastOrder() {
        java.util.List<Map<String, Object>> orders = Server.shared().store.table("feeOrders");
        return orders.get(orders.size() - 1);
    }
}
