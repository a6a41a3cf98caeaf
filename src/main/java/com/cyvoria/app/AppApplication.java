/*
 * Asks the X5 web engine to pre-initialise its core asynchronously when the application process
 * starts. Both completion callbacks only write log lines, so nothing waits on them and startup
 * continues at once.
 */
package com.cyvoria.app;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        preinitX5WebCore();
    }

    private void preinitX5WebCore() {

        // Skips the whole setup when the X5 core already reports itself initialised, so no second
        // init is started.
        if (!QbSdk.isTbsCoreInited()) {
            Log.i("测试"," preinitX5WebCore");
            // 设置X5初始化完成的回调接口
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean initialized) {
                    // x5内核初始化完成回调接口
                    Log.i("测试"," onViewInitFinished is " + initialized);
                }

                @Override
                public void onCoreInitFinished() {
                    Log.i("测试"," onCoreInitFinished");
                }
            };
            // x5内核异步预初始化功能
            QbSdk.initX5Environment(getApplicationContext(), cb);
        }
    }

}
