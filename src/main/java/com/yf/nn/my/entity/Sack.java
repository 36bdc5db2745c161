package com.yf.nn.my.entity;

import java.util.Date;

public class Sack {
    private Long id;
    private Gift gift;
    private Integer num;
    private Date timeLimit;
    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Gift getGift() { return gift; }
    public void setGift(Gift gift) { this.gift = gift; }
    public Integer getNum() { return num; }
    public void setNum(Integer num) { this.num = num; }
    public Date getTimeLimit() { return timeLimit; }
    public void setTimeLimit(Date timeLimit) { this.timeLimit = timeLimit; }
}
