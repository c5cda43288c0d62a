package com.example.user.driveyes.fragments;

import com.example.user.driveyes.R;

/**
 * A plain page about DrivEyes, opened from MoreFragment.
 */
public class AboutDriveyesFragment extends AboutBoxFragment {

    /**
     * Only the two string ids change; layout and toolbar come from AboutBoxFragment.
     */
    public AboutDriveyesFragment() {
        title = R.string.about_driveyes;
        text = R.string.about_driveyes_text;
    }
}
