package com.quabevik.aqua.appwidget.clock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.appwidget.clock.view.EditorView;

public class EditFragment extends Fragment {
	private EditorView editorView;
	
	public EditFragment() {
	}
	
	/**
	 * Keeps no view itself; it hands the editor view to the activity registered in ResourceUtil,
	 * which keeps and reuses it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.activity_clock_edit, container, false);
		editorView = (EditorView) rootView.findViewById(R.id.editView);
		
		ClockConfigureActivity configureActivity = ResourceUtil.getClockConfigureActivity();
		configureActivity.setCurrentView(editorView);
		
	    return rootView;
	}
}
