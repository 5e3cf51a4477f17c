/*
 * Activity that only runs the base onCreate and sets no content view.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Login_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
