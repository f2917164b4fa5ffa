// Stand-in for AndroidPicker's Province (the library is not served here).
package cn.qqtheme.framework.entity;

import java.util.ArrayList;

public class Province extends Area {
    public ArrayList<City> cities = new ArrayList<>();
}
