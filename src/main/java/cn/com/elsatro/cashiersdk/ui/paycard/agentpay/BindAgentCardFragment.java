/*
 * Collects the card-binding form and drives it through the presenter. onCreateView finds the
 * views, wires the listeners, reads openId and orderCode from the activity's intent, runs one
 * countdown tick and asks for bank types, so setPresenter must be called first. Picking a type
 * from the first popup enables the site field. Typing there queries sites into a second popup, and
 * picking a site writes its name back. The code button validates the holder's details and calls
 * applyBind; on success the request time is stored in SpUtils and drives a 120-second button
 * countdown. The next-step button validates the binding fields and calls ensureBind, and on
 * success the activity finishes with result -1.
 */
package cn.com.elsatro.cashiersdk.ui.paycard.agentpay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.BankSiteBean;
import cn.com.elsatro.cashiersdk.data.entity.BankTypeBean;
import cn.com.elsatro.cashiersdk.ui.BaseListAdapter.OnItemClickListener;
import cn.com.elsatro.cashiersdk.util.CryptoUtil;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.PasswordValidator;
import cn.com.elsatro.cashiersdk.util.SpUtils;

import java.util.List;

/**
 * 绑定代扣卡
 */
public class BindAgentCardFragment extends Fragment implements BankListView {

    /**
     * Set through setPresenter, which the presenter's attachView calls. initData uses it, so it
     * must be set before onCreateView.
     */
    AgentPayPresenter2 presenter;
    BankTypeAdapter typeAdapter;
    BankSiteAdapter siteAdapter;
    /**
     * Each popup is built on its first show and reused afterwards.
     */
    PopupWindow typePopup, sitePopup;
    Dialog loadingDialog;
    EditText cardNumEdit, bankSiteEdit, userNameEdit, idCardEdit, phoneEdit, payPwdEdit, ensurePwdEdit, authCodeEdit;
    Button authCodeButton;
    TextView bankNameText;

    View bankNameLayout, bankSiteLayout, selectBankNameButton;

    /**
     * Read from the activity's intent and passed unchanged to both bind calls. The presenter sends
     * orderCode when non-empty and openId otherwise.
     */
    String openId, orderCode;


    public static BindAgentCardFragment newInstance() {
        return new BindAgentCardFragment();
    }

    @Override
    public void setPresenter(AgentPayPresenter2 presenter) {
        this.presenter = presenter;
    }

    private void initViews(View view) {
        cardNumEdit = (EditText) view.findViewById(cn.com.elsatro.cashiersdk.R.id.et_bank_card_num);
        bankNameText = (TextView) view.findViewById(cn.com.elsatro.cashiersdk.R.id.tv_bank_name);
        bankSiteEdit = (EditText) view.findViewById(cn.com.elsatro.cashiersdk.R.id.et_bank_site);
        userNameEdit = (EditText) view.findViewById(R.id.et_user_name);
        idCardEdit = (EditText) view.findViewById(R.id.et_id_card_no);
        phoneEdit = (EditText) view.findViewById(cn.com.elsatro.cashiersdk.R.id.et_phone_num);
        payPwdEdit = (EditText) view.findViewById(cn.com.elsatro.cashiersdk.R.id.et_pay_pwd);
        ensurePwdEdit = (EditText) view.findViewById(cn.com.elsatro.cashiersdk.R.id.et_ensure_pwd);
        authCodeEdit = (EditText) view.findViewById(cn.com.elsatro.cashiersdk.R.id.et_auth_code);

        bankNameLayout = view.findViewById(R.id.ll_bank_name);
        bankSiteLayout = view.findViewById(R.id.bank_site_layout);
        authCodeButton = (Button) view.findViewById(R.id.btn_auth_code);
        selectBankNameButton = view.findViewById(R.id.btn_select_bank_name);
        // Must follow the lookup of bankSiteEdit, which the watcher attaches to.
        addSiteWatcher();
        view.findViewById(R.id.ll_bank_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankTypePopup(bankNameLayout);
            }
        });
        // Checks run in order: card, phone, password, password rule, confirmation, code. The first
        // failure toasts and stops. Name, ID and site are not rechecked here.
        view.findViewById(R.id.btn_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNo = cardNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    Toast.makeText(getActivity(), "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String pwd = payPwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The length must be 6 to 20 inclusive and PasswordValidator must accept the
                // value. Example: a 5-character password fails on length alone.
                if (!PasswordValidator.isValid(pwd) || pwd.length() < 6 || pwd.length() > 20) {
                    Toast.makeText(getActivity(), "支付密码为6到20位数字和字母组合", Toast.LENGTH_SHORT).show();
                    return;
                }
                String ensurePwd = ensurePwdEdit.getText().toString().trim();
                if (TextUtils.isEmpty(ensurePwd)) {
                    Toast.makeText(getActivity(), "请输入确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.equals(ensurePwd, pwd)) {
                    Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                String authCode = authCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(authCode)) {
                    Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the encrypted password leaves the fragment; the confirmation is used just
                // for the match check.
                presenter.ensureBind(phone, authCode, cardNo, CryptoUtil.encrypt(pwd), openId, orderCode);
            }
        });


        // Checks card, name, ID and phone in that order. The site choice is checked by the
        // presenter's applyBind.
        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNo = cardNumEdit.getText().toString().trim();
                if (TextUtils.isEmpty(cardNo)) {
                    Toast.makeText(getActivity(), "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String userName = userNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(getActivity(), "请输入用户姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                String idCard = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(getActivity(), "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.applyBind(
                        userName,
                        cardNo,
                        idCard,
                        phone,
                        openId,
                        orderCode);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be found before initData, whose countdown tick writes to authCodeButton.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.frag_bind_agent_card, null);
        initViews(root);
        initData();
        return root;
    }

    private void initData() {
        // The adapters must exist before loadBankTypes, because a cached bank list is delivered
        // synchronously into typeAdapter.
        typeAdapter = new BankTypeAdapter();
        siteAdapter = new BankSiteAdapter();
        openId = getActivity().getIntent().getStringExtra("tran_in_openid");
        orderCode = getActivity().getIntent().getStringExtra("tran_in_ordercode");
        // The first tick reads the stored request time. A countdown begun before the fragment was
        // re-created therefore resumes with the right seconds left.
        Message msg = timerHandler.obtainMessage(1);
        timerHandler.sendMessage(msg);
        presenter.loadBankTypes();
    }

    private void showBankTypePopup(View v) {
        if (typePopup == null) {
            View bankTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_down, null, false);
            RecyclerView mRecyclerView = (RecyclerView) bankTypeView.findViewById(R.id.rv_bankinfor_list);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            BitmapDrawable drawable = new BitmapDrawable();
            drawable.setAlpha(50);
            drawable.setColorFilter(getActivity().getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_OVER);
            mRecyclerView.setBackgroundDrawable(drawable);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            typeAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The adapter item is passed to the presenter, which records it and updates
                    // the bank name text; then the popup closes.
                    presenter.selectBankType((BankTypeBean) typeAdapter.getItem(position));
                    typePopup.dismiss();
                }
            });
            mRecyclerView.setAdapter(typeAdapter);
            // Full-screen popup that the constructor makes focusable.
            typePopup = new PopupWindow(bankTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            typePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            typePopup.setFocusable(true);
            typePopup.setOutsideTouchable(true);
        }
        selectBankNameButton.setTag(1);
        typePopup.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
    }

    private void showBankSitePopup(View v) {
        //显示支行
        if (sitePopup == null) {
            View bankSiteView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_down, null, false);
            RecyclerView mRecyclerView = (RecyclerView) bankSiteView.findViewById(R.id.rv_bankinfor_list);
            BitmapDrawable drawable = new BitmapDrawable();
            drawable.setAlpha(50);
            drawable.setColorFilter(getActivity().getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_OVER);
            mRecyclerView.setBackgroundDrawable(drawable);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            siteAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    presenter.selectBankSite((BankSiteBean) siteAdapter.getItem(position));
                    sitePopup.dismiss();
                }
            });
            mRecyclerView.setAdapter(siteAdapter);
            sitePopup = new PopupWindow(bankSiteView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            sitePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // Overrides the constructor's focusable flag, so the popup does not take focus from
            // the window below. bankSiteEdit can keep receiving input that drives new queries
            // while the list is open.
            sitePopup.setFocusable(false);
            sitePopup.setOutsideTouchable(true);
        }
        sitePopup.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
    }


    private void addSiteWatcher() {
        bankSiteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //查询网点，刷新网点列表
                String key = bankSiteEdit.getText().toString().trim();
                // Always page 1 of up to 1000 sites. The presenter warns instead while no bank
                // type is chosen, and skips text equal to the chosen site's name.
                presenter.querySites(1, 1000, key);
            }
        });
    }


    @Override
    public void showLoading(boolean show) {
        // Built on first use and reused.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getActivity());
        }
        // Shows or dismisses only on a real state change, so repeated calls with the same flag do
        // nothing.
        if (show && !loadingDialog.isShowing())
            loadingDialog.show();
        else if (!show && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Pending ticks are removed, so no queued tick runs against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        timerHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void showError(String msg) {
        // The positive button only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void showWarning(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRefreshComplete() {
        Toast.makeText(getActivity(), "发送验证码成功", Toast.LENGTH_SHORT).show();
        // The time is stored before the view check, so it persists even if the view is gone and
        // the next tick can resume from it.
        SpUtils.put(getActivity(), "agent_auth_code_get_time", System.currentTimeMillis());
        if (getView() == null) {
            return;
        }
        // Restarts the countdown from the time just stored.
        Message msg = timerHandler.obtainMessage(1);
        timerHandler.sendMessage(msg);
    }

    @Override
    public void onBankSitesEmpty() {
        Toast.makeText(getActivity(), "绑卡成功", Toast.LENGTH_SHORT).show();
        // -1 is the value of Activity.RESULT_OK.
        getActivity().setResult(-1);
        getActivity().finish();
    }

    @Override
    public void showSiteError(String error) {
        // Shows the chosen type's short name and enables the site field, so sites can be searched.
        bankNameText.setText(error);
        bankSiteEdit.setEnabled(true);
    }

    @Override
    public void showLoadFailure(String error) {
        // Writing the site name fires the site watcher. The presenter then drops that query
        // because the text equals the chosen site's name.
        bankSiteEdit.setText(error);
    }

    @Override
    public void showBankSites(List<BankSiteBean> sites) {
        //已获取到网点列表。
        siteAdapter.setItems(sites);
        showBankSitePopup(bankSiteLayout);
    }


    @Override
    public void showBankTypes(List<BankTypeBean> types) {
        // Called for both a fresh and a cached list, and may receive null when the bank list could
        // not be read.
        typeAdapter.setItems(types);
    }


    /**
     * Created at field initialisation with the no-argument Handler, so it uses the creating
     * thread's looper.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled. Both starters send 1 and onDestroyView removes 1.
            if (msg.what == 1) {
                //mili seconds
                long last = (long) SpUtils.get(getContext(), "agent_auth_code_get_time", 0L);
                long gap = System.currentTimeMillis() - last;
                long endpoint = 2 * 60 * 1000;
                // The elapsed time is capped at 120000 ms. Example: a request 30.5 s ago gives
                // 30500 ms; integer division yields 30, leaving 90 and showing "90s". No stored
                // time gives last = 0, so the gap caps and 0 seconds remain.
                long flag = gap > endpoint ? endpoint : gap;
                int leftSeconds = 120 - (int) (flag / 1000);
                // At zero the button is re-enabled and ticking stops.
                if (leftSeconds <= 0) {
                    authCodeButton.setText("获取验证码");
                    authCodeButton.setEnabled(true);
                    return;
                }
                authCodeButton.setText(
                        leftSeconds + "s");
                authCodeButton.setEnabled(false);
                // Reschedules itself every second until the countdown reaches zero or the view is
                // destroyed.
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };
}
