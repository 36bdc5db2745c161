/*
 * Read-only Gson record of one daily task. award and count are boxed and may be null, which
 * MyTaskActivity treats as 0, while state defaults to false.
 */
package com.yf.nn.my.entity;

/** 每日任务: type 为 qiandao(签到, count 为本轮已签天数)、allFinish(全部完成) 等 */
public class TaskBean {
    private String type;
    private String name;
    private Integer award;
    private Integer count;
    private boolean state;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Integer getAward() {
        return award;
    }

    public Integer getCount() {
        return count;
    }

    public boolean isState() {
        return state;
    }
}
