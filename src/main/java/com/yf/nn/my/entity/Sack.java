/*
 * Read-only record of one held gift: its Gift, a quantity and a time limit as a Date.
 */
package com.yf.nn.my.entity;

import java.util.Date;

public class Sack {
    private Long id;
    private Gift gift;
    private Integer num;
    private Date timeLimit;
    public Long getId() { return id; }
    public Gift getGift() { return gift; }
    public Integer getNum() { return num; }
    public Date getTimeLimit() { return timeLimit; }
}
