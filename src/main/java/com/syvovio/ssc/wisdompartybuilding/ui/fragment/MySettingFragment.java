/*
 * Shows the signed-in member's name, organisation and head picture above a seven-row menu, and
 * keeps two of the menu's badges current. onCreateView wires the list and the head tap. Each
 * onResume refills the texts and picture from the UserInfo singleton and starts two independent
 * requests; their replies write the score and the unread flag into the shared adapter and redraw
 * it. changeHead is called from outside with uploaded paths. On success it stores the new icon in
 * UserInfo before it checks whether the fragment is still attached.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.adapter.MySettingsAdapter;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.ChangePasswordActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.interaction.DynamicStateActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings.ContactsActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings.PartyMemberScoreActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings.PersonalInfoActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings.PersonalMessageActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings.SystemInfoActivity;
import com.syvovio.ssc.wisdompartybuilding.utils.CommonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.ImageProcessingTool;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的: the signed-in member's head picture, name and branch, and the menu of the my-settings
 * screens. Row 1 shows this year's score, row 2 marks unread messages. A tap on the head picks a
 * new one; MainActivity uploads it and hands the paths to changeHead.
 */
public class MySettingFragment extends Fragment {

    /**
     * The three arrays are read by the same row index: TITLES[i] and IMAGES[i] draw row i, and a
     * tap on row i opens SCREENS[i]. They must keep the same length and order, or a row opens the
     * wrong screen or indexes past an array.
     */
    private static final String[] TITLES = {"个人信息", "我的积分", "我的消息", "通讯录", "我的发布", "修改密码", "系统信息"};
    private static final int[] IMAGES = {R.mipmap.member_info_icon, R.mipmap.excelper_formance_icon, R.mipmap.ic_message,
            R.mipmap.ic_address_book, R.mipmap.ic_subscribe_to, R.mipmap.ic_set_img, R.mipmap.app_logo};
    private static final Class<?>[] SCREENS = {PersonalInfoActivity.class, PartyMemberScoreActivity.class,
            PersonalMessageActivity.class, ContactsActivity.class, DynamicStateActivity.class,
            ChangePasswordActivity.class, SystemInfoActivity.class};

    /**
     * Found in onCreateView and only written later by onResume and showHead, so onResume relies on
     * onCreateView having run first.
     */
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvOrg;
    /**
     * Built once per view; the score and unread replies mutate it and call notifyDataSetChanged,
     * so both badges live here and not in the fragment.
     */
    private MySettingsAdapter mAdapter;

    public MySettingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_setting, container, false);
        ivHead = (ImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvOrg = (TextView) view.findViewById(R.id.tv_org);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        mAdapter = new MySettingsAdapter(getActivity(), TITLES, IMAGES);
        mAdapter.setOnItemClickListener(new MySettingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position indexes SCREENS directly, and the screen is started with no
                // extras.
                startActivity(new Intent(getActivity(), SCREENS[position]));
            }
        });
        listview.setAdapter(mAdapter);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked picture does not come back here; the host activity gets the result
                // and the new paths arrive through changeHead.
                ImageProcessingTool.getInstance().selectPic(1, getActivity(), 200, 200);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A guest sees whatever the layout shows and no request is sent, since the requests need
        // the member's id and session.
        if (!UserInfo.getInstance().isLogin()) {
            return;
        }
        // Read again on every resume, so name, branch and picture changed on another screen show
        // when this tab returns.
        tvName.setText(UserInfo.getInstance().getFullName());
        tvOrg.setText(UserInfo.getInstance().getOrgName());
        showHead(UserInfo.getInstance().getIcon());
        // Both requests run on each resume and may answer in any order; each reply touches only
        // its own adapter field.
        getScore();
        getUnreadMessages();
    }

    private void showHead(String icon) {
        // The circle crop and default-head placeholder apply to both branches; a null or empty
        // icon loads the default head directly instead of a remote path.
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.mipmap.default_head);
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this).load(R.mipmap.default_head).apply(options).into(ivHead);
        } else {
            // A non-empty icon is a relative path joined to the server's base address.
            Glide.with(this).load("https://portal.example/" + icon).apply(options).into(ivHead);
        }
    }

    /**
     * Saves the first uploaded picture as the user's head picture and shows it.
     */
    public void changeHead(String[] urls) {
        // Only the first path is used, so urls must hold at least one entry.
        final String icon = urls[0];
        HashMap<String, Object> map = new HashMap<>();
        map.put("icon", icon);
        map.put("userId", UserInfo.getInstance().getUserId());
        Call<Object> call = RetrofitWrapper.getInstance(getActivity()).getApiService().updateIcon(map);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object repos = response.body();
                // A null body (for example a non-success HTTP status) only toasts, and only while
                // attached, because getResources would throw on a detached fragment.
                if (repos == null) {
                    if (isAdded()) {
                        DialogUtil.showToast(getActivity(), getResources().getString(R.string.network_data_failure));
                    }
                    return;
                }
                try {
                    JSONObject js = new JSONObject(JsonUtil.toJson(repos));
                    // code is compared as text and must read exactly "0.0"; a reply whose code
                    // reads "0" falls to the failure toast.
                    if ("0.0".equals(js.optString("code"))) {
                        UserInfo.getInstance().setIcon(icon);
                        // A reply after the tab was left only keeps the head for the next one.
                        if (!isAdded()) {
                            return;
                        }
                        showHead(icon);
                        DialogUtil.showToast(getActivity(), "更新头像成功");
                    } else if (isAdded()) {
                        DialogUtil.showToast(getActivity(), "更新头像失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.showToast(getActivity(), "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network failures leave both UserInfo and the shown head unchanged.
                if (isAdded()) {
                    DialogUtil.showToast(getActivity(), getResources().getString(R.string.network_data_failure));
                }
            }
        });
    }

    /**
     * This year's total score (data.yearScore), shown on row 1.
     */
    private void getScore() {
        // The total is asked for the member id and the current year as a four-digit string.
        Call<Object> call = RetrofitWrapper.getInstance(getActivity()).getApiService()
                .getScoreTotal(UserInfo.getInstance().getMemberId(), CommonUtil.getCurrentYear());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                JSONObject js = parse(response.body());
                // A failed reply or a missing data object leaves the previous score on the row; a
                // missing yearScore gives 0 through optInt.
                if (js != null && js.optJSONObject("data") != null) {
                    mAdapter.setScore(js.optJSONObject("data").optInt("yearScore"));
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, so the row keeps whatever score it last showed.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }

    /**
     * The count of unread messages (count); any marks row 2.
     */
    private void getUnreadMessages() {
        Call<Object> call = RetrofitWrapper.getInstance(getActivity()).getApiService().getUnreadedNoticeRecords();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                JSONObject js = parse(response.body());
                if (js != null) {
                    // A missing count reads as 0 and clears the mark; a count of 3 sets it.
                    mAdapter.setHasUnreadMessages(js.optInt("count") > 0);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }

    /**
     * A successful reply ("0.0") as JSON, else null.
     */
    private JSONObject parse(Object repos) {
        // Null body, unparsable text and any code other than "0.0" all give null, so each caller
        // needs only one null check.
        if (repos == null) {
            return null;
        }
        try {
            JSONObject js = new JSONObject(JsonUtil.toJson(repos));
            return "0.0".equals(js.optString("code")) ? js : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
