package com.cyvoria;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.cyvoria.utils.StatusBarCompat;

public class SplashActivity extends AppCompatActivity{

    private final int SPLASH_DISPLAY_LENGHT = 3000; //延迟三秒
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //强制竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        StatusBarCompat.translucentStatusBar(this);
        // Runs on the main thread's looper after 3000 ms, then opens the main screen and finishes
        // so Back does not return to the splash. Leaving the splash first cancels it.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                MainActivity.startAction(SplashActivity.this);
                SplashActivity.this.finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
