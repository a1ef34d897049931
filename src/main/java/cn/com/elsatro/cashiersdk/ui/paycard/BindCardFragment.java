/*
 * Collects bank-card binding details and hands them to a BindCardPresenter, which calls back
 * through the BindCardView methods to fill fields, enable the next button, show errors, toggle a
 * loading dialog, open a web page or finish the activity. onCreateView finds the views, reads a
 * card type from the activity intent, wires the listeners, starts the auth-code countdown and
 * finally calls presenter.onComplete(), so setPresenter must run before the view is created. The
 * auth-code button submits through submitBind(false); the next button calls submitBind(true) for
 * the "yufu.quickpay" channel and confirmAuthCode otherwise. The countdown survives new instances
 * because its start time is kept in SpUtils under "bind_card_auth_code_get_time".
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.elsatro.cashiersdk.R;
import cn.com.elsatro.cashiersdk.data.entity.OrderInfo;
import cn.com.elsatro.cashiersdk.data.entity.PayCard;
import cn.com.elsatro.cashiersdk.data.entity.SupportBankTypeBean;
import cn.com.elsatro.cashiersdk.ui.BaseListAdapter;
import cn.com.elsatro.cashiersdk.ui.cardtype.CardTypeDialog;
import cn.com.elsatro.cashiersdk.util.CardTypeParser;
import cn.com.elsatro.cashiersdk.util.DialogFactory;
import cn.com.elsatro.cashiersdk.util.LogUtils;
import cn.com.elsatro.cashiersdk.util.SpUtils;

import java.util.List;

public class BindCardFragment extends Fragment implements BindCardView {
    /**
     * Set by setPresenter; onCreateView, the listeners and every submit path call it without a
     * null check.
     */
    BindCardPresenter presenter;
    /**
     * Built on the first showBankPopup call and reused after that.
     */
    PopupWindow bankPopup;
    /**
     * Created in initBankAdapter during onCreateView; showBankTypes ignores lists that arrive
     * before that.
     */
    BankListAdapter bankAdapter;
    LinearLayout bankNameLayout;
    LinearLayout cvnLayout;
    LinearLayout expiryLayout;
    ImageView cardTypeButton;
    Button nextStepButton;
    Button authCodeButton;
    EditText cardNumEdit;
    EditText cvnEdit;
    EditText expiryEdit;
    EditText idCardEdit;
    EditText authCodeEdit;
    EditText ownerNameEdit;
    EditText phoneEdit;
    TextView cardTypeText;
    TextView bankNameText;
    RelativeLayout smsCodeLayout;
    View selectBankButton;
    /**
     * Created lazily by setLoading and reused for every later show and dismiss.
     */
    Dialog progressDialog;
    // 传入的卡类型 null 代表 不指定
    private PayCard.Type cardType = null;
    //传入的支付渠道
    String payChannel = null;

    public static BindCardFragment newInstance() {
        return new BindCardFragment();
    }

    @Override
    public void setPresenter(BindCardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Drives the two-minute resend countdown on the auth-code button from the stored send time.
     * Message 1 computes the seconds left, shows them, and reposts itself one second later until
     * zero. Example: a code sent 45 s ago gives result 45000 and secRemain 120 - 45 = 75, so the
     * button shows "75s" and stays disabled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // When no time is stored, the default 0L makes the elapsed time far above two
                // minutes. The clamp below then yields 0 seconds left, so the button is enabled at
                // once.
                long getTime = (long) (SpUtils.get(getContext(), "bind_card_auth_code_get_time", 0L));
                long result = System.currentTimeMillis() - getTime;
                // Capping at 120000 ms keeps secRemain in 0..120. For example, 300000 ms elapsed
                // is cut to 120000, giving 0 and re-enabling the button.
                if (result > 2 * 60 * 1000)
                    result = 2 * 60 * 1000;
                int secRemain = 2 * 60 - (int) (result / 1000);
                if (secRemain <= 0) {
                    authCodeButton.setText("获取验证码");
                    authCodeButton.setEnabled(true);
                } else {
                    authCodeButton.setText(secRemain + "s");
                    authCodeButton.setEnabled(false);
                    // This self-repost keeps the tick going; onDestroyView removes any pending
                    // message so nothing touches the button after the view is gone.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_first_bind_card, container, false);
        bankNameLayout = rootView.findViewById(R.id.ll_bank_name);
        selectBankButton = rootView.findViewById(R.id.btn_select_bank_name);
        ownerNameEdit = rootView.findViewById(R.id.et_card_owner_name);
        cardNumEdit = rootView.findViewById(R.id.et_card_num);
        idCardEdit = rootView.findViewById(R.id.et_id_card_no);
        phoneEdit = rootView.findViewById(R.id.et_phone_num);
        authCodeButton = rootView.findViewById(R.id.btn_auth_code);
        nextStepButton = rootView.findViewById(R.id.btn_next_step);
        ImageView nextStepProgress = rootView.findViewById(R.id.next_step_btn_progress);
        cardTypeText = rootView.findViewById(R.id.tv_pay_card_type);
        cardTypeButton = rootView.findViewById(R.id.btn_select_pay_card_type);
        bankNameText = rootView.findViewById(R.id.tv_bank_name);
        smsCodeLayout = rootView.findViewById(R.id.rl_sms_code);
        authCodeEdit = rootView.findViewById(R.id.et_auth_code);
        cvnLayout = rootView.findViewById(R.id.ll_cvn);
        expiryLayout = rootView.findViewById(R.id.ll_yxq);
        cvnEdit = rootView.findViewById(R.id.et_cvn);
        expiryEdit = rootView.findViewById(R.id.et_yxq);

        // 获取传入的卡类型
        cardType = CardTypeParser.parse(getActivity().getIntent().getExtras().getString(CardTypeParser.EXTRA_CARD_TYPE));

        bindListeners();
        initBankAdapter();
        // Starting the countdown immediately keeps the button disabled if a code was requested in
        // the last two minutes, even from an earlier instance.
        handler.sendEmptyMessage(1);
        // Called last so any view callbacks it triggers find the fields and bankAdapter already
        // set.
        presenter.onComplete();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        handler.removeMessages(1);
        super.onDestroyView();
    }


    private void bindListeners() {
        bankNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankPopup(bankNameLayout);
            }
        });
        // The next button starts disabled; only setVerifyEnabled turns it on.
        nextStepButton.setEnabled(false);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payChannel is recorded by showCardNo; for "yufu.quickpay" no SMS code is checked
                // and binding is submitted with codeFlag true.
                if (payChannel != null && payChannel.equals("yufu.quickpay")) {
                    submitBind(true);
                } else {
                    confirmAuthCode();
                }
            }
        });
        ownerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Owner-name text is passed to presenter.checkCvv; the presenter's answer comes
                // back through the view callbacks.
                presenter.checkCvv(s.toString());
            }
        });

        cardNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Card-number text goes to presenter.checkIdNo.
                presenter.checkIdNo(s.toString());
            }
        });

        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // ID-card text goes to presenter.checkPhone. The phone field's watcher below does
                // nothing.
                presenter.checkPhone(s.toString());
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cardTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardTypeDialog dialog = new CardTypeDialog();
                // Passes the current choice under "tran_selected_type" so the dialog can show it
                // as selected; with no choice the dialog gets no arguments.
                if (presenter.getCardType() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tran_selected_type", presenter.getCardType());
                    dialog.setArguments(bundle);
                }
                dialog.setOnTypeSelectedListener(new CardTypeDialog.CardTypeSelectListener() {
                    @Override
                    public void onTypeSelected(PayCard.Type type) {
                        presenter.setCardType(type);
                        // Only a credit card shows the CVN and expiry inputs, matching the check
                        // in submitBind that demands them only for CRDT.
                        if (type == PayCard.Type.CRDT) {
                            setSecureFieldsVisible(View.VISIBLE);
                        } else {
                            setSecureFieldsVisible(View.GONE);
                        }
                    }
                });
                dialog.show(getFragmentManager(), "");
            }
        });

        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBind(false);
            }
        });

        // 用户指定卡种时
        if (cardType == PayCard.Type.DBIT) {
            // 借记卡
            presenter.setCardType(PayCard.Type.DBIT);
            cardTypeButton.setVisibility(View.GONE);
        } else if (cardType == PayCard.Type.CRDT) {
            // 设置信用卡
            presenter.setCardType(PayCard.Type.CRDT);
            cardTypeButton.setVisibility(View.GONE);
            // 显示两个输入框
            setSecureFieldsVisible(View.VISIBLE);
        } else {
            presenter.setCardType(PayCard.Type.DBIT);
        }
    }

    @Override
    public void showName(String name) {
        cardTypeText.setText(name);
    }

    @Override
    public void setVerifyEnabled(boolean enabled) {
        nextStepButton.setEnabled(enabled);
    }

    @Override
    public void showPhone(String idNo) {
        idCardEdit.setText(idNo);
    }


    @Override
    public void showCardNo(String payChannel) {
        // 记录支付渠道
        this.payChannel = payChannel;
        // The channel is stored even before the view exists. In that case smsCodeLayout is null
        // and the SMS row is not hidden here.
        if (payChannel != null) {
            if (payChannel.equals("yufu.quickpay") && smsCodeLayout != null) {
                smsCodeLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSuccess() {
        Toast.makeText(getActivity(), "发送验证码成功", Toast.LENGTH_SHORT).show();
        // Saves the send time that the handler counts down from. The message then starts a fresh
        // 120-second countdown.
        SpUtils.put(getActivity(), "bind_card_auth_code_get_time", System.currentTimeMillis());
        Message message = handler.obtainMessage(1);
        handler.sendMessage(message);
    }

    @Override
    public void showNextError(String error) {
        if (getContext() == null) return;
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showIdNo(String url) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("data", url);
        // Opens WebViewActivity with the given URL in the "data" extra, using request code 0x66.
        startActivityForResult(intent, 0x66);
    }

    @Override
    public void showCvv(String cvv) {
        ownerNameEdit.setText(cvv);
    }


    @Override
    public void showBankName(String name) {
        bankNameText.setText(name);
    }

    @Override
    public void setLoading(boolean loading) {
        if (getContext() == null) return;
        if (progressDialog == null) {
            progressDialog = DialogFactory.create(getContext());
        }
        // The isShowing checks make repeated calls with the same flag do nothing.
        if (loading && !progressDialog.isShowing()) {
            progressDialog.show();
        } else if (loading == false && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void showNextStep() {
        Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_LONG).show();
        // Reports RESULT_OK to the caller and closes the whole activity, not just this fragment.
        getActivity().setResult(getActivity().RESULT_OK);
        getActivity().finish();
    }

    /**
     * @param visibility VISIBLE | GONE | INVISIBLE
     */
    private void setSecureFieldsVisible(int visibility) {
        cvnLayout.setVisibility(visibility);
        expiryLayout.setVisibility(visibility);
    }

    @Override
    public void showBankTypes(List<SupportBankTypeBean> bankTypeBeans) {
        if (bankAdapter != null) bankAdapter.setItems(bankTypeBeans);
    }

    /**
     * 弹出银行下拉框
     */
    private void showBankPopup(View anchor) {
        // The view, RecyclerView and item listener are set up only once; later calls just show the
        // existing popup again.
        if (bankPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_down, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_bankinfor_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A BitmapDrawable with no bitmap, alpha 50 and a black SRC_OVER filter is used as the
            // list's translucent dark backdrop.
            BitmapDrawable drawable = new BitmapDrawable();
            drawable.setAlpha(50);
            drawable.setColorFilter(getActivity().getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_OVER);
            recyclerView.setBackgroundDrawable(drawable);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            bankAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    LogUtils.debug("", "clicked--->" + position);
                    // The tapped bank goes to presenter.setBankType, which submitBind later reads
                    // back through getBankType; the popup then closes.
                    presenter.setBankType((SupportBankTypeBean) bankAdapter.getItem(position));
                    bankPopup.dismiss();
                }
            });
            recyclerView.setAdapter(bankAdapter);
            // Full-screen and focusable, so touches outside the list also dismiss it.
            bankPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            bankPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // 设置弹出窗体可获取焦点
            bankPopup.setFocusable(true);
            // 点击窗口外部区域消失
            bankPopup.setOutsideTouchable(true);
        }
        selectBankButton.setTag(1);
        bankPopup.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
    }


    private void initBankAdapter() {
        bankAdapter = new BankListAdapter();
    }


    private void confirmAuthCode() {
        // Returns silently, with no toast, whenever presenter.isAgreed() is true.
        if (presenter.isAgreed()) {
            return;
        }
        String cardNum = cardNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cardNum)) {
            Toast.makeText(getActivity(), "请输入银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        // When presenter.isVerified() is true, the user is told to request a code first and
        // nothing is sent.
        if (presenter.isVerified()) {
            Toast.makeText(getActivity(), "请先获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = authCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the card number and the typed code reach the presenter on this path.
        presenter.setCardInfo(cardNum, code);
    }

    /**
     * codeFlag is false from the auth-code button and true from the quickpay next step. Fields are
     * checked in a fixed order, and the first empty one shows a toast and stops the submit.
     */
    private void submitBind(boolean codeFlag) {
        String ownName = ownerNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(ownName)) {
            Toast.makeText(getActivity(), "请输入持卡人名字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (presenter.getCardType() == null) {
            Toast.makeText(getActivity(), "请选择卡类型", Toast.LENGTH_SHORT).show();
            return;
        }
        if (presenter.getBankType() == null) {
            Toast.makeText(getActivity(), "请选择银行名称", Toast.LENGTH_SHORT).show();
            return;
        }

        String bankCardNum = cardNumEdit.getText().toString().trim();
        if (TextUtils.isEmpty(bankCardNum)) {
            Toast.makeText(getActivity(), "请输入银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        String idcard = idCardEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idcard)) {
            Toast.makeText(getActivity(), "请输入身份证号", Toast.LENGTH_SHORT).show();
            return;
        }
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // For non-credit cards cvv and expire stay null and are passed as null.
        String cvv = null;
        String expire = null;
        if (presenter.getCardType() == PayCard.Type.CRDT) {
            cvv = cvnEdit.getText().toString().trim();
            expire = expiryEdit.getText().toString().trim();
            if (TextUtils.isEmpty(cvv)) {
                Toast.makeText(getActivity(), "请输入CVN2码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(expire)) {
                Toast.makeText(getActivity(), "请输入有效期", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The order comes from the intent's "tran_in_param" extra; only its preOrderNo is sent
        // with the bind parameters.
        OrderInfo orderInfo = (OrderInfo) getActivity().getIntent().getSerializableExtra("tran_in_param");
        presenter.setBindParams(
                bankCardNum,
                ownName,
                phoneNum,
                idcard,
                cvv,
                expire,
                orderInfo.preOrderNo,
                codeFlag);
    }
}
