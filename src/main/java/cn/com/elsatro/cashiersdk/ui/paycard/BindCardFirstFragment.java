/*
 * Drives the first card-binding step: it collects holder name, card type, bank, card number, ID
 * number, phone and SMS code, and passes them to a BindCardPresenter that answers through the
 * BindCardView methods. setPresenter must run before onCreateView, which reads the card type from
 * the host activity's intent, wires listeners and then calls presenter.onComplete. The SMS-code
 * countdown is rebuilt from a send time stored through SpUtils, so a recreated view resumes the
 * remaining seconds. Bank choice goes through a popup built on first use, whose adapter
 * showBankTypes fills.
 */
package cn.com.elsatro.cashiersdk.ui.paycard;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

public class BindCardFirstFragment extends  Fragment implements  BindCardView{

    EditText ownerNameEdit;

    LinearLayout bankNameLayout;

    EditText cardNumEdit;

    EditText idCardNoEdit;

    EditText phoneEdit;

    TextView cardTypeText;

    TextView bankNameText;

    TextView agreementText;

    RelativeLayout smsCodeLayout;

    LinearLayout cvnLayout;

    LinearLayout yxqLayout;

    EditText authCodeEdit;

    CheckBox agreeCheckBox;

    Button authCodeButton;

    ImageView cardTypeIcon;

    Button nextButton;

    // 120秒验证码倒计时
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Each tick recomputes the remaining time from the stored send timestamp instead
                // of decrementing a counter, so the display stays right after the view is rebuilt.
                long getCodeTime = (long) SpUtils.get(getContext(),"bind_card_auth_code_get_time",0l);
                long realWaitTime = System.currentTimeMillis()-getCodeTime;
                // Elapsed time is clamped to 120,000 ms and truncated to whole seconds. For
                // example, 45,300 ms elapsed gives 45, so 75 remains, the button shows 75s and
                // another tick is queued one second later. A missing timestamp (default 0) clamps
                // to 120, so 0 remains and the button is re-enabled at once.
                int realWaitTimeSecond = (int) ((realWaitTime > 120000 ? 120000 : realWaitTime) / 1000);
                realWaitTimeSecond = 120 - realWaitTimeSecond;
                if (realWaitTimeSecond <=0) {
                    authCodeButton.setText("获取验证码");
                    authCodeButton.setEnabled(true);
                } else {
                    authCodeButton.setText(realWaitTimeSecond + "s");
                    authCodeButton.setEnabled(false);
                    timerHandler.sendEmptyMessageDelayed(1,1000);
                }
            }
        }
    };

    /**
     * Card type requested by the launching intent, parsed in onCreateView. Null or any value other
     * than DBIT or CRDT leaves the choice to the user, with DBIT preselected in bindListeners.
     */
    private PayCard.Type cardType = null;

    View selectBankButton;

    /**
     * Built on the first showBankPopup call and reused after that.
     */
    PopupWindow bankPopup;

    /**
     * Created in initBankAdapter during onCreateView. showBankTypes drops any list that arrives
     * before that.
     */
    BankListAdapter bankAdapter;

    BindCardPresenter presenter;

    Dialog loadingDialog;


    @Override
    public void setPresenter(BindCardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns quietly when detached. The dialog is created on first use, and show or dismiss runs
     * only when the state changes, so repeated calls with the same flag do nothing.
     */
    @Override
    public void setLoading(boolean loading) {
        if(getContext() ==null){
            return;
        }
        if(loadingDialog ==null){
            loadingDialog = DialogFactory.create(getContext());
        }
        if(loading && !loadingDialog.isShowing()){
            loadingDialog.show();
        }else if(!loading && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showBankTypes(List<SupportBankTypeBean> types) {
        if(bankAdapter !=null){
            bankAdapter.setItems(types);
        }
    }

    @Override
    public void showName(String name) {
        cardTypeText.setText(name);
    }

    @Override
    public void showBankName(String name) {
        bankNameText.setText(name);
    }

    /**
     * Only compares the value with one fixed channel identifier and hides the SMS-code row when it
     * matches. Null or any other value changes nothing, and the layout check covers calls made
     * before the view exists.
     */
    @Override
    public void showCardNo(String cardNo) {
        if(cardNo !=null && cardNo.equals("yufu.quickpay")){
            // 该通道不需要短信验证
            if(smsCodeLayout !=null) {
                smsCodeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends the flow by setting RESULT_OK on the host activity and finishing it, so the caller that
     * started that activity for a result receives OK.
     */
    @Override
    public void showNextStep() {
        Toast.makeText(getActivity(),"绑定成功",Toast.LENGTH_LONG).show();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();

    }

    /**
     * Writes the value into idCardNoEdit. That fires the field's watcher, which passes the text on
     * to presenter.checkPhone.
     */
    @Override
    public void showCvv(String cvv) {
        idCardNoEdit.setText(cvv);
    }

    @Override
    public void showIdNo(String idNo) {
        // Opens WebViewActivity with the value under the data extra, using request code 102.
        Intent intent = new Intent(getActivity(),WebViewActivity.class);
        intent.putExtra("data",idNo);
        startActivityForResult(intent,102);
    }

    @Override
    public void showPhone(String phone) {
        // Writes the value into ownerNameEdit. That fires the field's watcher, which passes the
        // text on to presenter.checkCvv.
        ownerNameEdit.setText(phone);
    }

    @Override
    public void showNextError(String message) {
        if(getContext() ==null){
            return;
        }
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setVerifyEnabled(boolean enable) {
        // nextButton starts disabled in bindListeners, so it becomes usable only once the
        // presenter enables it here.
        nextButton.setEnabled(enable);
    }

    @Override
    public void showSuccess() {
        Toast.makeText(getActivity(),"发送验证码成功",Toast.LENGTH_SHORT).show();
        // The timestamp must be stored before the first tick is posted, because the tick reads it.
        // The handler then reposts itself every second until 120 seconds have passed.
        SpUtils.put(getActivity(),"bind_card_auth_code_get_time",System.currentTimeMillis());
        Message msg = timerHandler.obtainMessage(1);
        timerHandler.sendMessage(msg);
    }

    public static BindCardFirstFragment newInstance(){
        return new BindCardFirstFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter must already be set, since bindListeners and onComplete both call it.
        View view = inflater.inflate(R.layout.frag_first_bind_sz,container,false);

        bankNameLayout = view.findViewById(R.id.ll_bank_name);
        selectBankButton= view .findViewById(R.id.btn_select_bank_name);
        ownerNameEdit =view.findViewById(R.id.et_card_owner_name);
        cardNumEdit =view.findViewById(R.id.et_card_num);
        idCardNoEdit =view.findViewById(R.id.et_id_card_no);
        phoneEdit  =view.findViewById(R.id.et_phone_num);
        authCodeButton = view.findViewById(R.id.btn_auth_code);
        nextButton = view.findViewById(R.id.btn_next_step);
        ImageView btn_progress = view.findViewById(R.id.next_step_btn_progress);

        cardTypeText = view.findViewById(R.id.tv_pay_card_type);
        cardTypeIcon = view.findViewById(R.id.btn_select_pay_card_type);
        bankNameText = view.findViewById(R.id.tv_bank_name);
        smsCodeLayout = view.findViewById(R.id.rl_sms_code);
        authCodeEdit = view.findViewById(R.id.et_auth_code);
        cvnLayout = view.findViewById(R.id.ll_cvn);
        yxqLayout = view.findViewById(R.id.ll_yxq);
        EditText cvnEdit = view.findViewById(R.id.et_cvn);
        EditText yxqEdit = view.findViewById(R.id.et_yxq);
        agreeCheckBox = view.findViewById(R.id.ch_agree);
        agreementText = view.findViewById(R.id.agree_tv);

        // Expects extras on the launching intent, because getString is called on the bundle
        // directly.
        Bundle bundle = getActivity().getIntent().getExtras();
        cardType = CardTypeParser.parse(bundle.getString(CardTypeParser.CARD_TYPE_KEY));

        // bindListeners runs before presenter.onComplete, so the presenter already holds a card
        // type when onComplete is called.
        bindListeners();
        initBankAdapter();
        // This first tick restores a countdown still running from an earlier send, or re-enables
        // the button if none is running.
        timerHandler.sendEmptyMessage(1);

        presenter.onComplete();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed, so no queued message reaches the destroyed view.
        timerHandler.removeMessages(1);
        super.onDestroyView();
    }

    /**
     * Runs from nextButton once the agreement box is checked. It returns silently when
     * presenter.isAgreed() is true and asks for a code first when presenter.isVerified() is true.
     * Otherwise, with card number and code both non-blank after trimming, it passes them to
     * presenter.setCardInfo.
     */
    private void submitAuthCode()
    {

        if(presenter.isAgreed())
        {
            return;
        }

        String cardNo = cardNumEdit.getText().toString().trim();
        if(TextUtils.isEmpty(cardNo))
        {
            Toast.makeText(getActivity(),"请输入银行卡号",Toast.LENGTH_SHORT).show();
            return;
        }

        if(presenter.isVerified())
        {
            Toast.makeText(getActivity(),"请先获取验证码",Toast.LENGTH_SHORT).show();
            return;
        }

        String authCode = authCodeEdit.getText().toString().trim();
        if(TextUtils.isEmpty(authCode))
        {
            Toast.makeText(getActivity(),"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }

        presenter.setCardInfo(cardNo,authCode);

    }

    /**
     * Runs from authCodeButton, the only caller, with isOther false. It checks the inputs in a
     * fixed order and stops at the first missing one with its own toast, so the user sees one
     * prompt at a time. Card type and bank are read from the presenter, not from the view.
     */
    private void submitBind(boolean isOther)
    {
        String ownerName = ownerNameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(ownerName))
        {
            Toast.makeText(getActivity(),"请输入持卡人名字", Toast.LENGTH_SHORT).show();
            return;
        }

        if(presenter.getCardType() ==null)
        {
            Toast.makeText(getActivity(),"请选择卡类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if(presenter.getBankType() ==null)
        {
            Toast.makeText(getActivity(),"请选择银行名称", Toast.LENGTH_SHORT).show();
            return;
        }

        String cardNo = cardNumEdit.getText().toString().trim();
        if(TextUtils.isEmpty(cardNo))
        {
            Toast.makeText(getActivity(),"请输入银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }

        String cardIdNo =  idCardNoEdit.getText().toString().trim();
        if(TextUtils.isEmpty(cardIdNo))
        {
            Toast.makeText(getActivity(),"请输入身份证号", Toast.LENGTH_SHORT).show();
            return;
        }

        String phoneNum = phoneEdit.getText().toString().trim();
        if(TextUtils.isEmpty(phoneNum))
        {
            Toast.makeText(getActivity(),"请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Needs an OrderInfo serialized under tran_in_param in the activity intent. Its preOrderNo
        // goes to setBindParams after two empty strings.
        OrderInfo info = (OrderInfo) getActivity().getIntent().getSerializableExtra("tran_in_param");
        presenter.setBindParams(cardNo,ownerName,phoneNum,cardIdNo,"","",info.preOrderNo,isOther);

    }

    private void initBankAdapter()
    {
        bankAdapter = new BankListAdapter();

    }

    private void bindListeners()
    {

        bankNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankPopup(bankNameLayout);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),BindSzAgreeActivity.class);
                startActivity(intent);
            }
        });

        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!agreeCheckBox.isChecked()){
                    Toast.makeText(getActivity(),"请先同意并接受服务协议",Toast.LENGTH_SHORT).show();
                    return;
                }
                submitAuthCode();
            }
        });

        // Every watcher forwards the whole text after each edit, pairing ownerNameEdit with
        // checkCvv, cardNumEdit with checkIdNo and idCardNoEdit with checkPhone. phoneEdit's
        // watcher forwards nothing.
        ownerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.checkCvv(editable.toString());
            }
        });
        cardNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.checkIdNo(editable.toString());
            }
        });
        idCardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                presenter.checkPhone(editable.toString());
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        cardTypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardTypeDialog dialog = new CardTypeDialog();

                // Passes the current choice under tran_selected_type so the dialog can mark it.
                // The key is omitted when no type is set.
                if(presenter.getCardType() !=null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tran_selected_type", presenter.getCardType());
                    dialog.setArguments(bundle);
                }

                dialog.setOnTypeSelectedListener(new CardTypeDialog.CardTypeSelectListener() {
                    @Override
                    public void onTypeSelected(PayCard.Type type) {
                        presenter.setCardType(type);
                        // Only CRDT shows the cvn and yxq rows. Any other selection hides them
                        // again.
                        if(type == PayCard.Type.CRDT) {
                            setCvnYxqVisibility(View.VISIBLE);
                        }else{
                            setCvnYxqVisibility(View.GONE);
                        }
                    }
                });

                dialog.show(getFragmentManager(),"");
            }
        });

        authCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBind(false);
            }
        });

        //未指定卡类型时默认借记卡
        if(this.cardType ==PayCard.Type.DBIT) {
            presenter.setCardType(PayCard.Type.DBIT);
            cardTypeIcon.setVisibility(View.GONE);
        }else if(this.cardType ==PayCard.Type.CRDT){
            presenter.setCardType(PayCard.Type.CRDT);
            cardTypeIcon.setVisibility(View.GONE);
            setCvnYxqVisibility(View.VISIBLE);
        }else{
            presenter.setCardType(PayCard.Type.DBIT);
        }


    }


    /**
     * The first call builds the list, the click handling and the popup. Later calls reuse them, so
     * items set through showBankTypes afterwards still appear in the same adapter.
     */
    private void showBankPopup(final View parentView) {
        if(bankPopup ==null)
        {
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.pop_down,null);
            RecyclerView bankList = root.findViewById(R.id.rv_bankinfor_list);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            bankList.setLayoutManager(manager);

            BitmapDrawable bg=  new BitmapDrawable();
            bg.setAlpha(50);
            bg.setColorFilter(getActivity().getResources().getColor(android.R.color.black), PorterDuff.Mode.SRC_OVER);
            bankList.setBackgroundDrawable(bg);

            DividerItemDecoration decoration = new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
            bankList.addItemDecoration(decoration);
            bankAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    LogUtils.d("","clicked--->"+position);
                    // The clicked bean is stored on the presenter rather than in this view.
                    // Dismissing closes the popup for the next showing.
                    presenter.setBankType((SupportBankTypeBean) bankAdapter.getItem(position));
                    bankPopup.dismiss();
                }
            });

            bankList.setAdapter(bankAdapter);

            bankPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
            bankPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            bankPopup.setFocusable(true);
            bankPopup.setOutsideTouchable(true);
        }
        selectBankButton.setTag(1);
        // Anchors the popup below parentView with no offset.
        bankPopup.showAsDropDown(parentView,0,0,Gravity.BOTTOM);
    }

    /**
     * Shows or hides the cvn and yxq rows together.
     */
    private void setCvnYxqVisibility(int visibility){
        cvnLayout.setVisibility(visibility);
        yxqLayout.setVisibility(visibility);
    }

}
