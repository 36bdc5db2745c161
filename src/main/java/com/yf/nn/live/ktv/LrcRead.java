package com.yf.nn.live.ktv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 读取歌词文本
 */
public class LrcRead {


	/**
	 * 读取指定路径的文体
	 * 
	 * @return 歌词文本字符串
	 */
	public String getFromAssets(String name) {
		// Returns "" on any read error.
		String Result = "";
		try {
			// name is used as a file system path.
			File f = new File(name);
			FileInputStream in = new FileInputStream(f);
			BufferedReader bufReader = new BufferedReader(new InputStreamReader(
					in, "GB2312"));
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				if (line.trim().equals(""))
					continue;
				Result += line + "\r\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return Result;
	}
}
