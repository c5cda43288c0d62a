package com.example.user.driveyes.fragments;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

// SKELETON: replaced by its issue's helper
public class ProfilFragment extends Fragment {
    public void fillUser(String name, String surname, String username, String url, View view, Context context, View dialogView) {
    }
}
