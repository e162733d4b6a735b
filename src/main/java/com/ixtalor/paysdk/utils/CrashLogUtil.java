/*
 * Uploads one crash log: the file is read whole as UTF-8 text, posted with its name through
 * HttpCom.POST under the tag "uploadCrash", and deleted only after the server answers with JSON
 * whose code is 1. A failed read sends nothing, and a failed or refused upload leaves the file on
 * disk. The class is a lazily made singleton that keeps nothing from the context it is given.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;

import com.ixtalor.paysdk.http.HttpCom;
import com.ixtalor.paysdk.http.NetRequestURL;
import com.ixtalor.paysdk.interfaces.NetWorkCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 崩溃日志上传
 */
public class CrashLogUtil {

    private static final String TAG = "CrashLogUtil";
    private static CrashLogUtil instance;

    private CrashLogUtil(Context context) {
    }

    /**
     * The first call creates the instance; later calls return that same instance whatever context
     * they pass.
     */
    public static CrashLogUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CrashLogUtil(context);
        }
        return instance;
    }

    /**
     * Sends the log's text to the server; the file is deleted once the server has taken it.
     */
    public void uploadExceptionToServer(String path, String name) {
        final File file = new File(path);
        HashMap<String, String> params = new HashMap<>();
        params.put("file_name", name);
        try {
            // A read error logs the message and returns before any request, so the file is left
            // untouched.
            params.put("content", read(file));
        } catch (IOException e) {
            LogUtils.e(TAG, "read crash log failed: " + e.getMessage());
            return;
        }
        HttpCom.POST(NetRequestURL.uploadCrash, new NetWorkCallback() {
            @Override
            public void onSuccess(String result, String tag) {
                try {
                    // The && stops early: delete is tried only when code is 1, and the log line
                    // needs the delete to succeed too. An answer that is not JSON throws, is
                    // caught below, and keeps the file.
                    if (new JSONObject(result).optInt("code") == 1 && file.delete()) {
                        LogUtils.e(TAG, "崩溃日志已上传");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result, String tag) {
                // The file is kept here, so the same log can be sent again later.
                LogUtils.e(TAG, tag + "onFailure" + result);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex, String tag) {
            }
        }, params, "uploadCrash");
    }

    private static String read(File file) throws IOException {
        // The buffer is sized once from the file length, so the whole file is held in memory; an
        // empty file gives an empty string.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            int count;
            // read may return fewer bytes than asked, so the loop advances offset until the buffer
            // is full or the stream ends with -1.
            while (offset < data.length && (count = in.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
        } finally {
            // Closing in finally releases the stream even when read throws.
            in.close();
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
