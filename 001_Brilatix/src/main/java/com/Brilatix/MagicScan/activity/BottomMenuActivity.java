/*
 * Hosts a three-tab bottom bar whose tabs swap one of three fragment instances, built once in
 * onCreate, into the content container. toFragment opens further screens chosen by matching an
 * intent action against the FRAGMENT_* constants, passes the intent's extras as the new fragment's
 * arguments and adds each one to the back stack. Fragments report interactions through
 * onFragmentInteraction, which only logs the URI.
 */
package com.Brilatix.MagicScan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.fragments.BaseFragment;
import com.Brilatix.MagicScan.fragments.CateFragment;
import com.Brilatix.MagicScan.fragments.IndexFragment;
import com.Brilatix.MagicScan.fragments.MeFragment;
import com.Brilatix.MagicScan.fragments.SearchFragment;
import com.Brilatix.MagicScan.fragments.SearchResultFragment;
import com.Brilatix.MagicScan.fragments.SettingsFragment;
import com.Brilatix.MagicScan.util.MyLog;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnMenuTabClickListener;

public class BottomMenuActivity extends FragmentActivity implements BaseFragment.OnFragmentInteractionListener {
	
	/**
	 * Action strings for toFragment; FRAGMENT_NONE, like any unknown action, matches no branch and
	 * opens nothing.
	 */
	public static final String FRAGMENT_NONE ="none";
	public static final String FRAGMENT_SEARCH_RES ="search_res";
	public static final String FRAGMENT_SEARCH ="search";
	public static final String FRAGMENT_SETTINGS ="settings";
	public static final String FRAGMENT_ME ="me";
	public static final String FRAGMENT_INDEX ="index";
	
	/**
	 * Indexes 0 to 2 follow the tab order index, category, my; the same instances are reused on
	 * every switch, so each fragment object keeps its fields between visits.
	 */
	Fragment[] fragments =new Fragment[3];
	String[] titles = new String[]{"首页","分类","我的"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.activity_bottom_menu);
		fragments [0]=new IndexFragment();
		fragments [1]=new CateFragment();
		fragments [2]=new MeFragment();
        BottomBar bottomBar = BottomBar.attach(this,savedInstanceState);
        bottomBar.setItemsFromMenu(R.menu.bottom_menu, menuSelectedListener);
        // All three tabs map to the same primary color.
        bottomBar.mapColorForTab(0, ContextCompat.getColor(this, R.color.colorPrimary));
        bottomBar.mapColorForTab(1, ContextCompat.getColor(this, R.color.colorPrimary));
        bottomBar.mapColorForTab(2, ContextCompat.getColor(this, R.color.colorPrimary));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
    
    private OnMenuTabClickListener menuSelectedListener= new OnMenuTabClickListener(){
        @Override
        public void onMenuTabSelected(@IdRes int menuItemId) {
        	FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        	// Each tab id selects its fragment by position in the array.
        	if (menuItemId == R.id.menu_index) {
        		fragmentTransaction.replace(R.id.content, fragments[0]);
			}else if (menuItemId == R.id.menu_category) {
				fragmentTransaction.replace(R.id.content, fragments[1]);
			}else if (menuItemId == R.id.menu_my) {
				fragmentTransaction.replace(R.id.content, fragments[2]);
			}
        	// Each switch is pushed onto the back stack, so back returns to the previous tab; the first
        	// tab shown is not, so back there leaves. An unmatched menu id still commits and pushes an
        	// empty transaction.
        	if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
        		fragmentTransaction.addToBackStack(null);
        	}
        	fragmentTransaction.commit();
        }

		@Override
		public void onMenuTabReSelected(@IdRes int menuItemId) {
		}
     };

	@Override
	public void onFragmentInteraction(Uri uri) {
		MyLog.e(uri.toString());
	}
	
	/**
	 * Callers set the action to one of the FRAGMENT_* strings; extras such as type reach the new
	 * fragment as its arguments.
	 */
	public void toFragment(Intent intent) {
		String action = intent.getAction();
		intent.getStringExtra("type");
		Fragment newFragment=null;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		LinearLayout viewById = (LinearLayout)findViewById (R.id.content);
		// Views in the container are cleared before the replace, even when the action matches
		// nothing and no fragment is committed.
		viewById.removeAllViews();
		if (action.equals (FRAGMENT_SEARCH)) {
			newFragment = new SearchFragment();
		}else if (action.equals (FRAGMENT_SEARCH_RES)) {
			newFragment = new SearchResultFragment();
		}else if (action.equals (FRAGMENT_SETTINGS)) {
			newFragment = new SettingsFragment();
		}else if (action.equals (FRAGMENT_INDEX)) {
			newFragment = new IndexFragment();
		}else if (action.equals (FRAGMENT_ME)) {
			newFragment = new MeFragment();
		}
		if (newFragment !=null) {
			newFragment.setArguments(intent.getExtras());
			transaction.replace (R.id.content, newFragment);
			// Every screen opened here is pushed onto the back stack, so back returns to whatever
			// was shown before it.
			transaction.addToBackStack(null);
			transaction.commit();
		}
		
	}

}
