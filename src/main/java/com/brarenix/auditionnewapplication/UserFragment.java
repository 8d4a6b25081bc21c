/*
 * A fragment that shows one piece of text. newInstance stores the text in the fragment's argument
 * bundle, and onCreateView reads it back from there into the layout's text view.
 */
package com.brarenix.auditionnewapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A page of SearchUserDataActivity that shows the text it was made with.
 */
public class UserFragment extends Fragment {
    private static final String ARG_TEXT = "text";

    /**
     * Creating the fragment through this factory rather than the bare constructor is what fills
     * the arguments that onCreateView later reads.
     */
    public static UserFragment newInstance(String text) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        TextView userFragmentTextView = (TextView) view.findViewById(R.id.userFragmentTextView);
        // getArguments() returns null for a fragment built with the plain constructor, so this
        // line needs the bundle that newInstance sets.
        userFragmentTextView.setText(getArguments().getString(ARG_TEXT));
        return view;
    }
}
