/*
 * Security settings screen: the clear-cache row only shows a toast saying there is no cached data,
 * and the change-password row opens ChangePassWordActivity.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.widget.Toast;

import com.lantarel.R;
import com.lantarel.base.CrashActivity;

/**
 * 功能：安全设置页面
 * 
 */

public class SecuritySettingActivity extends CrashActivity {

	@Override
	protected int initLayout() {
		return R.layout.activity_security_setting;
	}

	@Override
	protected void initView() {
		findViewById(R.id.rl_clear_cache).setOnClickListener(v -> Toast.makeText(SecuritySettingActivity.this,"暂无可清理的缓存数据",Toast.LENGTH_SHORT).show());
		findViewById(R.id.rl_change_pass).setOnClickListener(v -> startActivity(new Intent(SecuritySettingActivity.this,ChangePassWordActivity.class)));
	}

}
