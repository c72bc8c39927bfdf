package com.Brilatix.MagicScan.fragments;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.Brilatix.MagicScan.activity.BottomMenuActivity;
import com.Brilatix.MagicScan.util.FragmentIntentFactory;

/**
 * Base of the fragments shown in BottomMenuActivity. Back on a fragment goes to the fragment named by
 * getBackAction(); "none" leaves Back to the activity.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Lets a fragment tell its activity about an interaction.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 返回键跳转的目标，BottomMenuActivity.FRAGMENT_* 之一
     */
    protected abstract String getBackAction();

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view == null) {
            return;
        }
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || BottomMenuActivity.FRAGMENT_NONE.equals(getBackAction())
                        || !(getActivity() instanceof BottomMenuActivity)) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ((BottomMenuActivity) getActivity()).toFragment(FragmentIntentFactory.getActionIntent(getBackAction()));
                }
                return true;
            }
        });
    }
}
