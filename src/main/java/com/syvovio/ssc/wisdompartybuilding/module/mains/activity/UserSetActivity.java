/*
 * Shows the profile values stored under the Constant.User_* keys and the app version on a
 * read-only screen. ButterKnife binds the annotated views in onCreate, and initView copies each
 * saved value from SPUtils into its text view. Either back control closes the activity.
 * ImmersionBar styles the status bar and uses rl_header as the title bar.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.base.activity.BaseActivity;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.gyf.immersionbar.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * description:用户信息界面
 */
public class UserSetActivity extends BaseActivity {

    @BindView(R.id.mine_iv)
    CircleImageView mineIv;
    @BindView(R.id.name_tv)
    TextView nameTv;

    @BindView(R.id.company_tv)
    TextView companyTv;
    @BindView(R.id.bumen_tv)
    TextView bumenTv;
    @BindView(R.id.gangwei_tv)
    TextView gangweiTv;
    @BindView(R.id.gonghao_tv)
    TextView gonghaoTv;

    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.version_num)
    TextView version;

    @Override
    protected int getLayout() {
        return R.layout.user_activity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Each value is shown exactly as stored, with an empty-string default passed to SPUtils;
        // nothing here formats or checks it.
        nameTv.setText(SPUtils.get(Constant.User_name, ""));
        companyTv.setText(SPUtils.get(Constant.User_company, ""));
        bumenTv.setText(SPUtils.get(Constant.User_bumen, ""));
        gangweiTv.setText(SPUtils.get(Constant.User_gangwei, ""));
        gonghaoTv.setText(SPUtils.get(Constant.User_empNo, ""));
        phoneTv.setText(SPUtils.get(Constant.User_phone, ""));
        emailTv.setText(SPUtils.get(Constant.User_email, ""));
        String versionName = getVersion();
        // The version gets a v prefix, so versionName 2.3.1 displays as v2.3.1, and a failed
        // lookup shows only v.
        version.setText("v" + versionName);

    }

    /**
     * Asks the PackageManager for this app's own package info and returns its versionName. Any
     * exception is printed and turned into an empty string, so the caller never has to handle a
     * lookup failure.
     */
    public String getVersion() {
        try {
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the annotated views and the click handler to this activity's layout after the
        // base setup has run.
        ButterKnife.bind(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(R.id.rl_header)
                .keyboardEnable(true)
                .init();
    }

    /**
     * Both back ids fall through to the same finish call, and any other id that reaches here is
     * ignored.
     */
    @OnClick({R.id.back, R.id.back_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.back_tv:
                finish();
                break;
            default:
                break;
        }
    }

}
