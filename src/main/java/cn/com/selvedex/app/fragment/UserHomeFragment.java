/*
 * Builds the user home screen. On creation, and on each resume while logged in and online, it
 * either lays out the logged-out view or wires the logged-in view. It then loads cached counts
 * from userInfo.json and sends two HTTP requests, one for user details and one for profile counts.
 * Replies land in the user and userInfo fields: the user is also stored in Application, and the
 * counts are written back to the JSON file. The show methods then copy both into the views. Every
 * click goes through onClick, which opens an activity, switches the host tab, or starts a share
 * whose icon initShareImagePath first copies to storage.
 */
package cn.com.selvedex.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.Application;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.activity.BikeListActivity;
import cn.com.selvedex.app.activity.CreditLimitActivity;
import cn.com.selvedex.app.activity.FeedBackActivity;
import cn.com.selvedex.app.activity.LoginActivity;
import cn.com.selvedex.app.activity.MainActivity;
import cn.com.selvedex.app.activity.MessageListActivity;
import cn.com.selvedex.app.activity.MyFinanceListActivity;
import cn.com.selvedex.app.activity.ProfileStoreActivity;
import cn.com.selvedex.app.activity.ScanActivity;
import cn.com.selvedex.app.activity.StoreListActivity;
import cn.com.selvedex.app.model.RemoteImage;
import cn.com.selvedex.app.model.User;
import cn.com.selvedex.app.model.UserInfo;
import cn.com.selvedex.app.net.UserInfoResponse;
import cn.com.selvedex.app.net.UserResponse;
import cn.com.selvedex.app.util.CommentUtils;
import cn.com.selvedex.app.util.ImageUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.apache.http.Header;

import totem.app.BaseFragment;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;
import totem.widget.HighlightImageButton;

public class UserHomeFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout linear_rent,linear_order;
    View view_userhome;
    CircleImageView avatarImage;
    TextView nameView;
    TextView bikeCountView;
    TextView storeCountView;
    TextView messageCountView_user;
    TextView messageCountView_store;
    Button openShop;
    Button rentBike;
    ImageView scanView;
    ImageView messageListView_user;
    ImageView messageListView_store;
    HighlightImageButton shareImageBt;

    LinearLayout manager_auth;
    Boolean isManager = false;
    int currentUserType = 1;
    boolean canShowAll = false;

    /**
     * Null until the first share; initShareImagePath sets it either to external storage plus
     * shareImagePath or to the app files directory plus "/".
     */
    private String shareImageAbsolutePath;
    /**
     * The file name is appended to the directory with no separator, so the directory path must end
     * in a slash.
     */
    private String shareImagePath = "/rideapp/";
    private String shareImageName = "ic_launcher.png";

    /**
     * Replaced from Application by initView and showUser and from the detail reply; initData and
     * showUser read its credit flag.
     */
    private User user;
    /**
     * Holds the cached counts read on resume until the profile reply replaces them; showUserInfo
     * shows zeros while it is null.
     */
    private UserInfo userInfo;
    private ImageView iv_userhome_identification;
    private LinearLayout liner_creditlimit;

    /**
     * The two option sets differ only in the placeholder shown for an empty URI or a failed load;
     * showUser uses the store set.
     */
    DisplayImageOptions options_user = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.avatar_def_user)
            .showImageOnFail(R.drawable.avatar_def_user)
            .cacheInMemory(true)
            .build();

    DisplayImageOptions options_store = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.avatar_def_store)
            .showImageOnFail(R.drawable.avatar_def_store)
            .cacheInMemory(true)
            .build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view_userhome = inflater.inflate(R.layout.fragment_user_home, container, false);
        // Three outcomes: logged in and online, logged out and online, or offline with the profile
        // and grid hidden.
        if (CommentUtils.isNetworkAvailable(context)) {// 判断网络的可用性
            if (isLogin()) {
                // The request is asynchronous, so its reply runs after initView below has looked
                // up the views that initData writes to.
                refreshUser();
                initView(view_userhome);
            } else {
                unLoginInitView(view_userhome);
            }
            Log.i(" userHome onCreateView","onCreateView");
        }else{
            // Offline, the profile and grid stay hidden until a later resume runs initView, which
            // shows them again.
            view_userhome.findViewById(R.id.profile).setVisibility(View.GONE);
            view_userhome.findViewById(R.id.grid_content).setVisibility(View.GONE);
        }
        return view_userhome;
    }

    private void initView(View contentView){
        // Read from Application here and possibly stale until the detail reply replaces it.
        user = Application.getInstance().getUser(User.class);
        contentView.findViewById(R.id.profile).setOnClickListener(this);
        contentView.findViewById(R.id.store).setOnClickListener(this);
        contentView.findViewById(R.id.bike).setOnClickListener(this);
        contentView.findViewById(R.id.account).setOnClickListener(this);
        contentView.findViewById(R.id.feedback_store).setOnClickListener(this);
        contentView.findViewById(R.id.feedback_user).setOnClickListener(this);
        contentView.findViewById(R.id.rentBikeClick).setOnClickListener(this);
        contentView.findViewById(R.id.iv_homefragent_creditlimit).setOnClickListener(this);

        // The share button still gets its listener but stays hidden in this layout.
        shareImageBt = (HighlightImageButton) contentView.findViewById(R.id.bt_share_to);
        shareImageBt.setOnClickListener(this);
        shareImageBt.setVisibility(View.GONE);

        contentView.findViewById(R.id.user_auth).setVisibility(View.GONE);

        liner_creditlimit = (LinearLayout) contentView.findViewById(R.id.liner_creditlimit);
        iv_userhome_identification = (ImageView) contentView.findViewById(R.id.iv_userhome_identification);

        nameView = (TextView) contentView.findViewById(R.id.name);
        avatarImage = (CircleImageView) contentView.findViewById(R.id.avatar);
        bikeCountView = (TextView) contentView.findViewById(R.id.bike_count);
        storeCountView = (TextView) contentView.findViewById(R.id.store_count);
        messageCountView_store = (TextView) contentView.findViewById(R.id.message_count_store);
        messageCountView_user = (TextView) contentView.findViewById(R.id.message_count_user);
        scanView = (ImageView) contentView.findViewById(R.id.home_quick_mark);
        scanView.setOnClickListener(this);
        messageListView_store = (ImageView) contentView.findViewById(R.id.home_message_list_store);
        messageListView_store.setOnClickListener(this);
        messageListView_user = (ImageView) contentView.findViewById(R.id.home_message_list_user);
        messageListView_user.setOnClickListener(this);

        manager_auth = (LinearLayout) contentView.findViewById(R.id.shop_manager_auth);
        manager_auth.setVisibility(View.VISIBLE);

        iv_userhome_identification.setVisibility(View.GONE);
        scanView.setVisibility(View.VISIBLE);
        liner_creditlimit.setVisibility(View.GONE);
        contentView.findViewById(R.id.user_auth_one).setVisibility(View.GONE);
        // A view made offline has these two hidden.
        contentView.findViewById(R.id.profile).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.grid_content).setVisibility(View.VISIBLE);
    }

    /**
     * Picks the credit icon from the flag: 1 shows the identification image and any other value
     * shows the unidentified one.
     */
    private void initData(){
        if (user.getIscreditauthorization() == 1) {
            iv_userhome_identification.setImageResource(R.drawable.identification);
        }else{
            iv_userhome_identification.setImageResource(R.drawable.unidentitication);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logout while the fragment was paused leaves the logged-in views in place, so the
        // avatar and layout are reset here.
        if (!isLogin()) {
            if (avatarImage!=null){
                avatarImage.setImageResource(R.drawable.avatar_def_store);
            }
            unLoginInitView(view_userhome);
        }
        // initView runs before the show methods because they write to the views it looks up. The
        // cached counts appear at once, and the two requests replace them when they reply.
        if (isLogin() && CommentUtils.isNetworkAvailable(context)) {// 已经登录且网络可用

                Log.i("userHome onResume", "onResume longin!");
                initView(view_userhome);
                userInfo = readUserInfo();
                refreshUserInfo();
                refreshUser();
                showUserInfo();
                showUser();
        }else{
            CommentUtils.isNetworkAvailable(context);

        }
    }

    /**
     * Refreshes from the Application copy. When the user has no avatar, whatever image is already
     * in the view stays.
     */
    public void showUser(){
        user = Application.getInstance().getUser(User.class);
        if (user.getIscreditauthorization() == 1) {
            iv_userhome_identification.setImageResource(R.drawable.identification);
        }else {
            iv_userhome_identification.setImageResource(R.drawable.unidentitication);
        }
        RemoteImage avatar = user.getAvatar();
        if (avatar != null) {
            imageLoader.displayImage(avatar.getThumb(), avatarImage, options_store);
        }
        nameView.setText(user.getNick_name());
    }
    /**
     * With bike 3, store 1 and 5 missed messages this shows "3辆", "1家" and "未读5条" in both message
     * counters; a null userInfo shows zeros.
     */
    public void showUserInfo() {
        view_userhome.findViewById(R.id.ll_feedBack_alone).setVisibility(View.GONE);
        view_userhome.findViewById(R.id.shop_manager_auth).setVisibility(View.VISIBLE);
        view_userhome.findViewById(R.id.store_auth).setVisibility(View.VISIBLE);
        // The login prompt sits inside the profile block and is shown only by the logged-out
        // layout.
        if (isLogin()) view_userhome.findViewById(R.id.profile).findViewById(R.id.login).setVisibility(View.GONE);
        int bike = 0, store = 0, message = 0;
        if (userInfo != null) {
            bike = userInfo.getBike();
            store = userInfo.getStore();
            message = userInfo.getMissedmessage();
            userInfo.getOrder_rent();
        }
        bikeCountView.setText(bike + "辆");
        storeCountView.setText(store + "家");
        messageCountView_store.setText("未读" + message + "条");
        messageCountView_user.setText("未读" + message + "条");
    }


    /**
     * Writes the field rather than the parameter; refreshUserInfo assigns the field first, so both
     * refer to the same object.
     */
    private void saveUserInfo(UserInfo userInfo) {
        FileUtils.writeObjectToJsonFile(Application.getInstance().getApplicationContext(), "userInfo.json", this.userInfo);
    }
    /**
     * Returns the last saved profile counts; showUserInfo copes with a null result.
     */
    private UserInfo readUserInfo() {
        UserInfo userInfo = FileUtils.readObjectFromJsonFile(Application.getInstance().getApplicationContext(), "userInfo.json", UserInfo.class);
        return userInfo;
    }
    /**
     * Sends GET /user/detail with no parameters. On a successful reply with a user, it stores that
     * user in Application and updates the credit icon. A failure or an empty user leaves the
     * previous user in place.
     */
    private void refreshUser() {
        RequestParams params = new RequestParams();
        HttpClient.get("/user/detail", params, new TextHttpResponseHandler() {
            public void onFailure(int httpStatusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            public void onSuccess(int httpStatusCode, Header[] headers, String responseString) {
                UserResponse response = JSONParser.fromJson(responseString, UserResponse.class);
                if (response.isSuccess(context)) {
                    user = response.getUser();
                    if(user != null) {
                        Application.getInstance().setUser(user);
                        initData();
                    }
                }
            }
        });
    }

    /**
     * Sends GET /user/profile with user_type 1. On success it keeps, saves and shows the counts;
     * on failure it shows a network error toast.
     */
    private void refreshUserInfo() {
        RequestParams params = new RequestParams();
        params.put("user_type", 1);
        HttpClient.get("/user/profile", params, new TextHttpResponseHandler() {
            public void onSuccess(int httpStatusCode, Header[] headers, String responseString) {
                // Both callbacks hide the loading view first, so it is dismissed whatever the
                // outcome.
                hiddenLoadingView();
                UserInfoResponse response = JSONParser.fromJson(responseString, UserInfoResponse.class);
                if (response.isSuccess(context)) {
                    UserInfo userInfo = response.getUserInfo();
                    Log.i("userHome read user info",userInfo.toString());
                    // The local variable shadows the field, so the outer instance is named
                    // explicitly.
                    UserHomeFragment.this.userInfo = userInfo;
                    saveUserInfo(userInfo);
                    showUserInfo();
                }
            }

            public void onFailure(int httpStatusCode, Header[] headers, String responseString, Throwable throwable) {
                hiddenLoadingView();
                CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_LONG);
            }
        });
    }

    public void openProfile(){
        Intent profileIntent = new Intent();
        profileIntent.setClass(getActivity(), ProfileStoreActivity.class);
        profileIntent.putExtra("fromUserHome", true);
        startActivity(profileIntent);
    }

    public void openStoreList(){
        startActivity(new Intent(getActivity(), StoreListActivity.class));
    }

    public void openBikeList(){
        startActivity(new Intent(getActivity(), BikeListActivity.class));
    }

    public void openAccount(){
        startActivity(new Intent(getActivity(), MyFinanceListActivity.class));
    }

    public void  openFeedback(){
        startActivity(new Intent(getActivity(), FeedBackActivity.class));
    }

    /**
     * The cast runs on every click, so the host activity must be a MainActivity.
     */
    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) getActivity();
        Intent intent = new Intent();
        SharedPreferences booleanCanShowAll = getActivity().getSharedPreferences("booleanCanShowAll", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = booleanCanShowAll.edit();

        switch (view.getId()) {
            // A share starts only while the network check passes; otherwise a short error toast
            // appears.
            case R.id.bt_share_to:
                if (CommentUtils.isNetworkAvailable(context)){
                    showShare();
                }else {
                    CommentUtils.showToast(getString(R.string.network_or_server_error), Toast.LENGTH_SHORT );
                }
                break;
            // The profile row doubles as the login entry while logged out.
            case R.id.profile:
                if (isLogin()) {
                    openProfile();
                } else {
                    loginConfirm();
                }
                break;
            case R.id.login:
                loginConfirm();
                break;
            case R.id.store:
                openStoreList();
                break;
            case R.id.bike:
                openBikeList();
                break;
            case R.id.account:
                openAccount();
                break;

            // Both message icons open the same list.
            case R.id.home_message_list_store:
            case R.id.home_message_list_user:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.home_quick_mark:
                // NO_HISTORY keeps the scanner out of the back stack once the user leaves it.
                startActivity(new Intent(getActivity(), ScanActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                break;
            case R.id.feedback_store:
            case R.id.feedback_user:
                openFeedback();
                break;
            case R.id.rentBikeClick:
                // The extra is placed on the host's own intent before the tab change, so the host
                // can read it while switching.
                activity.getIntent().putExtra("tovpfirst", true);
                activity.changeTab();
                break;
            case R.id.iv_homefragent_creditlimit:
                intent.setClass(getActivity(),CreditLimitActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows an image with corners of radius 30, falling back to the default home avatar for an
     * empty or failed URI, and caching in memory and on disc.
     */
    public void RoundCornerView(String path, ImageView imageView) {
    /*
     圆角图片显示
      */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(30))//设置为圆角，弧度为30
                .showImageForEmptyUri(R.drawable.home_avatar_default)
                .showImageOnFail(R.drawable.home_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoader.getInstance().displayImage(path, imageView, options);
    }
//判断用户是否登陆
    private boolean isLogin() {
        User user = Application.getInstance().getUser(User.class);
        if (user!=null && user.isLogin()==true) {
            return true;
        }
        return false;
    }
    /**
     * Sets up the logged-out layout: it hides the manager, user and store sections and the credit
     * icon, shows the standalone feedback entry and the login prompt, and labels the name "未登录".
     * The avatar field is looked up here so onResume can reset the image.
     */
    private void unLoginInitView(View contentView){
        avatarImage = (CircleImageView) contentView.findViewById(R.id.avatar);
        shareImageBt = (HighlightImageButton) contentView.findViewById(R.id.bt_share_to);
        shareImageBt.setOnClickListener(this);
        shareImageBt.setVisibility(View.GONE);
        contentView.findViewById(R.id.shop_manager_auth).setVisibility(View.GONE);
        contentView.findViewById(R.id.user_auth).setVisibility(View.GONE);
        contentView.findViewById(R.id.store_auth).setVisibility(View.GONE);
        contentView.findViewById(R.id.user_auth_one).setVisibility(View.GONE);
        contentView.findViewById(R.id.iv_userhome_identification).setVisibility(View.GONE);
        contentView.findViewById(R.id.ll_feedBack_alone).setVisibility(View.VISIBLE);
        // feedback_alone has no case in onClick, so it gets its own listener.
        contentView.findViewById(R.id.feedback_alone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFeedback();
            }
        });
        contentView.findViewById(R.id.profile).setOnClickListener(this);
        contentView.findViewById(R.id.profile).findViewById(R.id.login).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.profile).findViewById(R.id.login).setOnClickListener(this);
        // INVISIBLE keeps the arrow's space, so the profile row keeps its layout.
        contentView.findViewById(R.id.profile).findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
        nameView = (TextView) contentView.findViewById(R.id.name);
        nameView.setText("未登录");
    }
//跳转到登陆页面
    public void loginConfirm(){
        // CLEAR_TOP removes any activities above an existing login screen instead of stacking a
        // new one.
        startActivity(new Intent(getActivity(), LoginActivity.class).addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
//分享的内容
    private void showShare() {
        // The share library is set up on every share. The icon file is prepared next, and the
        // image path is the directory plus the file name, for example the external root plus
        // "/rideapp/ic_launcher.png".
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();

        // Must run before the path is used, because it is what sets shareImageAbsolutePath.
        initShareImagePath();
        ImageUtils.readBitmap(shareImageAbsolutePath, shareImageName);
        BitmapDrawable drawable = new BitmapDrawable(ImageUtils.readBitmap(shareImageAbsolutePath, shareImageName));
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(getString(R.string.user_home_share_title));
        // 标题的网络链接
        oks.setTitleUrl("https://m.rideapp.example:8443/html5/app/download/index.html");
        // 分享文本
        oks.setText(getString(R.string.user_home_share_sub_title) + "\nhttps://m.rideapp.example:8443/html5/app/download/index.html\n");
        // 图片的本地路径
        oks.setImagePath(shareImageAbsolutePath + shareImageName);
        // 分享链接
        oks.setUrl("https://m.rideapp.example:8443/html5/app/download/index.html");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl("https://m.rideapp.example:8443/html5/app/download/index.html");

        // 启动分享GUI
        oks.show(getActivity());
    }
//准备分享的图片
    private void initShareImagePath(){
        // Any exception is only printed, so the path may stay null or the icon may be missing when
        // the share opens.
        try {
            // 获取SD卡状态
            String state = Environment.getExternalStorageState();
            // 判断SD卡是否存在
            boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                // With mounted external storage this gives its root followed by "/rideapp/", and
                // missing directories are created.
                shareImageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + shareImagePath;
                File dir = new File(shareImageAbsolutePath);
                if (!dir.exists()) {
                    if (dir.mkdirs()) Log.i("Rideapp_log", "success to create dirs:" + dir.getPath());
                }
            } else {
                // Without mounted storage the icon goes to the app's private files directory.
                shareImageAbsolutePath = getActivity().getFilesDir().getAbsolutePath() + "/";
            }
            Log.i("Rideapp_log", "shareImageAbsolutePath:" + shareImageAbsolutePath);

            Bitmap bitmap_default = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            File shareImage_default = new File(shareImageAbsolutePath + shareImageName);
            // The launcher icon is written only when the file is absent, so later shares reuse the
            // copy already saved.
            if (!shareImage_default.exists()) {
                ImageUtils.saveBitmap(shareImageAbsolutePath, shareImageName, bitmap_default);
            } else {
                Log.i("Rideapp_log", shareImage_default.getPath() + ",has existed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
