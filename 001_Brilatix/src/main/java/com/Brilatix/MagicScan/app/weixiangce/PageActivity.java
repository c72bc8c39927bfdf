/*
 * Shows the images received from the previous screen in a swipeable pager, starting at the passed
 * index. It keeps index in step with the selected page, so the share and play buttons act on the
 * image on screen. The play button opens ShowSlideActivity with the same list and index. The
 * static isPlay flag, read in onCreate, decides whether the controls stay hidden and a bundled
 * track loops; onDestroy and the HOME key handler release that player and clear the flag.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PageActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_bottom;
    private Button bt_back;
    private List<ImageEntity> imgList;
    private int index;
    /**
     * Static, so the flag is shared by every instance in the process. Both onCreate and the page
     * listener read it, and only onDestroy and onKeyDown clear it here.
     */
    public static boolean isPlay = false;
    /**
     * Created only when isPlay is true in onCreate, and null otherwise.
     */
    private MediaPlayer player;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page);
        // Defaults to 0 when the extra is missing.
        index = getIntent().getIntExtra(MainActivity.KEY_INDEX, 0);
        // The literal key equals MainActivity.KEY_IMG_LIST, so this reads the list that
        // MainActivity and this class put into the intent.
        imgList = getIntent().getParcelableArrayListExtra("imgList");
        bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        findViewById(R.id.bt_share).setOnClickListener(this);
        findViewById(R.id.bt_play).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_pic);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The adapter is set first, so the pager can jump to the page; index must be below
        // imgList.size().
        viewPager.setCurrentItem(index);
        if (isPlay) {
            rl_bottom.setVisibility(View.GONE);
            bt_back.setVisibility(View.GONE);

            // MediaPlayer.create returns a prepared player, so start() can follow directly.
            // setLooping keeps the track repeating until onDestroy or the HOME key stops it.
            player = MediaPlayer.create(PageActivity.this, R.raw.sample);
            player.setLooping(true);
            player.start();
            rl_bottom.setVisibility(View.GONE);
            bt_back.setVisibility(View.GONE);
        } else {
            rl_bottom.setVisibility(View.VISIBLE);
            bt_back.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy() {
        // The player is released only when isPlay is still set, and the flag is cleared so the
        // next instance starts with the controls visible.
        if (isPlay) {
            isPlay = false;
            if (player != null) {
                player.stop();
                player.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int rId = v.getId();
        if (rId == R.id.bt_back) {
            finish();
        } else if (rId == R.id.bt_share) {
            // index follows onPageSelected, so the shared URL is the one for the current page.
            share(imgList.get(index).getImgUrl());
        } else if (rId == R.id.bt_play) {
            // The slideshow gets the same list and the current index under MainActivity's keys.
            Intent intent = new Intent(PageActivity.this, ShowSlideActivity.class);
            intent.putExtra(MainActivity.KEY_INDEX, index);
            intent.putParcelableArrayListExtra(MainActivity.KEY_IMG_LIST, (ArrayList<? extends Parcelable>) imgList);
            startActivity(intent);
        }
    }

    /**
     * Fills in a share dialog with a title, links, the given image URL and the app name as the
     * site, then shows it over this activity.
     */
    private void share(String imgUrl) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("分享");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://www.vendor.example");
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
        oks.setImageUrl(imgUrl);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www2.vendor.example");
        // 启动分享GUI
        oks.show(this);
    }


    /**
     * 按下Home键时停止音乐并结束进程
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Music is stopped and released before the process is killed, because nothing runs after
        // killProcess.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            if (isPlay) {
                isPlay = false;
                if (player != null) {
                    player.stop();
                    player.release();
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each page is a newly inflated view, and instantiateItem returns that view itself. That is
     * why isViewFromObject can compare by identity and destroyItem can remove the object as a
     * view.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Inflated with a null parent, so the item layout's own layout params are not applied.
            View view = getLayoutInflater().inflate(R.layout.page_item, null);
            TouchImageView imageView = (TouchImageView) view.findViewById(R.id.page_item_iv);
            // Zoom is capped at 4x.
            imageView.setMaxZoom(4f);
            imageView.setTag(imgList.get(position).getImgUrl());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image closes the viewer.
                    finish();
                }
            });
            // The image loads asynchronously into the view through the shared ImageLoader
            // instance.
            ImageLoader.getInstance().displayImage(imgList.get(position).getImgUrl(), imageView);
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Controls reappear whenever the scroll state changes and hide when a page is selected. In
     * play mode both rules are skipped, so the controls stay hidden.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!isPlay) {
                rl_bottom.setVisibility(View.VISIBLE);
                bt_back.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Recorded here so that share and play use the page now shown.
            index = position;
            if (!isPlay) {
                rl_bottom.setVisibility(View.GONE);
                bt_back.setVisibility(View.GONE);
            }
        }

    }

}
