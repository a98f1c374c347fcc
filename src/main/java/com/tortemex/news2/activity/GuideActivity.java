/*
 * Shows a first-run guide as a pager of GuideFragment pages, one for each AppConfig.GUIDE_PAGES
 * entry, each told its position through its arguments. Once the pager is set up, the top image
 * plays an alpha-scale animation, and a page listener shows the guide button on the last page
 * only. onDestroy detaches the adapter and removes every fragment the fragment manager still
 * holds.
 */
package com.tortemex.news2.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.fragment.GuideFragment;
import com.tortemex.news2.widget.MyViewPager;
import com.tortemex.news2.widget.NewsMasterViewPager;
import com.jaltavia.app.BaseFragmentActivity;

import java.util.List;

import unnamed.AppConfig;

public class GuideActivity extends BaseFragmentActivity {
	
	/**
	 * The pager and the adapter belong to this instance; onDestroy clears the adapter.
	 */
	private NewsMasterViewPager viewPager;
	private ImageView topImage;
	private ImageButton guideButton;
	
	private GuidePagerAdapter pagerAdapter;
	
	private boolean navigated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViews();
		
		initPager();
	}
	
	private void initPager() {
		pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_scale);
		// Fill-after keeps the image in the animation's final state instead of snapping back when
		// it ends.
		animation.setFillAfter(true);
		topImage.startAnimation(animation);
	}

	private void findViews() {
		viewPager = (NewsMasterViewPager) findViewById(R.id.viewpager);
		topImage = (ImageView) findViewById(R.id.guideTop);
		guideButton = (ImageButton) findViewById(R.id.guidBtn);
	}
	
	class PageChangeListener implements MyViewPager.OnPageChangeListener {

		private PageChangeListener() {
		}

		public void onPageSettled(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The button is hidden on every page except the last. On the last page it is shown.
			if (arg0 != AppConfig.GUIDE_PAGES.length - 1) {
				guideButton.setVisibility(View.GONE);
			} else {
				guideButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}
	
	@Override
	protected void onDestroy() {
		// The adapter and pager are released before the fragments are removed. The loop skips null
		// entries in the manager's list, and commitAllowingStateLoss lets the removal commit even
		// after the activity state has been saved.
		pagerAdapter.setPrimaryItem(null, 0, null);
		pagerAdapter = null;
		viewPager.removeAllViews();
		viewPager.setAdapter(null);
		
		FragmentManager fm = getSupportFragmentManager();  
		FragmentTransaction ft = fm.beginTransaction();  
		List<Fragment> fs = fm.getFragments();  
		for(Fragment f : fs) {  
			if(f == null) {
				continue;
			}
		    ft.remove(f);
		}
		ft.commitAllowingStateLoss(); 
		super.onDestroy();
	}
	
	class GuidePagerAdapter extends FragmentStatePagerAdapter {
		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created on each request; FragmentStatePagerAdapter keeps the saved
			// state of pages it drops.
			Fragment f = new GuideFragment();
			Bundle data = new Bundle();
			data.putInt("position", position);
			f.setArguments(data);
			return f;
		}

		@Override
		public int getCount() {
			// The page count follows GUIDE_PAGES, the same length onPageSelected uses to find the
			// last page.
			return AppConfig.GUIDE_PAGES.length;
		}

	}

	Runnable systemUiRunnable = new Runnable() {
		@Override
		public void run() {
			int code;
			// From KITKAT on, the low-profile, hide-navigation and immersive flags are combined;
			// older versions only hide the navigation bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				code = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
			} else {
				code = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			getWindow().getDecorView().setSystemUiVisibility(code);
		}
	};
}
