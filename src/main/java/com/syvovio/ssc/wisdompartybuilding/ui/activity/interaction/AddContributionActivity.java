/*
 * Lets the user write a post with a title, a body and up to three pictures, then submits it.
 * Picking goes through ImageProcessingTool.selectPic, capped at 3 - picCount. The base activity
 * reports uploaded paths to onUploadPicSuccess, which fills free slots in picUrls and reveals one
 * picture layout per path. Delete buttons hide a layout, empty its slot and lower picCount.
 * Submitting checks title and content, sends the non-empty slots as a JSON array under previewPic
 * with type "5", and closes the screen when the server answers with code 0.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.MyEditText;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.ImageProcessingTool;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 添加投稿
 */

public class AddContributionActivity extends BasicActivity implements View.OnClickListener {

    /**
     * btn_add_photo is hidden once picCount reaches 3, and any delete shows it again.
     */
    private ImageButton btn_add_photo,btn_pic1,btn_pic2,btn_pic3;

    private ImageView iv_delete2;

    /**
     * Number of filled slots in picUrls, kept between 0 and 3. It caps how many pictures the next
     * selection may add.
     */
    private int picCount = 0;
    /**
     * A slot holding "" is free. initView fills every slot with "" before any picture can arrive.
     */
    private String[] picUrls = new String[3] ;//已上传的图片地址

    private MyEditText et_title;
    private MyEditText et_content;

    private RelativeLayout layout_pic1,layout_pic2,layout_pic3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contribution);

        initView();
    }

    private void initView() {
        findViewById(R.id.backlayout).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("发表");

        btn_add_photo = (ImageButton) findViewById(R.id.ibtn_add_photo);
        btn_pic1 = (ImageButton) findViewById(R.id.ibtn_pic1);
        btn_pic2 = (ImageButton) findViewById(R.id.ibtn_pic2);
        btn_pic3 = (ImageButton) findViewById(R.id.ibtn_pic3);

        Button btn_contribution = (Button) findViewById(R.id.btn_contribution);

        ImageView iv_delete1 = (ImageView) findViewById(R.id.iv_delete1);
        iv_delete2 = (ImageView) findViewById(R.id.iv_delete2);
        ImageView iv_delete3 = (ImageView) findViewById(R.id.iv_delete3);

        layout_pic1 = (RelativeLayout) findViewById(R.id.layout_pic1);
        layout_pic2 = (RelativeLayout) findViewById(R.id.layout_pic2);
        layout_pic3 = (RelativeLayout) findViewById(R.id.layout_pic3);



        et_title = (MyEditText) findViewById(R.id.et_title);
        et_content = (MyEditText) findViewById(R.id.et_content);




        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取当前光标位置，即文字长度，光标位置总在文字最后一位
                int index = et_title.getSelectionStart()-1;
                // The check needs selectionStart of at least 2, so that index - 1 is a valid start
                // for the two-char delete below, which removes both UTF-16 halves of a character
                // outside the basic plane.
                if (index > 0) {
                    //如果当前输入的字符是表情符号
                    if (isEmojiCharacter(s.charAt(index))) {
                        //获取当前EditText内容
                        Editable edit = et_title.getText();
                        //移除当前光标前一位置的emoji符号
                        edit.delete(index - 1, index + 1);
                        showToast("不支持输入表情符号");
                    }
                }
            }
        });


        btn_add_photo.setOnClickListener(this);
        btn_pic1.setOnClickListener(this);
        btn_pic2.setOnClickListener(this);
        btn_pic3.setOnClickListener(this);
        iv_delete1.setOnClickListener(this);
        iv_delete2.setOnClickListener(this);
        iv_delete3.setOnClickListener(this);
        btn_contribution.setOnClickListener(this);

        // processPicUrls and createInteraction both treat "" as an empty slot, so the slots must
        // not stay null.
        for (int i = 0; i < picUrls.length; i++) {
            picUrls[i] = "";
        }
    }

    /**
     * 判断字符是否为表情符号
     */
    public boolean isEmojiCharacter(char codePoint) {
        // True for any char outside 0x0, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, so surrogate
        // halves, other control chars and 0xFFFE/0xFFFF count.
        // The last range can never match a char, whose maximum is 0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }
    /**
     * Returns true at the first char that isEmojiCharacter flags. An empty string yields false.
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) { //该字符是Emoji表情
                return true;
            }
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backlayout:
            case R.id.back:
                finish();
                break;
            case R.id.btn_contribution:
                createInteraction(picUrls);
                break;
            case R.id.ibtn_add_photo:
                //选择图片
                int count = 3 - picCount;
                ImageProcessingTool.getInstance().selectPic(count,this);
                break;
            case R.id.iv_delete1:
                // A slot is now free, so adding is possible again. Lowering picCount keeps it
                // equal to the number of filled slots.
                btn_add_photo.setVisibility(View.VISIBLE);
                layout_pic1.setVisibility(View.GONE);
                picUrls[0] = "";
                picCount--;
                break;
            case R.id.iv_delete2:
                btn_add_photo.setVisibility(View.VISIBLE);
                layout_pic2.setVisibility(View.GONE);
                // Each delete button clears its own picture's slot.
                picUrls[1] = "";
                picCount--;
                break;
            case R.id.iv_delete3:
                btn_add_photo.setVisibility(View.VISIBLE);
                layout_pic3.setVisibility(View.GONE);
                picUrls[2] = "";
                picCount--;
                break;
        }
    }

    //图片上传成功回调
    @Override
    protected void onUploadPicSuccess(String[] urls) {
        // Receives the paths of the just-uploaded pictures from the base class.
        processPicUrls(urls);
    }

    //图片上传失败回调
    @Override
    protected void onUploadPicFail() {

    }

    /**
     * Receives picUrls. Only the title and content are validated; pictures are optional.
     */
    private void createInteraction(String[] array) {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (!checkInput(title, content)) {
            return;
        }
        // Both callbacks dismiss this dialog.
        showProgressDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("title",title);
        map.put("content",content);

        // Only non-empty slots are sent. Example: slots a, empty, c become the JSON array
        // ["a","c"].
        if (picCount > 0){
            Gson gson = new Gson();
            List<String> tempList = new ArrayList<>();
            for (String anArray : array) {
                if (anArray != "") {
                    tempList.add(anArray);
                }
            }
            String url = gson.toJson(tempList);
            map.put("previewPic",url);
        }

        // The type travels as the string "5", not a number.
        map.put("type","5");

        // The token from CommonUtil.encodeMtoken is appended directly to the relative path.
        String url = "communication/save" + CommonUtil.encodeMtoken();
        Call<Object> call = RetrofitWrapper.getInstance(this).getApiService()
                .createInteraction(url,map);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                dismissProgressDialog();
                Object repos = response.body();

                if (repos == null){
                    showToast(getResources().getString(R.string.network_data_failure));
                    dismissProgressDialog();
                    return;
                }
                // The body arrives as an untyped Object and is turned back into JSON text so
                // org.json can read it.
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response",s_response);
                JSONObject js = null;
                try {
                    js = new JSONObject(s_response);
                    String code = js.getString("code");
                    // When Gson deserializes into Object it stores JSON numbers as Double, so a
                    // code of 0 comes back as 0.0 here.
                    if ("0.0".equals(code)){
                        //成功
                        DialogUtil.showToast(AddContributionActivity.this,"发表成功");
                        // Closes the screen only on success; any other code leaves the user's
                        // input in place for another try.
                        finish();
                    }else{
                        String msg = js.optString("msg");
                        DialogUtil.showToast(AddContributionActivity.this,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Also reached when the response has no "code" member, because getString
                    // throws on a missing key.
                    DialogUtil.showToast(AddContributionActivity.this,"发表失败");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                dismissProgressDialog();
                Log.v("LH error", String.valueOf(t.getMessage()));
                showToast(getResources().getString(R.string.network_data_failure));
            }
        });
    }


    /**
     * The title is checked first, so only one toast shows when both fields are blank.
     */
    private boolean checkInput(String title,String content) {
        if (StringUtil.isBlank(title)) {
            DialogUtil.showToast(this, "请输入文章标题");
            return false;
        } else if (StringUtil.isBlank(content)) {
            DialogUtil.showToast(this, "请输入文章内容");
            return false;
        }
        return true;
    }

    /**
     * 处理图片地址
     * 追加到容器中
     * 添加图片并更新界面
     */
    private void processPicUrls(String[] urls){

        // Each new path takes the first empty slot, which is the first hidden picture below, so a
        // slot always holds the path of the picture shown in it. urls.length must not exceed
        // 3 - picCount.
        int slot = 0;
        for (String newUrl : urls) {
            while (!"".equals(picUrls[slot])) {
                slot++;
            }
            picUrls[slot] = newUrl;
        }

        // picCount must grow by exactly the number of paths stored above, so it keeps counting the
        // filled slots.
        int urlCount = urls.length;
        picCount += urlCount;

        for (int i = 0; i < urlCount; i++) {
            String url = urls[i];
            // Each path is prefixed with the image host's base address for loading. The slots keep
            // the bare path.
            url = "https://images.example/"+url;
            ImageView view = null;
        // A single picture goes into the first hidden layout, tried in the order 1, 2, 3.
        if (urlCount == 1){
            if (layout_pic1.getVisibility() == View.GONE){
                layout_pic1.setVisibility(View.VISIBLE);
                view = btn_pic1;
            }else if (layout_pic2.getVisibility() == View.GONE){
                layout_pic2.setVisibility(View.VISIBLE);
                view = btn_pic2;
            }else if (layout_pic3.getVisibility() == View.GONE){
                layout_pic3.setVisibility(View.VISIBLE);
                view = btn_pic3;
            }
            Glide.with(this)
                    .load(url).apply(new RequestOptions().centerCrop())
                    .into(view);
        }else if (urlCount == 2){
            // For two pictures, the first goes into layout 1 or 2 and the second into layout 2 or
            // 3. Example: with only layout 1 shown, i=0 takes layout 2, and at i=1 layout 2 is now
            // visible, so it takes layout 3.
            if (i == 0){
                if (layout_pic1.getVisibility() == View.GONE){
                    layout_pic1.setVisibility(View.VISIBLE);
                    view = btn_pic1;
                }else if (layout_pic2.getVisibility() == View.GONE){
                    layout_pic2.setVisibility(View.VISIBLE);
                    view = btn_pic2;
                }
            }else if (i == 1){
                if (layout_pic2.getVisibility() == View.GONE){
                    layout_pic2.setVisibility(View.VISIBLE);
                    view = btn_pic2;
                }else if (layout_pic3.getVisibility() == View.GONE){
                    layout_pic3.setVisibility(View.VISIBLE);
                    view = btn_pic3;
                }
            }
            Glide.with(this)
                    .load(url).apply(new RequestOptions().centerCrop())
                    .into(view);
        }else if (urlCount == 3){
            // Three pictures can only arrive when picCount was 0, so every layout is hidden and
            // they fill 1, 2, 3 in order. This branch loads without centerCrop.
            if (i == 0){
                layout_pic1.setVisibility(View.VISIBLE);
                view = btn_pic1;
            }
            if (i == 1){
                layout_pic2.setVisibility(View.VISIBLE);
                view = btn_pic2;
            }
            if (i == 2){
                layout_pic3.setVisibility(View.VISIBLE);
                view = btn_pic3;
            }
            Glide.with(this)
                    .load(url)
                    .into(view);
        }
        //达到最大可添加数量 添加按钮消失
            if (picCount == 3){
                btn_add_photo.setVisibility(View.GONE);
            }
        }
    }
}
