/*
 * Shows a test paper: start serialises the questions to JSON in the intent, and onCreate reads
 * them back. onCreate lists each question's title, numbered from 1, in one text view under the
 * given page title.
 */
package cn.miteren.retrofit.testpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.miteren.activity.TitleActivity;
import cn.miteren.bean.GetExeciseAllTest;
import cn.miteren.bean.Questions;
import cn.miteren.constant.PracticeType;
import cn.miteren.gjszhuntiku.R;

import com.google.gson.Gson;

/** The test paper: shows its title and its questions. */
public class NewTestPaperActivity extends TitleActivity {

    /** Opens the test paper for the questions; mode 3 is daily practice and 8 notes. */
    public static void start(Activity activity, GetExeciseAllTest test, String recordId, String paperId, int mode,
                             PracticeType practiceType, String title) {
        Intent intent = new Intent(activity, NewTestPaperActivity.class);
        // The test travels as Gson JSON and is read back with the same class in onCreate.
        intent.putExtra("test", new Gson().toJson(test));
        intent.putExtra("mode", mode);
        intent.putExtra("practiceType", practiceType);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_title, getIntent().getStringExtra("title"));
        GetExeciseAllTest test = new Gson().fromJson(getIntent().getStringExtra("test"), GetExeciseAllTest.class);
        StringBuilder text = new StringBuilder();
        // For two questions the text is "1. " plus the first title, a newline, "2. " plus the
        // second title and a newline; every line ends with a newline, the last included.
        for (int i = 0; i < test.Data.size(); i++) {
            Questions question = test.Data.get(i);
            text.append(i + 1).append(". ").append(question.Title).append('\n');
        }
        ((TextView) findViewById(R.id.content_text)).setText(text);
    }
}
