/*
 * Static builders for small dialogs and pickers. Each one shows itself except loadingDialog, which
 * is returned for the caller to show and dismiss. Each hands the user's choice to a library
 * listener or to one of the callback interfaces declared at the end.
 */
package com.lordaria.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Calendar;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.OptionPicker;

public class DialogUitl {

    public static Dialog loadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back and outside touches can't close it, so the caller must always dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Lists the strings; a click hands over the text and its string id as the tag.
     */
    public static void showStringArrayDialog(Context context, Integer[] stringIds, StringArrayDialogCallback callback) {
        String[] items = new String[stringIds.length];
        for (int i = 0; i < items.length; i++) {
            // Each id is resolved to text through the given context.
            items[i] = context.getString(stringIds[i]);
        }
        // which is the clicked row, so items and stringIds must share indexes, e.g. row 1 hands
        // over items[1] and stringIds[1].
        new AlertDialog.Builder(context).setItems(items, (dialog, which) -> callback.onItemClick(items[which], stringIds[which])).show();
    }

    public static void showSimpleDialog3(Context context, String content, String confirmText, String title, SimpleCallback callback) {
        // The confirm callback gets the dialog and the same content that was shown; the cancel
        // button only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(confirmText, (dialog, which) -> callback.onConfirmClick((Dialog) dialog, content))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void showXinZuoDialog(Activity activity, String[] items, OptionPicker.OnOptionPickListener listener) {
        OptionPicker picker = new OptionPicker(activity, items);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }

    public static void showCityChooseDialog(Activity activity, ArrayList<Province> list, String province, String city, String district, AddressPicker.OnAddressPickListener listener) {
        AddressPicker picker = new AddressPicker(activity, list);
        picker.setSelectedItem(province, city, district);
        picker.setOnAddressPickListener(listener);
        picker.show();
    }

    /**
     * Hands over the picked date as yyyy-MM-dd and the star sign of that date.
     */
    public static void showDatePickerDialog(Activity activity, DataPickerCallback callback) {
        Calendar c = Calendar.getInstance();
        // The picker opens on today's date, and the listener's month counts from 0.
        new DatePickerDialog(activity, (view, year, month, day) -> {
            String star = getStar(activity, month);
            // start is the day between the dot and the dash of the sign's range, e.g. 21 for a
            // range written 3.21-4.19.
            int start = Integer.parseInt(star.substring(star.indexOf('.') + 1, star.indexOf('-')));
            // Before that day, the date belongs to the sign that started the month before: month
            // 2, day 10 takes getStar(1), and January (0) wraps to (0 + 11) % 12 = 11.
            if (day < start) {
                star = getStar(activity, (month + 11) % 12);
            }
            // month + 1 gives the calendar month, e.g. month 2, day 5 gives ...-03-05. The sign is
            // cut before '(' so only its name remains.
            callback.onConfirmClick(String.format("%d-%02d-%02d", year, month + 1, day), star.substring(0, star.indexOf('(')));
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The star sign that starts in the given month (0 for January), e.g. "白羊座(3.21-4.19)".
     */
    private static String getStar(Context context, int month) {
        // The resource is looked up by name, xingzuo_00 to xingzuo_11, in the app's own package,
        // so a string must exist for every month.
        return context.getString(context.getResources().getIdentifier(String.format("xingzuo_%02d", month), "string", context.getPackageName()));
    }

    public interface StringArrayDialogCallback {
        void onItemClick(String text, int tag);
    }

    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    public interface DataPickerCallback {
        /**
         * str1 is the yyyy-MM-dd date and str2 the sign's name.
         */
        void onConfirmClick(String str1, String str2);
    }
}
