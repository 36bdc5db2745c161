/*
 * Callback receiving a new position and its LrcRow when lyrics are sought.
 */
package com.yf.nn.live.ktv;

import com.yf.nn.live.bean.LrcRow;

public interface ILrcViewListener {
	public void onLrcSought(int newPosition, LrcRow row);
}
