/*
 * Entry screen with register and login buttons, each of which opens its screen for a result. When
 * either screen returns RESULT_OK, this screen opens HomeActivity and closes itself; any other
 * result leaves it showing.
 */
package com.elnetro.hunt.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnetro.hunt.R;
import com.elnetro.hunt.activity.BaseActivity;
import com.elnetro.hunt.activity.HomeActivity;

public class WelcomeActivity extends BaseActivity {

	private static final int REQUEST_LOGIN = 2;
	private static final int REQUEST_REGISTER = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_welcome_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toRegister1Activity();
			}
		});
		
		findViewById(R.id.btn_welcome_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toLoginActivity();
			}
		});
	}
	
	private void toHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}
	
	private void toRegister1Activity() {
		Intent intent = new Intent(this, Register1Activity.class);
		// Marks the registration screen's action type as registration, passed as a literal key and
		// value.
		intent.putExtra("intentActionType", "actionTypeRegister");
		startActivityForResult(intent, REQUEST_REGISTER);
	}
	
	private void toLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, REQUEST_LOGIN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes lead to the same result, and any non-OK result, such as a cancel,
		// does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_LOGIN:
			case REQUEST_REGISTER:
				// Finishing after opening home keeps this screen out of the back stack.
				toHomeActivity();
				finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed to the base class exit() instead of the default behaviour of closing only
		// this activity.
		exit();
	}
	
}
