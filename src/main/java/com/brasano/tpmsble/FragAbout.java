/*
 * Inflates the about layout as this fragment's view, with no listeners or state, so the screen
 * only shows static text.
 */
package com.brasano.tpmsble;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A short text about the app.
 */
public class FragAbout extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_frag_about, container, false);
	}
}
