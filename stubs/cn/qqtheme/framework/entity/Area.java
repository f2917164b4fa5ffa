// Stand-in for AndroidPicker's Area (the library is not served here).
package cn.qqtheme.framework.entity;

/**
 * Holds only a public name, where the library's Area also keeps an id.
 */
public class Area {
    public String areaName;

    public String getAreaName() {
        return areaName;
    }
}
