/*
 * Holder of six independent string slots with getters and setters; each slot means whatever the
 * code filling it decides.
 */
package com.yf.nn.entity;

public class StringsEntity {
    /**
     * No slot is validated or given a default, so every getter returns null until its setter runs.
     */
    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private String str5;
    private String str6;
    public String getStr1() { return str1; }
    public void setStr1(String str1) { this.str1 = str1; }
    public String getStr2() { return str2; }
    public void setStr2(String str2) { this.str2 = str2; }
    public String getStr3() { return str3; }
    public void setStr3(String str3) { this.str3 = str3; }
    public String getStr4() { return str4; }
    public void setStr4(String str4) { this.str4 = str4; }
    public String getStr5() { return str5; }
    public void setStr5(String str5) { this.str5 = str5; }
    public String getStr6() { return str6; }
    public void setStr6(String str6) { this.str6 = str6; }
}
