/*
 * Shows the im_fragment_immatch_list layout. It inflates the layout without attaching it to the
 * container, because the fragment manager attaches the returned view itself.
 */
package com.yf.nn.dynamic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yf.nn.R;

public class ImMatchFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.im_fragment_immatch_list, container, false);
	}

}
