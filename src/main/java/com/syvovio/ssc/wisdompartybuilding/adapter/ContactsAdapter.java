package com.syvovio.ssc.wisdompartybuilding.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The contacts list: the search-result rows (picture, "fullName", "orgName"), each reporting its
 * position to ContactsAdapter.OnItemClickListener.
 */
public class ContactsAdapter extends SearchResultAdapter {

    public ContactsAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        super(context, data);
    }
}
