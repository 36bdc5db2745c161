/*
 * Plain record for one gallery image: its id, paths and selection flag.
 */
package com.yf.nn.showUserInfo.testpic;

public class ImageItem {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
