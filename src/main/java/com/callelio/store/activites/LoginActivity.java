/*
 * Signs a shop in with a phone number and password. init pre-fills both fields from the "shared"
 * preferences and routes the button, the checkbox and two links to onClick. onClick starts the
 * login, opens the registration screen in register or forget mode, or toggles password visibility.
 * setLoginings checks that both fields are filled and that the phone number is valid before
 * handing the form to GzwUtils.login.
 */
package com.callelio.store.activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机快速登录
 */
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.edit_login_phone)
    private EditText editLoginPhone;
    @ViewInject(R.id.edit_login_pwd)
    private EditText editLoginPwd;
    @ViewInject(R.id.tv_login_wangji_pwd)
    private TextView tvLoginWangjiPwd;
    @ViewInject(R.id.cb_show_pwd)
    private CheckBox cbShowPwd;
    @ViewInject(R.id.btn_firsttime_login)
    private Button btnFirsttimeLogin;
    @ViewInject(R.id.tv_login_register)
    private TextView tvLoginRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        setTitleBar(100);
        ViewUtils.inject(this);
        findViewById(R.id.title_layout_bg).setBackgroundResource(R.color.transparency);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTextColor(getResources().getColor(R.color.txt_general_bg));
        init();
    }

    private void init() {
        // This preferences file holds the remembered username and password. Empty defaults mean
        // nothing was stored, and the fields are then left as they are.
        SharedPreferences preferences = getSharedPreferences("shared", Context.MODE_PRIVATE);
        // Resets the stored check-update state to "0" every time this screen is set up.
        SharedPreferencesUtil.writeCheckUpdateState("0", getApplicationContext());
        String passwordStr = preferences.getString("password", ""); // 返回密码值，默认值为空
        String usernamestr = preferences.getString("username", ""); // 用户名默认值为空
        if (!usernamestr.equals("")) {
            editLoginPhone.setText(usernamestr);
        }
        if (!passwordStr.equals("")) {
            editLoginPwd.setText(passwordStr);
        }
        // All four views share this activity as their listener, so onClick has to dispatch on the
        // view id.
        btnFirsttimeLogin.setOnClickListener(this);
        cbShowPwd.setOnClickListener(this);
        tvLoginRegister.setOnClickListener(this);
        tvLoginWangjiPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first; the switch then handles this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            //登录
            case R.id.btn_firsttime_login:
                setLoginings();
                break;
            //注册
            case R.id.tv_login_register:
                // Register and forgot-password both open RegisterActivity; the tag extra
                // ("register" or "forget") and the title pick its mode.
                Intent mIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                mIntent.putExtra("title", "注册");
                mIntent.putExtra("tag", "register");
                startActivity(mIntent);
                break;
            case R.id.tv_login_wangji_pwd:
                Intent forget_intent = new Intent(LoginActivity.this, RegisterActivity.class);
                forget_intent.putExtra("title", "找回密码");
                forget_intent.putExtra("tag", "forget");
                startActivity(forget_intent);
                break;
            //是否显示密码
            case R.id.cb_show_pwd:
                // Checked shows the password as plain text and unchecked masks it again;
                // postInvalidate then requests a redraw.
                if (cbShowPwd.isChecked()) {
                    editLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editLoginPwd.postInvalidate();
                break;
            default:
                break;
        }
    }

    private void setLoginings() {
        String username = editLoginPhone.getText().toString();
        String password = editLoginPwd.getText().toString();
        // Empty fields are rejected before the phone check, so a blank form only ever shows the
        // empty-field toast.
        if (username.equals("") || password.equals("")) {
            ToastUtils.show(LoginActivity.this, "用户名或密码不能为空");
        } else {
            //判断是否为手机号
            if (GzwUtils.isMobileNum(username)) {
                Map<String, String> params = new HashMap<String, String>();
                // Keys use the data[...] form-array naming, and submit=1 is sent with every login.
                params.put("data[shop_phone]", username);
                params.put("data[shop_pass]", password);
                params.put("submit", "1");
                // The password is also passed on its own, apart from the form map.
                GzwUtils.login(params, this, password, 1);
            } else {
                ToastUtils.show(LoginActivity.this, "手机格式不正确，请重新输入");
            }

        }
    }
}
