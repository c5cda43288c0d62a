package com.example.user.driveyes.fragments;

import androidx.fragment.app.Fragment;

// SKELETON: replaced by its issue's helper
public class AboutBoxFragment extends Fragment {
}
