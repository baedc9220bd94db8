/*
 * Holds one province's name together with two city lists, City and NewCity, and an int version, as
 * a Java-serializable object; the getters and setters hand the list references in and out without
 * copying.
 */
package cn.com.selvedex.app.model;

import android.os.Parcel;

import java.io.Serializable;
import java.util.ArrayList;

public class Area implements Serializable {
    private String province;
    private ArrayList<City> cities;
    public ArrayList<City> getCities() {
        return cities;
    }
    public ArrayList<NewCity> getNewCitys() {
        return newCitys;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    private ArrayList<NewCity> newCitys;
    /**
     * Writes the same newCitys field as setNewCitys, so whichever of the two setters runs last
     * decides the list.
     */
    public void setNewCities(ArrayList<NewCity> newCities) {
        this.newCitys = newCities;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setNewCitys(ArrayList<NewCity> newCitys) {
        this.newCitys = newCitys;
    }

    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }




    public Area(){
        super();
    }

    @Override
    public String toString() {
        return "Area{" +
                "province='" + province + '\'' +
                ", cities=" + cities +
                ", newCitys=" + newCitys +
                ", version=" + version +
                '}';
    }

    /**
     * Reads the province string and then a serialized cities list, in that order; newCitys and
     * version keep their defaults, null and 0.
     */
    private Area(Parcel in) {
        province = in.readString();
        cities = (ArrayList<City>) in.readSerializable();

    }
}
