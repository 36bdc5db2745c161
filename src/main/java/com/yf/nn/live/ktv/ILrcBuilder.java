/*
 * Turns raw lyric text into a list of LrcRow lines.
 */
package com.yf.nn.live.ktv;

import com.yf.nn.live.bean.LrcRow;

import java.util.List;

/**
 * 获取歌词文本
 */
public interface ILrcBuilder {
	public List<LrcRow> getLrcRows(String rawLrc);
}
