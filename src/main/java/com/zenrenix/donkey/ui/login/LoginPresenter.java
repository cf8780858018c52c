/*
 * Entry point the login screen calls to start a login attempt.
 */
package com.zenrenix.donkey.ui.login;

public interface LoginPresenter {
	void login(LoginView login);
}
