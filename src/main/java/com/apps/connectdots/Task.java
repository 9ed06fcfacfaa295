package com.apps.connectdots;

import android.content.Context;

/**
 * Contains all the information needed to complete a puzzle
 */
public class Task {
	private int mImageResource, mAudioResource;
	private String mBackground;
	private int[][] mDots;

	/**
	 * The dots array is stored as passed, not copied, so later changes by the caller show through
	 * getDots.
	 */
	public Task(int imageResource, String background, int audioResource, int[][] dots) {
		mImageResource = imageResource;
		mBackground = background;
		mAudioResource = audioResource;
		mDots = dots;
	}

	/**
	 * 
	 * @return The resource id of the audio sound
	 */
	public int getAudioResource() {
		return mAudioResource;
	}

	/**
	 * 
	 * @return The resource id of the background
	 */
	public int getBackgroundResource(Context context) {
		// The stored background name gets a "_bg" suffix before lookup, so "forest" resolves as
		// "forest_bg".
		return DrawableUtils.getDrawableResourceByResolution(context.getResources(), mBackground+"_bg");
	}

	/**
	 * 
	 * @return The dots that define the puzzle shape
	 */
	public int[][] getDots() {
		return mDots;
	}

	/**
	 * 
	 * @return The resource id of the puzzle image
	 */
	public int getImageResource() {
		return mImageResource;
	}

}
