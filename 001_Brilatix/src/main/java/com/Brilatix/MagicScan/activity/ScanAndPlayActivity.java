/*
 * Runs an augmented-reality camera scan that recognises printed targets and plays a video over
 * each one. onResume calls startDisplay, which reads the content names (truenames) and user codes
 * from the intent or AccountMap and then calls startMosao to build the per-target arrays and start
 * a Vuforia session. The session calls back doInitTrackers, doLoadTrackersData and
 * doStartTrackers, then onInitARDone, which builds the GL view and VideoPlaybackRenderer. Renderer
 * callbacks for a found target, a video that reached its end and a lost target drive delayed
 * playback, ad cover images and fullscreen playback. onPause calls stopDisplay, which saves each
 * player's position, unloads the players and stops AR. Every per-target array is indexed by a
 * target's position in the key order of ResourceMap.getARAssets().
 */
package com.Brilatix.MagicScan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Slide;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.VideoPlayerHelper.MEDIA_STATE;
import com.Brilatix.MagicScan.app.qrcode.CaptureActivity;
import com.Brilatix.MagicScan.entity.AccountInfo;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.Brilatix.MagicScan.entity.ImgTypeEntity;
import com.Brilatix.MagicScan.util.AccountDBUtil;
import com.Brilatix.MagicScan.util.AccountMap;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.MyApplication;
import com.Brilatix.MagicScan.util.MyLog;
import com.Brilatix.MagicScan.util.PathUtil;
import com.Brilatix.MagicScan.util.ResourceMap;
import com.Brilatix.MagicScan.util.ScanSensorListener;
import com.Brilatix.MagicScan.util.SettingsSPUtil;
import com.Brilatix.MagicScan.util.ShareUtil;
import com.Brilatix.MagicScan.util.StringUtil;
import com.Brilatix.MagicScan.util.UiUtils;
import com.Brilatix.MagicScan.widget.DialogToast;
import com.Brilatix.MagicScan.widget.ScanBottomMenu;
import com.lidroid.xutils.exception.DbException;
import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.DataSet;
import com.qualcomm.vuforia.ObjectTracker;
import com.qualcomm.vuforia.STORAGE_TYPE;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tracker;
import com.qualcomm.vuforia.TrackerManager;
import com.qualcomm.vuforia.Vuforia;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ScanAndPlayActivity extends AppCompatActivity implements SampleApplicationControl
{

    /**
     * Tag for the tracker, data set and AR-init log messages below.
     */
    private static final String LOGTAG = "VideoPlayback";
    /**
     * A new instance is created and registered on every onResume and unregistered in onPause; its
     * reported display rotation decides whether a lost target switches to fullscreen playback.
     */
    ScanSensorListener scanSensorListener;
    Sensor sensor;
    SensorManager sm;
    Activity mActivity;
    MyApplication application;
    /**
     * Set in startMosao to the number of AR asset keys; it sizes every per-target array and bounds
     * every per-target loop. It stays -1 until the first startMosao, so those loops run zero times
     * before then. Being static, the value is shared by all instances of this activity.
     */
    public static int NUM_TARGETS = -1;
    int[] NUM_EACH_TAGETS;
    // Our OpenGL view:
    private SampleApplicationGLView mGlView;

    // Our renderer:
    private VideoPlaybackRenderer mRenderer;

    // The Vuforia session:
    SampleApplicationSession vuforiaAppSession;

    // The menu item for flash and camera:
    private View mFlashOptionView;

    private RelativeLayout mUILayout;

    // Helpers to detect events such as double tapping:
    private GestureDetector mGestureDetector = null;

    private GestureDetector.SimpleOnGestureListener mSimpleListener = null;

    // The textures we will use for rendering:
    ArrayList<String> textureNames;

    /**
     * One player per target, created in initVideoHelper and handed to the renderer by index;
     * stopDisplay deinitialises them.
     */
    private VideoPlayerHelper[] mVideoPlayerHelper = null;

    /**
     * Per-target resume position, filled by stopDisplay or by a fullscreen result in
     * onActivityResult and passed to requestLoad when the AR view resumes.
     */
    private int[] mSeekPosition = null;

    /**
     * Per-target flag recording whether a video was playing when it was saved; it is used on
     * reload only after a return from fullscreen.
     */
    private boolean[] mWasPlaying = null;

    /**
     * Video path of each target's pair, in key order; onActivityResult also matches the returned
     * movie name against these entries.
     */
    private String[] mMovieName = null;

    /**
     * Set by a successful fullscreen result; it makes the next resume reload with mWasPlaying, and
     * is cleared after that reload and in stopDisplay.
     */
    private boolean mReturningFromFullScreen = false;// 是否从全屏返回

    /**
     * One tracking data set per truename, allocated in startDisplay and filled in
     * doLoadTrackersData; only the set at epsideIndex is active at a time.
     */
    DataSet[] dataSets = null;// 数据集

    // Alert Dialog used to display error messages
    private AlertDialog mErrorDialog;

    /**
     * Stored by doInitTrackers so toNextepside can swap the active data set later.
     */
    ObjectTracker tracker;

    private boolean mFlash = false;

    /**
     * True once continuous autofocus was accepted in onInitARDone; the resume message re-applies
     * it because pausing AR can drop the focus mode.
     */
    private boolean mContAutofocus = false;

    private boolean mExtendedTracking = false;

    private boolean mPlayFullscreenVideo = false;

    /**
     * Update error codes; getStatusTitleString and getStatusDescString map each one to a string
     * resource, and any other value gets the unknown strings.
     */
    static final int UPDATE_ERROR_AUTHORIZATION_FAILED = -1; // 授权失败

    static final int UPDATE_ERROR_PROJECT_SUSPENDED = -2;
    static final int UPDATE_ERROR_NO_NETWORK_CONNECTION = -3;
    static final int UPDATE_ERROR_SERVICE_NOT_AVAILABLE = -4;

    static final int UPDATE_ERROR_BAD_FRAME_QUALITY = -5;
    static final int UPDATE_ERROR_UPDATE_SDK = -6;
    static final int UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE = -7;

    static final int UPDATE_ERROR_REQUEST_TIMEOUT = -8;
    /**
     * These init codes reuse the values -1 and -2, so they form a separate code space and do not
     * mean the same thing as the update codes above.
     */
    static final int INIT_ERROR_NO_NETWORK_CONNECTION = -1;
    static final int INIT_ERROR_SERVICE_NOT_AVAILABLE = -2;
    static final int INIT_SUCCESS = 2;

    /**
     * Becomes true only after a successful onInitARDone; the resume message then re-applies
     * autofocus.
     */
    boolean mIsInitialized = false;
    boolean mFinderStarted = false;

    /**
     * Name pair for the content now shown; truename always refers to the entry at epsideIndex when
     * the intent supplies names.
     */
    String userName = "";
    String truename = "";
    /**
     * Parallel arrays from the intent: trueNames[i] pairs with userNames[i], whose folder holds
     * that content's tracking files.
     */
    String[] trueNames = null;
    String[] userNames = null;
    String resourceVer = "";
    /**
     * Selects where data comes from: true loads the bundled data set and image paths, false loads
     * each user's folder files and uses the asset keys as texture names.
     */
    boolean isLocal = false;// 是否使用本地资源

    static final int NUM_OF_DEFAULT_ACCOUNT = 1;

    final String TAG_USERCODE = "usercode";
    final String TAG_RESOUCEVER = "resver";

    /**
     * When started, waits 10 s (the tick interval equals the duration, so onTick does no work) and
     * then switches tracking to the next data set.
     */
    private CountDownTimer timer = new CountDownTimer(10000, 10000)
    {

        @Override
        public void onTick(long millisUntilFinished)
        {
        }

        @Override
        public void onFinish()
        {
            toNextepside();

        }
    };
    /**
     * Both message codes reset isLocal to false.
     */
    Handler handler = new Handler()
    {

        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == 0)
            {
                isLocal = false;
            }
            else if (msg.what == 1)
            {
                isLocal = false;
            }

        }

        ;
    };
    /**
     * Lets the ad cover image be applied once per recognition: onPlayToEnd sets it and
     * onTargetFind clears it.
     */
    boolean adShowFlag = false;
    /**
     * Stops onTargetLost from starting fullscreen playback more than once; onResume clears it.
     */
    boolean toFullScreening = false;
    private int mlastErrorCode = 0;
    /**
     * 延迟显示的handler
     */
    Handler delayHandler = new Handler()
    {
        // msg.what carries the target index posted by onTargetFind. The key is chosen by position
        // in the current truename's asset map, so the index matches only while that map iterates
        // its keys in the same order as the map used to build the arrays. Example: onTargetFind(2)
        // posts what 2; after 1000 ms the third key's pair is read, and if it is a video and
        // player 2 is READY it plays on the texture from position 0 and the bottom menu for target
        // 2 is shown.
        public void handleMessage(Message msg)
        {
            int index = msg.what;

            String key = (String) ResourceMap.getARAssets(trueNames[epsideIndex]).keySet().toArray()[index];
            ImageAndVideoPair pair = ResourceMap.getARAssets(trueNames[epsideIndex]).get(key);
            if (pair.getType().equalsIgnoreCase("video"))
            {
                // 判断当前是否可以播放或者是正在播放的状态
                if (mVideoPlayerHelper[index].getStatus() == MEDIA_STATE.READY
                        && mVideoPlayerHelper[index].getStatus() != MEDIA_STATE.PLAYING)
                {
                    MyLog.e("play video");
                    mVideoPlayerHelper[index].play(false, 0);
                    showBottomMenu(index);
                }
            }
        }

    };

    /**
     * 0：把GLView加入界面；1：恢复AR并重新加载视频
     */
    Handler notInteruptMyMenuHandler = new Handler()
    {
        // Message 0 attaches the GL view once AR has started. Message 1 resumes AR, shows the view
        // and asks the renderer to reload each target's video at its saved position.
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                LinearLayout glContent = (LinearLayout) findViewById(R.id.camera_content);
                // Clears the container first, because adding a view that already has a parent
                // throws IllegalStateException.
                glContent.removeAllViews();
                glContent.addView(mGlView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            else if (msg.what == 1)
            {
                try
                {
                    vuforiaAppSession.resumeAR();
                    if (mIsInitialized && mContAutofocus)
                    {
                        CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUSMODE.FOCUSMODE_CONTINUOUSAUTO);
                    }
                }
                catch (SampleApplicationException e)
                {
                    e.printStackTrace();
                }
                if (mGlView != null)
                {
                    mGlView.setVisibility(View.VISIBLE);
                    mGlView.onResume();
                }
                if (mRenderer != null)
                {
                    for (int i = 0; i < NUM_TARGETS; i++)
                    {
                        // A normal resume reloads paused at the saved position; after a fullscreen
                        // return, each video resumes playing only if it was playing when it left.
                        if (!mReturningFromFullScreen)
                        {
                            mRenderer.requestLoad(i, mMovieName[i], mSeekPosition[i], false);
                        }
                        else
                        {
                            mRenderer.requestLoad(i, mMovieName[i], mSeekPosition[i], mWasPlaying[i]);
                        }
                    }
                }
                // Cleared so a later ordinary resume does not reuse stale playing flags.
                mReturningFromFullScreen = false;
            }
            else if (msg.what == 2)
            {
            }
        }
    };

    int epsideIndex = 0;

    /**
     * Shake detector, registered only by initShakebility when the setting is on, and removed in
     * onDestroy.
     */
    SensorEventListener sensorListener = new SensorEventListener()
    {

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            int sensorType = event.sensor.getType();
            float[] values = event.values;
            if (sensorType == Sensor.TYPE_ACCELEROMETER)
            {
                // Any axis above 17 m/s² counts as a shake. A phone at rest reads about 9.8 on one
                // axis and stays below the limit; a jolt pushing x to 20 triggers it.
                if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17))
                {
                    toLvyouActivity("");
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {

        }
    };

    SensorManager sensorManager;
    /**
     * Taken from the current account's start index in startDisplay; onFling compares it with "2"
     * and "3" to choose where a horizontal fling leads.
     */
    String flingOrientation = "2";// 0,1,2,3 up down left right

    /**
     * Set from the toggle in toggleEffect and saved through SettingsSPUtil.
     */
    boolean scanFlag = false;// 旅游扫描还是视频扫描

    public boolean isLocal()
    {
        return isLocal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title feature has to be requested before content is set, or the platform throws;
        // that is why it comes ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        application = (MyApplication) getApplication();
        // Sets fullscreen and FLAG_LAYOUT_NO_LIMITS so the camera view can extend under the system
        // bars.
        full(this, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scanandplay);
        // Slide transitions exist only from API 21, so older devices open without the enter
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            Slide slide = new Slide();

            slide.setSlideEdge(Gravity.RIGHT);

            slide.setDuration(500);

            getWindow().setEnterTransition(slide);
        }
    }

    /**
     * With enable true, ORs FLAG_FULLSCREEN into the window attributes and adds
     * FLAG_LAYOUT_NO_LIMITS; with false, clears the same two bits by ANDing with the complement.
     */
    protected static void full(Activity activity, boolean enable)
    {
        if (enable)
        {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else
        {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 初始化晃动感应
     */
    private void initShakebility()
    {
        // onDestroy unregisters the shake listener only when sensorManager was assigned here.
        if (SettingsSPUtil.getShakeEnable(this))
        {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    DrawerLayout drawerLayout;
    NavigationView navigationView;

    /**
     * 附带扫描或输入功能头部
     */
    private void initHeader()
    {
        // Runs on every onResume, so the listeners below are set again each time. The click
        // listeners replace the previous ones, but addTextChangedListener appends another watcher;
        // each watcher sets the same icon and tag, so the result does not change.
        findViewById(R.id.headmenu).setVisibility(View.VISIBLE);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_scan);

        navigationView = (NavigationView) findViewById(R.id.nv_main_navigation);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                int id = item.getItemId();
                Intent intent = null;
                // Each drawer item opens its own screen. The "more" item also passes the current
                // truename and usercode. Returning false leaves the item unmarked as selected.
                switch (id)
                {
                    case R.id.nav_info:
                        intent = new Intent(ScanAndPlayActivity.this, BrowseActivity.class);
                        break;
                    case R.id.nav_scanlog:
                        intent = new Intent(ScanAndPlayActivity.this, AccountListActivity.class);
                        break;
                    case R.id.nav_settings:
                        intent = new Intent(ScanAndPlayActivity.this, NewSettingsActivity.class);
                        break;
                    case R.id.nav_help:
                        intent = new Intent(ScanAndPlayActivity.this, FAQActivity.class);
                        break;
                    case R.id.nav_more:
                        intent = new Intent(ScanAndPlayActivity.this, BottomMenuActivity.class);
                        intent.putExtra("truename", truename);
                        intent.putExtra("usercode", userName);
                        break;

                }
                startActivity(intent);
                return false;
            }
        });
        View menu = findViewById(R.id.ib_menu);
        menu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (drawerLayout.isDrawerOpen(navigationView))
                {
                    closeMenu();
                }
                else
                {
                    openMenu();
                }
            }
        });
        final ImageView rightItemView = (ImageView) findViewById(R.id.ib_scan);
        // Tag 100 marks the scan icon and 101 the confirm icon; the text watcher switches between
        // them and the click handler reads the tag back.
        rightItemView.setTag(100);
        final EditText edt = (EditText) findViewById(R.id.et_input);
        edt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                if (s.toString().trim().length() > 0)
                {
                    rightItemView.setImageResource(R.drawable.icon_affirm);
                    rightItemView.setTag(101);
                }
                else
                {
                    rightItemView.setImageResource(R.drawable.icon_scan);
                    rightItemView.setTag(100);
                }
            }
        });
        rightItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = null;
                // Tag 101 opens the download screen with the typed text as the truename; tag 100
                // opens QR capture. Either way this activity finishes, so the next scan starts it
                // afresh.
                int tag = (Integer) v.getTag();
                if (tag == 101)
                {
                    String typeIn = edt.getText().toString().trim();
                    intent = new Intent(ScanAndPlayActivity.this, DownloadContentActivity.class);
                    intent.putExtra("truename", typeIn);
                }
                else if (tag == 100)
                {
                    intent = new Intent(ScanAndPlayActivity.this, CaptureActivity.class);
                }

                if (intent != null)
                {
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public void openMenu()
    {
        drawerLayout.openDrawer(navigationView);

    }

    public void closeMenu()
    {
        drawerLayout.closeDrawer(navigationView);
    }

    /**
     * Needs epsideIndex + 1 < dataSets.length, or the array access throws. The current set is
     * deactivated before the next is activated so that one set stays active.
     */
    private void toNextepside()
    {
        tracker.deactivateDataSet(dataSets[epsideIndex]);
        epsideIndex++;
        tracker.activateDataSet(dataSets[epsideIndex]);
    }

    /**
     * Registered at UI rate on every resume; the unregister in onPause keeps the two calls
     * balanced.
     */
    private void setupSensorDetact()
    {
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        scanSensorListener = new ScanSensorListener();
        sm.registerListener(scanSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Order matters: the sensor listener must exist before AR callbacks ask for the orientation,
     * the header views must be wired, and stale bottom menu and close icon are hidden before
     * startDisplay begins AR init.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        setupSensorDetact();
        initHeader();
        dismissScanBottomMenu();

        try
        {
            startDisplay();
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }
        setCloseViewVisibility(View.GONE);
        toFullScreening = false;
    }

    /**
     * Restores the last scan choice saved by startScan or stopScan. It runs at the end of
     * initApplicationAR, since both need mRenderer to be non-null.
     */
    void batteryConfigLoad()
    {
        boolean saveModeFlag = SettingsSPUtil.getSaveBatteryMode(ScanAndPlayActivity.this);
        if (saveModeFlag)
        {
            stopScan();
        }
        else
        {
            startScan();
        }


    }

    /**
     * 加在显示，包括在线与离线
     *
     * @throws DbException
     */
    public void startDisplay() throws DbException
    {
        // Must be found before any closeHandler message uses it; setCloseViewVisibility does
        // nothing while it is null.
        imgView = (ImageView) findViewById(R.id.iv_close);

        // The truename extra may hold several names, which strToArray turns into an array. Each
        // name gets its own user code: the account's username if present, otherwise the usercode
        // extra. The entry at epsideIndex also supplies the fling orientation. dataSets is sized
        // here to the same length, which doLoadTrackersData relies on.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("truename"))
        {
            // 由intent传入的truename
            trueNames = StringUtil.strToArray(getIntent().getStringExtra("truename"));
            userNames = new String[trueNames.length];
            for (int i = 0; i < trueNames.length; i++)
            {
                // A name without an account row (the local test-make) keeps its files under the
                // usercode extra's folder.
                AccountInfo accountInfo = AccountDBUtil.getAccountInfoByTruename(trueNames[i]);
                userNames[i] = StringUtil.notNullOrEmpty(accountInfo.getUsername()) ? accountInfo.getUsername()
                        : getIntent().getStringExtra("usercode");
                if (epsideIndex == i)
                {
                    truename = accountInfo.getTruename();
                    flingOrientation = accountInfo.getStartIndex();
                }
            }
            dataSets = new DataSet[trueNames.length];
            // Overwrites the account's truename with the array entry, and stores it so a later
            // launch without the extra falls back to it through AccountMap.
            truename = trueNames[epsideIndex];
            AccountMap.setTruename(truename);
        }
        else
        {
            // 类中保存的truename
            truename = AccountMap.getTruename();
        }
        // Without a usercode extra, the user code saved in AccountMap by an earlier launch is
        // used.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("usercode"))
        {
            userName = getIntent().getExtras().getString("usercode");
        }
        else
        {
            userName = AccountMap.getUserName();
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("title") != null)
        {
            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        }
        else
        {
            ((TextView) findViewById(R.id.tv_title)).setText(AccountDBUtil.getAccountInfoByTruename(truename)
                    .getNickName());
        }

        AccountMap.setUserName(userName);

        // Starts AR init last, since the tracker loading it triggers reads trueNames, userNames
        // and dataSets set above.
        startMosao();

    }

    /**
     * 依据accountType配置界面
     */
    private void isLvyouView()
    {
        // Account type "2" shows the scan-mode toggle; any other type hides it. A database error
        // leaves the view as the layout defines it.
        try
        {
            AccountInfo accountInfo = AccountDBUtil.getAccountInfo(userName, truename);
            String proType = accountInfo.getAccountType();
            View scanPart = findViewById(R.id.part_toggle_scan);
            if (proType.equalsIgnoreCase("2"))
            {
                scanPart.setVisibility(View.VISIBLE);
                scanPart.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A tap on the row has to flip the button itself, so it passes true; a tap
                        // on the button has already flipped it, so that path passes false.
                        toggleEffect(true);
                    }
                });
                ToggleButton toggleButton = (ToggleButton) scanPart.findViewById(R.id.toggle_type);
                toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged()
                {
                    @Override
                    public void onToggle(boolean on)
                    {
                        toggleEffect(false);
                    }
                });

            }
            else
            {
                scanPart.setVisibility(View.INVISIBLE);
            }
        }
        catch (DbException e)
        {
            e.printStackTrace();
        }

    }

    public boolean isScanFlagOn()
    {
        return this.scanFlag;
    }

    /**
     * 切换扫描开关
     *
     * @param fromLinearlayout 是否由linarlayout点击触发
     */
    private void toggleEffect(boolean fromLinearlayout)
    {
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggle_type);
        TextView txtView = (TextView) findViewById(R.id.txt_scan_flag);
        if (fromLinearlayout)
        {
            toggleButton.toggle();
        }
        // Copies the toggle state into scanFlag, then labels and saves it.
        if ((scanFlag = toggleButton.isToggleOn()))
        {
            txtView.setText("旅游扫描");
        }
        else
        {
            txtView.setText("视频扫描");
        }
        SettingsSPUtil.setScanLvEnable(this, scanFlag);
    }

    /**
     * 转至下载内容
     */
    protected void toDownloadContentActivity()
    {
        // Closes any waiting dialog before leaving so it does not outlive this screen's window.
        if (waittingDialog != null && waittingDialog.isShowing())
        {
            waittingDialog.dismiss();
        }
        Intent intent = new Intent(ScanAndPlayActivity.this, DownloadContentActivity.class);
        intent.putExtra("usercode", userName);
        intent.putExtra("truename", truename);
        startActivity(intent);
    }

    /**
     * 初始化app
     */
    // Initializes Vuforia and sets up preferences.
    private void startMosao()
    {
        // Counts targets from the no-argument asset map. initGestrue must run before
        // initVideoHelper, because initVideoHelper sets a listener on mGestureDetector, which
        // would still be null otherwise.
        NUM_TARGETS = ResourceMap.getARAssets().keySet().size();
        vuforiaAppSession = new SampleApplicationSession(ScanAndPlayActivity.this);
        mActivity = ScanAndPlayActivity.this;

        vuforiaAppSession.initAR(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        loadTextures();

        initGestrue();

        initVideoHelper();
        Toast.makeText(ScanAndPlayActivity.this, R.string.camera_notice, Toast.LENGTH_LONG).show();

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化视频
     */
    private void initVideoHelper()
    {
        // All per-target arrays share NUM_TARGETS as their length; each player is initialised and
        // bound to this activity before the renderer receives it.
        mVideoPlayerHelper = new VideoPlayerHelper[NUM_TARGETS];
        mMovieName = new String[NUM_TARGETS];
        mSeekPosition = new int[NUM_TARGETS];
        mWasPlaying = new boolean[NUM_TARGETS];
        for (int i = 0; i < NUM_TARGETS; i++)
        {
            mVideoPlayerHelper[i] = new VideoPlayerHelper();
            mVideoPlayerHelper[i].init();
            mVideoPlayerHelper[i].setActivity(this);
        }

        // Copies keys in the map's iteration order, so mMovieName[i] lines up with texture i from
        // loadTextures and with index i in the renderer callbacks.
        HashMap<String, ImageAndVideoPair> pairs = ResourceMap.getARAssets();
        String[] tags = new String[NUM_TARGETS];
        pairs.keySet().toArray(tags);
        for (int i = 0; i < tags.length; i++)
        {
            mMovieName[i] = pairs.get(tags[i]).getVideoPath();
        }
        mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e)
            {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                // Finds the first target whose on-screen area contains the tap and handles only
                // that one. A tap outside every target toggles the menus instead.
                boolean isSingleTapHandled = false;

                MyLog.e("onSingleTapConfirmed");
                // Verify that the tap happened inside the target:

                boolean touchOutside = true;
                int index = 0;
                for (int i = 0; i < NUM_TARGETS; i++)
                {// 目标inside
                    if ((mRenderer != null) && mRenderer.isTapOnScreenInsideTarget(i, e.getX(), e.getY()))
                    {
                        index = i;
                        // Check if it is playable on texture
                        if (mVideoPlayerHelper[i].isPlayableOnTexture())
                        {
                            // We can pause, resume, and restart the video
                            if (mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.PAUSED
                                    || mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.READY
                                    || mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.STOPPED
                                    || mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.REACHED_END
                                    || mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.PLAYING)
                            {
                                // Pauses every other video so only the tapped one can play. A
                                // video that reached its end is restarted from position 0 on the
                                // texture.
                                pauseAll(i);
                                if (mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.REACHED_END)
                                {
                                    mSeekPosition[i] = 0;
                                    mVideoPlayerHelper[i].play(false, mSeekPosition[i]);
                                }
                            }
                            else if (mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.PLAYING
                                    || mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.FAKE_FULLSCREEN)
                            {
                                // Only FAKE_FULLSCREEN reaches this branch, because PLAYING is
                                // already taken by the branch above.
                                mVideoPlayerHelper[i].pause();
                            }
                        }
                        else if (mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.COVER_IMG
                                || mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG)
                        {
                            // A tap on an ad cover opens the ad URL in a web view and resets the
                            // player to NOT_READY. The break leaves touchOutside true, so the
                            // menus toggle as well.
                            Intent intent = new Intent(ScanAndPlayActivity.this, EmbedWebViewActivity.class);
                            String key = (String) ResourceMap.getARAssets().keySet().toArray()[i];
                            intent.putExtra("url",
                                    ResourceMap.getPair(truename, key).getAdInfoAdUrl());

                            startActivity(intent);
                            mVideoPlayerHelper[i].setStatus(MEDIA_STATE.NOT_READY);
                            break;
                        }

                        if (mVideoPlayerHelper[i].getStatus() == MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG)
                        {
                            // Reached when a texture-playable player is showing the ad cover after
                            // fake fullscreen; the ad page opens the same way.
                            Intent intent = new Intent(ScanAndPlayActivity.this, EmbedWebViewActivity.class);
                            String key = (String) ResourceMap.getARAssets().keySet().toArray()[i];
                            intent.putExtra("url",
                                    ResourceMap.getPair(truename, key).getAdInfoAdUrl());
                            startActivity(intent);
                            mVideoPlayerHelper[i].setStatus(MEDIA_STATE.NOT_READY);
                        }
                        if (mVideoPlayerHelper[i].getStatus() != MEDIA_STATE.COVER_IMG &&
                                mVideoPlayerHelper[i].getStatus() != MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG
                                && mVideoPlayerHelper[i].isPlayableFullscreen())
                        {// 不是广告图并且允许全屏时全屏播放
                            MyLog.e("here to fullscreen");
                            // Unless an ad cover is showing, a fullscreen-capable video switches
                            // to fullscreen at its current position.
                            mVideoPlayerHelper[i].play(true, VideoPlayerHelper.CURRENT_POSITION);
                        }

                        touchOutside = false;
                        isSingleTapHandled = true;
                        break;
                    }
                }
                if (touchOutside)
                {// 显示底部菜单
                    // index is the tapped target when a cover branch broke out, and otherwise
                    // stays 0.
                    menuToggle(index);
                }
                return isSingleTapHandled;
            }
        });
    }

    /**
     * Flips the navigation bar with a slide animation. Hiding it also hides the bottom menu;
     * showing it builds the bottom menu for currentIndex.
     */
    private void menuToggle(int currentIndex)
    {
        Log.i("TAG", "menuToggle");
        View view = findViewById(R.id.rl_navi);
        boolean visibility = view.getVisibility() == View.VISIBLE ? true : false;
        view.startAnimation(AnimationUtils.loadAnimation(this,
                visibility ? R.anim.vertical_translate_anim_hide : R.anim.vertical_translate_anim_show));
        view.setVisibility(visibility ? View.GONE : View.VISIBLE);
        ScanBottomMenu menu = (ScanBottomMenu) findViewById(R.id.menu_scan_bottom);
        if (visibility)
        {// 如果已显示则消失，全屏
            dismissScanBottomMenu();
        }
        else
        {
            showBottomMenu(currentIndex);
        }
    }

    private void initGestrue()
    {
        // Create the gesture detector that will handle the single and
        // double taps:
        mSimpleListener = new GestureDetector.SimpleOnGestureListener()
        {

            // Handles only mostly-horizontal flings faster than 400 px/s. Example: velocityX -800
            // and velocityY 100 with orientation "2" opens the browse screen. Any such fling
            // finishes this activity, even when no branch matches.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                if (Math.abs(velocityX) > Math.abs(velocityY)
                        && Math.abs(velocityX) > 400)
                {
                    if (((velocityX < 0 && flingOrientation.equals("2")) || velocityX > 0
                            && flingOrientation.equals("3")))
                    {
                        application.setTruename(truename);
                        Intent intent = new Intent(ScanAndPlayActivity.this, BrowseActivity.class);
                        startActivity(intent);
                    }
                    else if (velocityX > 0 && flingOrientation.equals("2"))
                    {
                        Intent intent = new Intent(ScanAndPlayActivity.this, MoreMosaoActivity.class);
                        startActivity(intent);
                    }

                    finish();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

        };
        mGestureDetector = new GestureDetector(ScanAndPlayActivity.this, mSimpleListener);
        // The drawer takes every touch that reaches it, so the camera view hands its touches to the detector.
        findViewById(R.id.camera_content).setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returns true so the view keeps receiving the rest of each gesture, which the
                // detector needs to recognise flings and taps.
                onTouchEvent(event);
                return true;
            }
        });
    }

    // 收集识别目标对应的纹理名称
    private void loadTextures()
    {
        // Builds one texture name per asset key in map order: the image path when local, otherwise
        // the key. That keeps texture i aligned with target i.
        MyApplication application = (MyApplication) getApplication();
        boolean isLocal = this.isLocal;
        // Drops the previous list so a repeated startMosao starts from an empty one.
        if (textureNames != null)
        {
            textureNames.clear();
            textureNames = null;
        }
        textureNames = new ArrayList<String>();
        {
            HashMap<String, ImageAndVideoPair> pairs = ResourceMap.getARAssets();
            Set<String> keys = pairs.keySet();
            for (String key : keys)
            {
                if (isLocal)
                {
                    textureNames.add(pairs.get(key).getImgPath());
                }
                else
                {
                    textureNames.add(key);
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Passes the change to the AR session, if one exists, so it can adapt its camera and view
        // setup.
        super.onConfigurationChanged(newConfig);
        if (vuforiaAppSession != null)
        {
            vuforiaAppSession.onConfigurationChanged();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 results carry the movie name, playing flag and seek position. Portrait
        // orientation is forced again when the result arrives.
        if (requestCode == 1)
        {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (resultCode == RESULT_OK)
            {
                // The following values are used to indentify the position in
                // the video where to seek to.
                String movieBeingPlayed = data.getStringExtra("movieName");
                // Makes the next resume reload with the returned playing state instead of paused.
                mReturningFromFullScreen = true;

                // Find the video player which was full screen and
                // store the value for resuming playing
                for (int i = 0; i < NUM_TARGETS; i++)
                {
                    // Matches by video path, so every target that uses the same video receives the
                    // returned position.
                    if (movieBeingPlayed.equals(mMovieName[i]))
                    {
                        mWasPlaying[i] =
                                data.getBooleanExtra("playing", false);
                        mSeekPosition[i] =
                                data.getIntExtra("currentSeekPosition", 0);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        // stopDisplay runs first; then the orientation listener registered in onResume is removed.
        super.onPause();
        stopDisplay();
        sm.unregisterListener(scanSensorListener);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * 释放资源,或者结束当前活动
     */
    public void stopDisplay()
    {
        // Releases in order: hide and pause the GL view, save and unload texture players, pause
        // AR, deinitialise every player, then stop AR. AR is stopped only when the players were
        // created.
        if (mGlView != null)
        {
            mGlView.setVisibility(View.INVISIBLE);
            mGlView.onPause();
        }
        if (NUM_TARGETS > 0 && mVideoPlayerHelper != null)
        {
            for (int i = 0; i < NUM_TARGETS; i++)
            {
                VideoPlayerHelper helper = mVideoPlayerHelper[i];
                if (helper != null && helper.isPlayableOnTexture())
                {
                    // Saved here so the resume message can reload each video at the same point.
                    mWasPlaying[i] =
                            helper.getStatus() == MEDIA_STATE.PLAYING;

                    mSeekPosition[i] = helper.getCurrentPosition();
                    helper.unload();
                }
            }
        }
        mReturningFromFullScreen = false;
        try
        {
            if (vuforiaAppSession != null)
            {
                vuforiaAppSession.pauseAR();
            }
        }
        catch (SampleApplicationException e)
        {
            e.printStackTrace();
        }
        if (mVideoPlayerHelper != null)
        {
            for (int i = 0; i < NUM_TARGETS; i++)
            {
                VideoPlayerHelper helper = mVideoPlayerHelper[i];
                if (helper != null)
                {
                    helper.deinit();
                }
                System.gc();
            }
            try
            {
                if (vuforiaAppSession != null)
                {
                    vuforiaAppSession.stopAR();
                }
            }
            catch (SampleApplicationException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses every texture-playable video except the one at index except; an out-of-range value
     * such as -1 pauses them all.
     */
    public void pauseAll(int except)
    {
        // And pause all the playing videos:
        for (int i = 0; i < NUM_TARGETS; i++)
        {
            VideoPlayerHelper helper = mVideoPlayerHelper[i];
            if (i != except && helper.isPlayableOnTexture())
            {
                helper.pause();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        MyLog.e("dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    // We want to handle touch events with the gesture detector
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        MyLog.e("onTouchEvent");
        // Returns true only when a detector exists and has consumed the event.
        return (mGestureDetector != null && mGestureDetector.onTouchEvent(event));
    }

    @Override
    public boolean doInitTrackers()
    {
        // Indicate if the trackers were initialized correctly
        boolean result = true;
        TrackerManager trackerManager = TrackerManager.getInstance();
        // The tracker is stored in the field for toNextepside; returning false reports to the
        // session that initialisation failed.
        tracker = (ObjectTracker) trackerManager.initTracker(ObjectTracker.getClassType());
        if (tracker == null)
        {
            Log.d(LOGTAG,
                    "Failed to initialize ObjectTracker.");
            result = false;
        }
        return result;
    }

    @Override
    public boolean doLoadTrackersData()
    {
        // Get the image tracker:
        TrackerManager tm = TrackerManager.getInstance();
        // Reads the tracker again from the manager; this local hides the field of the same name.
        ObjectTracker tracker = (ObjectTracker) tm
                .getTracker(ObjectTracker.getClassType());
        if (tracker == null)
        {
            Log.d(LOGTAG,
                    "Failed to load tracking data set because the ImageTracker has not"
                            + " been initialized.");
            return false;
        }
        // Gives up only when there are neither data sets nor names to load.
        if ((dataSets == null || dataSets.length < 1)
                && (trueNames == null || trueNames.length < 1))
        {
            return false;
        }
        // Create the data sets:
        for (int i = 0; i < dataSets.length; i++)
        {
            // Each data set is created even when its files are missing. In the non-local branch,
            // invalid files leave the set empty but still succeed. Example: trueNames {a, b} with
            // epsideIndex 0 creates two sets, loads each from its user's folder, and activates
            // only set 0.
            dataSets[i] = tracker.createDataSet();
            if (dataSets[i] == null)
            {
                Log.d(LOGTAG,
                        "Failed to create a new tracking data.");
                return false;
            }
            if (isLocal)
            {
                // The local mode loads the bundled data set from app resources into slot 0.
                if (!dataSets[0].load("Brilatix_Test.xml",
                        STORAGE_TYPE.STORAGE_APPRESOURCE))
                {
                    Log.d(LOGTAG,
                            "Failed to load data set.");
                    return false;
                }
            }
            else
            {
                // Each user's folder is expected to hold the xml and dat pair, and both must be
                // valid before the xml is loaded with an absolute path.
                String xmlPath =
                        PathUtil.getUserRootPath(userNames[i])
                                + "Brilatix_Test.xml";
                String datPath =
                        PathUtil.getUserRootPath(userNames[i])
                                + "Brilatix_Test.dat";

                if (FileUtil.isValid(xmlPath)
                        && FileUtil.isValid(datPath))
                {
                    if (!dataSets[i].load(xmlPath,
                            STORAGE_TYPE.STORAGE_ABSOLUTE))
                    {
                        Log.d(LOGTAG,
                                "Failed to load sdcard data set.");
                        return false;
                    }
                }
            }

        }

        // 激活只有一个激活，其余无效，注意：这个dataSets.length必须与truenames.length的相同
        if (!tracker.activateDataSet(dataSets[epsideIndex]))
        {
            Log.d(LOGTAG,
                    "Failed to activate data set.");
            return false;
        }
        Log.d(LOGTAG,
                "Successfully loaded and activated data set.");
        return true;
    }

    @Override
    public boolean doStartTrackers()
    {
        // Indicate if the trackers were started correctly
        boolean result = true;

        Tracker objectTracker =
                TrackerManager.getInstance().getTracker(
                        ObjectTracker.getClassType());
        // Returns false when no object tracker exists to start.
        if (objectTracker != null)
        {
            objectTracker.start();
            Vuforia.setHint((long) 0, 1);
        }
        else
        {
            result = false;
        }
        return result;
    }

    @Override
    public boolean doStopTrackers()
    {
        // Indicate if the trackers were stopped correctly
        boolean result = true;

        // Returns false when no object tracker exists to stop.
        Tracker objectTracker = TrackerManager.getInstance().getTracker(
                ObjectTracker.getClassType());
        if (objectTracker != null)
        {
            objectTracker.stop();
        }
        else
        {
            result = false;
        }
        return result;
    }

    @Override
    public boolean doUnloadTrackersData()
    {
        // Indicate if the trackers were unloaded correctly
        boolean result = true;

        // Get the image tracker:
        TrackerManager trackerManager = TrackerManager.getInstance();
        ObjectTracker objectTracker = (ObjectTracker) trackerManager
                .getTracker(ObjectTracker.getClassType());
        if (objectTracker == null)
        {
            Log.d(
                    LOGTAG,
                    "Failed to destroy the tracking data set because the ObjectTracker has not"
                            + " been initialized."
            );
            result = false;
        }
        else
        {
            // The active set is deactivated before it is destroyed. If deactivation fails, that
            // set is not destroyed but its slot is still cleared. Afterwards the whole array is
            // dropped, so the next load needs startDisplay to allocate it again.
            if (dataSets != null)
            {
                for (int i = 0; i < dataSets.length; i++)
                {

                    if (dataSets[i] != null)
                    {
                        if (objectTracker.getActiveDataSet() == dataSets[i]
                                && !objectTracker.deactivateDataSet(dataSets[i]))
                        {
                            Log.d(
                                    LOGTAG,
                                    "Failed to destroy the tracking data set StonesAndChips because the data set could not be deactivated."
                            );
                            result = false;
                        }
                        else if (!objectTracker.destroyDataSet(dataSets[i]))
                        {
                            Log.d(
                                    LOGTAG,
                                    "Failed to destroy the tracking data set StonesAndChips."
                            );
                            result = false;
                        }
                        dataSets[i] = null;

                    }
                }
            }

            dataSets = null;

        }

        return result;
    }

    @Override
    public boolean doDeinitTrackers()
    {
        // Indicate if the trackers were deinitialized correctly
        boolean result = true;

        // Any exception while deinitialising is reported as failure instead of being thrown.
        try
        {
            TrackerManager tManager = TrackerManager.getInstance();

            tManager.deinitTracker(ObjectTracker.getClassType());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void onInitARDone(SampleApplicationException e)
    {
        // On success, builds the GL view and renderer, starts the default camera, tries continuous
        // autofocus, marks the session initialised and attaches the view a second later. On any
        // init error, logs it and closes the screen.
        Log.e(LOGTAG, "onInitARDone");
        if (e == null)
        {
            initApplicationAR();
            try
            {
                vuforiaAppSession.startAR(CameraDevice.CAMERA.CAMERA_DEFAULT);
            }
            catch (SampleApplicationException e1)
            {
                e1.printStackTrace();
            }
            // by default, we try to set the continuous auto focus mode
            boolean result = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUSMODE.FOCUSMODE_CONTINUOUSAUTO);

            if (result)
            {
                mContAutofocus = true;
            }
            else
            {
                Log.e(LOGTAG, "Unable to enable continuous autofocus");
            }
            mIsInitialized = true;
            // Message 0 adds the GL view to the layout after a 1000 ms delay.
            notInteruptMyMenuHandler.sendEmptyMessageDelayed(0, 1000);
        }
        else
        {
            Log.e(LOGTAG, e.getLocalizedMessage());
            finish();
        }
    }

    private void initApplicationAR()
    {
        // A 16-bit depth buffer with no stencil; the surface is translucent only when Vuforia asks
        // for alpha.
        int depthSize = 16;
        int stencilSize = 0;
        boolean translucent = Vuforia.requiresAlpha();

        // Initialize the GLView with proper flags
        mGlView = new SampleApplicationGLView(this);
        mGlView.init(translucent, depthSize, stencilSize);

        // Setups the Renderer of the GLView
        mRenderer = new VideoPlaybackRenderer(this, vuforiaAppSession);
        // Each renderer slot gets its player and an initial load at position 0 without autoplay.
        for (int i = 0; i < NUM_TARGETS; i++)
        {
            mRenderer.setVideoPlayerHelper(i, mVideoPlayerHelper[i]);

            mRenderer.requestLoad(i, mMovieName[i], 0, false);
        }
        mRenderer.setTextureNames(textureNames);
        mGlView.setRenderer(mRenderer);

        for (int i = 0; i < NUM_TARGETS; i++)
        {
            // Per-target target sizes and video texture IDs are cleared before rendering starts.
            mRenderer.targetPositiveDimensions[i].setData(new float[]{0.0f, 0.0f, 0.0f});
            mRenderer.videoPlaybackTextureID[i] = -1;
        }
        mRenderer.setOntagetFind(new VideoPlaybackRenderer.onTargetFind()
        {

            @Override
            public void onTargetFind(int index)
            {
                // Clears adShowFlag so this recognition can show the ad once; playback waits one
                // second after recognition.
                adShowFlag = false;
                MyLog.e("onTargetFind", "index is " + index);
                // 识别成功1秒之后才播放视频并显示底部菜单
                delayHandler.sendEmptyMessageDelayed(index, (long) (1 * 1000));
            }

            @Override
            public void onPlayToEnd(int index)
            {
                // Takes the key by position from the no-argument map and the pair from the
                // truename's map, so both must iterate keys in the same order.
                String key = (String) ResourceMap.getARAssets().keySet().toArray()[index];
                ImageAndVideoPair pair = ResourceMap.getPair(truename, key);
                // An ad cover needs both an ad URL and an ad image, and is shown once per
                // recognition. A video in fake fullscreen moves to the fullscreen cover state; any
                // other state not already covered moves to COVER_IMG. Both draw the ad image over
                // the target.
                if (StringUtil.notNullOrEmpty(pair.getAdInfoAdUrl()) &&
                        StringUtil.notNullOrEmpty(pair.getAdImageUrl())
                        && !adShowFlag)
                {
                    adShowFlag = true;
                    if (mRenderer.currentStatus[index] == VideoPlayerHelper.MEDIA_STATE.FAKE_FULLSCREEN &&
                            mRenderer.currentStatus[index] != VideoPlayerHelper.MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG)
                    {
                        MyLog.e("FAKE_FULLSCREEN_TO_COVER_IMG play");
                        mVideoPlayerHelper[index].setStatus(MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG);
                        mRenderer.currentStatus[index] = MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG;
                        mRenderer.coverImg(PathUtil.getAdImagePath(pair.getAdImageUrl()));
                    }
                    else if (mRenderer.currentStatus[index] != MEDIA_STATE.COVER_IMG)
                    {
                        MyLog.e("COVER_IMG play");
                        mVideoPlayerHelper[index].setStatus(MEDIA_STATE.COVER_IMG);
                        mRenderer.currentStatus[index] = MEDIA_STATE.COVER_IMG;
                        mRenderer.coverImg(PathUtil.getAdImagePath(pair.getAdImageUrl()));

                    }
                }
                else
                {
                    // With no ad to show, a fake-fullscreen video is played again on the texture
                    // from its current position.
                    if (mRenderer.currentStatus[index] == VideoPlayerHelper.MEDIA_STATE.FAKE_FULLSCREEN)
                    {
                        MyLog.e("FAKE_FULLSCREEN play");
                        mVideoPlayerHelper[index].play(false, mVideoPlayerHelper[index].getCurrentPosition());
                    }
                    MyLog.e("Nothing to do !!!!!");
                }

            }

            @Override
            public boolean onTargetLost(int index)
            {
                // Hides the bottom menu whenever the target is lost. The return value tells the
                // renderer whether playback switched to fullscreen.
                closeHandler.sendEmptyMessage(3);
                boolean fullscreen = shouldPlayFullScreen();
                if (fullscreen)
                {
                    MyLog.e("you damn full " + mVideoPlayerHelper[index].getCurrentPosition());
                    if (!toFullScreening)
                    {
                        // Resumes 10 position units earlier. Example: at 5000, fullscreen playback
                        // starts at 4990. It runs once until onResume clears toFullScreening.
                        mVideoPlayerHelper[index].play(true,
                                mVideoPlayerHelper[index].getCurrentPosition() - 10);
                        toFullScreening = true;
                    }
                }
                return fullscreen;
            }
        });
        batteryConfigLoad();

    }

    private boolean shouldPlayFullScreen()
    {
        // Only ROTATION_0 allows fullscreen; with no sensor listener the answer is false.
        boolean playfull = false;
        if (scanSensorListener != null)
        {
            MyLog.e("Orientation is  " + scanSensorListener.getCurrentOrientation());
            if (scanSensorListener.getCurrentOrientation() == Surface.ROTATION_0)
            {
                playfull = true;
            }// 竖屏
        }
        return playfull;
    }

    private void showBottomMenu(int position)
    {// 有可能close还没消失
        final ScanBottomMenu bottomMenu = (ScanBottomMenu) findViewById(R.id.menu_scan_bottom);
        // The menu is rebuilt only when it is GONE, so an INVISIBLE or visible menu is left as it
        // is.
        if (bottomMenu.getVisibility() == View.GONE)
        {
            ImageAndVideoPair pair = ResourceMap.getPairAndIndex(truename, position);

            if (pair != null)
            {
                bottomMenu.removeAllViews();// 消除下面的孩子，防止附带分享孩子被删除
                // When sharing is allowed for this content, a share button opening the share
                // dialog is added first.
                if (SettingsSPUtil.isCanShare(this, truename))
                {
                    TextView textView = new TextView(this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine();
                    textView.setText("分享");
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setCompoundDrawablePadding(DisplayUtil.dpToPx(this, 5));
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fx, 0, 0);
                    LinearLayout.LayoutParams textViewParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    textViewParams.rightMargin = DisplayUtil.dpToPx(this, 10);
                    textView.setLayoutParams(textViewParams);
                    int padding = UiUtils.dipToPx(this, 5);
                    textView.setPadding(padding, padding, padding, padding);

                    textView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showShare(StringUtil.getShareUrl(truename));
                        }
                    });
                    bottomMenu.addView(textView, textViewParams);
                }
                List<ImgTypeEntity> imgTypeList = pair.getImgTypeList();
                // Without image types nothing is toggled, so the menu stays hidden even if a share
                // button was added.
                if (imgTypeList != null && imgTypeList.size() > 0)
                {
                    bottomMenu
                            .bind(ScanAndPlayActivity.this,
                                    truename,
                                    (String) ResourceMap.getARAssets(truename).keySet().toArray()[position]);
                    for (ImgTypeEntity entity : imgTypeList)
                    {
                        int imgTypeId = entity.getId();
                        String text = entity.getName();
                        // Type id 8 adds one item per CARD_TITLE entry, each with the matching
                        // CARD_RES_ID icon, instead of a single item.
                        if (imgTypeId == 8)
                        {
                            for (int index = 0; index < ScanBottomMenu.CARD_TITLE.length; index++)
                            {
                                bottomMenu.addItem(entity,
                                        ScanBottomMenu.CARD_RES_ID[index],
                                        ScanBottomMenu.CARD_TITLE[index]);
                            }
                        }
                        else
                        {
                            bottomMenu.addItem(entity,
                                    bottomMenu.imgTypeIdsArray.get(imgTypeId), text);
                        }

                    }
                    // Toggles the menu into view, then toggles it back out after 3000 ms.
                    bottomMenu.toggle();
                    bottomMenu.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            bottomMenu.toggle();
                        }
                    }, 3000);
                }

            }
        }
    }

    /**
     * 一键分享
     *
     * @param videoShareUrl
     */
    private void showShare(String videoShareUrl)
    {
        // Builds the share dialog with a title, links, the app name as the site and the given
        // share URL as the text, then shows it.
        OnekeyShare oks = new OnekeyShare();
        // 关闭SSO授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.scanvendor.example");
        // text是分享文本
        oks.setText(videoShareUrl);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www2.scanvendor.example");

        // 启动分享GUI
        oks.show(this);
    }

    public void dismissScanBottomMenu()
    {
        ScanBottomMenu bottomMenu = (ScanBottomMenu) findViewById(R.id.menu_scan_bottom);
        // A visible menu is toggled out; any other state is forced to GONE, which showBottomMenu
        // requires before it rebuilds.
        if (bottomMenu.getVisibility() == View.VISIBLE)
        {
            bottomMenu.toggle();
        }
        else
        {
            bottomMenu.setVisibility(View.GONE);
        }
    }

    private void toLvyouActivity(String ackBack)
    {
        Bundle bundle = new Bundle();
        if (StringUtil.notNullOrEmpty(ackBack))
        {
        }
    }


    /**
     * Per-frame AR update callback; nothing is done per frame.
     */
    @Override
    public void onQCARUpdate(State state)
    {
    }

    private String getStatusDescString(int code)
    {
        // Example: -3 gives the no-network description, and an unlisted code such as 0 gives the
        // unknown description.
        if (code == UPDATE_ERROR_AUTHORIZATION_FAILED)
        {
            return getString(R.string.UPDATE_ERROR_AUTHORIZATION_FAILED_DESC);
        }
        if (code == UPDATE_ERROR_PROJECT_SUSPENDED)
        {
            return getString(R.string.UPDATE_ERROR_PROJECT_SUSPENDED_DESC);
        }
        if (code == UPDATE_ERROR_NO_NETWORK_CONNECTION)
        {
            return getString(R.string.UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC);
        }
        if (code == UPDATE_ERROR_SERVICE_NOT_AVAILABLE)
        {
            return getString(R.string.UPDATE_ERROR_SERVICE_NOT_AVAILABLE_DESC);
        }
        if (code == UPDATE_ERROR_UPDATE_SDK)
        {
            return getString(R.string.UPDATE_ERROR_UPDATE_SDK_DESC);
        }
        if (code == UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE)
        {
            return getString(R.string.UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_DESC);
        }
        if (code == UPDATE_ERROR_REQUEST_TIMEOUT)
        {
            return getString(R.string.UPDATE_ERROR_REQUEST_TIMEOUT_DESC);
        }
        if (code == UPDATE_ERROR_BAD_FRAME_QUALITY)
        {
            return getString(R.string.UPDATE_ERROR_BAD_FRAME_QUALITY_DESC);
        }
        return getString(R.string.UPDATE_ERROR_UNKNOWN_DESC);
    }


    private String getStatusTitleString(int code)
    {
        // Uses the same code order as getStatusDescString, but returns the title resources.
        if (code == UPDATE_ERROR_AUTHORIZATION_FAILED)
        {
            return getString(R.string.UPDATE_ERROR_AUTHORIZATION_FAILED_TITLE);
        }
        if (code == UPDATE_ERROR_PROJECT_SUSPENDED)
        {
            return getString(R.string.UPDATE_ERROR_PROJECT_SUSPENDED_TITLE);
        }
        if (code == UPDATE_ERROR_NO_NETWORK_CONNECTION)
        {
            return getString(R.string.UPDATE_ERROR_NO_NETWORK_CONNECTION_TITLE);
        }
        if (code == UPDATE_ERROR_SERVICE_NOT_AVAILABLE)
        {
            return getString(R.string.UPDATE_ERROR_SERVICE_NOT_AVAILABLE_TITLE);
        }
        if (code == UPDATE_ERROR_UPDATE_SDK)
        {
            return getString(R.string.UPDATE_ERROR_UPDATE_SDK_TITLE);
        }
        if (code == UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE)
        {
            return getString(R.string.UPDATE_ERROR_TIMESTAMP_OUT_OF_RANGE_TITLE);
        }
        if (code == UPDATE_ERROR_REQUEST_TIMEOUT)
        {
            return getString(R.string.UPDATE_ERROR_REQUEST_TIMEOUT_TITLE);
        }
        if (code == UPDATE_ERROR_BAD_FRAME_QUALITY)
        {
            return getString(R.string.UPDATE_ERROR_BAD_FRAME_QUALITY_TITLE);
        }
        return getString(R.string.UPDATE_ERROR_UNKNOWN_TITLE);
    }

    private void showErrorDialog(String content)
    {
        // Shows the message as a DialogToast with a duration of 3500.
        DialogToast.makeText(this, content, 3500).show();
    }

    /**
     * Click handler wired from the layout. Scan text and the inner frame restart scanning, back
     * closes the screen, message opens the browse screen and share shares the current truename.
     */
    public void menuClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_menu:

                break;
            case R.id.txt_scan:
            case R.id.inner_frame:
                startScan();
                break;// 恢复进行扫描
            case R.id.img_sidebar:
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_message:
                startActivity(new Intent(ScanAndPlayActivity.this, BrowseActivity.class));
                break;
            case R.id.menu_share:
                ShareUtil.showShare(ScanAndPlayActivity.this, truename);
                break;
            default:
                break;
        }
    }

    private void startScan()
    {
        // Works only once the renderer exists. It hides the scan frame, resumes recognition and
        // saves battery-save off, so batteryConfigLoad restores this choice next time.
        if (mRenderer != null)
        {
            ((RelativeLayout) findViewById(R.id.scanframe)).setVisibility(View.INVISIBLE);
            mRenderer.mIsActive = true;
            findViewById(R.id.txt_tomenu).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_tomenu).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    stopScan();
                }
            });
            SettingsSPUtil.setSaveBatteryMode(this, false);
        }
    }

    private void stopScan()
    {
        // The reverse of startScan: it shows the scan frame, pauses recognition and saves
        // battery-save on.
        if (mRenderer != null)
        {
            RelativeLayout scanFrame = (RelativeLayout) findViewById(R.id.scanframe);
            scanFrame.setVisibility(View.VISIBLE);
            scanFrame.requestLayout();
            mRenderer.mIsActive = false;
            findViewById(R.id.txt_tomenu).setVisibility(View.INVISIBLE);
            SettingsSPUtil.setSaveBatteryMode(this, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes the screen, and the event is still passed to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        { // 按下事件
            if (keyCode == KeyEvent.KEYCODE_BACK)
            { // 按下了返回键
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Close icon found in startDisplay; every closeHandler message that changes it checks or needs
     * it non-null.
     */
    ImageView imgView;

    /**
     * 添加关闭Imgview
     */
    private Handler closeHandler = new Handler()
    {
        // Message 0 shows the close icon for the target in obj; tapping it hides the menu, unloads
        // a fake-fullscreen player to NOT_READY and clears the renderer's lastTarget. Message 1
        // resumes recognition, 2 applies the visibility in obj, and 3 hides the bottom menu.
        public void handleMessage(Message msg)
        {
            if (msg.what == 0)
            {
                final int currentTarget = (Integer) msg.obj;
                setCloseViewVisibility(View.VISIBLE);// 如果没有被添加的话
                imgView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        setCloseViewVisibility(View.GONE);
                        dismissScanBottomMenu();
                        VideoPlayerHelper helper = mVideoPlayerHelper[currentTarget];
                        if (helper != null && (mVideoPlayerHelper[currentTarget].getStatus() == MEDIA_STATE.FAKE_FULLSCREEN ||
                                mVideoPlayerHelper[currentTarget].getStatus() == MEDIA_STATE.FAKE_FULLSCREEN_TO_COVER_IMG))
                        {
                            mVideoPlayerHelper[currentTarget].unload();
                            mVideoPlayerHelper[currentTarget].setStatus(MEDIA_STATE.NOT_READY);
                        }
                        mRenderer.lastTarget = -1;
                    }
                });
            }
            else if (msg.what == 1)
            {
                // 重新激活渲染
                mRenderer.mIsActive = true;
            }
            else if (msg.what == 2)
            {
                if (imgView != null)
                {
                    imgView.setVisibility((Integer) msg.obj);
                }
            }
            else if (msg.what == 3)
            {
                dismissScanBottomMenu();// 当targetLost时也要让BottomMenu消失
            }
        }

        ;
    };

    public void addCloseView(final int currentTarget)
    {
        // Posts only while the icon is not visible, so repeated calls for the same target do not
        // pile up click handlers.
        if (imgView != null && imgView.getVisibility() != View.VISIBLE)
        {
            closeHandler.obtainMessage(0, currentTarget).sendToTarget();
        }
    }

    public void setCloseViewVisibility(int visibility)
    {
        // Posts the change instead of setting it directly, so the handler's thread applies it even
        // when the caller runs on another thread.
        if (imgView != null)
        {
            closeHandler.obtainMessage(2, visibility).sendToTarget();
        }
    }


    AlertDialog waittingDialog;

}
