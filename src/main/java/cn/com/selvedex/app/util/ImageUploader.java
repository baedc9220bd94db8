package cn.com.selvedex.app.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cn.com.selvedex.app.net.ImageResponse;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

import totem.net.HttpClient;
import totem.util.JSONParser;

public class ImageUploader {
  private static final String FAILED = "照片上传失败,请重新上传";

  /**
   * Uploads fileName from the files dir (as totem.util.ImageUtils.saveBitmap wrote it) as multipart
   * "file". On success the view viewId is tagged with the returned RemoteImage; on failure its tag
   * keeps a null name, which the bike editor's save refuses.
   */
  public static void uploadImage(final Activity activity, String fileName, final int viewId) {
    RequestParams params = new RequestParams();
    try {
      params.put("file", new File(activity.getFilesDir(), fileName));
    } catch (FileNotFoundException e) {
      CommentUtils.showToast(FAILED, Toast.LENGTH_SHORT);
      return;
    }
    HttpClient.post("/image/upload", params, new TextHttpResponseHandler() {
      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        CommentUtils.showToast(FAILED, Toast.LENGTH_SHORT);
      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        ImageResponse response = JSONParser.fromJson(responseString, ImageResponse.class);
        if (response.isSuccess(activity)) {
          View view = activity.findViewById(viewId);
          if (view != null) view.setTag(response.getData());
        }
      }
    });
  }
}
