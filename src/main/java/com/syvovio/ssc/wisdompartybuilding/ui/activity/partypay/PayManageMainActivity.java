/*
 * Serves as the menu screen of the party-fee module: it inflates one layout, sets the title, and
 * routes taps on eight entries to other activities. Each entry is a layout plus its image, and
 * both go to the single onClick, so tapping either one opens the same screen. Publicity, apply,
 * online, info management and history open directly. Proxy paying, gather and detail first check
 * UserInfo.getInstance().isPartyFeeManager() and otherwise only show a permission toast. initUi
 * must run before initData, because initData writes into the title and top-right views that initUi
 * looks up.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.partypay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.module.partypay.PayHistoryActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

/**
 * Implements OnClickListener itself, so one switch on the view id handles every tap registered in
 * initUi.
 */
public class PayManageMainActivity extends BasicActivity implements View.OnClickListener {


    private Button back;
    private LinearLayout backlayout;
    private TextView title;
    private Button idTopRight;
    private LinearLayout payApplyLayout;
    private LinearLayout payOnlineLayout;
    private LinearLayout payManageLayout;
    private LinearLayout payHistoryLayout;
    private LinearLayout payInsteadLayout;
    private LinearLayout payGatherLayout;
    private LinearLayout payDetailLayout;
    /**
     * Each ImageView pairs with the layout of the same entry, and both are registered for clicks.
     */
    private ImageView payApplyImageView;
    private ImageView payOnlineImageView;
    private ImageView payManageImageView;
    private ImageView payHistoryImageView;
    private ImageView payInsteadImageView;
    private ImageView payGatherImageView;
    private ImageView payDetailImageView;
    private LinearLayout payPublicityLayout;
    private ImageView partyPublicityImageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initUi, because findViewById returns null until the
        // layout is inflated, and the setOnClickListener calls would then throw
        // NullPointerException.
        setContentView(R.layout.activity_pay_manage_main);
        initUi();
        initData();
    }


    private void initUi() {
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        back = (Button) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        idTopRight = (Button) findViewById(R.id.id_top_right);
        payApplyLayout = (LinearLayout) findViewById(R.id.pay_apply_layout);
        payApplyImageView = (ImageView) findViewById(R.id.pay_apply_imageView);
        payOnlineLayout = (LinearLayout) findViewById(R.id.pay_online_layout);
        payOnlineImageView = (ImageView) findViewById(R.id.pay_online_imageView);
        payManageLayout = (LinearLayout) findViewById(R.id.pay_manage_layout);
        payManageImageView = (ImageView) findViewById(R.id.pay_manage_imageView);
        payHistoryLayout = (LinearLayout) findViewById(R.id.pay_history_layout);
        payHistoryImageView = (ImageView) findViewById(R.id.pay_history_imageView);
        payInsteadLayout = (LinearLayout) findViewById(R.id.pay_instead_layout);
        payInsteadImageView = (ImageView) findViewById(R.id.pay_instead_imageView);
        payGatherLayout = (LinearLayout) findViewById(R.id.pay_gather_layout);
        payGatherImageView = (ImageView) findViewById(R.id.pay_gather_imageView);
        payDetailLayout = (LinearLayout) findViewById(R.id.pay_detail_layout);
        payDetailImageView = (ImageView) findViewById(R.id.pay_detail_imageView);
        payPublicityLayout = (LinearLayout) findViewById(R.id.pay_publicity_layout);
        partyPublicityImageView = (ImageView) findViewById(R.id.party_publicity_imageView);

        // Both a layout and its icon get this listener, so each onClick case lists two ids per
        // entry. A new entry needs both ids added here and in onClick.
        backlayout.setOnClickListener(this);
        back.setOnClickListener(this);
        // idTopRight is registered but has no case in onClick, so a tap on it falls through the
        // switch and does nothing.
        idTopRight.setOnClickListener(this);
        payApplyLayout.setOnClickListener(this);
        payApplyImageView.setOnClickListener(this);
        payOnlineLayout.setOnClickListener(this);
        payOnlineImageView.setOnClickListener(this);
        payManageLayout.setOnClickListener(this);
        payManageImageView.setOnClickListener(this);
        payHistoryLayout.setOnClickListener(this);
        payHistoryImageView.setOnClickListener(this);
        payInsteadLayout.setOnClickListener(this);
        payInsteadImageView.setOnClickListener(this);
        payGatherLayout.setOnClickListener(this);
        payGatherImageView.setOnClickListener(this);
        payDetailLayout.setOnClickListener(this);
        payDetailImageView.setOnClickListener(this);
        payPublicityLayout.setOnClickListener(this);
        partyPublicityImageView.setOnClickListener(this);
    }

    private void initData() {
        title.setText("党费收缴");
        // INVISIBLE hides the button but keeps its space in the title bar, unlike GONE, which
        // would let the title row reflow.
        idTopRight.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back button and its surrounding layout close this screen and return to
            // whichever activity started it.
            case R.id.back:
            case R.id.backlayout:
                finish();
                break;

            case R.id.pay_publicity_layout:
            case R.id.party_publicity_imageView:{
                Intent paypublicityIntent = new Intent(this,PayPublicityActivity.class);
                startActivity(paypublicityIntent);
            }
                break;

            case R.id.pay_apply_layout:
            case R.id.pay_apply_imageView: {
                Intent intent = new Intent(PayManageMainActivity.this, PayApplyActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.pay_online_layout:
            case R.id.pay_online_imageView: {
                Intent intent = new Intent(PayManageMainActivity.this, PayOnlineManageActivity.class);
                // This menu always sends pageId 0. PayManageView starts the same activity with
                // pageId 1 after a cancelled payment.
                intent.putExtra("pageId", 0);
                startActivity(intent);
            }
            break;

            case R.id.pay_manage_layout:
            case R.id.pay_manage_imageView: {
                Intent intent = new Intent(PayManageMainActivity.this, PayInfoManageActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.pay_history_layout:
            case R.id.pay_history_imageView: {
                Intent intent = new Intent(PayManageMainActivity.this, PayHistoryActivity.class);
                startActivity(intent);//缴费记录
            }
            break;
            case R.id.pay_instead_layout:
            case R.id.pay_instead_imageView: {
                // Proxy paying, gather and detail share the same gate. The activity starts only
                // when UserInfo reports a party-fee manager; otherwise a toast refuses access and
                // nothing else happens.
                if (UserInfo.getInstance().isPartyFeeManager()){
                    Intent payInsteadIntent = new Intent(this, InsteadPayingActivity.class);
                    startActivity(payInsteadIntent);
                }else {
                    showToast("您还不是党费管理员，没有操作权限！");
                }

            }
            break;
            case R.id.pay_gather_layout:
            case R.id.pay_gather_imageView: {
                if (UserInfo.getInstance().isPartyFeeManager()){
                    Intent payGatherIntent = new Intent(this, PayGatherActivity.class);
                    startActivity(payGatherIntent);
                }else {
                    showToast("您还不是党费管理员，没有操作权限！");
                }

            }
            break;
            case R.id.pay_detail_layout:
            case R.id.pay_detail_imageView: {
                if (UserInfo.getInstance().isPartyFeeManager()){
                    Intent payDetailsIntent = new Intent(this, PayDetailsActivity.class);
                    startActivity(payDetailsIntent);
                }else {
                    showToast("您还不是党费管理员，没有操作权限！");
                }
            }
            break;
        }
    }
}
