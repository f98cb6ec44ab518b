package com.torravel.shanduo.data;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province of province.json with its cities and their districts, for the city picker.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> city;

    /**
     * The picker shows the province name.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * The city list gives the picker's second level, and each city's getArea gives the third.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
