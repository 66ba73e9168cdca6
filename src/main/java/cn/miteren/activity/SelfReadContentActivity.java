package cn.miteren.activity;

import android.os.Bundle;

import cn.miteren.gjszhuntiku.R;

/** Opened with a section's "SectionId"; shows its title. */
public class SelfReadContentActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_title, "阅读内容");
    }
}
