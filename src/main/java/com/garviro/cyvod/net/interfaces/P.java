/*
 * Holds four shared key strings: the start and current item positions, and the start and current
 * image positions inside an item.
 */
package com.garviro.cyvod.net.interfaces;

public interface P {

	String START_ITEM_POSITION = "start_item_position";
	String CURRENT_ITEM_POSITION = "current_item_position";
	String START_IAMGE_POSITION = "start_item_image_position";
	String CURRENT_IAMGE_POSITION = "current_item_image_position";

}
