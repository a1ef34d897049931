/*
 * Base activity that other screens extend for a shared progress dialog, toasts, empty-state
 * switching, runtime-permission handling and a photo-upload pipeline. A camera or picker result
 * arriving in onActivityResult is run through ImageProcessingTool, wrapped into multipart "files"
 * parts and enqueued on the Retrofit API service. The reply is parsed for a code and an array of
 * URLs and reported through onUploadPicSuccess or onUploadPicFail, which subclasses override. The
 * lazily created mpDialog is shared by the upload and by subclasses' own requests. Permission
 * results are forwarded to EasyPermissions, which calls back onPermissionsGranted or
 * onPermissionsDenied by request code.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.syvovio.ssc.wisdompartybuilding.R;
import com.syvovio.ssc.wisdompartybuilding.network.RetrofitWrapper;
import com.syvovio.ssc.wisdompartybuilding.ui.widget.ProgressDlg;
import com.syvovio.ssc.wisdompartybuilding.utils.DialogUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.ImageProcessingTool;
import com.syvovio.ssc.wisdompartybuilding.utils.JsonUtil;
import com.syvovio.ssc.wisdompartybuilding.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class BasicActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request codes that onActivityResult switches on: CAPTURE_PIC and SELECT_PIC start an upload,
     * while SELECT_ORG has no branch here and falls to the default case.
     */
    public static final int CAPTURE_PIC = 101;
    public static final int SELECT_PIC = 102;
    public static final int SELECT_ORG = 103;

    /**
     * Shared progress dialog, created on first show or dismiss and reused afterwards, so repeated
     * show calls reuse one dialog instead of stacking new ones.
     */
    private ProgressDlg mpDialog = null;

    public int LISTVIEW_PAGESIZE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first and then set their own layout, which replaces this
        // one.
        setContentView(R.layout.activity_base);
    }

    /**
     * 显示进度框
     */
    public void showProgressDialog() {
        // Posting to the UI thread lets network callbacks or worker threads call this, and the
        // dialog is also built inside the runnable so it is created on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (mpDialog == null)
                    mpDialog = new ProgressDlg(BasicActivity.this);
                mpDialog.show();
            }
        });
    }

    /**
     * 隐藏进度框
     */
    public void dismissProgressDialog() {
        // Creating the dialog here lets dismiss run before any show without a null check; a fresh
        // dialog is not showing, so nothing is dismissed. Unlike show, this runs on the calling
        // thread.
        if (mpDialog == null)
            mpDialog = new ProgressDlg(BasicActivity.this);
        if (mpDialog.isShowing()) {
            mpDialog.dismiss();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(LogUtils.LogLevel.w, "BasicActivity onActivityResult");
        switch (requestCode) {
            case CAPTURE_PIC:
                // The camera branch accepts any result except a cancel and does not read the
                // intent; it uses a fixed file "upload_smart_pic.jpg" under the external-storage
                // directory "sencondIDCard".
                if (resultCode != Activity.RESULT_CANCELED) {

                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                            "sencondIDCard");
                    // The directory is created when missing; the result of mkdirs is not checked.
                    if (dir.exists() == false) {
                        dir.mkdirs();
                    }
                    String picFileName = "upload_smart_pic.jpg";
                    File picFile = new File(dir, picFileName);
                    List<String> paths = new ArrayList<String>();
                    paths.add(picFile.getAbsolutePath());
                    final ArrayList<String> currentPaths = ImageProcessingTool.getInstance().processPictures(BasicActivity.this, paths);
                    uploadFiles(currentPaths);
                }
                break;
            case SELECT_PIC:
                // The picker branch needs RESULT_OK and reads the chosen paths from the
                // "select_result" string-list extra.
                if (resultCode == Activity.RESULT_OK) {
                    List<String> paths = data.getStringArrayListExtra("select_result");
                    final ArrayList<String> currentPaths = ImageProcessingTool.getInstance().processPictures(BasicActivity.this, paths);
                    uploadFiles(currentPaths);
                }
                break;

            default:

                break;
        }
    }

    /**
     * Only builds the parts; filesToMultipartBody itself enqueues the upload.
     */
    private void uploadFiles(ArrayList<String> paths) {
        filesToMultipartBody(paths);
    }

    /**
     * Turns each path into a multipart part under the form key "files" with the file's name, then
     * enqueues the upload before returning the list, so callers must not upload the returned parts
     * again. It toasts and returns null, sending nothing, when the list is null or empty or any
     * entry is null; for example ["a.jpg", null] gives a toast and no request.
     */
    public List<MultipartBody.Part> filesToMultipartBody(ArrayList<String> paths) {
        if (paths == null || paths.size() == 0) {
            DialogUtil.showToast(BasicActivity.this, "请选择图片");
            return null;
        }
        // 创建 MultipartBody.Part 列表

        List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>(paths.size());

        // 循环读取文件
        for (String path : paths) {

            if (path == null) {
                showToast("图片处理异常");
                return null;
            }

            // 获取文件的扩展名
            ImageProcessingTool.getInstance().getFileType(path);

            // Every part uses the generic multipart/form-data media type whatever the file's
            // extension.
            File file = new File(path);
            // 创建 RequestBody，用于封装 构建RequestBody
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // MultipartBody.Part  和后端约定好Key，这里partName是用files
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
            parts.add(part);
        }
        // The argument's static type is List<MultipartBody.Part>, so this resolves to the private
        // network overload below, not back to the ArrayList<String> one.
        uploadFiles(parts);

        return parts;
    }

    /**
     * Shows the dialog and sends the request asynchronously; on Android, Retrofit delivers these
     * callbacks on the main thread, so the toasts and hooks below touch the UI directly.
     */
    private void uploadFiles(List<MultipartBody.Part> parts) {
        showProgressDialog();
        Call<Object> call = RetrofitWrapper.getInstance(BasicActivity.this).getApiService().uploadFiles(parts);
        call.enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Dismissed first so every outcome of the reply hides the dialog.
                dismissProgressDialog();
                Object repos = response.body();

                // The body is turned back into JSON text and reparsed; a missing "code" or
                // "results" key throws JSONException and takes the failure path.
                String s_response = JsonUtil.toJson(repos);
                Log.v("s_response", s_response);
                try {
                    JSONObject js = new JSONObject(s_response);
                    String code = js.getString("code");
                    // Success is recognised only when the code string is exactly "0.0"; any other
                    // value toasts a failure and calls onUploadPicFail.
                    if ("0.0".equals(code)) {

                        JSONArray results = js.getJSONArray("results");
                        if (!"".equals(results)) {
                            // Collects each result's "url" in order into an array of the same
                            // length, e.g. two results give a two-element array; an empty results
                            // array passes on a zero-length array.
                            String[] array = new String[results.length()];
                            for (int i = 0; i < results.length(); i++) {
                                String url = results.getJSONObject(i).getString("url");
                                array[i] = url;
                            }
                            onUploadPicSuccess(array);
                        } else {
                            DialogUtil.showToast(BasicActivity.this, "上传图片失败");
                            onUploadPicFail();
                        }
                    } else {
                        DialogUtil.showToast(BasicActivity.this, "上传图片失败");
                        onUploadPicFail();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calling dismiss a second time is harmless because it only dismisses a
                    // showing dialog.
                    dismissProgressDialog();
                    DialogUtil.showToast(BasicActivity.this, "上传图片失败");
                    onUploadPicFail();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                t.printStackTrace();
                dismissProgressDialog();
                DialogUtil.showToast(BasicActivity.this, "网络错误");
                onUploadPicFail();
            }
        });
    }

    /**
     * Hook for subclasses, receiving the URLs in upload order; this base version logs only the
     * first one, so it expects at least one element.
     */
    protected void onUploadPicSuccess(String[] url) {//子类重写
        LogUtils.log(LogUtils.LogLevel.w, "onUploadPicSuccess " + url[0]);
        LogUtils.log(LogUtils.LogLevel.w, "onUploadPicSuccess " + url[0]);
        LogUtils.log(LogUtils.LogLevel.w, "onUploadPicSuccess " + url[0]);
    }

    /**
     * Hook for subclasses; called after the failure toast on every failed path.
     */
    protected void onUploadPicFail() {//子类重写

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v("basicActivity XX", "onRequestPermissionsResult:" + requestCode);
        // Passing the result to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //设置EasyPermissions，以便参数正确传递到各自的类中
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * True only when no entry equals PERMISSION_DENIED; an empty array returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Non-cancelable dialog whose only ways out are closing this activity or opening the app's
     * settings page.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-打开所需权限。");
        // 拒绝, 退出应用
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the system open the details page for this app rather than a
        // general list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Makes exactly one of the two views visible; hasData is a boxed Boolean, so passing null
     * throws when it is unboxed.
     */
    public void hasData(View noData, View showData, Boolean hasData) {
        if (hasData) {
            noData.setVisibility(View.GONE);
            showData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.VISIBLE);
            showData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.v("basicActivity XX", "onPermissionsGranted:" + requestCode);
        // Code 162 takes a picture only when the count of granted permissions equals the length of
        // cameraPermissions; code 163 opens the album with no such check; other codes are ignored.
        switch (requestCode) {
            case 162:
                if (perms.size() == ImageProcessingTool.getInstance().cameraPermissions.length)
                    ImageProcessingTool.getInstance().takePicture();
                break;
            case 163:
                ImageProcessingTool.getInstance().takeAlbumPhoto();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.v("basicActivity XX", "onPermissionsDenied:" + requestCode);
        // Stays empty for any other request code, so the dialog would then show no message.
        String tips = "";
        switch (requestCode) {
            case 162:
                tips = "在设置-应用-中开启存储，相机权限，以确保正常使用拍照功能";
                break;
            case 163:
                tips = "在设置-应用-中开启存储权限，以确保正常使用文件存储功能";
                break;
        }
        // 如果权限被永久拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            showDialog("权限提示", tips);
        }
    }

    /**
     * Here "确定" is the negative button and opens the settings page, while "取消" is the positive one
     * and only closes the dialog.
     */
    private void showDialog(String title, String message) {
        // 显示一个dialog，提供给用户选择
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 如果用户选择确定，则启动权限详情页，供用户自己设置
                        // 启动页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Request code 165 has no branch of its own in onActivityResult and falls
                        // to the default case.
                        startActivityForResult(intent, 165);
                        // 关闭dialog
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 如果用户选择取消，则直接关闭dialog
                        dialogInterface.dismiss();
                    }
                })
                .show();
        // 屏幕外点击，是否可关闭dialog
        dialog.setCanceledOnTouchOutside(false);
        // 返回键是否可关闭dialog
        dialog.setCancelable(false);
    }
}
