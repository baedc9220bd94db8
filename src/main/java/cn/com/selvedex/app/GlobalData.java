/*
 * A process-wide singleton holds three lists that screens read through the getters. Each load
 * method sends a GET with empty parameters and passes a private response-handler subclass: on HTTP
 * success its anonymous onText parses the body and may swap in a new list, and then the listener
 * runs. A reload assigns a new list object instead of filling the old one, so a screen holding an
 * earlier getter result keeps the stale list and must call the getter again, as StoreListActivity
 * does in its listener.
 */
package cn.com.selvedex.app;

import cn.com.selvedex.app.model.BikeType;
import cn.com.selvedex.app.model.Brand;
import cn.com.selvedex.app.model.Store;
import cn.com.selvedex.app.net.BikeTypeListResponse;
import cn.com.selvedex.app.net.BrandListResponse;
import cn.com.selvedex.app.net.StoreListResponse;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * Cache of the merchant's stores, the brands and the bike types. Each load replaces its list on
 * success and then calls the listener (also after a failure).
 */
public class GlobalData {
  /**
   * Created lazily on the first getInstance call and kept for the life of the process.
   */
  private static GlobalData instance;
  private List<Store> storeList = new ArrayList<>();
  private List<Brand> brandList = new ArrayList<>();
  /**
   * Unlike the other two lists this starts as null, so getBikeTypeList returns null until the
   * first successful load.
   */
  private List<BikeType> bikeTypeList;

  public interface OnLoadCompleteListener {
    void onLoadComplete();
  }

  public static GlobalData getInstance() {
    if (instance == null) {
      instance = new GlobalData();
    }
    return instance;
  }

  public List<Store> getStoreList() {
    return storeList;
  }

  public List<Brand> getBrandList() {
    return brandList;
  }

  public List<BikeType> getBikeTypeList() {
    return bikeTypeList;
  }

  public void loadStoreList(OnLoadCompleteListener l) {
    HttpClient.get("/merchant/store/list", new RequestParams(), new Handler(l) {
      @Override
      void onText(String text) {
        StoreListResponse response = JSONParser.fromJson(text, StoreListResponse.class);
        // An unsuccessful response leaves the previous list in place, and the listener still runs
        // afterwards.
        if (response.isSuccess()) {
          storeList = response.getStoreList();
        }
      }
    });
  }

  public void loadBrandList(OnLoadCompleteListener l) {
    HttpClient.get("/brand/list", new RequestParams(), new Handler(l) {
      @Override
      void onText(String text) {
        BrandListResponse response = JSONParser.fromJson(text, BrandListResponse.class);
        if (response.isSuccess()) {
          brandList = response.getData();
        }
      }
    });
  }

  public void loadBikeTypeList(OnLoadCompleteListener l) {
    HttpClient.get("/bike/type/list", new RequestParams(), new Handler(l) {
      @Override
      void onText(String text) {
        BikeTypeListResponse response = JSONParser.fromJson(text, BikeTypeListResponse.class);
        if (response.isSuccess()) {
          bikeTypeList = response.getData();
        }
      }
    });
  }

  /** loopj calls back on the UI thread, so the listener may open dialogs. */
  private abstract static class Handler extends TextHttpResponseHandler {
    private final OnLoadCompleteListener l;

    Handler(OnLoadCompleteListener l) {
      this.l = l;
    }

    /**
     * Runs only for an HTTP success and before done(), so the listener already sees the new list.
     */
    abstract void onText(String text);

    @Override
    public void onFailure(int statusCode, Header[] headers, String text, Throwable throwable) {
      done();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String text) {
      onText(text);
      done();
    }

    /**
     * A null listener, as MainActivity passes, makes the load fire-and-forget.
     */
    private void done() {
      if (l != null) {
        l.onLoadComplete();
      }
    }
  }
}
