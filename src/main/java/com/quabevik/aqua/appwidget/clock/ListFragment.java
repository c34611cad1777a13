/*
 * Inflates the list layout, finds its MainMenuView and hands it to the registered
 * ClockConfigureActivity through setCurrentView, which shows it and hides any editor view;
 * fragmentReplace adds this fragment when no list view exists yet.
 */
package com.quabevik.aqua.appwidget.clock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.appwidget.clock.view.MainMenuView;

public class ListFragment extends Fragment {
	private MainMenuView mainMenuView;
	
	public ListFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 
		View rootView = inflater.inflate(R.layout.activity_clock_list, container, false);
		mainMenuView = (MainMenuView) rootView.findViewById(R.id.mainMenuView);
		
		ClockConfigureActivity configureActivity = ResourceUtil.getClockConfigureActivity();
		configureActivity.setCurrentView(mainMenuView);
		
	    return rootView;
	}
}
