/*
 * One page of the guide. newInstance stores the page index in the arguments, and onCreate reads it
 * back. In onCreateView the index decides which background and overlay images show and whether the
 * enter button appears. On page 1 the enter button writes a flag to shared preferences, starts
 * MainActivity and finishes the hosting activity.
 */
package com.welmenix.etc.mvp.login.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.view.MainActivity;

import java.util.Objects;

public class GuideFragment extends Fragment {

    private static String TAG = GuideFragment.class.getSimpleName();
    private static String ARG_INDEX = "index";

    private ImageView imageView;
    private Button enterButton;
    private ImageView guide1Image;
    private ImageView guide2Image;
    /**
     * Stays 0 when the fragment has no arguments, so the fragment then renders as the first page.
     */
    private int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        imageView = view.findViewById(R.id.imageview);
        enterButton = view.findViewById(R.id.btn_immediate_experience);
        guide1Image = view.findViewById(R.id.iv_guid1);
        guide2Image = view.findViewById(R.id.iv_guid2);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Example: newInstance(1) gives position 1, which shows guide_page_2 with iv_guid2 and the
        // enter button. Any index other than 0 or 1 keeps the layout's default images and
        // visibilities.
        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.guide_page_1);
                guide1Image.setVisibility(View.VISIBLE);
                guide2Image.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setImageResource(R.drawable.guide_page_2);
                guide1Image.setVisibility(View.GONE);
                guide2Image.setVisibility(View.VISIBLE);
                enterButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is only made visible on page 1, and this check also makes a click on
                // any other page do nothing.
                if (1 == position) {
                    // Stores true under key "isFirstUse" in the private preference file of the
                    // same name. apply writes asynchronously, so the write is not awaited before
                    // MainActivity starts.
                    SharedPreferences isFirstPreferencesRead = getActivity().getSharedPreferences("isFirstUse", getContext().MODE_PRIVATE);
                    SharedPreferences.Editor edit = isFirstPreferencesRead.edit();
                    edit.putBoolean("isFirstUse", true);
                    edit.apply();

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    // Finishing the host takes the guide off the back stack, so Back from
                    // MainActivity does not return to it; requireNonNull throws if the fragment is
                    // already detached.
                    Objects.requireNonNull(getActivity()).finish();
                }
            }
        });
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt(ARG_INDEX);
        }
    }


    /**
     * The index travels in a Bundle rather than a constructor argument, so it survives the system
     * recreating the fragment.
     */
    public static GuideFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, position);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
