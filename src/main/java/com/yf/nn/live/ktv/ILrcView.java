/*
 * Contract for a lyric view: set rows, a seek listener, and playback time.
 */
package com.yf.nn.live.ktv;

import com.yf.nn.live.bean.LrcRow;

import java.util.List;

/**
 * 歌词动画控件
 */
public interface ILrcView {
	public void setListener(ILrcViewListener listener);

	public void setLrc(List<LrcRow> lrc);

	public void seekLrcToTime(long time);
	
	
}
