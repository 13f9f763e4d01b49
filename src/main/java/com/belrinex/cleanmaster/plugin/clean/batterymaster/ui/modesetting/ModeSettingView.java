/*
 * Page contract: take built rows, close the page, and the inherited setLayout.
 */
package com.belrinex.cleanmaster.plugin.clean.batterymaster.ui.modesetting;

import java.util.ArrayList;

public interface ModeSettingView extends ModeLayoutView {

	/**
	 * 数据填入
	 */
	void setItems(ArrayList<ModeItem> items);

	/**
	 * 关闭页面
	 */
	void close();
}
