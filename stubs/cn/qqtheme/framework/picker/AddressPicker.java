// Stand-in for AndroidPicker's AddressPicker (the library is not served here): a province, a
// city, then a county, each in a list dialog that starts at the selected one.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.List;
import java.util.function.Consumer;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker {
    private final Activity mActivity;
    private final List<Province> mProvinces;
    private String mProvince, mCity, mCounty;
    private OnAddressPickListener mListener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        mActivity = activity;
        mProvinces = provinces;
    }

    public void setSelectedItem(String province, String city, String county) {
        mProvince = province;
        mCity = city;
        mCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        mListener = listener;
    }

    public void show() {
        choose(mProvinces, mProvince, province -> choose(province.cities, mCity,
                city -> choose(city.counties, mCounty, county -> mListener.onAddressPicked(province, city, county))));
    }

    private <T extends Area> void choose(List<T> areas, String selected, Consumer<T> next) {
        String[] names = new String[areas.size()];
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
            if (names[i].equals(selected)) {
                checked = i;
            }
        }
        // A tap dismisses the list and opens the next level at once, the listener firing on the
        // county tap; the library's picker instead shows all three levels together and reports
        // only when its confirm button is pressed.
        new AlertDialog.Builder(mActivity).setSingleChoiceItems(names, checked, (dialog, which) -> {
            dialog.dismiss();
            next.accept(areas.get(which));
        }).show();
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
