package com.garviro.cyvod.net.ui.viewflow;

/**
 * <p>
 * Title: TitleProvider
 * </p>
 * <p>
 * Description: 接口
 * </p>
 * 
 */
public interface TitleProvider {

	/**
	 * Returns the title shown for the page at the given position.
	 */
	public String getTitle(int position);
}
