/*
 * Sign-in screen: it binds the two input fields and gives all three buttons one LoginController.
 * That controller reads the trimmed inputs back through the getters and moves to other screens
 * through goToActivity.
 */
package com.pelbenex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbenex.R;
import com.pelbenex.controller.LoginController;
import com.pelbenex.view.ShakeEditText;

public class LoginActivity extends Activity {
    /**
     * Public, and AppStart writes sign-in text into these fields directly.
     */
    public ShakeEditText mLogin_userName;
    public ShakeEditText mLogin_passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mLogin_userName = (ShakeEditText) findViewById(R.id.login_userName);
        mLogin_passWord = (ShakeEditText) findViewById(R.id.login_passWord);
        // One controller receives the clicks of all three buttons and is given this activity so it
        // can read the fields.
        LoginController loginController = new LoginController(this);
        findViewById(R.id.btn_login).setOnClickListener(loginController);
        findViewById(R.id.login_register).setOnClickListener(loginController);
        findViewById(R.id.new_user).setOnClickListener(loginController);
    }

    public String getUserId_2() {
        // Trimmed, so "  user1 " gives "user1" and a field of only spaces gives an empty string.
        return mLogin_userName.getText().toString().trim();
    }

    public String getPassword() {
        return mLogin_passWord.getText().toString().trim();
    }

    public void goToActivity(Context context, Class<?> toActivity) {
        startActivity(new Intent(context, toActivity));
    }
}
