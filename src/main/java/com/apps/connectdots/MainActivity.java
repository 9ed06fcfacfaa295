/*
 * Hosts the game screen. On resume it restores the saved task index and the caption and sound
 * settings, builds the SoundManager on a background thread behind a splash screen, then sizes the
 * drawing area and shows the task's dots in DrawView. As the TaskListener, it hides the navigation
 * buttons when a stroke starts; when the dots are completed, it fades the drawing into the task
 * picture and plays sounds on delayed callbacks. The previous and next buttons wrap around the
 * task list, the index is saved on pause, and leaving through home or back may first show an
 * interstitial ad.
 */
package com.apps.connectdots;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import connect.dots.kids.R;

import java.util.List;

public class MainActivity extends Activity implements TaskListener {
    private static final String TASK_INDEX_KEY = "task_index_3";
    private static final int SPLASH_SCREEN_DELAY = 1500;
    private static final int REPLICA_DELAY = 500;
    private static final int ANIMATION_DELAY = 2200;
    private static final int ANIMATION_DURATION = 2000;
    private static final float MAX_DRAW_AREA_WIDTH = 1250f;
    private static final float MAX_DRAW_AREA_HEIGHT = 750f;
	private static final int MAX_WIDTH = 1800;
	private static final int MIN_WIDTH = 1250;
	private static final int MIN_HEIGHT = 750;

    private DrawView mDrawView;
    private ImageView mImageView;
    private ImageView mBg;
    private FrameLayout mContainer;

    /**
     * Tasks from TaskFactory. The index helpers take a modulo by its size, so an empty list would
     * make them divide by zero.
     */
    private List mTasks;
    private int mTaskIndex;
    /**
     * Stays null until the background thread builds it; the delayed callbacks and showTask check
     * for null and skip sound until then.
     */
    private SoundManager mSoundManager;

    private View mPrevButton;
    private View mNextButton;
    private View mHomeButton;

    private SharedPreferences mPreferences;
    private Handler mHandler;
    private View mSplashScreen;

    private AlphaAnimation createAnimation(int fromAlpha, int toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        // Fill-after keeps the end alpha, so a faded-out DrawView stays invisible until showTask
        // clears the animation. Each fade runs 2000 ms after a 500 ms offset.
        animation.setFillAfter(true);
        animation.setDuration(ANIMATION_DURATION);
        animation.setStartOffset(500);
        return animation;
    }

    private void decreaseIndex() {
        // Adding the size first avoids a negative remainder: index 0 of 10 tasks gives (-1 + 10) %
        // 10 = 9.
        mTaskIndex = ((mTaskIndex - 1) + mTasks.size()) % mTasks.size();
    }

    private CaptionStrategy getCaptionStrategy() {
        CaptionStrategy captionStrategy;
        // The caption preference defaults to numbers. The sequence preference holds offset,step,
        // so 1,1 yields 1, 2, 3 and 5,5 yields 5, 10, 15. A value without two integers throws
        // while parsing.
        String caption = mPreferences.getString("caption", "numbers");
        if (caption.equals("numbers")) {
            String[] values =mPreferences.getString("sequence" , "1,1").split(",");
            captionStrategy = new NumbersCationStrategy(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
        } else {
            // Any other caption value selects letters, in upper case only for upper_case.
            captionStrategy = new LettersCaptionStrategy(caption.equals("upper_case"));
        }
        return captionStrategy;
    }

    private Task getCurrentTask() {
        return (Task) mTasks.get(mTaskIndex);
    }

    private void hideNavigationButtons() {
        mPrevButton.setVisibility(View.GONE);
        mNextButton.setVisibility(View.GONE);
        mHomeButton.setVisibility(View.GONE);
    }

    private void increaseIndex() {
        // The last index wraps to the first; for example, 9 of 10 gives 0.
        mTaskIndex = (mTaskIndex + 1) % mTasks.size();
    }

    private void initSoundManagerAndShowTask() {
        mBg.setImageResource(getCurrentTask().getBackgroundResource(this));
        // Building the SoundManager preloads every sound, so it runs off the UI thread. mHandler
        // was created on the UI thread, so the posted work returns there.
        new Thread() {
            @Override
            public void run() {
                mSoundManager = SoundManager.getInstance(MainActivity.this);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1500 ms after loading ends. Sizing must come before showTask,
                        // because DrawView.reset builds its paints and dot positions with the
                        // scaling ratio.
                        mSplashScreen.setVisibility(View.GONE);
                        setupDimensions();
                        showTask();
                        showNavigationButtons();
                    }
                }, SPLASH_SCREEN_DELAY);
            }
        }.start();
    }

    private boolean isSoundEnabled() {
        return mPreferences.getBoolean("sound_enabled", true);
    }

    private void nameImage(final int taskIndex) {
        // Runs 2200 ms later, and only if the player has not switched tasks in the meantime; it
        // plays the audio that showTask registered for the task.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (taskIndex == mTaskIndex) {
                    Task task = (Task) mTasks.get(taskIndex);
                    if (mSoundManager != null && mPreferences.getBoolean("voice_for_image_enabled", true)) {
                        mSoundManager.playTaskAudio(task.getAudioResource());
                    }
                }
            }
        }, ANIMATION_DELAY);
    }

    private void registerNavigationButtonListeners() {
        mPrevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPreviousTask();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNextTask();
            }
        });

        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home leaves the game and offers the interstitial first.
                displayInterstitial();
                finish();
            }
        });
    }

    private void releaseResources() {
        // Drops the previous picture before the next one is set.
        mImageView.setImageDrawable(null);
        System.gc();
    }

    private void setupDimensions() {
        int width = mBg.getWidth();
        int height = mBg.getHeight();

        // Sizes from 1250x750 up to 1800 wide keep the current ratio. Other sizes scale a 1250x750
        // area to fit: 800x480 gives min(0.64, 0.64) = 0.64 and an 800x480 container, while
        // 480x320 uses a fixed 0.41, giving 512x307.
        if ((width < MIN_WIDTH || height < MIN_HEIGHT) || (width > MAX_WIDTH)) {                                                                                                
        	float ratio = 0;
        	if (width == 480 && height == 320) {
        		ratio = 0.41f;
        	} else {
        		ratio = Math.min(width / MAX_DRAW_AREA_WIDTH, height / MAX_DRAW_AREA_HEIGHT);
        	}
    		width = (int) (ratio * MAX_DRAW_AREA_WIDTH);
    		height = (int) (ratio * MAX_DRAW_AREA_HEIGHT);
            // The resized container is centred in its parent.
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            mDrawView.setScalingRatio(ratio);
		}
		
    }

    private void showNavigationButtons() {
        mPrevButton.setVisibility(View.VISIBLE);
        mNextButton.setVisibility(View.VISIBLE);
        mHomeButton.setVisibility(View.VISIBLE);
    }

    private void showNextTask() {
        increaseIndex();
        showTask();
    }

    private void showPreviousTask() {
        decreaseIndex();
        showTask();
    }

    private void showTask() {
        Task task = getCurrentTask();
        // reset restarts the puzzle, and clearing the fade animation makes the drawing visible
        // again after a completed task.
        mDrawView.reset(task.getDots());
        mDrawView.clearAnimation();
        mDrawView.requestFocus();
        releaseResources();
        mBg.setImageResource(task.getBackgroundResource(this));
        mImageView.setImageResource(task.getImageResource());
        // The picture stays hidden until the dots are completed.
        mImageView.setVisibility(View.GONE);
        mImageView.clearAnimation();
        if (mSoundManager != null) {
            // Registering the task audio here lets nameImage and the picture click play it;
            // SoundManager ignores a key it already holds.
            mSoundManager.addTaskAudio(task.getAudioResource());
        }
    }

    private void storeTaskIndex() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(TASK_INDEX_KEY, mTaskIndex);
        // commit writes synchronously, so the index is stored before the pause completes.
        editor.commit();
    }

    private void toggleNavigation() {
        // The previous button's visibility stands for all three buttons, which this class only
        // shows or hides together.
        if (mPrevButton.getVisibility() == View.VISIBLE) {
            hideNavigationButtons();
        } else {
            showNavigationButtons();
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mHandler = new Handler();
		mTasks = new TaskFactory(this).createTasks();
        mImageView = (ImageView) findViewById(R.id.image);
        mBg = (ImageView) findViewById(R.id.bg);
        mDrawView = (DrawView) findViewById(R.id.draw_view);
        mDrawView.setTaskListener(this);
        mContainer = (FrameLayout) findViewById(R.id.task_container);
        mPrevButton = findViewById(R.id.prev_button);
        mNextButton = findViewById(R.id.next_button);
        mHomeButton = findViewById(R.id.home_button);
        registerNavigationButtonListeners();
        // Tapping the revealed picture replays the task's name audio.
        mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Task task = (Task) mTasks.get(mTaskIndex);
				mSoundManager.playTaskAudio(task.getAudioResource());
			}
		});
        mSplashScreen = findViewById(R.id.splash_screen);
        // The splash background is chosen by screen resolution.
        mSplashScreen.setBackgroundResource(DrawableUtils.getDrawableResourceByResolution(getResources(), "kids_bg"));    
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Create the interstitial
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        
         // Create ad request
         AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        
    }
    private InterstitialAd interstitial;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Search is consumed with no action. A back press first reveals hidden navigation, and a
    	// back press with navigation showing leaves, offering the interstitial first; other keys
    	// get the default handling.
    	if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mHomeButton.getVisibility() != View.VISIBLE) {
                showNavigationButtons();
            } else {
            	displayInterstitial();
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    	
        return true;
    }

    public void onNewTask() {
        increaseIndex();
        showTask();
    }

    @Override
    protected void onPause() {
        // Saving on pause keeps the current task across restarts, and onResume reads it back.
        storeTaskIndex();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Preparing the options menu toggles the navigation buttons.
        toggleNavigation();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTaskIndex = mPreferences.getInt(TASK_INDEX_KEY, 0);
        // Falls back to the first task when the stored index is past the end of the list, for
        // example 12 with 10 tasks.
        if (mTaskIndex >= mTasks.size()) {
            mTaskIndex = 0;
        }
        // Settings are read again on every resume, so changes made elsewhere take effect.
        mDrawView.setCaptionStrategy(getCaptionStrategy());
        mDrawView.setSoundEnabled(isSoundEnabled());
        // With the field cleared, the branch below always runs: every resume hides the buttons and
        // repeats the load-and-show sequence, and sound stays off until the thread sets the field
        // again.
        mSoundManager = null;
        if (mSoundManager == null) {
            hideNavigationButtons();
            initSoundManagerAndShowTask();
        }
    }

    public void onTaskCompleted() { 
        // The drawing fades out while the picture fades in, each over 2000 ms after a 500 ms
        // offset.
        mDrawView.startAnimation(createAnimation(1, 0));
        mImageView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(createAnimation(0, 1));
        // After 500 ms a random replica sound may play. The image name follows 2200 ms later, at
        // 2700 ms, after both fades have ended at 2500 ms.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (mSoundManager != null && mPreferences.getBoolean("sound_on_appearing_enabled", true)) {
                    mSoundManager.playReplica();
                }
                nameImage(mTaskIndex);
                showNavigationButtons();
            }
        }, REPLICA_DELAY);
    }

	@Override
	public void onTaskStarted() {
		// A new stroke hides the navigation while drawing.
		hideNavigationButtons();
	}
	
	public void displayInterstitial() {
	  // Nothing happens until the ad has loaded. Once it has, the ad is shown only if the stored
	  // counter is 0, and 1 is stored whether or not it was shown, so later calls skip it.
	  if (interstitial.isLoaded()) {
		  
		  //Creando el Contador
			SharedPreferences settings = getSharedPreferences("AdContador", MODE_PRIVATE);
		    int contador = settings.getInt("gameAd", 0);
		    
		  
		    if(contador == 0){
		       interstitial.show();
		    }
		    
		  	// mark the interstitial as shown
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("gameAd", 1);
			editor.commit();
	    }
	  }
}
