package com.selridor.joss;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class InfoLayananActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_layanan);
    }
}
