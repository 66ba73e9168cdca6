package cn.miteren.adapter;

import android.content.Context;

/** The course page's side list; the page creates it but shows nothing through it. */
public class CourseSideAdapter {
    public CourseSideAdapter(Context context) {
    }
}
