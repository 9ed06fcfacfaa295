/*
 * Builds the puzzle list from a JSON asset picked by a stored counter and the device language.
 * createTasks opens that asset, reads it whole through readText and parses it as an array. Each
 * object's "name" is resolved to a drawable id and a raw id, "bg" is kept as a string, and "dots"
 * becomes coordinate pairs through createDots. Failing to open or parse the file throws a
 * RuntimeException, while a bad entry is only skipped.
 */
package com.apps.connectdots;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates tasks (puzzles) by reading an asset file (e.g. tasks_1.json) and
 * parsing it.
 */
public final class TaskFactory {
	private Context mContext;

	public TaskFactory(Context context) {
		this.mContext = context;
	}

	private int[][] createDots(JSONArray dotsArray) throws JSONException {
		int[][] dots = new int[dotsArray.length()][];
		for (int i = 0; i < dots.length; i++) {
			// Only the first two numbers of each inner array are kept; a pair with fewer than two
			// throws JSONException.
			int[] intArray = { dotsArray.getJSONArray(i).getInt(0), dotsArray.getJSONArray(i).getInt(1) };
			dots[i] = intArray;
		}
		return dots;
	}

	private int getDrawableId(String drawableName) {
		try {
			// getIdentifier returns 0 rather than throwing when no resource has this name.
			return this.mContext.getResources().getIdentifier("connect.dots.kids:drawable/" + drawableName, null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int getRawId(String name) {
		try {
			return this.mContext.getResources().getIdentifier("connect.dots.kids:raw/" + name, null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String readText(InputStream inputStream) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024 * 10];
		int len;
		try {
			while ((len = inputStream.read(buf)) != -1) {
				byteArrayOutputStream.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure yields null instead of text.
			return null;
		}
		try {
			byteArrayOutputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bytes are decoded with the platform's default charset.
		return byteArrayOutputStream.toString();
	}

	public List<Task> createTasks() {
		List<Task> tasks;
		JSONArray jsonArray;
		try {
			
			SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("AdContador", Context.MODE_PRIVATE);
			// With no stored value the counter is 1; for example, a counter of 2 on a Spanish
			// locale gives "tasks_2_es.json".
			int adContador = sharedPreferences.getInt("boton", 1);
			
			String fileName = "tasks_" + adContador;
			if (Locale.getDefault().getLanguage().equals("es")) {
				fileName+= "_es";
			}
			fileName+=".json";
			InputStream inputstream = this.mContext.getAssets().open(fileName);
			tasks = new ArrayList<Task>();
			jsonArray = new JSONArray(this.readText(inputstream));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject task;
			try {
				task = jsonArray.getJSONObject(i);
				String name = task.getString("name");
				tasks.add(new Task(getDrawableId(name), task.getString("bg"), this.getRawId(name), createDots(task
						.getJSONArray("dots"))));
			} catch (JSONException e) {
				// The bad entry is logged and dropped, so the result can be shorter than the JSON
				// array.
				e.printStackTrace();
			}

		}
		return tasks;
	}
}
