package com.zenvivo.ypd.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers a WebView's file chooser (&lt;input type="file"&gt;): opens the picker the page asks
 * for and hands the chosen Uris back to the WebView. The result comes back through the host
 * Activity's ActivityResultRegistry, so the host needs no onActivityResult of its own. The
 * WebView's callback is always answered, with null when nothing was chosen.
 */
public class FileChooserHelper {

    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity mActivity;
    private final ValueCallback<Uri[]> mFilePathCallback;
    private ActivityResultLauncher<Intent> mLauncher;

    public FileChooserHelper(FragmentActivity activity, ValueCallback<Uri[]> filePathCallback) {
        mActivity = activity;
        mFilePathCallback = filePathCallback;
    }

    /**
     * Opens the chooser described by params (its accept types, and several files when its mode
     * allows). type is the caller's kind of chooser; "0", the only one used, is that plain
     * chooser. Returns false when no app can pick files; the callback has then had null.
     */
    public boolean onShowFileChooser(Context context, WebView webView, WebChromeClient.FileChooserParams params, String type) {
        Intent intent = params.createIntent();
        if (params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        mLauncher = mActivity.getActivityResultRegistry().register("FileChooserHelper#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.StartActivityForResult(), this::onResult);
        try {
            mLauncher.launch(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            mLauncher.unregister();
            mFilePathCallback.onReceiveValue(null);
            return false;
        }
    }

    private void onResult(ActivityResult result) {
        mLauncher.unregister();
        Uri[] uris = null;
        Intent data = result.getData();
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        mFilePathCallback.onReceiveValue(uris);
    }
}
