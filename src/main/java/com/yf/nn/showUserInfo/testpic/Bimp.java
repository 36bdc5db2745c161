/*
 * Static state shared by the publish screens: picked image paths and their cap.
 */
package com.yf.nn.showUserInfo.testpic;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态时已选图片的本地路径（最多 9 张）
 */
public class Bimp {
	public static final int MAX = 9;
	public static List<String> drr = new ArrayList<String>();
}
