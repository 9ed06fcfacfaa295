package com.apps.connectdots;

/**
 * Notified of task lifecycle events
 */
public interface TaskListener {
	/**
	 * Callbacks carry no arguments.
	 */
	public void onNewTask();
	public void onTaskCompleted();
	public void onTaskStarted();
}
