package com.yf.nn.live.bean;

import java.util.List;

/**
 * The answer of /api/singer/indexList: one page of singers and the hot singers.
 */
public class SingerUtil {
    private List<Singer> singerList;
    private List<Singer> hotList;

    public List<Singer> getSingerList() { return singerList; }
    public List<Singer> getHotList() { return hotList; }
}
