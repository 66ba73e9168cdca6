/*
 * Loads the "courseUrl" extra into a WebView under the 课程详情 title.
 */
package cn.miteren.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.miteren.gjszhuntiku.R;

/** Shows a course package's detail page, the "courseUrl" extra. */
public class CourseNewDetailActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_web, "课程详情");
        WebView webView = (WebView) findViewById(R.id.web);
        // A plain WebViewClient keeps link navigation inside this WebView, so links do not open in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("courseUrl"));
    }
}
