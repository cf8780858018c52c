/*
 * Callbacks a login presenter uses to read input, report errors and proceed.
 */
package com.zenrenix.donkey.ui.login;

public interface LoginView {
	void showAccountEmpty();

	void showPasswordEmpty();

	String getAccount();

	String getPassword();

	void doLogin();

	void gotoMain();
}
