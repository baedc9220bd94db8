/*
 * Collects a mobile number and a verification code as the first sign-up step. getCode posts the
 * number to /user/send_code; when the server reports success, a MyCount timer starts, and the
 * get-code button is replaced by a countdown until the timer finishes. onNextClick checks the
 * number and a 4-character code against /user/verify_code, and when the code is accepted it hands
 * both to InputPasswordActivity. Each attempt stores the number in phoneNumber and the code in
 * code, and the network callbacks read those fields rather than the edit texts. The layout is
 * shared with other screens, so initView makes only the phone and code sections visible.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.selvedex.app.R;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.JSONParser;
import totem.widget.HighlightButton;

/**
 * 输入手机界面
 *
 */
public class InputCodeActivity extends BaseActivity {
    HighlightButton getCodeBtn;
    TextView count;
    /**
     * The running countdown, or null before the first successful send; it is replaced on each send
     * and cancelled in onDestroy.
     */
    MyCount myCount;
    private EditText mobile;
    private EditText verify_code;
    /**
     * Trimmed code from the last verifyCode call that passed the mobile check; the verify callback
     * reads it again when it builds the intent.
     */
    String code;
    /**
     * Cleared when a send succeeds, and set back to true by MyCount.onFinish and by onPause.
     */
    boolean isStatus = true;
    /**
     * Trimmed 11-character number from the last valid send or verify attempt; it starts empty.
     */
    private String phoneNumber = "";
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
        hiddenKeyboard();
        finish();
    }
    public void onNextClick(View view) {
        verifyCode();
    }
    public void getCode(View view) {
        sendRegister();
    }
    /**
     * Must run after setContentView, since every lookup below reads the inflated layout.
     */
    public void initView() {
        LinearLayout inputphone=(LinearLayout)findViewById(R.id.input_phone);
        inputphone.setVisibility(View.VISIBLE);
        mobile = (EditText) findViewById(R.id.mobile);

        LinearLayout inputcode=(LinearLayout)findViewById(R.id.input_code);
        inputcode.setVisibility(View.VISIBLE);
        verify_code = (EditText) findViewById(R.id.code);
        count = (TextView) findViewById(R.id.count_down);
        getCodeBtn = (HighlightButton) findViewById(R.id.input_code_get_code_btn);

        activityRootView = (RelativeLayout) findView(R.id.main_layout);
        hot_line=(ImageView)findView(R.id.hot_line);
        hot_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL dials the company_phone string resource directly instead of opening
                // the dialer, which needs the call-phone permission.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getString(R.string.company_phone))));
            }
        });
        // Runs after every layout pass. When the soft keyboard shrinks main_layout, the gap
        // between the root view height and the layout height grows past 100 pixels. For example, a
        // root of 1920 and a layout of 1100 gives a gap of 820, which hides the hotline icon,
        // while a gap of 50 keeps it shown.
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
    @Override
    protected void onPause() {
        super.onPause();
        // Restores the get-code button and clears the countdown whenever the screen leaves the
        // foreground. myCount is not cancelled here, so it keeps ticking into the hidden count
        // view, and its onFinish repeats this reset later.
        getCodeBtn.setVisibility(View.VISIBLE);
        count.setVisibility(View.GONE);
        count.setText("");
        isStatus = true;

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further onTick and onFinish calls, which would otherwise touch views of a
        // destroyed activity for up to 60 seconds.
        if (myCount != null) myCount.cancel();
    }
    //注册
    public void sendRegister() {

        // Only the trimmed length is checked. 0 characters prompts for a number, any other length
        // except 11 (such as 10 or 12) is reported illegal, and no request is sent in either case.
        if (mobile.getText().toString().trim().length() != 11) {
            if (mobile.getText().toString().trim().length() == 0) {
                showToast(R.string.please_input_phone_number);
            } else {
                showToast(R.string.phone_number_illegal);
            }
        } else {
            phoneNumber = mobile.getText().toString().trim();
            RequestParams params = new RequestParams();
            params.put("mobile", phoneNumber);
            params.put("type", 0);
            // Disabled for the duration of the request to block repeat sends; both callbacks
            // enable it again.
            getCodeBtn.setEnabled(false);
            HttpClient.get("/user/send_code", params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast(R.string.send_verify_code_failure);
                    getCodeBtn.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // isSuccess decides whether the countdown starts, so a 2xx reply alone does
                    // not lock the button.
                    BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
                    if (response.isSuccess(InputCodeActivity.this)) {
                        showToast(R.string.send_verify_code_success);
                        isStatus = false;
                        // This gives a 60 s lockout with 1 s ticks. onTick shows whole seconds
                        // left, so 45500 ms remaining displays as 45.
                        // A countdown still running from an earlier request is stopped first.
                        if (myCount != null) myCount.cancel();
                        myCount = new MyCount(60000, 1000);
                        myCount.start();
                        getCodeBtn.setVisibility(View.GONE);
                        count.setVisibility(View.VISIBLE);
                    }
                    // Re-enabled in both branches. After a successful send the button is already
                    // GONE, so this only matters once MyCount.onFinish shows it again.
                    getCodeBtn.setEnabled(true);

                }
            });
        }
    }

    public void hideKeyboard(View v) {
        hiddenKeyboard();
    }

    // 验证code
    public void verifyCode() {
        RequestParams params = new RequestParams();

        // Checks run in order: the mobile length as in sendRegister, then an empty code, then a
        // code whose length is not 4 (such as 5 characters). The request is sent only when all of
        // them pass.
        if (mobile.getText().toString().trim().length() != 11) {
            if (mobile.getText().toString().trim().length() == 0) {
                showToast(R.string.please_input_phone_number);
            } else {
                showToast(R.string.phone_number_illegal);
            }
        } else {
            phoneNumber = mobile.getText().toString().trim();
            code = verify_code.getText().toString().trim();
            if (code == null || "".equals(code)) {
                showToast(R.string.please_input_verify_code);
            } else if (code.length() != 4) {
                showToast(R.string.please_input_4_verify_code);
            } else {
                params.put("type", 0);
                params.put("mobile", phoneNumber);
                params.put("verify_code", code);
                // The shared layout's next button stays disabled, and the loading view stays up,
                // until one of the callbacks below answers.
                findViewById(R.id.over_button).setEnabled(false);
                showLoading(R.string.verifying);
                HttpClient.get("/user/verify_code", params, new TextHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        hiddenLoadingView();
                        findViewById(R.id.over_button).setEnabled(true);
                        showToast(R.string.network_or_server_error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        BaseResponse response = JSONParser.fromJson(responseString, BaseResponse.class);
                        if (response.isSuccess(InputCodeActivity.this)) {
                            Intent intent = new Intent();
                            intent.putExtra("mobile", phoneNumber);
                            intent.putExtra("verify_code", code.trim());
                            // NO_HISTORY keeps InputPasswordActivity out of the back stack once
                            // the user navigates away from it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setClass(InputCodeActivity.this, InputPasswordActivity.class);
                            startActivity(intent);
                        }
                        // Reached whether or not the code was accepted, so a rejected code leaves
                        // the user here with the button usable again.
                        hiddenLoadingView();
                        findViewById(R.id.over_button).setEnabled(true);
                    }
                });

            }

        }
    }

    /**
     * As an inner class it updates the activity's views directly and holds the activity until the
     * timer finishes or is cancelled when the activity is destroyed.
     */
    class MyCount extends CountDownTimer {

        /**
         * Read when the timer is constructed, which happens in a callback after onCreate, so
         * resources are available. The string is a format pattern that receives the whole seconds
         * left as a long.
         */
        String resendCodeHint = getResources().getString(R.string.waiting_seconds);

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Undoes the send-success state: isStatus is true again, the button is back, and the
            // countdown is hidden with its text blanked.
            isStatus = true;
            getCodeBtn.setVisibility(View.VISIBLE);
            count.setVisibility(View.GONE);
            count.setText("  ");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            count.setText(String.format(resendCodeHint, millisUntilFinished / 1000));

        }
    }

}
