package com.syvovio.ssc.wisdompartybuilding.ui.activity.mysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.ssc.wisdompartybuilding.Await;
import com.syvovio.ssc.wisdompartybuilding.ListRows;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignIn;
import com.syvovio.ssc.wisdompartybuilding.bean.UserInfo;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {
    private PersonalInfoActivity activity;
    private Map<String, Object> user;

    @Before
    public void setUp() {
        Server.shared().reset();
        SignIn.member();
        user = Server.shared().store.row("users", "memberId", "101");
        UserInfo.getInstance().setIcon("files/head.jpg");
        activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
    }

    @Test
    public void theRecordShowsAndAChangedPhoneIsSavedButNotAnUnchangedOrBlankOne() {
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2015-07-01", ((TextView) activity.findViewById(R.id.tv_join_time)).getText().toString());
        EditText phone = activity.findViewById(R.id.et_phone_number);
        assertEquals("13800000001", phone.getText().toString());

        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("未修改手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("  ");
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入新的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        phone.setText("13911112222");
        activity.findViewById(R.id.btn_save).performClick();
        Await.until(activity::isFinishing);
        assertEquals("13911112222", user.get("memPhone"));
        assertEquals("13911112222", UserInfo.getInstance().getMemPhone());
    }

    @Test
    public void aPickedPictureIsUploadedAndSavedAsTheHead() throws Exception {
        ImageView head = activity.findViewById(R.id.iv_head);
        // The default head shows while the member's picture loads.
        assertNotNull(head.getDrawable());
        head.performClick();
        ListRows.pickFromAlbum(activity, 1);
        Await.until(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("files/" + Server.shared().store.files.keySet().iterator().next(), user.get("icon"));
    }
}
