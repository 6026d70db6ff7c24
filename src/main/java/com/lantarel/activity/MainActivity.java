/*
 * Hosts three tab fragments under a bottom radio group, starts location updates and handles a
 * double-press back exit. onCreate registers the activity with ActivityManager and the crash
 * handler, then creates the location client and attaches myListener. initView starts location,
 * builds the fragment list in tab order, wires the buttons and shows the tab held in checkId.
 * changeFragment maps checkId to a title, an icon set and a fragment index. startTime is read and
 * written only by onKeyDown.
 */
package com.lantarel.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lantarel.R;
import com.lantarel.base.MyLocationListener;
import com.lantarel.fragment.BorrowingFragment;
import com.lantarel.fragment.CertificationFragment;
import com.lantarel.fragment.PersonFragment;
import com.lantarel.global.CrashHandler;
import com.lantarel.manager.ActivityManager;
import com.lantarel.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity {
/**
 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means the
 * first press always shows the toast, because the current time minus 0 is far above 1000.
 */
private long startTime = 0;
		
	// 申明LocationClient类
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Starts on the borrowing tab, so the first changeFragment call from initView shows fragment
	 * 0.
	 */
	private int checkId = R.id.rb_borrowing;
	/**
	 * List order must match the indices set in changeFragment: 0 borrowing, 1 certification, 2
	 * person.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioButton rb_person;
	private RadioButton rb_certification;
	private RadioButton rb_borrowing;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_main);
		 ActivityManager.getInstance().addActivity(this);
		 CrashHandler.getInstance().init(this);
		//声明LocationClient类
			mLocationClient = new LocationClient(getApplicationContext());
			//注册监听函数
			mLocationClient.registerLocationListener( myListener );
		 // Runs after the listener is registered, so the location client started inside initView
		 // already has myListener attached.
		 initView();
		
	}
	
	
	
	/**
	 * Needs mLocationClient to exist, which onCreate ensures. start() begins location requests
	 * with these options, and results go to the registered listener.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系

		option.setIsNeedAddress(true);//需要地址信息

		option.setAddrType("all");

		option.setOpenGps(true);//使用gps

		option.setIsNeedLocationDescribe(true);//需要位置语义化结果

		option.setIsNeedLocationPoiList(true);//需要POI结果

		option.setIgnoreKillProcess(false);//stop的时候不忽略杀死定位进程

		mLocationClient.setLocOption(option);


		mLocationClient.start();
	}



	private void initView() {
		initLocation();
		fragments.add(new BorrowingFragment(this));
		fragments.add(new CertificationFragment(this));
		fragments.add(new PersonFragment(this));
		RadioGroup group = (RadioGroup) this.findViewById(R.id.rg_bottom);
		rb_person = (RadioButton) this.findViewById(R.id.rb_person);
		rb_certification = (RadioButton) this.findViewById(R.id.rb_certification);
		rb_borrowing = (RadioButton) this.findViewById(R.id.rb_borrowing);
		
		// The group listener is given this activity.
		group.setOnCheckedChangeListener(new MainOnCheckedChange0(this));
		// The help and message icons open the same WebActivity and differ only in the title and
		// flag extras (2 here, 3 below).
		this.findViewById(R.id.iv_help).setOnClickListener((view)->{
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra("title", "借款指南");
			intent.putExtra("flag",2);
			MainActivity.this.startActivity(intent);
		});
		this.findViewById(R.id.iv_message).setOnClickListener((view)->{
			Intent intent = new Intent(this,WebActivity.class);
			intent.putExtra("title", "消息中心");
			intent.putExtra("flag",3);
			MainActivity.this.startActivity(intent);
		});
		// Shows the initial tab from the default checkId before the user has touched the group.
		changeFragment();
	
			
		
	}
	void onTabCheckedChanged(RadioGroup group1, int checkedId) {
				// A repeated report of the current tab returns early, so the fragment is not
				// replaced again.
				if (checkedId == checkId) {
					return;
				}
			checkId = checkedId;
			changeFragment();
	}

	public void changeFragment(){
		
	// Each case sets index to the fragment's position in the list and loads three icons: borrowing
	// gives 0, certification 1, person 2.
	int index = -1;
	Drawable borrowingDrawable = null;
	Drawable personDrawable = null;
	Drawable certificationDrawable = null;
	switch (checkId) {
	case R.id.rb_borrowing:
		 borrowingDrawable = getResources().getDrawable(R.drawable.borrowing_on);
		 personDrawable = getResources().getDrawable(R.drawable.person_off);
		 certificationDrawable = getResources().getDrawable(R.drawable.verfy_gray);
		setTitle(R.string.need_borrowing);
		index = 0;
		break;
	case R.id.rb_certification:
		setTitle(R.string.certification_center);
		borrowingDrawable = getResources().getDrawable(R.drawable.person_off);
		personDrawable = getResources().getDrawable(R.drawable.borrowing_off);
		certificationDrawable = getResources().getDrawable(R.drawable.verfy_red);
		index = 1;
		break;
	case R.id.rb_person:
		setTitle(R.string.person_center);
		borrowingDrawable = getResources().getDrawable(R.drawable.person_on);
		personDrawable = getResources().getDrawable(R.drawable.borrowing_off);
		certificationDrawable = getResources().getDrawable(R.drawable.verfy_gray);
		index = 2;
		break;
	}
	
		
		// setCompoundDrawables draws using each drawable's own bounds, so every icon is sized here
		// to the x40 by y40 dimensions first.
		borrowingDrawable.setBounds(0, 0, (int)getResources().getDimension(R.dimen.x40), (int)getResources().getDimension(R.dimen.y40));
		personDrawable.setBounds(0, 0,(int)getResources().getDimension(R.dimen.x40), (int)getResources().getDimension(R.dimen.y40));
		certificationDrawable.setBounds(0,0, (int)getResources().getDimension(R.dimen.x40), (int)getResources().getDimension(R.dimen.y40));
		// For the borrowing tab, each variable goes on its own button. In the other two cases the
		// variables are crossed: personDrawable goes on rb_borrowing and borrowingDrawable on
		// rb_person. For the person tab, rb_person therefore shows person_on and rb_borrowing
		// shows borrowing_off.
		if(rb_borrowing.getId() == checkId){
		rb_borrowing.setCompoundDrawables(null,borrowingDrawable,null,null);
		rb_person.setCompoundDrawables(null,personDrawable,null,null);
		rb_certification.setCompoundDrawables(null,certificationDrawable,null,null);
		}else if(rb_person.getId() == checkId){
			
			rb_borrowing.setCompoundDrawables(null,personDrawable,null,null);
			rb_person.setCompoundDrawables(null,borrowingDrawable,null,null);
			rb_certification.setCompoundDrawables(null,certificationDrawable,null,null);
		}else{
			rb_borrowing.setCompoundDrawables(null,personDrawable,null,null);
			rb_person.setCompoundDrawables(null,borrowingDrawable,null,null);
			rb_certification.setCompoundDrawables(null,certificationDrawable,null,null);
		}
		// replace swaps the content of home_frame. The same fragment instances from the list are
		// reused on every switch.
		getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, fragments.get(index)).commit();
	}
	@Override
	public  void setTitle(int flag){
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(this.getResources().getString(flag));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at time t shows the toast and sets startTime to t. A second press
			// at t+600 gives 600 ≤ 1000, so cookies are cleared and the activity finishes. A press
			// at t+1500 shows the toast again and resets startTime.
			if (System.currentTimeMillis() - startTime > 1000) {
				// 首次按下，提示再按一次
				this.startTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.once_again_exit, Toast.LENGTH_SHORT).show();
			} else {
				// 实现双击退出
				NetUtil.clearCookie();
				finish();
			}
			// Consuming the back key stops the default handling from closing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
