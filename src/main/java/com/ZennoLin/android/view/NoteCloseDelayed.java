/*
 * Contract for a note that can be shown and closed, described by message fields and a delay.
 */
package com.ZennoLin.android.view;

public interface NoteCloseDelayed {
	public static final int MSG_FIRST_ID = 1;

	public void show();

	public void close();

	public int getMsgWhat();

	public int getDelayedTime();

	public Object getMsgObj();

}
