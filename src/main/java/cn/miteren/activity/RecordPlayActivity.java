package cn.miteren.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.TipDialog;

/**
 * The recorded-lesson player, opened with "ProductsId" and "Id" (the hour to play): plays class
 * hours and selects hours to download.
 */
public class RecordPlayActivity extends CatalogActivity implements View.OnClickListener {
    private VideoView videoView;
    private TextView videoTitle;
    private TextView downloadToggle;
    private int mode;
    private String promptedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_record_play, "课程播放");
        videoView = (VideoView) findViewById(R.id.record_video);
        videoTitle = (TextView) findViewById(R.id.record_video_title);
        downloadToggle = (TextView) findViewById(R.id.record_download);
        downloadToggle.setOnClickListener(this);
        productsId = getIntent().getStringExtra("ProductsId");
        initCatalog();
        adapter.setPlayingId(getIntent().getStringExtra("Id"));
    }

    /** The download toggle switches the list between playing (mode 0) and selecting (mode 1). */
    @Override
    public void onClick(View v) {
        mode = 1 - mode;
        downloadToggle.setText(mode == 1 ? "完成" : "下载");
        adapter.setMode(mode);
        adapter.notifyDataSetChanged();
    }

    public void playVideo(String userUnique, String videoUnique, String url, String title, String times, String id, String jiangYi) {
        videoTitle.setText(title);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /** Keeps the selected hours, comma-terminated ("12,34,"), on the toggle. */
    public void setDownloadIds(String ids) {
        downloadToggle.setTag(ids);
        downloadToggle.setText("完成(" + (ids.isEmpty() ? 0 : ids.split(",").length) + ")");
    }

    /** The adapter asks on every bind of the hour's row: the prompt is shown once per hour. */
    public void showSignUpPrompt(String classHourId) {
        if (!classHourId.equals(promptedId)) {
            promptedId = classHourId;
            new TipDialog(this, 2).show(getString(R.string.sign_up_prompt));
        }
    }
}
