/*
 * Both buttons share one click handler, which saves a username and a visitor flag to preferences
 * and then closes the screen.
 */
package cn.miteren.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.miteren.gjszhuntiku.R;
import cn.miteren.utils.AppHelper;
import cn.miteren.utils.PrefsHelper;

/**
 * Sign-in stand-in (the sign-in service is not rebuilt): stores the entered username, or a
 * visitor name with the visitor state.
 */
public class Activity_Login extends Activity implements View.OnClickListener {
    private EditText usernameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        usernameEdit = (EditText) findViewById(R.id.login_username);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_visitor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String username = usernameEdit.getText().toString().trim();
        // The clicked view chooses the path. The visitor button ignores the field and saves
        // "visitor" with IsVisitor true, while the login button needs a non-blank name and saves
        // IsVisitor false.
        boolean visitor = v.getId() == R.id.login_visitor;
        if (visitor) {
            username = "visitor";
        } else if (TextUtils.isEmpty(username)) {
            // A blank name puts an error on the field and returns before anything is saved, so the
            // screen stays open.
            usernameEdit.setError("请输入用户名");
            return;
        }
        PrefsHelper.put(AppHelper.getContext(), "username", username);
        PrefsHelper.put(AppHelper.getContext(), "IsVisitor", visitor);
        finish();
    }
}
