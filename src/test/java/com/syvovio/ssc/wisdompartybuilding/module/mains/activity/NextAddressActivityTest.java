/*
 * Checks that NextAddressActivity lists the branches passed in its NextList extra and opens
 * ContactActivity for the tapped one. The branches are parsed from JSON with Gson into the nested
 * bean type the activity expects, so the rows come from the intent alone. The second branch has an
 * empty name, which the screen shows with a generic label; tapping it still passes that branch's
 * managerCode as orgCode.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.SignInA;
import com.syvovio.ssc.wisdompartybuilding.entity.OrglistBean;
import com.syvovio.ssc.wisdompartybuilding.module.mains.fragment.adapter.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NextAddressActivityTest {

    @Test
    public void rowsOpenTheContactsOfTheirOrganisation() {
        SignInA.signOut();
        // The TypeToken keeps the generic element type, so Gson builds the nested ChildrenDTO
        // beans rather than maps. Each bean carries only a name and a managerCode.
        ArrayList<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX.ChildrenDTO> branches = new Gson().fromJson(
                "[{\"name\":\"第一党支部\",\"managerCode\":\"11\"},{\"name\":\"\",\"managerCode\":\"12\"}]",
                new TypeToken<ArrayList<OrglistBean.DataDTO.OrgListDTO.ChildrenDTOX.ChildrenDTO>>() {
                }.getType());
        NextAddressActivity activity = Robolectric.buildActivity(NextAddressActivity.class,
                new Intent().putExtra("NextList", (Serializable) branches)).setup().get();
        // Idling lets the RecyclerView lay out its rows; before that, getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = activity.findViewById(R.id.address_book_view);
        assertEquals("第一党支部", ((TextView) rows.getChildAt(0)).getText().toString());
        // The branch with an empty name is shown as "部门" instead of a blank row.
        assertEquals("部门", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contacts.getComponent().getClassName());
        // The tapped row passes its own managerCode, 12, as the orgCode extra.
        assertEquals("12", contacts.getStringExtra("orgCode"));

        // The main looper runs between the two clicks before the header image is tapped. That
        // image opens the contact list with an empty orgCode.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.address_book_image).performClick();
        assertEquals("", shadowOf(activity).getNextStartedActivity().getStringExtra("orgCode"));
    }
}
