/*
 * Hosts web pages inside an activity and turns WebView events into native UI. The two inner client
 * classes read and write the activity's fields (webView, progressBar, titleView, contentLayout,
 * errorLayout, pendingUrl), so those views must be assigned before either client receives a
 * callback. Http(s) link taps are reloaded in the same WebView after BrowserUtils.syncCookies
 * writes the login cookie. Page finish and load errors switch between the content and error
 * layouts. Script alert and confirm calls become MaterialDialogs, and file inputs start a chooser
 * activity whose result onActivityResult passes to the stored callback.
 */
package com.zenrenix.donkey.webbrower;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.ui.BaseNetWorkActivity;
import com.zenrenix.donkey.util.FileUtils;
import com.zenrenix.donkey.util.Logger;
import com.zenrenix.donkey.util.NetworkUtils;
import com.zenrenix.donkey.webbrower.listener.JsCallback;
import com.zenrenix.donkey.webbrower.image.JsBridge;
import com.zenrenix.donkey.webbrower.image.WebViewConfigurator;

import java.io.File;

public abstract class BaseWebView extends BaseNetWorkActivity implements JsCallback{

    public WebView webView;
    public LinearLayout contentLayout;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public TextView titleView;
    public Intent intent;
    public MaterialDialog dialog;
    private String savedUrl;
    /**
     * Array callback stored by openContentChooser for onShowFileChooser; onActivityResult answers
     * it once and clears it.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Last URL handed to or finished in the WebView; it starts as an empty string rather than
     * null.
     */
    public String pendingUrl="";
    public WebViewConfigurator webViewConfigurator;
    public JsBridge jsBridge;
    private static final int REQUEST_IMAGE_CHOOSER = 1;
    private static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_FILE_CHOOSER = 2;
    /**
     * Alert text is posted here so the dialog is built on the looper of the thread that
     * constructed the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 19220: // 网页alert弹框
                    String message = (String) msg.obj;
                    new MaterialDialog.Builder(context).content(message).positiveText(R.string.confirm).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Single-Uri callback from openFileChooser, answered together with cameraImageUri.
     */
    private ValueCallback mUploadMessage;
    /**
     * Output file given to the camera intent; it is returned when the camera reports success
     * without data.
     */
    private Uri cameraImageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void networkCallBack(AsyncTaskMessage message) {
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the picked file, or null on cancel, back to the page that opened the chooser.
        Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
        // Example: one file picked gives a one-element array, and a cancel gives null; clearing
        // the callback afterwards keeps a later result from reaching it a second time.
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
            mFilePathCallback = null;
        } else if (requestCode == REQUEST_IMAGE_CHOOSER && mUploadMessage != null) {
            // No data on RESULT_OK means the camera wrote cameraImageUri.
            mUploadMessage.onReceiveValue(picked == null && resultCode == RESULT_OK ? cameraImageUri : picked);
            mUploadMessage = null;
        }
    }

    /**
     * Decides only from connectivity: offline shows the error layout, and online shows the
     * content, even if the page itself failed.
     */
    public void updateLayoutVisibility() {
        if (!NetworkUtils.getInstance(context).isNetworkAvailable()) {
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    public class WebViewClientImpl extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logInfo("url_load:" + url.toLowerCase());
            // URLs whose lowercase form does not start with "http", such as tel: or mailto:, are
            // neither loaded nor passed to another app, because the method still returns true.
            if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https")) {
                Logger.logInfo("url_load:shouldOverrideUrlLoading");
                pendingUrl = url;
                BrowserUtils.syncCookies(pendingUrl);
                view.loadUrl(pendingUrl);
            }
            // Returning true means the WebView does not navigate by itself; only the loadUrl call
            // above moves the page.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            synchronized (this) {
                if (webView != null) {
                    // Clears any block on network images once the page has finished loading.
                    webView.getSettings().setBlockNetworkImage(false);
                    if (titleView != null) {
                        // Takes the title from the finished page, which can replace a title set
                        // earlier by onReceivedTitle.
                        titleView.setText(view.getTitle());
                    }
                    pendingUrl = url;
                    // Called last so that a page that finished while offline still flips to the
                    // error layout; an error layout onReceivedError showed stays until a tap reloads.
                    if (errorLayout.getVisibility() != View.VISIBLE) {
                        updateLayoutVisibility();
                    }
                }

            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            //显示错误页面
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

        }

        // SSL证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

    public class ChromeClientImpl extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (!isFinishing()) {
                // Message code 19220 pairs with the case in messageHandler; the text travels as
                // msg.obj.
                messageHandler.obtainMessage(19220, message).sendToTarget();
                // The result is confirmed at once, so the page script continues without waiting
                // for the user to close the dialog.
                result.confirm();
            }
            return true;        //阻止显示默认的alert。
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (!isFinishing()) {
                // cancelable(false) leaves only the two buttons to close the dialog, so the
                // JsResult always gets exactly one confirm or cancel.
                new MaterialDialog.Builder(context).content(message)
                        .positiveText(R.string.confirm).negativeText(R.string.cancel).cancelable(false).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        result.confirm();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        result.cancel();
                    }
                }).show();
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleView != null)
                titleView.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: progress 40 shows the bar if it is hidden and sets it to 40, and progress
            // 100 hides it until the next load reports less.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        // 扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            // The camera photo goes into a subfolder of the public Pictures directory, which is
            // created on first use.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            // The file name is "_" plus the current milliseconds, so each chooser opening gets a
            // new file.
            File file = new File(imageStorageDir + File.separator + "_" + String.valueOf(System.currentTimeMillis()) + "." + FileUtils.getFileExtension(imageStorageDir.getName()));
            // Stored before the chooser starts, so onActivityResult can return this Uri when the
            // camera writes to it and sends back no data.
            cameraImageUri = Uri.fromFile(file);
            // Camera.
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            // Filesystem.
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("*/*");
            i.addCategory(Intent.CATEGORY_OPENABLE);

            // Chooser of filesystem options.
            final Intent chooserIntent = Intent.createChooser(i, getString(R.string.webview_file_browser_title));

            // Add the camera options.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

            startActivityForResult(chooserIntent, REQUEST_IMAGE_CHOOSER);
        }

        /**
         * Both shorter and longer overloads funnel into the two-argument version, dropping
         * acceptType and capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // fileChooserParams is ignored; returning true tells the WebView that
            // mFilePathCallback will be answered later.
            openContentChooser(filePathCallback);
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty full-size frame is what the WebView shows while video is loading.
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        private void openContentChooser(ValueCallback<Uri[]> uploadMsg) {
            // Stored before the chooser starts so the REQUEST_FILE_CHOOSER branch of
            // onActivityResult can find it.
            mFilePathCallback = uploadMsg;
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.webview_file_browser_title));
            // The chooser is built by hand with EXTRA_INTENT and EXTRA_TITLE instead of
            // Intent.createChooser.
            startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
        }

    }
}
