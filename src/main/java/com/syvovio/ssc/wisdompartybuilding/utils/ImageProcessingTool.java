/*
 * Gathers pictures for an upload through one shared instance. selectPic stores the activity, the
 * picture count and an optional target size, then offers camera or album. takePicture and
 * takeAlbumPhoto start the matching screen for a result. processPictures later shrinks the chosen
 * files with the size stored by the last selectPic, so selectPic must run before the other calls.
 */
package com.syvovio.ssc.wisdompartybuilding.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.syvovio.ssc.wisdompartybuilding.ui.activity.AlbumActivity;
import com.syvovio.ssc.wisdompartybuilding.ui.activity.BasicActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Picks pictures for an upload: from the camera (request 101, written to the fixed file that
 * BasicActivity reads) or from the album (request 102, paths in "select_result"), after asking
 * for the permissions with codes 162 and 163. processPictures then scales each picture down into
 * the cache before it is sent.
 */
public class ImageProcessingTool {
    /**
     * Longest side, in pixels, that a picture keeps when selectPic was given no target size.
     */
    private static final int MAX_SIDE = 1280;
    private static ImageProcessingTool instance;

    public String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final String[] albumPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private Activity activity;
    /**
     * How many pictures the album may return; 1 until selectPic sets it.
     */
    private int count = 1;
    /**
     * Target size; 0 in either dimension means scaling by MAX_SIDE instead.
     */
    private int width;
    private int height;

    public static synchronized ImageProcessingTool getInstance() {
        if (instance == null) {
            instance = new ImageProcessingTool();
        }
        return instance;
    }

    public void selectPic(int count, Activity activity) {
        selectPic(count, activity, 0, 0);
    }

    /**
     * Asks camera or album; width and height, when given, are the size the picture is scaled to.
     */
    public void selectPic(int count, Activity activity, int width, int height) {
        this.activity = activity;
        this.count = count;
        this.width = width;
        this.height = height;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        if (EasyPermissions.hasPermissions(activity, cameraPermissions)) {
                            takePicture();
                        } else {
                            // Without the permissions nothing opens here; the outcome of the
                            // request comes back to the activity under code 162 or 163.
                            EasyPermissions.requestPermissions(activity, "拍照需要相机和存储权限", 162, cameraPermissions);
                        }
                    } else {
                        if (EasyPermissions.hasPermissions(activity, albumPermissions)) {
                            takeAlbumPhoto();
                        } else {
                            EasyPermissions.requestPermissions(activity, "选择图片需要存储权限", 163, albumPermissions);
                        }
                    }
                })
                .show();
    }

    public void takePicture() {
        // Every capture writes the same file, so a new photo replaces the previous one.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "sencondIDCard");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File picFile = new File(dir, "upload_smart_pic.jpg");
        // The authority must match a FileProvider declared by the app that covers this folder, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", picFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, BasicActivity.CAPTURE_PIC);
    }

    public void takeAlbumPhoto() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(AlbumActivity.EXTRA_COUNT, count);
        activity.startActivityForResult(intent, BasicActivity.SELECT_PIC);
    }

    /**
     * Scales each picture down into the app's cache, as a JPEG. A picture that can't be read
     * gives a null entry.
     */
    public ArrayList<String> processPictures(Activity activity, List<String> paths) {
        ArrayList<String> result = new ArrayList<String>();
        // A null list gives an empty result; otherwise there is one entry per path, in the same
        // order.
        if (paths == null) {
            return result;
        }
        for (int i = 0; i < paths.size(); i++) {
            result.add(processPicture(activity, paths.get(i), i));
        }
        return result;
    }

    private String processPicture(Activity activity, String path, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles inSampleSize while the next halving still covers the target. With no target, a
        // 4000x3000 picture gives 4000/2 = 2000 ≥ 1280, then 4000/4 = 1000 < 1280, so it stops at
        // 2. With a 300x200 target it stops at 8, since 4000/16 = 250 < 300.
        while (width > 0 && height > 0
                ? options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height
                : Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled;
        if (width > 0 && height > 0) {
            // Stretches to exactly width x height, so the aspect ratio is not kept; the 300x200
            // example decodes at 500x375 and ends at 300x200.
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            // The scale is capped at 1, so a smaller picture keeps its size; a 2000x1500 decode
            // gives 0.64 and ends at 1280x960.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, …) keeps a very thin picture from rounding a side down to 0, which
            // createScaledBitmap rejects.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        // The index keeps the names apart when several pictures are written in the same
        // millisecond.
        File out = new File(activity.getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // check keeps the same bitmap from being recycled twice; this also runs before the
            // null return on a write failure.
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /**
     * The file's extension, lower case, or "" when it has none.
     */
    public String getFileType(String path) {
        // A dot before the last separator belongs to a folder name, so "/a.b/c" gives "" while
        // "x/photo.JPG" gives "jpg".
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf(File.separatorChar) ? "" : path.substring(dot + 1).toLowerCase();
    }
}
