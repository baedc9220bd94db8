/*
 * Second sign-up step: asks for a password twice and registers the account, using the mobile
 * number and verification code that InputCodeActivity put in the launching intent. It reuses the
 * phone-input layout but shows only its over_input section and relabels over_button. onNextClick
 * validates both fields and calls register. register posts to /user/register and, when the server
 * reports success, opens ProfileStoreActivity with the returned User.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.UserResponse;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.Serializable;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 *设置密码界面
 *
 */
public class InputPasswordActivity extends BaseActivity {
    private EditText inputPasswordEdit, againInputEdit;
    /**
     * Trimmed values from the last onNextClick. register reads password from here, so it must only
     * run after onNextClick has set it.
     */
    private String password, againInputPassword;
    private RelativeLayout activityRootView = null;
    private ImageView hot_line = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_registe);
        setContentView(R.layout.activity_input_phone);
        initView();
    }
    public void onBackClick(View view) {
        finish();
    }
    public void onNextClick(View view) {
        password = inputPasswordEdit.getText().toString().trim();
        againInputPassword = againInputEdit.getText().toString().trim();
        // Checks run in this order: first field empty, second field empty, both lengths within 6
        // to 16, then equality. So "abc" and "abd" report password_illegal rather than a mismatch,
        // while "abcdef" and "abcdeg" report password_not_consistency.
        if (password.length() == 0) {
            showToast(R.string.please_input_password);
        } else if (againInputPassword.length() == 0) {
            showToast(R.string.please_input_new_password_again);
        } else if ((password.length() >= 6 && password.length() <= 16) && (againInputPassword.length() >= 6 && againInputPassword.length() <= 16)) {
            if (!password.equals(againInputPassword)) {
                showToast(R.string.password_not_consistency);
            } else {
                register();
            }

        } else {
            showToast(R.string.password_illegal);
        }
    }
    public void initView() {
        LinearLayout overInput=(LinearLayout)findViewById(R.id.over_input);
        overInput.setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.over_button)).setText(R.string.finish);
        inputPasswordEdit = (EditText) findViewById(R.id.password);
        againInputEdit = (EditText) findViewById(R.id.password_two);
        activityRootView = (RelativeLayout) findView(R.id.main_layout);
        hot_line=(ImageView)findView(R.id.hot_line);
        hot_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getString(R.string.company_phone))));
            }
        });
        // Same keyboard check as the code screen: a gap of more than 100 pixels between the root
        // height and the layout height hides the hotline icon.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { //虚拟键盘被弹出
                    hot_line.setVisibility(View.GONE);
                } else {
                    hot_line.setVisibility(View.VISIBLE);
                }
            }
        });

        findView(R.id.version_explain).setVisibility(View.VISIBLE);
    }
    public void register() {
        showLoading();
        RequestParams params = new RequestParams();
        params.put("password", password);
        // Both extras come from InputCodeActivity's intent. verify_code is a string there and is
        // parsed as a base-10 int before sending, and version_type 1 matches the value the login
        // request sends.
        params.put("mobile", getIntent().getStringExtra("mobile"));
        params.put("verify_code", Integer.parseInt(getIntent().getStringExtra("verify_code"), 10));
        params.put("version_type", 1);
        // Disabled so the form can't be posted twice; both callbacks re-enable it and hide the
        // loading view shown above.
        findViewById(R.id.over_button).setEnabled(false);
        HttpClient.post("/user/register", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                showToast(R.string.register_failure);
                findViewById(R.id.over_button).setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserResponse response = JSONParser.fromJson(responseString, UserResponse.class);
                if (response.isSuccess(InputPasswordActivity.this)) {
                    User user = response.getUser();
                    Log.i("Selvedex_log", "register user:" + user.toString());
                    Intent intent = new Intent();
                    intent.setClass(context, ProfileStoreActivity.class);
                    // The User is cast to Serializable for the extra, so the model class must
                    // implement it or the cast throws.
                    intent.putExtra("user", (Serializable) user);
                    intent.putExtra("fromRegister", true);
                    // NO_HISTORY drops ProfileStoreActivity from the back stack once it is left;
                    // this screen itself is not finished here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
                // Also runs after a rejected registration, so the user can correct the form and
                // retry.
                hiddenLoadingView();
                findViewById(R.id.over_button).setEnabled(true);
            }
        });
    }

    public void hideKeyboard(View v) {
        hiddenKeyboard();
    }

}
