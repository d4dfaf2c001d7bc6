/*
 * Stand-in for the native vector-map engine's base activity (the engine is a renderer and is not rebuilt
 * here): an AppCompatActivity, for the support fragment manager, onResumeFragments and AppCompat's views.
 */
package com.allerel.maps.base;

import android.support.v7.app.AppCompatActivity;

public class BaseMwmFragmentActivity extends AppCompatActivity {
}
