/*
 * Holds the balance as text, so it can be shown without any conversion.
 */
package com.yf.nn.my.entity;

/** 用户心币余额 */
public class UserCoinVip {
    private String count;

    public String getCount() {
        return count;
    }
}
