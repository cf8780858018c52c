/*
 * Checks the view's account, then its password; doLogin is called only when both are non-empty.
 */
package com.zenrenix.donkey.ui.login;

import com.zenrenix.donkey.util.StringUtils;

public class LoginPresenterImpl implements LoginPresenter {

	@Override
	public void login(LoginView login) {
		if (StringUtils.isEmpty(login.getAccount())) {
			login.showAccountEmpty();
		} else if (StringUtils.isEmpty(login.getPassword())) {
			login.showPasswordEmpty();
		} else {
			login.doLogin();
		}
	}

}
