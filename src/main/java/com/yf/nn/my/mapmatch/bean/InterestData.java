/*
 * Parsed by Gson with no setters; either field is null if the reply leaves it out.
 */
package com.yf.nn.my.mapmatch.bean;

import java.util.List;
import java.util.Map;

/** /interest/getInterestList: type 为全部分类及其选项, interest 为所请求分类下的兴趣 */
public class InterestData {
    private Map<String, List<String>> type;
    private List<String> interest;

    public Map<String, List<String>> getType() {
        return type;
    }

    public List<String> getInterest() {
        return interest;
    }
}
