package cn.miteren;

import android.app.Application;

import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;

/**
 * Gives AppHelper the application context, themed so that theme attributes resolve.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(R.style.AppTheme);
        AppHelper.init(this);
    }
}
