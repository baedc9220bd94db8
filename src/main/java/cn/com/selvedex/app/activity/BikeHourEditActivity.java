/*
 * Runs the merchant screen for adding, viewing, editing and deleting a bike rented by the hour.
 * onCreate binds the views first, then takes any bike passed in the intent, shows it and refreshes
 * it from the server, with showBike filling the form and spinners each time. Entering a purchase
 * price fills suggested day, hour and deposit values, and up to three photo tiles are picked,
 * uploaded and tracked through their view tags. saveBike checks every field in a fixed order, then
 * sends either an add or an update request; deleteConfirm asks before sending a delete.
 */
package cn.com.selvedex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selvedex.app.GlobalData;
import cn.com.selvedex.app.R;
import cn.com.selvedex.app.model.Bike;
import cn.com.selvedex.app.model.BikeType;
import cn.com.selvedex.app.model.Brand;
import cn.com.selvedex.app.model.RemoteImage;
import cn.com.selvedex.app.model.Store;
import cn.com.selvedex.app.net.BikeDetailResponse;
import cn.com.selvedex.app.util.CommentUtils;
import cn.com.selvedex.app.util.ImageUploader;
import cn.com.selvedex.app.util.NumberUtils;
import cn.com.selvedex.app.util.PriceFormatter;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.Header;

import totem.app.PhotoPickerActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.CurrencyUtils;
import totem.util.ImageUtils;
import totem.util.JSONParser;
import totem.util.StringUtils;
import totem.util.ViewUtils;
import totem.widget.HighlightImageButton;
import totem.widget.SpinnerAdapter;

/**
 * @Description 按小时租赁管理
 */
public class BikeHourEditActivity extends PhotoPickerActivity implements
        View.OnClickListener, View.OnLongClickListener{

    /**
     * Each list comes from GlobalData and backs its spinner; the matching selected field is set
     * only by that spinner's item listener, and saveBike refuses to send while it is null.
     */
    List<Store> storeList;
    Store selectedStore;
    Spinner storeSpinner;

    List<Brand> brandList;
    Brand selectedBrand;
    Spinner brandSpinner;

    List<BikeType> bikeTypeList;
    BikeType selectedbikeType;
    Spinner bikeTypeSpinner;
    Spinner rentStartTimeSpinner;
    private Spinner stockSpinner;

    EditText seriesField;
    EditText sizeField;
    Spinner sizeUnitSpinner;
    /**
     * Holds the unit label picked in sizeUnitSpinner and is sent as frame_size_unit.
     */
    String sizeUnit;

    EditText colorField;

    LinearLayout imagesLayout;

    EditText priceField;
    Bike bike;
    EditText dayPriceField;
    EditText hourPriceField;
    EditText depositField;
    EditText descField;
    EditText stockField;
    EditText stock_amount_hour;

    String selectStock;
    /**
     * Set only by rentStartTimeSpinner's listener; min_rent_time is that item's position plus one
     * and is sent as min_rent_time.
     */
    String selectedStartTime;

    int min_rent_time;
    /**
     * Filled from stock_amount_hour when saving and sent as the stock parameter.
     */
    String stockNum;

    /**
     * Shared by every photo thumbnail: corners rounded with radius 8, the default bike drawable
     * when loading fails or the URI is empty, and caching in memory and on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(8))
            .showImageOnFail(R.drawable.bike_image)
            .showImageForEmptyUri(R.drawable.bike_image)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    /**
     * initView must run before initData, because showBike writes into the fields and spinners that
     * initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_hour_edit);

        initView();
        initData();
    }

    private void initView() {
        HighlightImageButton saveBikeInfoBt = (HighlightImageButton) findViewById(R.id.navi_right);
        saveBikeInfoBt.setImageResource(R.drawable.ic_save_bike_edit);
        // Hides the keyboard before saveBike so that no validation toast is shown while the
        // keyboard is still up.
        saveBikeInfoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hiddenKeyboard();
                saveBike();
            }
        });

        TextView titleView = findView(R.id.navi_title);
        // An addBike extra of true gives the add title; a missing extra counts as false and gives
        // the details title.
        if(getIntent().getBooleanExtra("addBike",false)){
            titleView.setText("添加车辆");
        }else{
            titleView.setText("车辆详情");
        }

        seriesField = findView(R.id.series);
        colorField = findView(R.id.color);
        imagesLayout = findView(R.id.images);


        sizeField = (EditText) findViewById(R.id.frame_size);
        // Keeps the frame size to at most one decimal digit and turns a lone dot into a leading
        // zero.
        sizeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().contains(".")) {
                    // Counts the digits after the dot: for "26.57" that is 5 - 1 - 2 = 2, which is
                    // more than 1, so the text is cut to "26.5". The setText call runs this
                    // watcher again, and the check then fails, so the calls stop.
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
                        sizeField.setText(s);
                        sizeField.setSelection(s.length());
                    }
                }
                    // Matches only when the whole trimmed text is a single dot: "." becomes "0."
                    // and the cursor moves behind it, at index 2.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        sizeField.setText(s);
                        sizeField.setSelection(2);
                    }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceField = findView(R.id.price);
        // Leaving the price field recalculates even when it is empty, and an empty price ends in
        // the invalid-price toast.
        priceField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus){
                    Log.i("Selvedex_log","on focus changed");
                    caculateRentPrice();
                }
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recalculates on every non-empty edit, so the suggested day, hour and deposit values
            // follow the price as it is typed.
            public void afterTextChanged(Editable s) {
                if(!priceField.getText().toString().trim().equals("")){
                    caculateRentPrice();
                   Log.i("Selvedex_log","text is not empty!");
                }

            }
        };
        priceField.addTextChangedListener(textWatcher);

        dayPriceField = findView(R.id.rent_price_per_day);
        hourPriceField = findView(R.id.rent_price_per_hour);
        depositField = findView(R.id.deposit);
        stock_amount_hour = (EditText) findViewById(R.id.stock_amount_hour);
        descField = findView(R.id.desc);
        storeSpinner = findView(R.id.store_spinner);
        brandSpinner = findView(R.id.brand_spinner);
        bikeTypeSpinner = findView(R.id.bike_type_spinner);
        sizeUnitSpinner = findView(R.id.frame_size_spinner);
        rentStartTimeSpinner = (Spinner) findViewById(R.id.bike_rent_starttime);
        imagesLayout = findView(R.id.images);

    }

    /**
     * Offers minimum rent times of one to three hours; position p stands for p + 1 hours.
     */
    private void initStartTimeSpinner(int minRentTime){


        String[] amountArray = {"1 小时","2 小时","3 小时"};
        ArrayAdapter adapter = new ArrayAdapter<String>(context,
                R.layout.spinner_item, amountArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        rentStartTimeSpinner.setAdapter(adapter);
        // Turns the stored hour count into a position: a bike with min_rent_time 2 selects index
        // 1, "2 小时".
        rentStartTimeSpinner.setSelection(minRentTime-1);

        rentStartTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedStartTime = rentStartTimeSpinner.getSelectedItem().toString();
                min_rent_time = rentStartTimeSpinner.getSelectedItemPosition()+1;

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    /**
     * Binds the shared store list and selects the store whose id matches; when the list is null or
     * empty the spinner gets no adapter, selectedStore stays null and saveBike stops at the store
     * check.
     */
    private void initStoreSpinner(long storeId) {
        storeList = GlobalData.getInstance().getStoreList();
        if (storeList != null && storeList.size() > 0) {
            SpinnerAdapter adapter = new SpinnerAdapter(context,
                    R.layout.spinner_item, storeList);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            storeSpinner.setAdapter(adapter);
            storeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedStore = storeList.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Linear search for the stored id; when no store matches, i ends equal to the list
            // size and the spinner's position is left as it is.
            int i = 0;
            for (Store store : storeList) {
                if (store.getStore_id() == storeId) break;
                i++;
            }

            if (i < storeList.size())
                storeSpinner.setSelection(i);
        }
    }

    /**
     * Same pattern as the store spinner, matching brand_id against the global brand list.
     */
    private void initBrandSpinner(long brand_id) {
        brandList = GlobalData.getInstance().getBrandList();
        if (brandList != null && brandList.size() > 0) {
            SpinnerAdapter adapter = new SpinnerAdapter(context,
                    R.layout.spinner_item, brandList);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            brandSpinner.setAdapter(adapter);
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedBrand = brandList.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            int i = 0;
            for (Brand brand : brandList) {
                if (brand.getBrand_id() == brand_id) break;
                i++;
            }

            if (i < brandList.size())
                brandSpinner.setSelection(i);
        }
    }

    /**
     * Same pattern again, matching the bike's type against the global bike type list.
     */
    private void initBikeTypeSpinner(long bikeTypeId) {
        bikeTypeList = GlobalData.getInstance().getBikeTypeList();
        if (bikeTypeList != null && bikeTypeList.size() > 0) {


            SpinnerAdapter adapter = new SpinnerAdapter(context,
                    R.layout.spinner_item, bikeTypeList);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            bikeTypeSpinner.setAdapter(adapter);
            bikeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedbikeType = bikeTypeList.get(i);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            int i = 0;
            for (BikeType type : bikeTypeList) {
                if (type.getType_id() == bikeTypeId) break;
                i++;
            }

            if (i < bikeTypeList.size())
                bikeTypeSpinner.setSelection(i);
        }
    }

    /**
     * Picks the frame size unit by comparing its label with the stored value; an unknown or null
     * value leaves the spinner's current position.
     */
    private void initSizeUnitSpinner(String value) {
        final String[] unitArray = {"英寸", "厘米"};
        ArrayAdapter adapter = new ArrayAdapter<String>(context,
                R.layout.spinner_item, unitArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sizeUnitSpinner.setAdapter(adapter);
        sizeUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sizeUnit = unitArray[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        int i = 0;
        for (String unit : unitArray) {
            if (unit.equals(value)) break;
            i++;
        }
        if (i < unitArray.length)
            sizeUnitSpinner.setSelection(i);
    }

    /**
     * Maps each arrow view id to its spinner and opens that spinner's list, so tapping the arrow
     * acts like tapping the spinner.
     */
    public void spinnerPopup(View v) {
        switch (v.getId()) {
            case R.id.store_arrow:
                storeSpinner.performClick();
                break;
            case R.id.brand_arrow:
                brandSpinner.performClick();
                break;
            case R.id.bike_type_arrow:
                bikeTypeSpinner.performClick();
                break;
            case R.id.frame_size_unit_arrow:
                sizeUnitSpinner.performClick();
                break;
            case R.id.bike_rent_starttime_arrow:
                rentStartTimeSpinner.performClick();
                break;
        }
    }

    /**
     * With no bike in the intent the delete button is hidden, so deleteBike can only be reached
     * for an existing bike.
     */
    private void initData() {
        bike = getIntent().getParcelableExtra("bike");


        if (bike == null) {
            findViewById(R.id.delete).setVisibility(View.GONE);
        } else {
            // The request is asynchronous: showBike below first shows the bike from the intent,
            // and the server's copy replaces it when the response arrives.
            loadBike(bike.getBike_type_id());
        }
        showBike();
    }

    /**
     * Fills the whole form from the current bike and can run twice, once for the intent bike and
     * again after loadBike.
     */
    private void showBike() {
        if (bike == null) {
            // A new bike starts with a stock of one.
            bike = new Bike();
            bike.setStock(1);
        }

        seriesField.setText(bike.getSeries());
        colorField.setText(bike.getColor());
        stock_amount_hour.setText(""+bike.getStock());
        // The price must be set before the three rent fields: setting it runs the price watcher,
        // which overwrites them with computed values, and the next three lines then put the stored
        // values back.
        priceField.setText(PriceFormatter.formatPrice(bike.getPrice()));
        dayPriceField.setText(PriceFormatter.formatPrice(bike.getRent_per_day()));
        hourPriceField.setText(PriceFormatter.formatPrice(bike.getRent_per_hour()));
        depositField.setText(PriceFormatter.formatPrice(bike.getDeposit()));
        descField.setText(bike.getDesc());
        sizeField.setText(NumberUtils.formatFrameSize(bike.getFrame_size()));

        // The spinners are rebuilt on each call, so the selections follow the ids of the bike
        // currently shown.
        initStoreSpinner(bike.getStore_id());
        initBrandSpinner(bike.getBrand_id());
        initBikeTypeSpinner(bike.getType());
        initSizeUnitSpinner(bike.getFrame_size_unit());
        initStartTimeSpinner(bike.getMin_rent_time());

        List<RemoteImage> imageList = bike.getImages();

        // Clears the old tiles first so that a second call after loadBike does not add duplicate
        // photos.
        imagesLayout.removeAllViews();
        if (imageList != null && imageList.size() > 0) {

            for (RemoteImage image : imageList) {
                // Each remote photo gets a tile holding its RemoteImage as tag and a long-click
                // listener for deletion; addImageView returns null once three tiles exist, and
                // such photos are skipped.
                ImageView imageView = addImageView(R.drawable.store_image_default);
                if (imageView != null) {

                    imageLoader.displayImage(image.getThumb(), imageView, options);
                    imageView.setTag(image);
                    imageView.setOnLongClickListener(this);
                }
            }
        }

        // Adds the "add photo" tile only while fewer than three photos exist, because three tiles
        // fill the row.
        if (imageList == null || imageList.size() < 3){
            addImageView(R.drawable.image_add);
        }

        hiddenKeyboard();

    }

    /**
     * Suggests rents from the purchase price: day is price / 50, hour is a quarter of day rounded
     * half up, deposit is half the price, each cut to an int. A price of 1000 gives day 20, hour
     * (int)(5.0 + 0.5) = 5 and deposit 500.
     */
    private void caculateRentPrice() {
        Log.i("Selvedex_log","Calculating price");
        String price = priceField.getText().toString().trim();

        try{
            double iPrice = Double.parseDouble(price);
            int dayPrice = (int) (iPrice/50);
            // The hour rate uses the day value before it is raised to 1 below, so for a price of
            // 60 the day rate is 1 but the hour rate is (int)(0.25 + 0.5) = 0, which saveBike then
            // rejects unless it is edited.
            int hourPrice = (int) (dayPrice/4.0 + 0.5);
            int depositPrice = (int) (iPrice/2);
            // A result of zero is raised to 1 for the day rate and the deposit.
            if(dayPrice==0)
                dayPrice=1;
            if(depositPrice==0)
                depositPrice=1;


            dayPriceField.setText(""+dayPrice);
            hourPriceField.setText(""+hourPrice);
            depositField.setText(""+depositPrice);

        }catch (Exception e){
            showToast("错误的价格");
        }

    }

    InputFilter lengthFilter =new InputFilter() {
        private static final int DECIMAL_DIGITS = 1;
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {


            if("".equals(source.toString())){
                return null;

            }
            String dValue =dest.toString();
            String[] splitArray =dValue.split("//.");
            if(splitArray.length >1){
                String dotValue =splitArray[1];
                int diff =(dotValue.length()+1)-DECIMAL_DIGITS;
                if(diff >0){
                    return source.subSequence(start, end -diff);
                }
            }
            return null;
        }
    };
    /**
     * Inflates one photo tile and appends it to imagesLayout; it returns the tile's ImageView, or
     * null when three tiles are already present.
     */
    private ImageView addImageView(int defaultResourceId) {
        ImageView imageView = null;
        if (imagesLayout.getChildCount() < 3) {
            LayoutInflater mInflater = (LayoutInflater)
                    getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.grid_image,null);

            imageView = (ImageView)view.findViewById(R.id.image);
            imageView.setOnClickListener(this);
            // The generated id serves three purposes: it is the image picker request code, the
            // saved file name and the upload key, so onActivityResult can find the tile again from
            // the request code.
            imageView.setId(ViewUtils.generateViewId());
            imageView.setImageResource(defaultResourceId);

            // Only the first tile carries the "车辆照片" caption.
            if(imagesLayout.getChildCount() == 0){
                TextView textView = (TextView) view.findViewById(R.id.photo_text);
                textView.setText("车辆照片");
            }

            imagesLayout.addView(view);


        }
        return imageView;
    }

    private ImageView findImageView(int viewId) {
        ImageView view = null;
        for (int i=0;i < imagesLayout.getChildCount();i++) {
            View imageView = ((ViewGroup)imagesLayout.getChildAt(0)).getChildAt(0);
            if(viewId == imageView.getId()){
                view = (ImageView)imageView;
                break;
            }
        }
        return view;
    }

    /**
     * Removes a deleted photo's whole tile, then makes sure an "add photo" tile stays at the end.
     */
    private void removeImageView(int viewId) {
        ImageView imageView = findView(viewId);
        if (imageView != null) {
            // The ImageView sits inside the inflated tile root, so the parent is removed to drop
            // the caption along with it.
            imagesLayout.removeView((View)imageView.getParent());
            int index = imagesLayout.getChildCount();

            if(index == 0)
                addImageView(R.drawable.image_add);
            else {
                // A tagged last tile holds a photo, so a new add tile is appended; an untagged
                // last tile is already the add tile. Removing one of three photos leaves two
                // tagged tiles, and the add tile makes three again.
                View lastImageView = ((ViewGroup)imagesLayout.getChildAt(index - 1)).getChildAt(0);
                if (lastImageView.getTag() != null) {
                    addImageView(R.drawable.image_add);
                }
            }
        }
    }

    /**
     * Fetches the bike's current details by bike_type_id and shows them again when the response
     * reports success.
     */
    private void loadBike(long bikeTypeId) {
        RequestParams params = new RequestParams();
        params.put("bike_type_id", bikeTypeId);
        HttpClient.get("/merchant/livebike/info", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hiddenLoadingView();
                BikeDetailResponse response = JSONParser.fromJson(s, BikeDetailResponse.class);
                if (response.isSuccess(context)) {
                    bike = response.getBike();
                    showBike();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
                showToast(R.string.network_or_server_error);
            }
        });
    }
    /**
     * Shows a yes/no dialog; only the confirm button leads to deleteBike.
     */
    public void deleteConfirm(View v) {
        new CommentUtils() {

            @Override
            public void confirmListener() {
                deleteBike();
            }

            @Override
            public void cancelListener() {
            }
        }.commenDialog(context, "亲，确定要删除车辆吗？", "是", "按错了");
    }

    /**
     * Deletes by the bike's bike_type_id and closes the screen on success; on failure the screen
     * stays open and a toast is shown.
     */
    private void deleteBike() {
        RequestParams params = new RequestParams();
        params.put("bike_type_id", bike.getBike_type_id());

        HttpClient.get("/merchant/livebike/delete", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hiddenLoadingView();
                BaseResponse response = JSONParser.fromJson(s, BaseResponse.class);
                if (response.isSuccess(context)) {
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
                showToast(R.string.network_or_server_error);
            }
        });
    }



    /**
     * Checks the fields in a fixed order, and the first failure shows its toast and returns before
     * any request is sent; if every check passes, it builds the parameters and sends an add or an
     * update.
     */
    public void saveBike() {


        // The three selections are only set by the spinner listeners, so an empty global list
        // stops the save here.
        if (selectedStore == null) {
            showToast("请选择所属车店");
            return;
        }

        if (selectedBrand == null) {
            showToast("请选择自行车品牌");
            return;
        }

        if (selectedbikeType == null) {
            showToast("请选择车辆类型");
            return;
        }

        String store_id = selectedStore.getStore_id() + "";
        String brand_id = selectedBrand.getBrand_id() + "";
        String brand_name = selectedBrand.getName();
        String series = seriesField.getText().toString().trim();
        if(series == null || series.equals("")){
            showToast("车辆型号不能为空");
            return;
        }

        String type = selectedbikeType.getType_id()+"";
        String frame_size = sizeField.getText().toString().trim();
        String frame_size_unit = sizeUnit;
        String color = colorField.getText().toString().trim();
        String priceString = priceField.getText().toString().trim();

        String rentPerDayString = dayPriceField.getText().toString().trim();
        String rentPerHourString = hourPriceField.getText().toString().trim();
        String deposit = depositField.getText().toString().trim();
        String desc = descField.getText().toString().trim();
        // The frame size must parse as a number and must not be zero: "0" and "0.0" both give the
        // size prompt, and text such as "abc" gives the invalid-size toast.
        if(StringUtils.isEmpty(frame_size)){
            showToast("请输入车架尺寸");
            return;
        }else {
            try
            {
               double size = Double.parseDouble(frame_size);
                if(size==0){
                    showToast("请输入车架尺寸");
                    return;
                }
                DecimalFormat decimalFormat = new DecimalFormat("#.0");

                Double.parseDouble(decimalFormat.format(size));
            }
            catch(NumberFormatException e)
            {
                showToast("请输入正确的车架尺寸");
                return;
            }
        }

        if(StringUtils.isEmpty(color)){
            showToast("请输入车辆颜色");
            return;
        }

        // A CurrencyUtils.integerPrice result of 0 is read as missing or invalid, both for the
        // deposit here and for the three prices below.
        if(CurrencyUtils.integerPrice(deposit) == 0){
            showToast("请输车辆押金");
            return;
        }


        int price = CurrencyUtils.integerPrice(priceString);
        if(price == 0){
            showToast("无效的价格");
            return;
        }

        int rentPerDay = CurrencyUtils.integerPrice(rentPerDayString);
        if(rentPerDay == 0){
            showToast("无效的日租价格");
            return;
        }

        int rentPerHour = CurrencyUtils.integerPrice(rentPerHourString);
        if(rentPerHour == 0){
            showToast("无效的小时租价");
            return;
        }
        // selectedStartTime is empty until the start time spinner reports a selection.
        if(StringUtils.isEmpty(selectedStartTime) || "租车最短时间".equals(selectedStartTime)) {
            CommentUtils.showToast("请输入最小起租时间", Toast.LENGTH_SHORT);
            return;
        }


        // Joins the names of the uploaded photos with commas, so names a and b give "a,b"; the
        // untagged add tile is skipped.
        String images = "";
        for (int i = 0; i < imagesLayout.getChildCount(); ) {

            View imageView = ((ViewGroup)imagesLayout.getChildAt(i)).getChildAt(0);
            RemoteImage image = (RemoteImage) imageView.getTag();
            if(image != null){
                // A tag whose name is still null stops the save; onActivityResult puts a new empty
                // RemoteImage on each freshly picked photo.
                if(image.getName() == null){
                    showToast("照片上传失败,请重新上传");
                    return;
                } else if("".equals(images)) {
                    images += image.getName();
                } else {
                    images += ("," + image.getName());
                }
            }

            i++;
        }

        stockNum = stock_amount_hour.getText().toString().trim();
        if(TextUtils.isEmpty(stockNum)){
            CommentUtils.showToast("请输入库存数量",Toast.LENGTH_SHORT);
            return;
        }

        // The params hold only series, color and desc while the special-character check runs, so
        // that check covers just these free-text fields; the ids and numbers are added after it.
        RequestParams params = new RequestParams();
        params.put("series", series);
        params.put("color", color);
        params.put("desc", desc);
        if (cn.com.selvedex.app.util.StringUtils.hasSpecialChar(params)) {
            showToast(R.string.special_char);
            return;
        }

        params.put("store_id", store_id);
        params.put("brand_id", brand_id);
        params.put("brand_name", brand_name);
        params.put("type", type);
        params.put("frame_size", frame_size);
        params.put("frame_size_unit", frame_size_unit);
        params.put("price", price+"");
        params.put("rent_per_day", rentPerDay+"");
        params.put("rent_per_hour", rentPerHour+"");
        params.put("deposit", deposit);
        params.put("stock", stockNum);
        params.put("min_rent_time",min_rent_time);
        params.put("images", images);

        // A bike whose store id is not positive goes to the add endpoint; otherwise its
        // bike_type_id is attached and the update endpoint is used.
        String path = "/merchant/livebike/add";
        if (bike.getStore_id() > 0) {
            params.put("bike_type_id", bike.getBike_type_id());
            path = "/merchant/livebike/update";
        }

        // Disables the save button so it cannot be tapped again while the request is running; both
        // callbacks enable it again.
        findViewById(R.id.navi_right).setEnabled(false);
        showToast(R.string.saving);

        Log.i("dev_log"," bike edit params: "+params.toString());
        Log.i("Selvedex_log","bike edit save success enable:"+findViewById(R.id.navi_right).isEnabled()+"；click"+findViewById(R.id.navi_right).isClickable());
        HttpClient.get(path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hiddenLoadingView();
                BikeDetailResponse response = JSONParser.fromJson(s, BikeDetailResponse.class);
                // On success the screen closes; otherwise the response's isSuccess handles the
                // failure and the form stays open for another try.
                if (response.isSuccess(context)) {
                    hiddenKeyboard();
                    showToast(R.string.save_success);

                    finish();
                }
                findViewById(R.id.navi_right).setEnabled(true);

                Log.i("Selvedex_log","bike edit save success enable:"+findViewById(R.id.navi_right).isEnabled()+"；click"+findViewById(R.id.navi_right).isClickable());
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
                findViewById(R.id.navi_right).setEnabled(true);
                Log.i("Selvedex_log","bike edit save success enable:"+findViewById(R.id.navi_right).isEnabled()+"；click"+findViewById(R.id.navi_right).isClickable());
                showToast(R.string.network_or_server_error);
            }
        });
        // Runs as soon as the request is queued, before any response, so it logs the button while
        // it is still disabled.
        Log.i("Selvedex_log","bike edit save success enable:"+findViewById(R.id.navi_right).isEnabled()+"；click"+findViewById(R.id.navi_right).isClickable());
    }


    /**
     * Only photo tiles register this listener; the tile's id goes to pickImage as the request code
     * that onActivityResult uses to find the tile.
     */
    @Override
    public void onClick(View view) {
        pickImage(view.getId());
    }

    /**
     * Only tiles showing a photo get this listener; returning true consumes the long press, so no
     * click follows it.
     */
    @Override
    public boolean onLongClick(View view) {
        deletePhotoPrompts(view.getId(),R.drawable.image_add);
        return true;
    }

    /**
     * Lets the parent class handle the photo first, then removes the tile and restores the add
     * tile.
     */
    @Override
    protected void deletePhoto(int viewId, int defaultResourceId) {
        super.deletePhoto(viewId, defaultResourceId);
        removeImageView(viewId);
    }

    /**
     * Hides the keyboard before closing the screen.
     */
    public void onBackClick(View v) {
        hideSoftKeyboard();
        finish();
    }

    /**
     * requestCode is the id of the tile that was tapped, so the picked bitmap goes back into that
     * same tile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            Bitmap bitmap = super.imagePickerResult(requestCode, resultCode, data, 1024);
            // Checks the bitmap's pixel byte count against 5 × 1024 × 1024 = 5,242,880 bytes; a
            // larger bitmap is only reported with a toast, and the tile is left unchanged.
            if(bitmap.getByteCount() > 5 * 1024 * 1024) {
                CommentUtils.showToast("照片大小超限，请压缩后重新上传",Toast.LENGTH_SHORT);
            } else {
                CommentUtils.showToast("照片上传中，请稍后...", Toast.LENGTH_LONG);
                int viewId = requestCode;
                ImageView imageView = findView(viewId);
                if (imageView != null) {
                    // Keeps the old tag before replacing it: a null tag means the add tile was
                    // used, and a new add tile must then follow it.
                    RemoteImage image = (RemoteImage) imageView.getTag();
                    imageView.setTag(new RemoteImage());
                    imageView.setImageBitmap(bitmap);
                    imageView.setOnLongClickListener(this);

                    // Replacing an existing photo adds no tile, and addImageView adds nothing once
                    // three tiles exist.
                    if (image == null)
                        addImageView(R.drawable.image_add);

                    // Saves the bitmap as the tile's id plus ".jpg", for example "5.jpg" for id 5,
                    // and uploads it under the same id so the result can be matched to the tile.
                    String fileName = viewId + ".jpg";
                    ImageUtils.saveBitmap(context, bitmap, fileName);
                    ImageUploader.uploadImage(this, fileName, viewId);
                }
            }


        }
    }

    /**
     * Asks the input method manager to hide the keyboard for the view that currently has focus,
     * and only when the manager reports that it is active.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        boolean isOpen=imm.isActive();
        if(isOpen)
        {
            // 隐藏软键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Hides the keyboard as well when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("Selvedex_log","on Destroy shutdown softkeyboard");
        hideSoftKeyboard();
    }
}
