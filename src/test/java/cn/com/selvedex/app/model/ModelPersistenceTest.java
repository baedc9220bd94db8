/*
 * Round-trip tests for the models. Bike, OrderList and UserInfo are built from JSON, written to a
 * Parcel, read back with their CREATOR and compared through their JSON. Area is built in code,
 * with its city lists, and put through Java object serialization before its fields are checked.
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import totem.util.JSONParser;

import static org.junit.Assert.assertEquals;

/** The first commit's Parcelable models come back whole from a Parcel, Area from serialization. */
@RunWith(RobolectricTestRunner.class)
public class ModelPersistenceTest {
  /**
   * One image object reused as Bike's images entry and as OrderList's store_logo and bikeImage, so
   * nested values go through the parcel too.
   */
  private static final String IMAGE = "{\"name\":\"a.png\",\"url\":\"http://h/image/a.png\",\"thumb\":\"http://h/image/a.png?t\"}";

  /**
   * Comparing the JSON of both objects means a field that writeToParcel skips, or that is read
   * back in another order, shows as a difference; the models need no equals().
   */
  private static <T extends Parcelable> void assertParcelsWhole(String json, Class<T> cls, Parcelable.Creator<T> creator) {
    T original = JSONParser.fromJson(json, cls);
    Parcel parcel = Parcel.obtain();
    original.writeToParcel(parcel, 0);
    // The read must start from the beginning; without rewinding, createFromParcel would read from
    // where writing stopped.
    parcel.setDataPosition(0);
    T copy = creator.createFromParcel(parcel);
    parcel.recycle();
    assertEquals(JSONParser.toJson(original), JSONParser.toJson(copy));
  }

  @Test
  public void bikeOrderListAndUserInfoComeBackWhole() {
    // Fields hold values other than their defaults, such as frame_size 26.5, so a field lost in
    // the parcel would not match by chance.
    assertParcelsWhole("{\"bike_id\":7,\"store_id\":201,\"brand_id\":3,\"brand_name\":\"捷安特\",\"series\":\"ATX\","
        + "\"store_name\":\"五道口\",\"frame_size\":26.5,\"frame_size_unit\":\"寸\",\"type\":2,\"color\":\"红\","
        + "\"price\":1200,\"rent_per_day\":30,\"rent_per_hour\":5,\"deposit\":500,\"stock\":4,\"desc\":\"新车\","
        + "\"availableDate\":[\"2026-12-18\"],\"images\":[" + IMAGE + "],\"model\":\"M\",\"address\":\"成府路\","
        + "\"min_rent_time\":2,\"amount\":4,\"bike_type_id\":7,\"qrcode\":\"q7\"}", Bike.class, Bike.CREATOR);
    assertParcelsWhole("{\"order_id\":501,\"order_no\":\"N501\",\"store_name\":\"五道口\",\"store_logo\":" + IMAGE
        + ",\"brand_name\":\"捷安特\",\"brand_series\":\"ATX\",\"total_price\":90,\"get_time\":\"0\",\"status\":30,"
        + "\"bikeImage\":" + IMAGE + ",\"amount\":1,\"user_tele\":\"13900000002\"}", OrderList.class, OrderList.CREATOR);
    assertParcelsWhole("{\"store\":2,\"bike\":9,\"account\":3,\"feedback\":1,\"order_rent\":4,\"missedmessage\":5}",
        UserInfo.class, UserInfo.CREATOR);
  }

  @Test
  public void areaWithItsCitiesComesBackFromSerialization() throws Exception {
    Area area = new Area();
    area.setProvince("北京");
    area.setVersion(3);
    // Two City objects and one NewCity, so the sizes 2 and 1 checked below show each list came
    // back with its own length.
    area.setCities(new ArrayList<City>(Arrays.asList(new City(), new City())));
    area.setNewCitys(new ArrayList<NewCity>(Arrays.asList(new NewCity())));
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(area);
    out.close();
    // The copy is rebuilt only from the written bytes, so the checks below see what serialization
    // kept.
    Area copy = (Area) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals("北京", copy.getProvince());
    assertEquals(3, copy.getVersion());
    assertEquals(2, copy.getCities().size());
    assertEquals(1, copy.getNewCitys().size());
  }
}
