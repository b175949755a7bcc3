/*
 * Builds the file name of a grid image from itemPosition, an underscore, and the slot string from
 * Name; for example, getNameByPosition(3, 4) returns "3_4".
 */
package com.garviro.cyvod.net.utils;

import com.garviro.cyvod.net.interfaces.Name;

/**
 * 根据九宫格位置获取图片名称的帮助类
 */
public class NineUtils {


	public static String getNameByPosition(int itemPosition, int index) {
		// The starting value is also the fallback: an index outside 0..8, such as 9, yields "3_0"
		// for item 3.
		String name = itemPosition + "_" + Name.IMAGE_1;
		switch (index) {
			case 0:
				name = itemPosition + "_" + Name.IMAGE_1;
				break;
			case 1:
				name = itemPosition + "_" + Name.IMAGE_2;
				break;
			case 2:
				name = itemPosition + "_" + Name.IMAGE_3;
				break;
			case 3:
				name = itemPosition + "_" + Name.IMAGE_4;
				break;
			case 4:
				name = itemPosition + "_" + Name.IMAGE_5;
				break;
			case 5:
				name = itemPosition + "_" + Name.IMAGE_6;
				break;
			case 6:
				name = itemPosition + "_" + Name.IMAGE_7;
				break;
			case 7:
				name = itemPosition + "_" + Name.IMAGE_8;
				break;
			case 8:
				name = itemPosition + "_" + Name.IMAGE_9;
				break;
			default:
				break;
		}
		return name;
	}
}
