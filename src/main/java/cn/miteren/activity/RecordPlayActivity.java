package cn.miteren.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.miteren.bean.RecentClassHours;
import cn.miteren.bean.RecordDetailBean;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.TipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded-lesson player, opened with "ProductsId" and "Id" (the hour to play): plays class
 * hours and selects hours to download. From the live room ("APPLiveToVod" 1) it plays that hour
 * once the catalog has loaded.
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

    @Override
    protected void onCatalogLoaded(List<RecordDetailBean.RecordDetailData.Subjects> subjects) {
        if (getIntent().getIntExtra("APPLiveToVod", 0) != 1) {
            return;
        }
        String id = getIntent().getStringExtra("Id");
        for (RecordDetailBean.RecordDetailData.Subjects subject : subjects) {
            for (RecordDetailBean.RecordDetailData.Subjects.Courses course : subject.Courses) {
                List<RecentClassHours> hours = new ArrayList<>(course.RecentClassHours);
                hours.addAll(course.OldClassHours);
                for (RecentClassHours h : hours) {
                    if (h.Id.equals(id)) {
                        playVideo(h.UserUnique, h.VideoUnique, h.MP4Url, h.Title, h.Times, h.Id, h.JiangYi);
                        adapter.setClassHourId(h.Id);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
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
