/*
 * Shows a login form filled from the intent's "account" and "password" extras. Submit sends both
 * fields to the shared LoginBean, which returns at once. The outcome arrives later as an
 * MdEvent.LoginEvent, which BaseActivity's EventBus registration delivers to onEventMainThread on
 * the main thread.
 */
package com.branoro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.bean.LoginBean;
import com.branoro.bean.LoginBean_;
import com.branoro.common.constans.MdEvent;
import com.branoro.core.R;

/**
 * 登录界面：账号密码由IntentBuilder.buildLogin带入，登录后显示结果
 */
public class LoginActivity extends BaseActivity {

	private EditText accountView;
	private EditText passwordView;
	private TextView resultView;
	private LoginBean loginBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginBean = LoginBean_.getInstance_(this);
		accountView = (EditText) findViewById(R.id.login_account);
		passwordView = (EditText) findViewById(R.id.login_password);
		resultView = (TextView) findViewById(R.id.login_result);
		accountView.setText(getIntent().getStringExtra("account"));
		passwordView.setText(getIntent().getStringExtra("password"));
		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first keeps the field empty until this attempt's event arrives, so an
				// earlier result is not read as the answer to this one.
				resultView.setText("");
				loginBean.doLogin(accountView.getText().toString(), passwordView.getText().toString());
			}
		});
	}

	/**
	 * Any LoginEvent posted while this screen is registered lands here. Every status other than
	 * Success shows the failure text.
	 */
	public void onEventMainThread(MdEvent.LoginEvent event) {
		resultView.setText(event.getStatus() == MdEvent.Status.Success ? R.string.login_success : R.string.login_fail);
	}
}
