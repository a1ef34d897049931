// Stand-in for OkGo 3's FileCallback: saves the body to destFileDir/destFileName (by default the
// external storage's "download" folder and the URL's last path segment), reporting the progress
// on the main thread.
package com.lzy.okgo.callback;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void downloadProgress(Progress progress) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Exception {
        if (!response.isSuccessful()) {
            throw new IOException(response.code() + " " + response.message());
        }
        File dir = new File(destFileDir != null ? destFileDir
                : Environment.getExternalStorageDirectory().getAbsolutePath() + "/download");
        dir.mkdirs();
        List<String> segments = response.request().url().pathSegments();
        // The name comes only from the URL's last path segment; OkGo 3 first looks for a file name
        // in the Content-Disposition header.
        String name = destFileName != null ? destFileName : segments.get(segments.size() - 1);
        File file = new File(dir, name.isEmpty() ? "download" : name);

        ResponseBody body = response.body();
        long total = body.contentLength();
        long done = 0;
        int percent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // One report per whole percent, so the last one is 1.
                if (total > 0 && (int) (done * 100 / total) != percent) {
                    percent = (int) (done * 100 / total);
                    postProgress(done / (float) total);
                }
            }
        }
        if (percent != 100) {
            postProgress(1f);
        }
        return file;
    }

    private void postProgress(float fraction) {
        final Progress progress = new Progress(fraction);
        HttpUtils.runOnUiThread(() -> downloadProgress(progress));
    }
}
