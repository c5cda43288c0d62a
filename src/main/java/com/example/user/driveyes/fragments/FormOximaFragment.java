package com.example.user.driveyes.fragments;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.example.user.driveyes.models.Vehicle;
import com.google.gson.JsonObject;

import java.util.ArrayList;

// SKELETON: replaced by its issue's helper
public class FormOximaFragment extends Fragment {
    public static void transferVehicles(JsonObject jsonObject) {
    }

    public static void fillSearchList(ArrayList<Vehicle> vehicles, Context context, View view) {
    }
}
