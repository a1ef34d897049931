/*
 * Connects one JsBridge web view to native code, as one shared instance for the whole process.
 * setMyWebview must be called first, since the other methods use the stored activity and web view.
 * Some methods push data to the page with callHandler. Others register named handlers that the
 * page can call, and most of these forward the action name and data to a WebCallBack. The picture,
 * scan and upload handlers also store the page's callback, so the host can send the result back
 * later through handlePictureFunction, handleScanData or handleUploadAction. Other helpers turn
 * image files into Base64 and content Uris into file paths.
 */
package com.syvovio.ssc.wisdompartybuilding.module.mains.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvovio.ssc.wisdompartybuilding.base.interfaces.WebCallBack;
import com.syvovio.ssc.wisdompartybuilding.constants.Constant;
import com.syvovio.ssc.wisdompartybuilding.utils.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.io.ByteArrayOutputStream;

public class MyWebview {
    Activity activity;
    BridgeWebView bridgeWebView;
    /**
     * Each pending callback holds the most recent request of its kind; a new request overwrites
     * it, so only one reply per kind can be outstanding.
     */
    CallBackFunction pictureFunction;
    CallBackFunction scanFunction;
    CallBackFunction uploadFunction;
    private static MyWebview sInstance;
    private WebCallBack webCallBack;

    //使用DCL的形式实现单例
    public static MyWebview getInstance() {
        if (sInstance == null) {
            //保证异步处理安全操作
            synchronized (MyWebview.class) {
                // The inner check keeps two threads that both passed the outer check from creating
                // two instances; the outer check skips the lock once an instance exists.
                if (sInstance == null) {
                    sInstance = new MyWebview();
                }
            }
        }
        return sInstance;
    }

    /**
     * Handlers read these fields when they run, so calling this again also redirects handlers that
     * were registered on the shared instance earlier.
     */
    public void setMyWebview(Activity mContext, BridgeWebView mwebview) {
        this.activity = mContext;
        bridgeWebView = mwebview;
    }

    public void setWebCallBack(WebCallBack myWebCallBack) {
        this.webCallBack = myWebCallBack;
    }

    public void setBridgeWebView() {
        bridgeWebView.getSettings().setDomStorageEnabled(true);
        bridgeWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        bridgeWebView.getSettings().setUseWideViewPort(true);
    }

    /**
     * 发送登录信息给h5
     */
    public void sendLoginInfo() {
        // Sends the stored user data string to the page, or an empty string when nothing is
        // stored; the reply is ignored.
        bridgeWebView.callHandler("getLoginInfos",
                (String) SPUtils.get(Constant.User_Data, ""),
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
    }

    public void getBtnPermissions(int key) {
        JSONObject jsonObject = new JSONObject();
        // The stored permission string is parsed as a JSON array, and the "[]" default gives an
        // empty one. For example, key 5 with nothing stored sends an object with an empty
        // permission array and id 5.
        jsonObject.put("permission", JSONArray.parseArray((String) SPUtils.get(Constant.SystemUser_Permission, "[]")));
        jsonObject.put("id", key);
        bridgeWebView.callHandler("getBtnPermissions",
        jsonObject.toJSONString(),
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
    }

    //通知h5侧滑事件
    public void sendAppSlide() {
        // Sends no payload; the reply is only logged.
        bridgeWebView.callHandler("appSlide",
               null,
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.d("d", "收到appSlide回调");
                    }
                });
    }

    /*拍照&相册*/
    public void handlerUpload() {
        bridgeWebView.registerHandler("handlerUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // This style setting is global, so it also applies to every dialog shown later.
                DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
                BottomMenu.show((AppCompatActivity) activity, new String[]{"拍照", "相册"}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Index 0 opens the camera and index 1 the gallery; the menu can be
                        // cancelled, which leaves the stored callback without a result.
                        if (index == 0) {
                            takePhoto();
                        } else if (index == 1) {
                            selectPhoto();
                        }
                    }
                }).setCancelable(true);
                // Stored right after the menu is shown, before any tap can be handled, so
                // handlePictureFunction can answer this request.
                pictureFunction = function;
            }

        });

    }

    public void handlePictureFunction(String data) {
        if (null != pictureFunction) {
            // The callback is not cleared after use, so a second call sends data to the same page
            // callback again.
            pictureFunction.onCallBack(data);
        }
    }

    public void handlerScan() {
        bridgeWebView.registerHandler("scanAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The host only gets the action name; the page's data is not passed, and the
                // result comes back through handleScanData.
                webCallBack.onWebCallBack("scanAction");
                scanFunction = function;
            }
        });
    }

    public void handlerUpdateIcon() {
        bridgeWebView.registerHandler("updateIconAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    // Passes the action name and the page's data unchanged and never answers the
                    // page; saveAlbumAction, shareAction, leftBtnAction, downloadAction,
                    // startPartyFee, previewAction and jumpPage work the same way.
                    webCallBack.onHandelPage("updateIconAction", data);
                }
            }
        });
    }

    public void saveAlbumAction() {
        bridgeWebView.registerHandler("saveAlbumAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onHandelPage("saveAlbumAction", data);
                }
            }
        });
    }

    public void shareAction() {
        bridgeWebView.registerHandler("shareAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onHandelPage("shareAction", data);
                }
            }
        });
    }

    public void handleScanData(String data) {
        if (null != scanFunction) {
            scanFunction.onCallBack(data);
        }

    }

    public void handlerLeftBtnAction() {
        bridgeWebView.registerHandler("leftBtnAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onHandelPage("leftBtnAction", data);
                }
            }
        });
    }

    public void uploadAction() {
        bridgeWebView.registerHandler("uploadAction", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // The callback is stored only when a host callback is set; otherwise the request
                // is dropped and any earlier uploadFunction stays in place.
                if (null != webCallBack) {
                    webCallBack.onWebCallBack("uploadAction");
                    uploadFunction = function;
                }
            }
        });

    }

    public void handleUploadAction(String data) {
        if (null != uploadFunction) {
            uploadFunction.onCallBack(data);
        }

    }

    public void downloadAction() {
        bridgeWebView.registerHandler("downloadAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onHandelPage("downloadAction", data);
                }
            }
        });
    }

    public void startPartyFee() {
        bridgeWebView.registerHandler("startPartyFee", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onHandelPage("startPartyFee", data);
                }
            }
        });
    }

    public void getVersion() {
        bridgeWebView.registerHandler("getVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = new JSONObject();
                // Values missing from preferences become empty strings, so before any are stored
                // the reply has empty version and tel and from set to Android.
                jsonObject.put("version", (String) SPUtils.get(Constant.App_Version, ""));
                jsonObject.put("tel", (String) SPUtils.get(Constant.User_Tel, ""));
                jsonObject.put("from", "Android");

                function.onCallBack(jsonObject.toJSONString());
            }
        });
    }

    public void previewAction() {
        bridgeWebView.registerHandler("previewAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onHandelPage("previewAction", data);
                }
            }
        });
    }

    public void openBrowser() {
        bridgeWebView.registerHandler("openBrowser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //data为所打开页面的url路径
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(data));
                // With the browsable category and the component and selector cleared, the URL
                // resolves only to activities that accept browsable VIEW intents; startActivity
                // throws if none does.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            }
        });
    }

    public void logout() {
        bridgeWebView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    // Only the action name is sent; the page's data is ignored and the page gets
                    // no reply.
                    webCallBack.onWebCallBack("logout");
                }
            }
        });
    }

    public void bankList() {
        bridgeWebView.registerHandler("bankList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onWebCallBack("bankList");
                }
            }
        });
    }

    public void handleJumpPage() {
        bridgeWebView.registerHandler("jumpPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (null != webCallBack) {
                    webCallBack.onHandelPage("jumpPage", data);
                }
            }
        });
    }

    //拍照
    private void takePhoto() {
        // The camera result comes back with request code 20, and the gallery with 10, so the host
        // can tell the two apart; both crop at a 1:1 aspect ratio and compress.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .showCropGrid(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(20);
    }

    //相册
    private void selectPhoto() {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)//单选
                .previewImage(true)
                .isCamera(false)//是否显示拍照按钮
                .isZoomAnim(true)//图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .freeStyleCropEnabled(true)
                .showCropGrid(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .isDragFrame(true)
                .forResult(10);
    }

    private Bitmap getBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; decodeFile returns null
        // when the file cannot be decoded.
        options.inPreferredConfig = Bitmap.Config.RGB_565; // 设置图片的解码格式
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        return bm;
    }

    private byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }


    private String encodeToBase64(byte[] data) {
        // NO_WRAP gives one line with no line breaks, so the string can be sent in a single
        // message.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * API 19+ document Uris are resolved by their provider's authority. Other content Uris are
     * queried for their data column, file Uris return their path, and any other Uri returns null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKat && DocumentsContract.isDocumentUri(activity, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                final String docId = DocumentsContract.getDocumentId(contentUri);
                // A document id such as "primary:DCIM/a.jpg" gives type "primary" and the path
                // DCIM/a.jpg under external storage; ids on other volumes leave the result null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    result = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(contentUri)) {
                final String id = DocumentsContract.getDocumentId(contentUri);
                // Only numeric downloads document ids are resolved. Other ids leave result null.
                try {
                    final Uri contentUris = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                    result = getDataColumn(activity, contentUris, null, null);
                } catch (NumberFormatException e) {
                    result = null;
                }
            } else if (isMediaDocument(contentUri)) {
                final String docId = DocumentsContract.getDocumentId(contentUri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri type_contentUri = null;
                if ("image".equals(type)) {
                    type_contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    type_contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    type_contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if ("document".equals(type)) {
                    type_contentUri = MediaStore.Files.getContentUri("external");
                }

                // A media id such as "image:35" queries the image collection for the row whose _id
                // is 35.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{split[1]};
                result = getDataColumn(activity, type_contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            result = getDataColumn(activity, contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            result = contentUri.getPath();
        }
        return result;
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Asks only for the _data column and returns it from the first row, or null when there is no
     * cursor or no row. The cursor is closed in finally even if the query or a read throws.
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

}
