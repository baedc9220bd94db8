/*
 * Shows a user's profile fetched by id. onCreate binds the views, initDatas posts the user_id
 * extra to /user/detail, and when the server reports success, loadDatas fills the fields from the
 * returned User. The ID card state appears through one of several views depending on id_status,
 * with the number partly masked by IDNumber. The screen also opens the password change screen.
 * After a confirmation dialog, it signs out by clearing the stored user and the app's private
 * files, then returns to LoginActivity.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.net.UserResponse;
import cn.com.selvedex.app.util.CommentUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Arrays;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

public class ManagerInfoActivity extends BaseActivity {


    /**
     * 头像
     */
    private CircleImageView avatar;
    private EditText name;
    private TextView phone;
    private EditText sex;
    private EditText age;
    private EditText qq;
    private EditText weixin;
    private EditText emaile;
    private ImageView sfz;
    private TextView sfz_number;
    private ImageView auth_success, auth_faile,sfz_ing;
    /**
     * Null until the detail request succeeds; loadDatas dereferences it, so it is called only from
     * that callback.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_info);
        avatar = findView(R.id.avatar);
        name = findView(R.id.name);
        phone = findView(R.id.phone);
        sex = findView(R.id.sex);
        age = findView(R.id.age);
        qq = findView(R.id.qq);
        weixin = findView(R.id.weixin);
        emaile = findView(R.id.emaile);
        sfz = findView(R.id.sfz);
        sfz_number = findView(R.id.sfz_number);
        auth_success = findView(R.id.auth_success);
        auth_faile = findView(R.id.auth_faile);
        sfz_ing = findView(R.id.sfz_ing);
        initDatas();
    }

    private void initDatas() {
        // A missing extra sends user_id 0 to the server.
        long id = getIntent().getLongExtra("user_id", 0);

        RequestParams params = new RequestParams();
        params.put("user_id", id);
        HttpClient.post("/user/detail", params, new TextHttpResponseHandler() {
            // A failed request leaves the layout's default values in place and shows no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserResponse response = JSONParser.fromJson(responseString, UserResponse.class);
                if (response.isSuccess()) {
                    user = response.getUser();
                    loadDatas();
                }

            }
        });
    }
    private void loadDatas() {
        imageLoader.displayImage(user.getAvatar().getThumb(), avatar);
        name.setText(user.getReal_name());
        phone.setText(user.getMobile());
        // Gender 1 shows 男; every other value, including 0, shows 女.
        sex.setText(user.getGender() == 1 ? "男" : "女");
        // Concatenated into a String because setText(int) would treat the age as a string resource
        // id.
        age.setText(""+user.getAge());
        // Null or empty contact fields are skipped, so the layout's own text stays in place.
        if(user.getQq()!=null&&!user.getQq().equals("")){
            qq.setText(user.getQq());
        }
        if(user.getWeixin()!=null&&!user.getWeixin().equals("")){
            weixin.setText(user.getWeixin());
        }
        if(user.getEmail()!=null&&!user.getEmail().equals("")){
            emaile.setText(user.getEmail());
        }
        // Status 0 and unlisted values change nothing. 10 shows sfz_ing in place of sfz; 20 loads
        // the ID image thumbnail, fills the masked number and shows auth_success; 30 shows
        // auth_faile.
        int idStatus=user.getId_status();
        if(idStatus!=0){
            if(idStatus==10){
                sfz_ing.setVisibility(View.VISIBLE);
                sfz.setVisibility(View.GONE);
            }else if(idStatus==20){
                imageLoader.displayImage(user.getId_image().getThumb(),sfz);
                String id_no=user.getId_no();
                sfz_number.setText(IDNumber(id_no));
                auth_success.setVisibility(View.VISIBLE);
            }else if(idStatus==30){
                auth_faile.setVisibility(View.VISIBLE);
            }
        }
    }

    //身份证号显示
    public String IDNumber(String idNo){
        // Masks characters 8 to 15. An 18-character number keeps its first 8 and last 2
        // characters, with 8 stars between them. A 15-character number gets 8 to 14 starred, and
        // the padded slot is cut off by the final length. Null or empty input returns an empty
        // string, and a number of 8 characters or fewer comes back unchanged.
        String number = "";
        if (idNo !=null&&!idNo.equals("") ){
            // Padded to 16 so that a shorter number (a 15-digit ID) is masked as far as it reaches.
            char[] chr = Arrays.copyOf(idNo.toCharArray(), Math.max(idNo.length(), 16));
            chr[8]='*';
            chr[9]='*';
            chr[10]='*';
            chr[11]='*';
            chr[12]='*';
            chr[13]='*';
            chr[14]='*';
            chr[15]='*';
            return number=new String(chr, 0, idNo.length());
        }
        return number;
    }
    public void changerPwdClick(View view) {
        startActivity(new Intent(this, EditPasswordActivity.class));
    }

    private void logout() {

        // The in-memory user is cleared before the files are deleted and the login screen is
        // opened.
        Application.getInstance().setUser(null);
        // 清空文件缓存数据
        File dir = getFilesDir();
        // Each entry directly under getFilesDir is removed by name with deleteFile.
        for (String fileName : dir.list()) {
            context.deleteFile(fileName);
        }

        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and removes the
        // activities above it, instead of stacking a new one. finish then closes this screen in
        // case it was not among them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }

    public void logoutConfirm(View v) {
        // Only confirmListener calls logout; the empty cancelListener leaves the user signed in.
        new CommentUtils(){
            @Override
            public void confirmListener() {
                logout();
            }

            @Override
            public void cancelListener() {

            }
        }.commenDialog(context,getString(R.string.logout_message),getString(R.string.logout_confirm),getString(R.string.logout_cancel));
    }
}
