// Stand-in for AndroidPicker's County (the library is not served here).
package cn.qqtheme.framework.entity;

public class County extends Area {
}
