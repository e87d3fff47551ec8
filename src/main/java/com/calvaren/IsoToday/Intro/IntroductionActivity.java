/*
 * Shows a four-page introduction on first launch and otherwise passes straight through to
 * MainActivity. A boolean in the default shared preferences decides which path onCreate takes. It
 * starts false and is set true only when the user leaves the intro by the skip button or the
 * get-started button; each of these starts MainActivity and finishes this activity. On the
 * first-run path a splash dialog covers the screen for two seconds while the pager, the four dot
 * indicators and the skip button are wired up, and each page change moves the active dot and hides
 * skip on the last page. On the returning path this activity finishes at once.
 */
package com.calvaren.IsoToday.Intro;

import app.host.BaseActivity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvaren.IsoToday.IsoTodayApp;
import com.calvaren.IsoToday.MainActivity;
import com.calvaren.IsoToday.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import intro.IntroPageFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class IntroductionActivity extends BaseActivity implements ActivityResultCallback {

	private static final String INTRO_SHOWN_KEY = "HasShownIntroductionScreens";

	//fields
	Dialog splashDialog;
    private ViewPager viewPager; //intro screens will be pages in here
    public List dotViews; //dot indicators, one per page
    Button skipButton;
    /**
     * Returning false reports the item as not handled, so the navigation view does not mark it as
     * selected.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            return false;
        }
    };

    /**
     * Supplies the intro pages: each page is a new IntroPageFragment that receives its index
     * through the "position" argument.
     */
    public class IntroPagerAdapter extends FragmentPagerAdapter {

    	public IntroPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int position) {
	        Bundle args = new Bundle();
	        args.putInt("position", position);
            Fragment fragment = new IntroPageFragment();
	        fragment.setArguments(args);
	        return fragment;
	    }

	    @Override
	    public int getCount() {
	        // Must stay in step with the four dots in initDots and updateDots, and with the
	        // last-page check against 3 in onCreate.
	        return 4;
	    }
	 }

	/**
	 * Must run after setContentView, since it looks the dots up in the inflated layout, and before
	 * updateDots, which reads dotViews at indexes 0 to 3.
	 */
	public void initDots() {
		// Find the four empty space holders in the layout and put them into a List
		dotViews = new ArrayList<ImageView>();
		LinearLayout dotContainer = (LinearLayout)this.findViewById(R.id.dots);
		dotViews.add((ImageView)dotContainer.findViewById(R.id.imageView0));
		dotViews.add((ImageView)dotContainer.findViewById(R.id.imageView1));
		dotViews.add((ImageView)dotContainer.findViewById(R.id.imageView2));
		dotViews.add((ImageView)dotContainer.findViewById(R.id.imageView3));
	}
	
	
	/**
	 * Removes the startup splash screen.
	 */
	protected void dismissSplash() {
		// The null check and reset make a second call a no-op, so the delayed dismiss does nothing
		// if the dialog is already closed.
		if (splashDialog != null) {
			splashDialog.dismiss();
			splashDialog = null;
		}
	}
	/**
	 * Changes the dots to show what page we are on
	 * @param numPage Current page number, used to determine which dot to make active
	 */
	public void updateDots(int numPage) {
		Resources res = this.getResources();
		Drawable dotActive = res.getDrawable(R.drawable.ico_dot_active);
		Drawable dotInactive = res.getDrawable(R.drawable.ico_dot);

		// Exactly one dot is active: for numPage 2, dot 2 gets the active image and dots 0, 1 and
		// 3 get the plain one; a page outside 0 to 3 leaves all four inactive.
		for (int i = 0; i < 4; i++) {
			ImageView iv = (ImageView)dotViews.get(i);
			if (numPage == i)
				iv.setImageDrawable(dotActive);
			else 
				iv.setImageDrawable(dotInactive);
		}
	}

	/**
	 * Shows the startup splash screen. Screen is held for 2 seconds then goes away.
	 */
	protected void showSplash() {
		splashDialog = new Dialog(this, R.style.SplashDialog);
		splashDialog.setContentView(R.layout.splash_screen);
		splashDialog.show();

		/**One two second delay, close window. */
		final Handler handler = new Handler();
		// The handler is bound to the looper of the calling thread, so the dismiss runs on that
		// thread about 2000 ms later.
		handler.postDelayed(new Runnable() {
			@Override public void run() {
				dismissSplash();
			} 
		}, 2000);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        IsoTodayApp.getInstance().detectDeviceSize(this);

		// A missing key reads as false, so a fresh install takes the intro path.
		if (!prefs.getBoolean(INTRO_SHOWN_KEY, false)) {
			// This is first-time stuff...
			showSplash();
			// The splash dialog is a separate window, so the intro layout can be set up behind it
			// while it shows.
			setContentView(R.layout.activity_introduction);
			initDots();
			skipButton = (Button)findViewById(R.id.skipButton);

			viewPager = (ViewPager)findViewById(R.id.pager);
			IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(introPagerAdapter);
			
	        // Watch for page changes.
	        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// findViewById returns null until a view with this id is in the activity's
					// hierarchy, so the listener is attached only once such a view exists, and it
					// is set again on every page change.
					Button button = (Button)findViewById(R.id.btnGetStarted);
					if (button != null) {
						button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent i = new Intent(IntroductionActivity.this, MainActivity.class);
								startActivity(i);

								finish();
								// apply updates the in-memory preferences at once and writes to
								// disk in the background; leaving the intro any other way, such as
								// with Back, keeps the flag false, so the intro shows again on the
								// next launch.
								prefs.edit().putBoolean(INTRO_SHOWN_KEY, true).apply();
							}
						});
					}
					//Hide the skip button on the final page
					if (skipButton != null) {
						// Page 3 is the last of the four, so skip is hidden there and visible on
						// pages 0 to 2.
						skipButton.setVisibility(position == 3 ? View.INVISIBLE : View.VISIBLE);
						invalidateOptionsMenu();
					}
					updateDots(position);
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
			});

			// Skip
			if (skipButton != null) {
				skipButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(IntroductionActivity.this, MainActivity.class);
						startActivity(i);

						finish();
						prefs.edit().putBoolean(INTRO_SHOWN_KEY, true).apply();
					}

				});
			}
		}
		else {
			// Intro already shown, go straight to the main screen
			
			if (MainActivity.getInstance() == null) { //create main activity
				// With no live MainActivity a new one is started; otherwise the existing one is
				// reused with its button bar hidden.
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			}else { //use the existing one
				MainActivity.getInstance().setButtonBarHidden(true);
			}
			
			
			// Finishing on both branches keeps this activity off the back stack, so Back from
			// MainActivity does not return here.
			finish();
			
		}
    }
    
    @Override
	public void onPause() {
		super.onPause();
	}



    @Override
	public void onResume() {
		super.onResume();
        // Device size is detected again each time the activity comes to the foreground, as well as
        // in onCreate.
        IsoTodayApp.getInstance().detectDeviceSize(this);
    }

    @Override
    public void onActivityResult(Object data) {
    }

}
