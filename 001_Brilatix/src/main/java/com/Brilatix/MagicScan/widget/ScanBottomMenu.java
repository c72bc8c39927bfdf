/*
 * A horizontal, centred strip of entries that slides up into view and back down out of view.
 * toggle alternates between the show and dismiss animations, and one listener on both records when
 * the strip is fully shown or hidden, hiding it with GONE after a dismiss. Entries are added
 * through addItem, which builds each view with BrowseActivity.genTextView from the context, name
 * and image id stored by bind, so bind must run first.
 */
package com.Brilatix.MagicScan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BrowseActivity;
import com.Brilatix.MagicScan.entity.ImgTypeEntity;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.UiUtils;

public class ScanBottomMenu extends LinearLayout {

    private Context context;
    /**
     * Three titles, as many as CARD_RES_ID has drawables.
     */
    public static final String[] CARD_TITLE = {
            "电话",
            "短信",
            "保存"
    };
    public static final int SHORT_MESSAGE = 101;
    public static final int TELEPHONT = 100;
    public static final int SAVETOCONTACT = 102;
    public static final int[] CARD_RES_ID = {
            R.drawable.icon_13,
            R.drawable.icon_12,
            R.drawable.icon_14
    };
    /**
     * Indexed by image type id; index 0 holds 0, not a drawable, as no type has id 0.
     */
    public static final int[] IMG_TYPE_RES_ID = {
            0,
            R.drawable.icon_01,
            R.drawable.icon_10,
            R.drawable.icon_11,
            R.drawable.icon_02,
            R.drawable.icon_03,
            R.drawable.icon_06,
            R.drawable.icon_04,
            R.drawable.icon_06,
            R.drawable.icon_09,
            R.drawable.icon_05,
            R.drawable.icon_07,
            R.drawable.icon_08
    };
    /**
     * Keys are the image type ids, 0 to IMG_TYPE_RES_ID.length - 1. SparseIntArray.get returns 0
     * for an absent key.
     */
    public SparseIntArray imgTypeIdsArray = new SparseIntArray();
    public ScanBottomMenu(Context context) {
        this(context,null);
    }

    public ScanBottomMenu(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ScanBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Copies IMG_TYPE_RES_ID into the map, with each index as its key.
        for (int i = 0 ; i < IMG_TYPE_RES_ID.length ; i ++){
            imgTypeIdsArray.put(i,IMG_TYPE_RES_ID[i]);
        }
        initAnimation();
    }

    TranslateAnimation dismissAnimation;
    TranslateAnimation showAnimation;
    private void initAnimation() {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MyLog.e("Animation End Duration is "+animation.getDuration());
                // The show animation is the one lasting 850ms
                if(animation.getDuration() == 850){
                    toggleFlag = true;
                }else{
                    toggleFlag = false;
                    // fillAfter leaves the view shifted down after a dismiss; GONE also frees its
                    // space in the layout.
                    ScanBottomMenu.this.setVisibility(View.GONE);
                }
                animationFlag = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        int height = UiUtils.dipToPx(getContext(),60);
        // Both animations move by 60 dp: dismiss from rest down by that amount, and show from
        // there back to rest.
        dismissAnimation = new TranslateAnimation(0,0,0,height);
        dismissAnimation.setDuration(800);
        dismissAnimation.setFillAfter(true);
        dismissAnimation.setInterpolator(new DecelerateInterpolator());
        dismissAnimation.setAnimationListener(animationListener);
        showAnimation = new TranslateAnimation(0,0,height,0);
        showAnimation.setDuration(850);
        showAnimation.setFillAfter(true);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setAnimationListener(animationListener);
    }

    /**
     * animationFlag is set while an animation runs and cleared by the listener; toggleFlag is true
     * once the strip has finished showing.
     */
    boolean animationFlag = false;
    boolean toggleFlag = false;
    public void toggle(){
        // A toggle during a running animation is dropped, so a show in progress cannot be reversed
        // halfway.
        if(animationFlag){
            MyLog.e("In animation");
        }else{
            animationFlag = true;
            if(toggleFlag){
                MyLog.e("dismiss");
                ScanBottomMenu.this.startAnimation(dismissAnimation);
            }else{
                MyLog.e("show");
                // The view must be VISIBLE before the show starts, since a dismiss left it GONE.
                ScanBottomMenu.this.setVisibility(View.VISIBLE);
                ScanBottomMenu.this.startAnimation(showAnimation);
            }
            animationFlag = true;
        }
    }

    /**
     * Passes the fields set by bind; before bind they are null.
     */
    public void addItem(ImgTypeEntity entity, int topDrawableResId, String text){
        addView(BrowseActivity.genTextView(entity , topDrawableResId,context,text,trueName,imgId));
    }

    private String imgId;
    private String trueName;
    /**
     * The context given here, not the view's own, is the one addItem passes on.
     */
    public void bind(Context context, String trueName, String imgId) {
        this.context = context;
        this.trueName = trueName;
        this.imgId = imgId;
    }
}
