/*
 * Base for tab screens that shows the login-dependent header and runs a one-time load. A subclass
 * sets rootView and then calls initBaseView, which finds the header, wires the title and message
 * clicks, and fills the user head and message icon from LoginManager. onResume and onHiddenChanged
 * both lead to one check, so onFirstLoad fires the first time the screen is visible, whichever
 * event comes first.
 */
package com.zenrenix.donkey.ui;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrenix.donkey.R;
import com.zenrenix.donkey.controller.login.LoginManager;
import com.zenrenix.donkey.network.AsyncTaskMessage;
import com.zenrenix.donkey.network.interactor.HttpResponseViewInteractor;

/**
 * Base of the tab screens: the subclass inflates rootView and calls initBaseView; the header
 * (title, user head, message icon) follows the login state.
 */
public abstract class BaseNetworkFragment extends Fragment implements View.OnClickListener, HttpResponseViewInteractor {

    protected View rootView;
    protected Context context;
    protected View headerBar;
    /**
     * Set once and never cleared, so onFirstLoad runs at most once per fragment instance.
     */
    private boolean loaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    protected void initBaseView() {
        // initListeners and initData look up views through findView, which throws unless rootView
        // is already set.
        initViews();
        initListeners();
        initData();
    }

    protected void initViews() {
        headerBar = findView(R.id.header_znt_bar);
    }

    protected void initListeners() {
        View title = findView(R.id.header_znt_bar_title);
        View message = findView(R.id.iv_message);
        if (title != null) {
            title.setOnClickListener(this);
        }
        if (message != null) {
            message.setOnClickListener(this);
        }
    }

    protected void initData() {
        loadUserHead();
        refreshLoginState();
    }

    protected <T extends View> T findView(int id) {
        // Returns null when the layout lacks the id, which is why the callers check before use.
        return rootView.findViewById(id);
    }

    /**
     * Called once, the first time the screen is shown.
     */
    protected void onFirstLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkFirstLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkFirstLoad();
    }

    private void checkFirstLoad() {
        // A fragment its host has hidden, as MainActivity does with inactive tabs, waits here
        // until it is shown.
        if (!loaded && !isHidden()) {
            loaded = true;
            onFirstLoad();
        }
    }

    /**
     * The signed-in user's head image, or the placeholder when logged out.
     */
    protected void loadUserHead() {
        ImageView head = findView(R.id.iv_user_head);
        if (head == null) {
            return;
        }
        // The placeholder is set first, so a logged-out state never keeps an earlier user's
        // picture; the loader then replaces it.
        head.setImageResource(R.mipmap.image_defalut);
        if (LoginManager.isLoggedIn() && LoginManager.getLoginInfo().getUserInfo() != null) {
            ImageLoader.getInstance().displayImage(LoginManager.getLoginInfo().getUserInfo().getHeadImg(), head);
        }
    }

    /**
     * The message icon shows only while logged in.
     */
    protected void refreshLoginState() {
        View message = findView(R.id.iv_message);
        if (message != null) {
            message.setVisibility(LoginManager.isLoggedIn() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty defaults; subclasses override these to handle clicks and request results.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void networkCallBack(AsyncTaskMessage message) {
    }
}
