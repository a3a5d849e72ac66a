/*
 * Shows one cue instruction as a single text view in the map's info-window pager. newInstance puts
 * the id and the text in the fragment's arguments, and onCreateView reads the text back.
 */
package com.calledor.wandelroutes.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calledor.wandelroutes.app.R;
import com.calledor.wandelroutes.app.helper.TypeFaceProvider;

/**
 * The info-window page of a cue marker: its instruction.
 */
public class InstructionInfoWindowFragment extends Fragment {

    public static final InstructionInfoWindowFragment newInstance(String instructionID, String instruction) {
        InstructionInfoWindowFragment f = new InstructionInfoWindowFragment();
        Bundle args = new Bundle();
        args.putString("instructionID", instructionID);
        args.putString("instruction", instruction);
        // Arguments survive the fragment being recreated by the system, unlike constructor
        // parameters.
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.infowindow_instruction, container, false);
        // The font is looked up by name through TypeFaceProvider.
        view.setTypeface(TypeFaceProvider.getTypeFace(getActivity(), "Bellota-Regular"));
        view.setText(getArguments().getString("instruction"));
        return view;
    }
}
