/*
 * Runs a full-screen slideshow over the image list passed in the intent, with looping background
 * music and a wake lock keeping the screen on. A mode number from 0 to 5 picks the transition.
 * rollHandler calls playAnimation, and each mode then keeps itself going through delayed handler
 * messages and animation listener callbacks that advance picIndex and reload img1 and img2. The
 * shared enterAnimation and exitAnimation objects are rebuilt for each mode, and their listeners
 * are swapped before each start. A strong shake tears down the running mode through
 * aboartAnimation before switchRandom starts a different one. onPause releases the music, the
 * sensor listener and the wake lock, and aborts the mode.
 */
package com.Brilatix.MagicScan.app.weixiangce;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.activity.BaseActivity;
import com.Brilatix.MagicScan.util.DisplayUtil;
import com.Brilatix.MagicScan.util.FileUtil;
import com.Brilatix.MagicScan.util.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ShowSlideActivity extends BaseActivity implements
		InterpolatedTimeListener, SensorEventListener {
	FixedWidthImageView img1, img2;
	/**
	 * -1 means no start position has been read yet, so onResume takes the intent's "index" only
	 * once and a resumed slideshow continues where it left off. The value can briefly reach picLen
	 * before the update methods wrap it, because getBitmap applies the modulo itself.
	 */
	int picIndex = -1;
	/**
	 * Milliseconds per transition and per rotation cycle. The 4000 default is replaced in
	 * onCreate.
	 */
	int timeStep = 4000;
	/**
	 * Set by playAnimation and cleared by interpolatedTime, so the rotation modes swap images only
	 * once per cycle.
	 */
	boolean freshFlag = true;
	Animation enterAnimation, exitAnimation;
	MediaPlayer player;
	/**
	 * Current transition mode: the case number that both playAnimation and aboartAnimation switch
	 * on.
	 */
	int random = 0;
	/**
	 * Exclusive bound passed to Random.nextInt, so every drawn mode falls in 0 to 5.
	 */
	final int ANIMATION_LEN = 6;
	private List<ImageEntity> imgList;
	private Vibrator mVibrator = null;
	int picLen;
	private SensorManager manager;
	PowerManager.WakeLock wakeLock;
	PageWidget pageWidget;

	private OnClickListener finishClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ShowSlideActivity.this.finish();
		}
	};
	/**
	 * Each message replays the current mode. The rotation modes post it again after timeStep,
	 * which forms their loop.
	 */
	Handler rollHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			playAnimation(random);
		}
	};

	Handler prepareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slideview);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "mylock");
		// StringUtil.getDang is scaled by 1000 to milliseconds: 3 becomes 3000, and 2.5 becomes
		// 2500 after the int cast.
		this.timeStep = (int) (1000 * StringUtil.getDang(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is read again on every resume. An empty list shows a dialog whose button
		// finishes the activity, and then no sensor listener, music or loop is started.
		imgList = getIntent().getParcelableArrayListExtra("imgList");
		picLen = imgList.size();
		if (picLen == 0) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.noti))
					.setMessage(getString(R.string.ani_nopic))
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();
		} else {
			manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			manager.registerListener(this,
					manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			if (picIndex == -1)
				picIndex = getIntent().getIntExtra("index", 0);
			initView();
		}
	}

	private void initView() {
		img1 = (FixedWidthImageView) findViewById(R.id.img_slide_1);
		img2 = (FixedWidthImageView) findViewById(R.id.img_slide_2);
		img1.setOnClickListener(finishClickListener);
		img2.setOnClickListener(finishClickListener);
		img1.setReqWidth(DisplayUtil.getScreenWidth(this));
		img2.setReqWidth(DisplayUtil.getScreenWidth(this));
		// Post-increment: img1 shows picIndex and img2 the next image. With 3 images and picIndex
		// 2, img1 gets image 2 and img2 gets image 0 through getBitmap's modulo, leaving picIndex
		// at 3.
		Bitmap bitmap = getBitmap(picIndex++);
		img1.setImageBitmap(bitmap);

		bitmap = getBitmap(picIndex);
		img2.setImageBitmap(bitmap);
		// nextInt(6) gives a mode from 0 to 5, and the empty rollHandler message starts it at
		// once.
		random = new Random().nextInt(ANIMATION_LEN);
		startMusic();
		rollHandler.sendEmptyMessage(0);
		// Acquired on every initView call, which also runs when page-turn mode is torn down.
		wakeLock.acquire();
	}

	private void prepareNextBitmap() {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;
		// a strong shake switches to another randomly chosen animation
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Together with the inner test this fires only when |x| exceeds 10 and |y| or |z| does
			// too: values (12, 3, 11) trigger a switch, while (3, 12, 12) do not.
			if ((Math.abs(values[0]) > 10 && Math.abs(values[1]) > 10)
					|| (Math.abs(values[1]) > 10 && Math.abs(values[2]) > 10)
					|| (Math.abs(values[2]) > 10)) {
				if (Math.abs(values[0]) > 10) {
					mVibrator.vibrate(200);
					// The teardown must run while random still holds the old mode, since
					// aboartAnimation switches on that field.
					aboartAnimation(random);
					int _random = new Random().nextInt(ANIMATION_LEN);
					switchRandom(_random);
				}
			}
		}
	}

	/**
	 * Draws again until the value differs from the current mode, so a shake always changes the
	 * transition. With six modes, each draw has a five-in-six chance of ending the recursion.
	 */
	private void switchRandom(int _random) {
		if (_random != random) {
			random = _random;
			playAnimation(random);
		} else {
			switchRandom(new Random().nextInt(ANIMATION_LEN));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopMusic();
		if (wakeLock != null) {
			// Turning off reference counting lets this single release free the lock, even after
			// several initView calls acquired it.
			wakeLock.setReferenceCounted(false);
			wakeLock.release();
		}
		// manager is set only after a non-empty list was resumed, so the teardown is skipped when
		// no slideshow ran.
		if (manager != null) {
			manager.unregisterListener(this);
			aboartAnimation(random);
		}
	}

	private void startMusic() {
		if (player == null) {
			// If this file exists but fails to load, it is deleted and the bundled sample track is
			// used instead, so later starts go straight to the sample.
			File mp3File = new File(StringUtil.getBG(this));

			if (mp3File.exists()) {
				player = new MediaPlayer();
				try {
					player.setDataSource(mp3File.getAbsolutePath());
					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					player = MediaPlayer.create(this, R.raw.sample);

					FileUtil.delete(mp3File.getAbsolutePath());
				}
			} else
				player = MediaPlayer.create(this, R.raw.sample);
			player.setLooping(true);
		}
		// initView can run again while the player is still going, and this guard keeps it from
		// restarting the track.
		if (!player.isPlaying())
			player.start();
	}

	private void stopMusic() {
		if (player != null) {
			player.stop();
			// Released and nulled so the next startMusic builds a new player.
			player.release();
			player = null;
		}
	}

	private void updateFanyeImageView() {
		// Wraps before reading two images. With 3 images and picIndex 2, picIndex becomes 0, the
		// pages get images 0 and 1, and picIndex ends at 1.
		if (picIndex + 1 >= picLen)
			picIndex = (picIndex + 1) % picLen;
		MyLog.e("picIndex is " + picIndex);
		pageWidget.setBitmaps(ImageLoader.getInstance().loadImageSync(
				imgList.get(picIndex++).getImgUrl()), ImageLoader.getInstance()
				.loadImageSync(imgList.get(picIndex).getImgUrl()));
	}

	private void updateRoationImageView() {
		// img1 gets picIndex and img2 the next image; the second load of img2 reads picIndex %
		// picLen directly. With 3 images and picIndex 2, they show images 2 and 0, then picIndex
		// wraps from 3 to 0.
		img1.setImageBitmap(getBitmap(picIndex++));
		img2.setImageBitmap(getBitmap(picIndex));
		img2.setImageBitmap(ImageLoader.getInstance().loadImageSync(
				imgList.get(picIndex % picLen).getImgUrl()));
		if (picIndex >= picLen)
			picIndex = picIndex % picLen;
	}

	private void updateAlPhaImageView() {
		// Reads picIndex modulo picLen before incrementing, then wraps: with 3 images, picIndex 2
		// shows image 2 and becomes 0.
		img1.setImageBitmap(ImageLoader.getInstance().loadImageSync(
				imgList.get(picIndex++ % picLen).getImgUrl()));
		if (picIndex >= picLen)
			picIndex = picIndex % picLen;
	}

	/**
	 * The parameter shadows the field, and callers pass the field. Modes 0 and 3 start rotation
	 * loops after 1 s, 1 and 2 alternate an enter and exit on img1's parent, 4 and 5 pass a slide
	 * back and forth between img1's and img2's parents, and 6 turns pages.
	 */
	private void playAnimation(int random) {
		// Lets interpolatedTime swap images once during the next rotation.
		freshFlag = true;
		switch (random) {
		case 0:
			rotationHorizonHandler.sendEmptyMessageDelayed(1, 1000);
			break;

		case 1:
			enterAnimation = AnimationUtils
					.loadAnimation(this, R.anim.fade_in);
			enterAnimation.setDuration(timeStep);
			// When the enter ends, beginAnimationListener queues the exit one second later through
			// scaleHandler. The exit's end loads the next image and restarts the enter.
			enterAnimation.setAnimationListener(beginAnimationListener);
			exitAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			exitAnimation.setDuration(timeStep);
			exitAnimation.setAnimationListener(endAnimationListener);
			((View) img1.getParent()).startAnimation(enterAnimation);
			break;

		case 2:
			enterAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
			enterAnimation.setDuration(timeStep);
			enterAnimation.setAnimationListener(beginAnimationListener);
			exitAnimation = AnimationUtils
					.loadAnimation(this, R.anim.scale_out);
			exitAnimation.setDuration(timeStep);
			exitAnimation.setAnimationListener(endAnimationListener);
			((View) img1.getParent()).startAnimation(enterAnimation);
			break;

		case 3:
			rotationVerticalHandler.sendEmptyMessageDelayed(1, 1000);
			break;

		case 4:
			// After initView this moves past img2's image, so the first reload after img1 exits
			// fetches the image that follows it.
			picIndex++;
			enterAnimation = AnimationUtils.loadAnimation(this,
					R.anim.translate_in);
			enterAnimation.setDuration(timeStep);
			// img1 shows on start, and its exit is queued 2 s after the enter ends. That exit's
			// start makes translateImg2Handler enter img2, and the img2 listeners mirror the chain
			// back to img1.
			enterAnimation.setAnimationListener(beginImg1AnimationListener);
			exitAnimation = AnimationUtils.loadAnimation(this,
					R.anim.translate_out);
			exitAnimation.setDuration(timeStep);
			exitAnimation.setAnimationListener(endImg1AnimationListener);
			((View) img1.getParent()).startAnimation(enterAnimation);
			break;

		case 5:
			picIndex++;
			enterAnimation = AnimationUtils.loadAnimation(this,
					R.anim.push_down_in);
			enterAnimation.setDuration(timeStep);
			enterAnimation.setAnimationListener(beginImg1AnimationListener);
			exitAnimation = AnimationUtils.loadAnimation(this,
					R.anim.push_down_out);
			exitAnimation.setDuration(timeStep);
			exitAnimation.setAnimationListener(endImg1AnimationListener);
			((View) img1.getParent()).startAnimation(enterAnimation);
			break;

		case 6:
			// page-turn mode: swap in the page widget layout on first use
			if (pageWidget == null) {
				// Steps back one image. The post-increment in the second load reads the same
				// index, so both pages get that image and picIndex returns to its earlier value.
				picIndex--;
				RelativeLayout viewHolder = (RelativeLayout) getLayoutInflater()
						.inflate(R.layout.turnpage, null);
				pageWidget = (PageWidget) viewHolder
						.findViewById(R.id.pagewidget);
				pageWidget.setBitmaps(ImageLoader.getInstance().loadImageSync(
						imgList.get(picIndex).getImgUrl()), ImageLoader
						.getInstance().loadImageSync(
								imgList.get(picIndex++).getImgUrl()));
				viewHolder.setGravity(Gravity.CENTER);
				// Replaces the slide layout, so img1 and img2 stay off screen until
				// aboartAnimation restores it.
				setContentView(viewHolder);
				fanHandler.sendEmptyMessageDelayed(1, 2000);
			} else {
				// Drops any pending page turn before queuing a new one a second out, so replays do
				// not stack turns.
				this.fanHandler.removeMessages(1);
				fanHandler.sendEmptyMessageDelayed(1, 1000);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Switches on the field random, not the argument, and tears down at once the loop that field
	 * selects, so none of it reaches the mode that starts next.
	 */
	private void aboartAnimation(int mode) {
		switch (random) {
		case 0:
			rollHandler.removeMessages(0);
			// Called directly rather than posted, so the rotation is cleared and its pending start
			// removed before the next mode begins.
			rotationHorizonHandler.handleMessage(rotationHorizonHandler.obtainMessage(2));
			break;

		case 1:
			// With no listeners attached, neither animation can queue the next step of the loop.
			enterAnimation.setAnimationListener(null);
			exitAnimation.setAnimationListener(null);
			((View) img1.getParent()).clearAnimation();
			// Message 2 cancels the exit that beginAnimationListener may have queued.
			scaleHandler.handleMessage(scaleHandler.obtainMessage(2));
			break;

		case 2:
			enterAnimation.setAnimationListener(null);
			exitAnimation.setAnimationListener(null);
			((View) img1.getParent()).clearAnimation();
			scaleHandler.handleMessage(scaleHandler.obtainMessage(2));
			break;

		case 3:
			rollHandler.removeMessages(0);
			rotationVerticalHandler.handleMessage(rotationVerticalHandler.obtainMessage(2));
			break;

		case 4:
		case 5:
			enterAnimation.setAnimationListener(null);
			exitAnimation.setAnimationListener(null);
			((View) img1.getParent()).clearAnimation();
			((View) img2.getParent()).clearAnimation();
			// the queued enter (3) and exit (4) steps go too, and img1 is shown again over img2
			translateImg1Handler.removeMessages(3);
			translateImg1Handler.removeMessages(4);
			translateImg2Handler.removeMessages(3);
			translateImg2Handler.removeMessages(4);
			((View) img1.getParent()).setVisibility(View.VISIBLE);
			((View) img2.getParent()).setVisibility(View.GONE);
			// Run synchronously like the other teardowns, clearing both views before the next mode
			// starts.
			translateImg1Handler.handleMessage(translateImg1Handler.obtainMessage(2));
			translateImg2Handler.handleMessage(translateImg2Handler.obtainMessage(2));
			break;

		case 6:
			this.fanHandler.removeMessages(1);
			// Nulled so a later page-turn start rebuilds the widget. initView restores the slide
			// views, restarts rollHandler and acquires the wake lock again.
			pageWidget = null;
			setContentView(R.layout.slideview);
			initView();
			break;
		default:
			break;
		}

	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// The rotation animations call this through setTimeListener. Past the halfway point of
		// each rotation, the images are swapped exactly once.
		if (freshFlag && interpolatedTime > 0.5f) {
			freshFlag = false;
			updateRoationImageView();
		}
	}

	Animation.AnimationListener beginAnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Holds the entered image for a second before the exit starts.
			scaleHandler.sendEmptyMessageDelayed(1, 1000);
		}
	};
	Animation.AnimationListener endAnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Loads the next image into img1, then restarts the enter animation so the cycle
			// repeats.
			updateAlPhaImageView();
			if (random == 1 || random == 2 || random == 4 || random == 5) {
				((View) img1.getParent()).startAnimation(enterAnimation);
			}
		}
	};

	Handler scaleHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 starts the exit. Message 2, sent by aboartAnimation, cancels a queued exit
			// and clears the running animation.
			if (msg.what == 1) {
				((View) img1.getParent()).startAnimation(exitAnimation);
			} else if (msg.what == 2) {
				scaleHandler.removeMessages(1);
				((View) img1.getParent()).clearAnimation();
			}
		}
	};

	Handler translateImg1Handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 3 makes img1 enter, 4 makes it exit, and 2 clears both views. The animations
			// are shared with img2, so the listener is set again before each start.
			if (msg.what == 3) {
				((View) img1.getParent()).setVisibility(View.VISIBLE);
				enterAnimation
						.setAnimationListener(beginImg1AnimationListener);
				((View) img1.getParent()).startAnimation(enterAnimation);
			} else if (msg.what == 4) {
				exitAnimation.setAnimationListener(endImg1AnimationListener);
				((View) img1.getParent()).startAnimation(exitAnimation);
			} else if (msg.what == 2) {
				((View) img1.getParent()).clearAnimation();
				((View) img2.getParent()).clearAnimation();
				removeMessages(1);
				removeMessages(2);
			}
		}
	};

	Handler translateImg2Handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Mirrors translateImg1Handler for img2 and hands control back to img1 through
			// endImg2AnimationListener.
			if (msg.what == 3) {
				enterAnimation
						.setAnimationListener(beginImg2AnimationListener);
				((View) img2.getParent()).setVisibility(View.VISIBLE);
				((View) img2.getParent()).startAnimation(enterAnimation);
			} else if (msg.what == 4) {
				exitAnimation.setAnimationListener(endImg2AnimationListener);
				((View) img2.getParent()).startAnimation(exitAnimation);
			} else if (msg.what == 2) {
				((View) img1.getParent()).clearAnimation();
				((View) img2.getParent()).clearAnimation();
				removeMessages(1);
				removeMessages(2);
			}
		}
	};

	Handler rotationHorizonHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The rotation pivots at the screen centre and runs on img1's grandparent.
				final float centerX = DisplayUtil.getScreenWidth(ShowSlideActivity.this) / 2.0f;
				final float centerY = DisplayUtil.getScreenHeight(ShowSlideActivity.this) / 2.0f;
				final RotateHorizonAnimation animation = new RotateHorizonAnimation(
						centerX, centerY, false);
				animation.setTimeListener(ShowSlideActivity.this);
				((View) img1.getParent().getParent()).startAnimation(animation);
				// Queues the next cycle after timeStep. aboartAnimation removes this message to
				// end the loop.
				rollHandler.sendEmptyMessageDelayed(0, timeStep);
			} else if (msg.what == 2) {
				((View) img1.getParent().getParent()).clearAnimation();
				removeMessages(1);
				removeMessages(2);
			}

		}
	};

	Handler rotationVerticalHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				final float centerX = DisplayUtil.getScreenWidth(ShowSlideActivity.this) / 2.0f;
				final float centerY = DisplayUtil.getScreenHeight(ShowSlideActivity.this) / 2.0f;
				final RotateVerticalAnimation animation = new RotateVerticalAnimation(
						centerX, centerY, false);
				animation.setTimeListener(ShowSlideActivity.this);
				((View) img1.getParent().getParent()).startAnimation(animation);
				// Same loop as the horizontal rotation: the next cycle is queued after timeStep
				// until aboartAnimation removes it.
				rollHandler.sendEmptyMessageDelayed(0, timeStep);
			} else if (msg.what == 2) {
				((View) img1.getParent().getParent()).clearAnimation();
				removeMessages(1);
				removeMessages(2);
			}
		}
	};

	Animation.AnimationListener beginImg1AnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			((View) img1.getParent()).setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Holds img1 on screen for 2 s before it exits.
			translateImg1Handler.sendEmptyMessageDelayed(4, 2000);
		}
	};

	Animation.AnimationListener endImg1AnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// img2 starts entering as img1 starts leaving, so the two transitions overlap.
			translateImg2Handler.sendEmptyMessage(3);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			((View) img1.getParent()).setVisibility(View.GONE);
			// img1 is hidden and given the next image, ready for its next enter.
			img1.setImageBitmap(getBitmap(picIndex++));
		}
	};

	Animation.AnimationListener beginImg2AnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			((View) img2.getParent()).setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			translateImg2Handler.sendEmptyMessageDelayed(4, 2000);
		}
	};

	Animation.AnimationListener endImg2AnimationListener = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// img1 starts entering as img2 starts leaving, closing the two-view loop.
			translateImg1Handler.sendEmptyMessage(3);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			((View) img2.getParent()).setVisibility(View.GONE);
			// img2 is hidden and given the next image, ready for its next enter.
			img2.setImageBitmap(getBitmap(picIndex++));
		}
	};
	int count = 0;

	public void onClick(View v) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	Handler downhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pageWidget.down(479, 799);
		};
	};

	Handler fanHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// Turns a page, queues the next turn 2 s later and loads the following pair.
				pageWidget.turnNext();
				fanHandler.sendEmptyMessageDelayed(1, 2000);
				updateFanyeImageView();
			} else if (msg.what == 2) {
				fanHandler.removeMessages(1);
				removeMessages(1);
				removeMessages(2);
			}
		};
	};

	// falls back to earlier images when a bitmap cannot be loaded
	private Bitmap getBitmap(int _index) {
		Bitmap bitmap = null;
		// A negative index or an empty list gives null. Index 5 with 3 images loads image 2; if
		// that fails, index 4 (image 1) is tried, and so on down to index 0, whose failure returns
		// null.
		if (_index >= 0 && picLen > 0) {
			bitmap = ImageLoader.getInstance().loadImageSync(
					imgList.get(_index % picLen).getImgUrl());
			if (bitmap == null && _index > 0) {
				bitmap = getBitmap(_index - 1);
			}
		}
		return bitmap;
	}
}
