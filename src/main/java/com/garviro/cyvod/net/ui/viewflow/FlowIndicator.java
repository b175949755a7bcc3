package com.garviro.cyvod.net.ui.viewflow;

import com.garviro.cyvod.net.ui.ViewFlow;

/**
 * Indicator that follows a ViewFlow's view switches and scroll offsets.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to it.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Receives the current and previous horizontal and vertical scroll values.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
