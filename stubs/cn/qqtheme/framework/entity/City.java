// Stand-in for AndroidPicker's City (the library is not served here).
package cn.qqtheme.framework.entity;

import java.util.ArrayList;

public class City extends Area {
    public ArrayList<County> counties = new ArrayList<>();
}
