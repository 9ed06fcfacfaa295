/*
 * Process-wide sound cache. The first getInstance call builds a SoundPool with up to four streams
 * and, by raw resource name, preloads correct1 to correct28, n1 to n52 and each letter, keyed by
 * name; later calls reuse that instance and its first context. play looks a key up, by default
 * pausing the most recently started stream first, and unknown keys play nothing.
 */
package com.apps.connectdots;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

public class SoundManager {
    private static final String TASK_AUDIO_PREFIX = "task_audio_id_";
    private static final int MAX_NUMBER = 52;
    private static final int REPLICAS_COUNT = 28;
    private static final Random RANDOM = new Random();
    private static SoundManager mInstance;
    private Context mContext;
    /**
     * Only the latest stream id is kept, so autoPause stops just the most recent sound.
     */
    private int mStreamId;
    private HashMap mSoundPoolMap = new HashMap();
    private SoundPool mSoundPool;

    private SoundManager(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        for (int i = 1; i <= REPLICAS_COUNT; i++) {
            addSound("correct" + i);
        }
        CaptionStrategy strategy = new NumbersCationStrategy(1, 1);
        for (int i = 0; i < MAX_NUMBER; i++) {
            // Offset 1 and step 1 give keys n1 through n52 for indices 0 to 51.
            addSound(strategy.getSoundName(i));
        }
        for (String letter : LettersCaptionStrategy.LETTERS) {
            addSound(letter);
        }
    }

    private void addSound(String key) {
        addSound(key, mContext.getResources().getIdentifier("connect.dots.kids:raw/" + key, null, null));
    }

    private void addSound(String key, int resId) {
        // An existing key is never loaded again, so registering the same task audio twice adds
        // nothing.
        if (!mSoundPoolMap.containsKey(key)) {
            mSoundPoolMap.put(key, mSoundPool.load(mContext, resId, 1));
        }
    }

    private void doPlay(String key) {
        if (mSoundPoolMap.containsKey(key)) {
            mStreamId = mSoundPool.play((Integer) mSoundPoolMap.get(key), 0.99f, 0.99f, 1, 0, 1.0f);
        }
    }

    public static SoundManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SoundManager(context);
        }
        return mInstance;
    }

    public void addTaskAudio(int resId) {
        // Task audio is keyed by the prefix followed by its resource id number.
        addSound(TASK_AUDIO_PREFIX + resId, resId);
    }

    public void autoPause() {
        if (mSoundPool != null) {
            mSoundPool.pause(mStreamId);
        }
    }

    public void play(String key) {
        play(key, true);
    }

    public void play(String key, boolean pause) {
        if (pause) {
            autoPause();
        }
        doPlay(key);
    }

    public void playReplica() {
        // nextInt(28) + 1 picks one of correct1 to correct28.
        play("correct" + (RANDOM.nextInt(REPLICAS_COUNT) + 1));
    }

    public void playTaskAudio(int resId) {
        play(TASK_AUDIO_PREFIX + resId);
    }
}
