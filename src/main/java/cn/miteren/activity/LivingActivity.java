package cn.miteren.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import cn.miteren.bean.LivingInfo;
import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.TipDialog;

import com.google.gson.Gson;

/** The live room, opened with a live detail reply: plays the stream and lists the product's class hours. */
public class LivingActivity extends CatalogActivity {
    public static final String EXTRA_LIVING_INFO = "livingInfo";
    private boolean prompted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_record_play, "直播");
        findViewById(R.id.record_download).setVisibility(View.GONE);
        LivingInfo info = new Gson().fromJson(getIntent().getStringExtra(EXTRA_LIVING_INFO), LivingInfo.class);
        LivingInfo.VideoInfo video = info.Data.VideoInfo.get(0);
        ((TextView) findViewById(R.id.record_video_title)).setText(video.Title);
        VideoView videoView = (VideoView) findViewById(R.id.record_video);
        videoView.setVideoURI(Uri.parse(video.PlayUrl));
        videoView.start();
        productsId = info.Data.ProductsId;
        initCatalog();
        adapter.setPlayingId(video.Activityid);
        productName = info.Data.ProductName;
    }

    /** The adapter asks on every bind of the playing hour's row: the prompt is shown once. */
    public void showSignUpPrompt() {
        if (!prompted) {
            prompted = true;
            new TipDialog(this, 2).show(getString(R.string.sign_up_prompt));
        }
    }
}
