package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.User;

/**
 * Shows the user handed in as "user" (after registration) or else the current one, with a row
 * that opens the personal info (where logout and change-password live).
 */
public class ProfileStoreActivity extends PlainActivity {
  public ProfileStoreActivity() {
    super(R.layout.activity_profile_store, R.string.scr_profile);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    User extra = (User) getIntent().getSerializableExtra("user");
    final User user = extra != null ? extra : Application.getInstance().getUser(User.class);
    if (user.getAvatar() != null) {
      imageLoader.displayImage(user.getAvatar().getThumb(), (ImageView) findView(R.id.profile_avatar));
    }
    ((TextView) findView(R.id.profile_nick_name)).setText(user.getNick_name());
    ((TextView) findView(R.id.profile_mobile)).setText(user.getMobile());
    findViewById(R.id.profile_info).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(context, ManagerInfoActivity.class).putExtra("user_id", user.getUser_id()));
      }
    });
  }
}
