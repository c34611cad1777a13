/*
 * Data for one icon set: its description and its drawable resource ids.
 */
package com.quabevik.aqua.appwidget.clock.view.dialog;

import java.util.List;

public class IconSetItem {
	public String iconSetDescription;

	public List<Integer> iconSetIDList;
}
