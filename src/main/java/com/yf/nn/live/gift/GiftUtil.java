/*
 * Gson target for the send-gift screen's data; callers read gifts or sacks according to the
 * requested giftType.
 */
package com.yf.nn.live.gift;

import com.yf.nn.live.bean.MicUtil;
import com.yf.nn.my.entity.Gift;
import com.yf.nn.my.entity.Sack;

import java.util.List;

/** /api/gift/toSend 的返回：礼物列表（giftType 1）或背包（giftType 2）、麦上用户、我的心币 */
public class GiftUtil {
    private List<Gift> gifts;
    private List<Sack> sacks;
    private List<MicUtil> users;
    private Double integral;

    public List<Gift> getGifts() { return gifts; }
    public List<Sack> getSacks() { return sacks; }
    public List<MicUtil> getUsers() { return users; }
    /**
     * A missing integral reads as 0, so callers can do arithmetic without a null check.
     */
    public Double getIntegral() { return integral == null ? 0d : integral; }
}
