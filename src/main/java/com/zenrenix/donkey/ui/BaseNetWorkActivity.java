package com.zenrenix.donkey.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.network.IDataManager;
import com.zenrenix.donkey.network.impl.HttpTaskInteractorImpl;
import com.zenrenix.donkey.network.interactor.HttpResponseViewInteractor;
import com.zenrenix.donkey.network.interactor.HttpTaskInteractor;
import com.zenrenix.donkey.permissions.PermissionUtil;

/**
 * Base of the screens that talk to the server: requests go out through sendRequest and their
 * replies come back to networkCallBack on the main thread.
 */
public abstract class BaseNetWorkActivity extends Activity implements HttpResponseViewInteractor {

    protected Context context;
    private HttpTaskInteractor httpTask;
    /**
     * Header colour used until setContentLayout supplies another.
     */
    private int statusBarColor = R.color.bg_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Created here, so sendRequest works only after onCreate has run; before that httpTask is
        // null.
        httpTask = new HttpTaskInteractorImpl(this);
    }

    /**
     * Hooks a screen fills in and calls in its own order.
     */
    protected void initComponents() {
    }

    protected void initListeners() {
    }

    protected void initIntentData() {
    }

    protected void setContentLayout(int layout, int colorRes) {
        setContentView(layout);
        statusBarColor = colorRes;
        // Runs after the colour is stored, so the colour just passed is the one applied.
        initWindow();
    }

    protected void initWindow() {
        getWindow().setStatusBarColor(getResources().getColor(statusBarColor));
    }

    /**
     * Sends attrs in the request envelope; the reply reaches networkCallBack with requestCode.
     */
    protected void sendRequest(int requestCode, String url, JSONObject attrs) {
        // An empty msg means no progress dialog.
        sendRequest(requestCode, "", url, attrs);
    }

    /**
     * As above, with a progress dialog showing msg while the request runs.
     */
    protected void sendRequest(int requestCode, String msg, String url, JSONObject attrs) {
        // Every request is wrapped by the same getIRequest call with the same fixed arguments;
        // only attrs differ.
        httpTask.httpPost(requestCode, msg, url, IDataManager.getIRequest(1, attrs, null));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is forwarded; PermissionUtil ignores request codes it did not store.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
