package com.elnetro.hunt.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnetro.hunt.BaseActivity;
import com.elnetro.hunt.Constants;
import com.elnetro.hunt.R;
import com.elnetro.hunt.http.HttpHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 规则页（type 1：服务协议），标题和正文来自服务器
 */
public class RewardRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_rule_ui);
		findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final int type = getIntent().getIntExtra("type", 1);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", String.valueOf(type));
					JSONObject json = new JSONObject(new HttpHelper().httpPost(Constants.host.reward_rule, map));
					return json.getInt("code") == 0 ? json.getJSONObject("data") : null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject page) {
				if (page == null) {
					((TextView) findViewById(R.id.content)).setText("网络连接异常");
					return;
				}
				((TextView) findViewById(R.id.title)).setText(page.optString("title"));
				((TextView) findViewById(R.id.content)).setText(page.optString("content"));
			}
		}.execute();
	}
}
