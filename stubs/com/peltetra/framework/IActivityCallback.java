// Stand-in for the host framework's activity lifecycle callback that plug-ins register with PluginWrapper.
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onBackPressed();
    void onConfigurationChanged(Configuration newConfig);
    void onCreate(Bundle savedInstanceState);
    void onDestroy();
    void onNewIntent(Intent intent);
    void onPause();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onResume();
    void onRestart();
    void onSaveInstanceState(Bundle outState);
    void onStart();
    void onStop();
    void onWindowFocusChanged(boolean hasFocus);
}
