/*
 * Holds the context given to init and uses it for every lookup: settings through PrefsHelper,
 * string and drawable resources, inflation and unit conversion. init must run before any method
 * that reads the context. Images load on a two-thread pool and are set on the main thread through
 * a shared main-looper handler. Request failures become a hidden loading indicator plus the
 * network toast on a BaseView.
 */
package cn.miteren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.miteren.gjszhuntiku.R;
import cn.miteren.retrofit.base.BaseView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;

/**
 * Static helpers around the application context: settings, resources, dialogs and threads.
 */
public class AppHelper {
    /**
     * Set only by init; every context-using method reads it.
     */
    private static Context context;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most two images download at a time; further loads wait in the pool's queue.
     */
    private static final ExecutorService imageLoader = Executors.newFixedThreadPool(2);

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }

    public static View inflate(int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public static String getUsername() {
        // The settings getters read PrefsHelper's preferences; a missing key gives the empty
        // string, or 0 for the user type.
        return (String) PrefsHelper.get(context, "username", "");
    }

    public static String getSubjectId() {
        return (String) PrefsHelper.get(context, "subjectId", "");
    }

    public static String getExamId() {
        return (String) PrefsHelper.get(context, "examId", "");
    }

    public static String getSysClassId() {
        return (String) PrefsHelper.get(context, "SysClassId", "");
    }

    public static int getUserType() {
        // The default is an Integer, so PrefsHelper returns an Integer, which unboxes to int.
        return (int) PrefsHelper.get(context, "userType", 0);
    }

    /** The key of the course and cart API, an app setting. */
    public static String getKey() {
        return context.getString(R.string.api_key);
    }

    /** The key of the live API, an app setting. */
    public static String getLiveApiKey() {
        return context.getString(R.string.live_api_key);
    }

    /** The drawable with its bounds set, ready for setCompoundDrawables. */
    public static Drawable getDrawable(int res) {
        Drawable drawable = context.getResources().getDrawable(res, context.getTheme());
        // Bounds of the intrinsic size are set here, since setCompoundDrawables draws nothing for
        // a drawable without bounds.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** Tints the drawable with the colour of a theme attribute; the bounds are kept. */
    public static Drawable tintDrawable(Drawable drawable, int attrRes) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, value, true);
        // mutate() gives this drawable its own state, so the colour filter does not spread to
        // other drawables loaded from the same resource.
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(value.data, PorterDuff.Mode.SRC_IN);
        return tinted;
    }

    public static int getColor(int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    public static String getString(int res) {
        return context.getString(res);
    }

    public static int dip2px(double dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which truncates to 28
        // px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /** Loads the image at url into the view off the main thread; an empty url leaves the view as it is. */
    public static void loadImage(final ImageView imageView, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageLoader.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure to open, read or decode is only logged, and a stream that decodes to
                // no bitmap is skipped; in both cases the view keeps its image.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.log("图片加载失败:" + url);
                }
            }
        });
    }

    public static void dismissDialog(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null or already-unsubscribed subscription is left alone.
     */
    public static void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /** After a failed request: hides the loading indicator and shows the network toast. */
    public static void onRequestError(BaseView view) {
        if (view != null) {
            view.hideLoading();
            view.showToast(getString(R.string.check_net));
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        // Posts to the main looper even when the caller is already on the main thread, so the
        // runnable always runs later and never inline.
        mainHandler.post(runnable);
    }
}
