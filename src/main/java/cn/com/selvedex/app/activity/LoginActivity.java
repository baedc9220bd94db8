/*
 * Signs a user in by posting an 11-character mobile number and a 6 to 20 character password to
 * /user/login. When the server reports success, it stores the returned User on the Application
 * instance and initialises the push receiver. It then either opens MainActivity or, when the
 * caller set back_current_page, simply returns to the caller. The screen also links to sign-up
 * (InputCodeActivity) and password reset (EditPasswordActivity), and it has the same hotline and
 * keyboard-height handling as those screens.
 */
package cn.com.selvedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.UserResponse;
import cn.com.selvedex.app.push.GeituiPushReceiver;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {
    private EditText InputMobile;
    private EditText InputPassword;
    private RelativeLayout activityRootView;
    private ImageView hot_line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_selvedex_login);
        setContentView(R.layout.activity_login);
        initView();
    }
    public void initView() {
        InputMobile = (EditText) findViewById(R.id.mobile);
        InputPassword = (EditText) findViewById(R.id.password);
        Button back=(Button)findViewById(R.id.login_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.hiddenKeyboard();
                LoginActivity.this.finish();
            }
        });
        hot_line=(ImageView)findView(R.id.hot_line);
        hot_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getString(R.string.company_phone))));
            }
        });
        activityRootView = (RelativeLayout) findView(R.id.main_layout);
        // Unlike the sign-up screens, this listener makes version_explain visible on any layout
        // pass without the keyboard, and nothing here hides it again.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { //虚拟键盘被弹出
                    hot_line.setVisibility(View.GONE);
                } else {
                    hot_line.setVisibility(View.VISIBLE);
                    findView(R.id.version_explain).setVisibility(View.VISIBLE);
                }
            }
        });
    }
    //登录
    public void loginButton(View v) {
        // login runs first; the keyboard is then hidden with the clicked view's window token,
        // whether validation passed or not.
        login();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public void login() {
        // Branch order matters: the valid 6 to 20 password range is tested before the empty case.
        // An empty password reaches the please_input_password branch, and any other out-of-range
        // length, such as 5 or 21, reports password_illegal.
        if (InputMobile.getText().toString().trim().length() != 11) {
            if (InputMobile.getText().toString().trim().length() == 0) {
                showToast(R.string.please_input_phone_number);
            } else {
                showToast(R.string.phone_number_illegal);
            }
        } else if (InputPassword.getText().toString().trim().length() >= 6 && InputPassword.getText().toString().trim().length() <= 20) {
            showLoading(R.string.sign_in);
            RequestParams params = new RequestParams();
            params.put("mobile", InputMobile.getText().toString().trim());
            params.put("login_type", 0);
            // The password is sent trimmed, exactly as it was checked above; login_type 0 and
            // version_type 1 are fixed values.
            params.put("password", InputPassword.getText().toString().trim());
            params.put("version_type", 1);
            HttpClient.post("/user/login", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hiddenLoadingView();
                    showToast(R.string.network_or_server_error);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    UserResponse response = JSONParser.fromJson(responseString, UserResponse.class);
                    Log.i("response",response.getMessage());
                    if (response.isSuccess(context)) {
                        User user = response.getUser();
                        Log.i("response user",""+user.getUser_id());
                        // Stored before push initialisation and navigation, which both run only
                        // after a successful login.
                        Application.getInstance().setUser(user);
                        //init geitui push
                        GeituiPushReceiver.init(getApplicationContext());

                        Intent intent = new Intent();
                        //not back current page, skip to the main activity of app
                        if (!getIntent().getBooleanExtra("back_current_page", false)) {
                            intent.setClass(context, MainActivity.class);
                            startActivity(intent);
                        }
                        // finish runs in both cases, so with back_current_page true, the activity
                        // that launched login returns to the front with the user already set.
                        finish();
                    }
                    // Also runs when isSuccess rejects the reply, so the loading view is dismissed
                    // after a rejected reply too.
                    hiddenLoadingView();
                }
            });
        } else if (InputPassword.getText().toString().trim().length() == 0) {
            showToast(R.string.please_input_password);
        } else {
            showToast(R.string.password_illegal);
        }

    }
    @Override
    protected void onStop() {
        Log.i("Selvedex_log","login activity current pid:"+android.os.Process.myPid());
        super.onStop();
    }

    //注册
    public void register(View view) {
        startActivity(new Intent(this,InputCodeActivity.class));
    }
    public void hideKeyboard(View v) {
        // Uses the focused view's token, so nothing happens when no view has focus.
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    public void forgetPwdClick(View view) {
        hiddenKeyboard();
        Intent intent = new Intent(this, EditPasswordActivity.class);
        // showPhoneText is set to true here; changerPwdClick in ManagerInfoActivity opens the same
        // activity without it.
        intent.putExtra("showPhoneText", true);
        startActivity(intent);
    }
}
