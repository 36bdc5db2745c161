/*
 * Inflates the drift bottle layout as the fragment's view and launches AnimaActivity when its user
 * area is tapped.
 */
package com.yf.nn.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yf.nn.R;

public class DriftBottleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.drift_bottle,container,false);
        LinearLayout userarea=(LinearLayout)view.findViewById(R.id.userarea);
        // The click handler goes through getActivity(), so it depends on the fragment still being
        // attached to its host activity at tap time.
        userarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),AnimaActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }
}
