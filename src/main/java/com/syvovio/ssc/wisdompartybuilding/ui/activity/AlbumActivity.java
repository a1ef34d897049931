/*
 * Opens the system content picker for images on first creation, then turns the picked URIs into
 * cache-file copies and finishes with their paths. A multi-pick ClipData is used before the single
 * data URI, and the list is cut to EXTRA_COUNT entries. A cancel, a foreign request code or a
 * missing result finishes with RESULT_CANCELED.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The album picker behind ImageProcessingTool.takeAlbumPhoto: lets the gallery pick up to
 * EXTRA_COUNT pictures, copies them into the cache and returns their paths in "select_result",
 * where BasicActivity reads them.
 */
public class AlbumActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_RESULT = "select_result";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the picker was already launched, and its result
        // still arrives in onActivityResult.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Multi-select is asked for only when more than one picture is wanted; the count
            // defaults to 1.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        // Several picks arrive as ClipData; a single pick may arrive only through getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra(EXTRA_COUNT, 1);
        ArrayList<String> paths = new ArrayList<String>();
        // Stops at max even when the picker returned more: 5 picks with count 3 give 3 paths. A
        // failed copy leaves null at its position.
        for (int i = 0; i < uris.size() && i < max; i++) {
            paths.add(copyToCache(uris.get(i), i));
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    /**
     * The copy's path, or null when the picture can't be read.
     */
    private String copyToCache(Uri uri, int index) {
        // The time stamp plus the index keeps file names apart within one batch and between
        // batches.
        File out = new File(getCacheDir(), "album_" + System.currentTimeMillis() + "_" + index);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        return out.getAbsolutePath();
    }
}
