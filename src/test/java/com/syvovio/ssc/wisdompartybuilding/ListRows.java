/*
 * Static helpers for the list screens' tests, each working on a view the test already holds: a
 * pager page, a laid-out RecyclerView row, a trigger for load-more, and an album pick answered
 * with temporary PNG files.
 */
package com.syvovio.ssc.wisdompartybuilding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the list screens' tests share: a page of a pager, a laid-out row of a list, a list's
 * load-more, and pictures picked from the album for an upload.
 */
public final class ListRows {

    private ListRows() {
    }

    public static View page(ViewPager pager, int position) {
        // instantiateItem asks the adapter to build the page, and the cast needs that adapter to
        // return the page View itself.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    public static View row(RecyclerView list, int position) {
        // An exact 720 by 20000 px layout attaches every row that fits. findViewByPosition returns
        // null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * The cast requires the list's direct parent to be the SwipeToLoadLayout.
     */
    public static void loadMore(RecyclerView list) {
        ((SwipeToLoadLayout) list.getParent()).setLoadingMore(true);
    }

    /**
     * Picks pictures from the album in the dialog that ImageProcessingTool.selectPic shows, so the
     * screen uploads them.
     */
    public static void pickFromAlbum(Activity activity, int pictures) throws IOException {
        // The permission is granted first, so choosing the album does not stop at a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The album intent is kept so that the result can be delivered as its answer.
        Intent album = shadowOf(activity).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            // Each picture is a real 4 by 4 PNG in a temporary file, so code that decodes the
            // returned paths gets a valid image.
            File file = File.createTempFile("picked", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        // The paths come back under "select_result" with RESULT_OK, as an answer to the album
        // intent.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }
}
