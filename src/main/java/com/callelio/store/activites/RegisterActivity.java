/*
 * Runs three flows chosen by the intent's "tag" extra: "register", "forget" and "income". Asking
 * for a code first posts the phone to login_first, and GzwUtils sends the SMS code only when the
 * account's existence fits the flow. Submitting checks the phone and code against an endpoint
 * chosen by tag. It then validates the two passwords locally and posts them to the endpoint stored
 * in mUrl. The fields tag, params, flag and pwd are shared across these asynchronous steps, so
 * checkPwd must set pwd before register reads it.
 */
package com.callelio.store.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callelio.store.R;
import com.callelio.store.base.BaseActivity;
import com.callelio.store.tool.ConnectionCheck;
import com.callelio.store.tool.SharedPreferencesUtil;
import com.callelio.store.utils.AUtils;
import com.callelio.store.utils.GzwUtils;
import com.callelio.store.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	// 获取验证码
	@ViewInject(R.id.btn_register_getcode)
	private Button btnRegisterGetCode;
	// 注册
	@ViewInject(R.id.btn_register)
	private Button btnRegister;
	// 登录
	@ViewInject(R.id.tv_register_login)
	private TextView tvRegisterLogin;
	// 显示密码
	@ViewInject(R.id.cb_show_pwd)
	private CheckBox cbShowPwd;
	// 显示密码（again）
	@ViewInject(R.id.cb_show_pwd_again)
	private CheckBox cbShowPwdAgain;
	// 手机号输入框
	@ViewInject(R.id.edit_register_tel)
	private EditText editRegisterTel;
	// 验证码输入框
	@ViewInject(R.id.edit_regitser_code)
	private EditText editRegitserCode;
	// 设置密码
	@ViewInject(R.id.et_register_pwd)
	private EditText etRegisterPwd;
	// 第二次输入密码
	@ViewInject(R.id.et_register_pwd_again)
	private EditText etRegisterPwdAgain;
	// 上部
	@ViewInject(R.id.imageView2)
	private ImageView imageViewTop;
	// 是否已注册的布局
	@ViewInject(R.id.rl_isregister)
	private RelativeLayout isRegister;
	// 提交密码的请求地址
	private String mUrl;
	/**
	 * Each step builds a new map here before its request rather than reusing the previous one.
	 */
	private Map<String, String> params;
	/**
	 * Set by checkUser from the login_first reply: true only when result is "1".
	 */
	private boolean flag = false;
	/**
	 * Password read in checkPwd and passed to GzwUtils.login after a successful registration.
	 */
	private String pwd;
	// 用户协议
	@ViewInject(R.id.ll_UserProtocol)
	private LinearLayout userProtocol;
	/**
	 * Flow selector from the intent; read by init and by every reply handler.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		setTitleBar(100);
		ViewUtils.inject(this);
		findViewById(R.id.title_layout_bg).setBackgroundResource(
				R.color.transparency);
		TextView title = (TextView) findViewById(R.id.title);
		title.setTextColor(getResources().getColor(R.color.txt_general_bg));

		// init configures injected views, so it must run after ViewUtils.inject.
		init();
	}

	/**
	 * 根据tag区分：1、普通的注册 2、修改收益密码 3、忘记密码
	 */
	private void init() {
		// The stored phone is used only to prefill the locked field in the income flow.
		String phone = SharedPreferencesUtil.readPhone(this);
		tag = getIntent().getStringExtra("tag");
		// A switch on a String throws NullPointerException when the intent has no "tag" extra; an
		// unknown tag matches no case, leaving mUrl null and the button text unchanged.
		switch (tag) {
		case "register":
			// 允许填写手机
			editRegisterTel.setEnabled(true);
			mUrl = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
			btnRegister.setText("注册并登录");
			break;
		case "income":
			editRegisterTel.setText(phone);
			// 不允许修改
			editRegisterTel.setEnabled(false);
			// INVISIBLE hides these views but keeps their space in the layout, unlike GONE.
			isRegister.setVisibility(View.INVISIBLE);
			imageViewTop.setVisibility(View.INVISIBLE);
			mUrl = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
			btnRegister.setText("完成");
			break;
		case "forget":
			editRegisterTel.setEnabled(true);
			isRegister.setVisibility(View.INVISIBLE);
			imageViewTop.setVisibility(View.INVISIBLE);
			mUrl = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
			btnRegister.setText("完成");
			break;
		}
		// 监听发送验证码按钮
		btnRegisterGetCode.setOnClickListener(this);
		// 注册并登录按钮监听
		btnRegister.setOnClickListener(this);
		// 前往登录
		tvRegisterLogin.setOnClickListener(this);
		// 显示密码
		cbShowPwd.setOnClickListener(this);
		cbShowPwdAgain.setOnClickListener(this);
		userProtocol.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 当验证码为6位数且手机号格式正确时,自动提交
		if (editRegitserCode.getText().length() == 6
				&& GzwUtils.isMobileNum(editRegisterTel.getText().toString())) {
			params = new HashMap<String, String>();
			// 手机号
			params.put("shop_phone", editRegisterTel.getText().toString());
			// 验证码
			params.put("code", editRegitserCode.getText().toString());
			// 提交按钮
			params.put("submit", "1");
			checkCode(params);
		}
	}

	@Override
	public void onClick(View v) {
		// Each click goes to BaseActivity first, then is matched against this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cb_show_pwd:
			// 显示密码
			if (cbShowPwd.isChecked()) {
				// HideReturnsTransformationMethod shows the characters as plain text;
				// PasswordTransformationMethod masks them again.
				etRegisterPwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				etRegisterPwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// 刷新显示
			etRegisterPwd.postInvalidate();
			break;
		// 获取验证码
		case R.id.btn_register_getcode:
			getCode();
			break;
		// 显示密码（again）
		case R.id.cb_show_pwd_again:
			if (cbShowPwdAgain.isChecked()) {
				etRegisterPwdAgain
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				etRegisterPwdAgain
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}

			etRegisterPwdAgain.postInvalidate();

			// Moves the cursor to the end after the change, for example to index 8 for an
			// 8-character password; the first password field does not do this.
			etRegisterPwdAgain.setSelection(etRegisterPwdAgain.length());
			break;
		case R.id.btn_register:
			judgeRegORFind();
			break;

		case R.id.ll_UserProtocol:
			Intent intent = new Intent(this, GzwAgreementActivity.class);
			intent.putExtra("title", "《用户协议》");
			startActivity(intent);
			break;
		// 前往登录
		case R.id.tv_register_login:
			// 应该去登录的界面
			Intent mIntent = new Intent(this, LoginActivity.class);
			mIntent.putExtra("title", "登录");
			startActivity(mIntent);
			// finish removes this screen, so going back from the login screen does not return
			// here.
			finish();
			break;
		}
	}

	/**
	 * 验证输入的数据和go注册并登录
	 * 
	 */
	private void judgeRegORFind() {
		// Both branches apply the same check: a number accepted by GzwUtils.isMobileNum and a
		// non-empty code. Only then does checkCode run; otherwise a toast asks the user to check
		// the input.
		if ("register".equals(tag)) {
			if (GzwUtils.isMobileNum(editRegisterTel.getText().toString())
					&& !"".equals(editRegitserCode.getText().toString())) {
				// 同时满足条件
				params = new HashMap<String, String>();
				// 手机号
				params.put("shop_phone", editRegisterTel.getText().toString());
				// 验证码
				params.put("code", editRegitserCode.getText().toString());
				// 提交按钮
				params.put("submit", "1");
				checkCode(params);
			} else {
				ToastUtils.show(getApplicationContext(), "请检查您的输入是否有误!");
			}
		} else {
			if (GzwUtils.isMobileNum(editRegisterTel.getText().toString())
					&& !"".equals(editRegitserCode.getText().toString())) {
				params = new HashMap<String, String>();
				// 手机号
				params.put("shop_phone", editRegisterTel.getText().toString());
				// 验证码
				params.put("code", editRegitserCode.getText().toString());
				// 提交按钮
				params.put("submit", "1");
				checkCode(params);
			} else {
				ToastUtils.show(getApplicationContext(), "请检查您的输入是否有误!");
			}
		}

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		// With no network this returns without any message.
		if (ConnectionCheck.NetWorkStatus(mContext)) {
			// 验证手机号是否正确
			if (GzwUtils.isMobileNum(editRegisterTel.getText().toString())) {
				params = new HashMap<String, String>();
				// 提交按钮
				params.put("submit", "1");
				// 手机号
				params.put("shop_phone", editRegisterTel.getText().toString());
				// 进行检查用户
				checkUser(params);
			} else {
				// 提示重新输入
				ToastUtils.show(mContext, "请输入正确的手机号码!");
			}
		}

	}

	/**
	 * 检查用户的存在性 1、在注册时候，根据用户是否存在，进行获取验证码 2、在忘记密码时候获取验证码 3、在修改收益密码的时候获取验证码
	 * 
	 * @param params
	 */
	private void checkUser(Map<String, String> params) {
		// Posts submit and shop_phone to login_first. The reply's result tells whether the account
		// exists, and each flow reads it differently.
		AUtils.post("https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=login_first", params, new AUtils.Callback() {
			@Override
			public boolean isCanncel(String url) {
				return false;
			}

			@Override
			public void response(String url, byte[] bytes) {
				try {
					String response = null;
					response = new String(bytes, "utf-8");
					JSONObject json = new JSONObject(response);
					// 1、在注册时候，根据用户是否存在，进行获取验证码
					// 2、在忘记密码时候获取验证码
					// 3、在修改收益密码的时候获取验证码
					flag = json.getString("result").equals("1") ? true : false;
					int method = -1;
					// Maps tag to a branch: forget gives 0, income gives 1, and anything else,
					// register included, keeps -1 and falls to default.
					switch (tag) {
					case "forget":
						method = 0;
						break;
					case "income":
						method = 1;
						break;
					}
					switch (method) {
					case 0:
						// 在忘记密码时候
						if (flag) {
							GzwUtils.getCode(editRegisterTel.getText()
									.toString(), RegisterActivity.this,
									btnRegisterGetCode);
						} else {
							Toast.makeText(mContext, "该账户不存在!",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						// Income sends the code without looking at flag.
						GzwUtils.getCode(editRegisterTel.getText().toString(),
								RegisterActivity.this, btnRegisterGetCode);
						break;
					default:
						// 在注册时候
						if (!flag) {
							GzwUtils.getCode(editRegisterTel.getText()
									.toString(), RegisterActivity.this,
									btnRegisterGetCode);
						} else {
							Toast.makeText(getApplicationContext(), "账户已存在!",
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} catch (UnsupportedEncodingException e) {
					// A failed decode or parse only logs, and no code is requested.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 检查验证码
	 * 
	 * @param params
	 */
	public void checkCode(Map<String, String> params) {
		String reg = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
		String findPwd = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=findPasswd";
		// The register case reassigns the same URL, forget uses findPwd, and default covers income
		// and any other tag with findBankPasswd. Each is the URL init put in mUrl for the same
		// tag.
		switch (tag) {
		case "register":
			// 注册时候
			reg = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Shop&a=register";
			break;
		case "forget":
			// 忘记密码时候
			reg = findPwd;
			break;
		default:
			// 修改收益密码时
			reg = "https://www.store-api.example/weshop/index.php?g=AppInterface&m=Income&a=findBankPasswd";
			break;
		}
		// 根据不同状态请求url
		String url = reg;
		AUtils.post(url, params, new AUtils.Callback() {

			@Override
			public boolean isCanncel(String url) {
				return false;
			}

			@Override
			public void response(String url, byte[] bytes) {
				try {
					String response = null;
					response = new String(bytes, "utf-8");
					JSONObject json = new JSONObject(response);
					// Only result "1" goes on to the local password check; any other result shows
					// the server's msg.
					if (json.getString("result").equals("1")) {

						checkPwd();

					} else {
						ToastUtils.show(getApplicationContext(),
								json.getString("msg"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 检查密码
	 */
	private void checkPwd() {
		pwd = etRegisterPwd.getText().toString();
		String pwdAgain = etRegisterPwdAgain.getText().toString();
		// Both entries need at least 6 characters before they are compared: "12345"/"12345" gets
		// the length message, "123456"/"123457" the mismatch message, and "123456"/"123456" goes
		// on to register.
		if (pwd.length() >= 6 && pwdAgain.length() >= 6) {
			if (pwd.equals(pwdAgain)) {
				// Second request body: the phone, the password, a fixed shop_mark "6", and submit2
				// in place of submit.
				params = new HashMap<String, String>();
				// 手机号
				params.put("shop_phone", editRegisterTel.getText().toString());
				// 密码
				params.put("shop_pass", pwd);
				// shop_mark
				params.put("shop_mark", "6");
				// 提交按钮
				params.put("submit2", "1");
				register(params);
			} else {
				ToastUtils.show(getApplicationContext(), "您两次输入的密码不一致!");
			}
		} else {
			ToastUtils.show(getApplicationContext(), "密码不能小于六位数");
		}
	}

	/**
	 * 注册
	 */
	public void register(Map<String, String> params) {
		// Posts to mUrl, so the endpoint is the one init chose for the tag.
		AUtils.post(mUrl, params, new AUtils.Callback() {

			@Override
			public boolean isCanncel(String url) {
				return false;
			}

			@Override
			public void response(String url, byte[] bytes) {
				try {
					String response = null;
					response = new String(bytes, "utf-8");
					JSONObject json = new JSONObject(response);
					if (json.getString("result").equals("1")) {
						// On success, forget opens LoginActivity and closes, and income just
						// closes. Register builds login params under data[...] keys, logs in
						// through GzwUtils.login, then closes.
						if (tag.equals("forget")) {
							ToastUtils.show(getApplicationContext(), "设置成功");
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						} else if (tag.equals("income")) {
							ToastUtils.show(getApplicationContext(), "设置成功");
							finish();
						} else {
							ToastUtils.show(getApplicationContext(), "设置成功");
							Map<String, String> params = new HashMap<String, String>();
							// 用户名
							params.put("data[shop_phone]", editRegisterTel
									.getText().toString());
							// 密码
							params.put("data[shop_pass]", etRegisterPwd
									.getText().toString());
							// submit
							params.put("submit", "1");
							// pwd was set by checkPwd on this same path, so it matches the
							// password that was just registered.
							GzwUtils.login(params, RegisterActivity.this, pwd,
									1);
							finish();
						}
					} else {
						ToastUtils.show(getApplicationContext(),
								json.getString("msg"));
					}
				} catch (UnsupportedEncodingException e) {
					// A failed decode or parse only logs the stack trace; the user sees no message
					// and the screen stays open.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
}
