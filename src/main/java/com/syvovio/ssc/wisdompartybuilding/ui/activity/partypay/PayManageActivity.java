package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

/**
 * 党费缴纳 under the name the declaration screens (after a declaration passes at once) and the
 * to-do list ("PAY2") open it by: the online-payment screen with its pending and paid orders.
 */
public class PayManageActivity extends PayOnlineManageActivity {
}
