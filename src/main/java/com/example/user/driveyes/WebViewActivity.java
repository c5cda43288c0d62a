package com.example.user.driveyes;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: replaced by its issue's helper
public class WebViewActivity extends AppCompatActivity {
}
