// Replacement for citypickerview's CityPicker: a dialog with province, city and district wheels over a small bundled data set (not the real library).
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    public interface OnCityItemClickListener {
        // Passes province, city, district and the district's postal code.
        void onSelected(String... citySelected);
    }

    // province/city/district postcode,district postcode,...
    private static final String[] DATA = {
            "北京市/北京市/东城区 100010,西城区 100032,朝阳区 100020,海淀区 100080",
            "上海市/上海市/黄浦区 200001,徐汇区 200030,浦东新区 200120",
            "江苏省/南京市/玄武区 210018,鼓楼区 210009,秦淮区 210001",
            "江苏省/苏州市/姑苏区 215008,虎丘区 215011,吴中区 215128",
            "浙江省/杭州市/上城区 310002,西湖区 310013,滨江区 310051",
            "广东省/广州市/越秀区 510030,天河区 510630,海珠区 510220",
            "广东省/深圳市/福田区 518048,罗湖区 518001,南山区 518052",
    };

    public static class Builder {
        private final Context context;
        private String title = "", titleBackgroundColor = "#FFFFFF", confirmColor = "#000000", cancelColor = "#000000", province, city, district;
        private boolean provinceCyclic = true, cityCyclic = true, districtCyclic = true, onlyProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        // The platform wheel has a fixed look, so text size, text colour, item count and padding are not applied.
        public Builder textSize(int size) {
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            onlyProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }

    private final Builder b;
    private final Dialog dialog;
    private final NumberPicker provinces, cities, districts;
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        b = builder;
        Context c = b.context;
        // The picker opens as a plain dialog, centred by default. The real CityPicker is a popup
        // shown at the bottom of the screen.
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(c), bar = new LinearLayout(c), wheels = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        bar.addView(text(c, "取消", b.cancelColor, v -> dialog.dismiss()));
        TextView titleView = text(c, b.title, "#000000", null);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(text(c, "确定", b.confirmColor, v -> confirm()));
        root.addView(bar);
        provinces = new NumberPicker(c);
        cities = new NumberPicker(c);
        districts = new NumberPicker(c);
        for (NumberPicker p : new NumberPicker[]{provinces, cities, districts}) {
            p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        districts.setVisibility(b.onlyProvinceAndCity ? View.GONE : View.VISIBLE);
        root.addView(wheels);
        dialog.setContentView(root);
        fill(provinces, provinceNames(), b.province, b.provinceCyclic);
        fill(cities, cityNames(), b.city, b.cityCyclic);
        fill(districts, districtNames(), b.district, b.districtCyclic);
        provinces.setOnValueChangedListener((p, o, n) -> {
            fill(cities, cityNames(), null, b.cityCyclic);
            fill(districts, districtNames(), null, b.districtCyclic);
        });
        cities.setOnValueChangedListener((p, o, n) -> fill(districts, districtNames(), null, b.districtCyclic));
    }

    private void confirm() {
        dialog.dismiss();
        String[] d = currentDistricts().get(districts.getValue()).split(" ");
        if (listener != null) listener.onSelected(provinceNames().get(provinces.getValue()), cityNames().get(cities.getValue()), d[0], d[1]);
    }

    private static TextView text(Context c, String s, String color, View.OnClickListener click) {
        TextView tv = new TextView(c);
        tv.setText(s);
        tv.setTextColor(Color.parseColor(color));
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(click);
        return tv;
    }

    private static void fill(NumberPicker p, List<String> values, String selected, boolean cyclic) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(values.size() - 1);
        p.setDisplayedValues(values.toArray(new String[0]));
        p.setValue(Math.max(0, values.indexOf(selected)));
        p.setWrapSelectorWheel(cyclic);
    }

    private static List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (String row : DATA) {
            String name = row.split("/")[0];
            if (!names.contains(name)) names.add(name);
        }
        return names;
    }

    private List<String> cityNames() {
        List<String> names = new ArrayList<>();
        String province = provinceNames().get(provinces.getValue());
        for (String row : DATA) if (row.startsWith(province + "/")) names.add(row.split("/")[1]);
        return names;
    }

    private List<String> currentDistricts() {
        List<String> list = new ArrayList<>();
        String prefix = provinceNames().get(provinces.getValue()) + "/" + cityNames().get(cities.getValue()) + "/";
        for (String row : DATA) if (row.startsWith(prefix)) for (String d : row.substring(prefix.length()).split(",")) list.add(d);
        return list;
    }

    private List<String> districtNames() {
        List<String> names = new ArrayList<>();
        for (String d : currentDistricts()) names.add(d.split(" ")[0]);
        return names;
    }

    public void show() {
        dialog.show();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }
}
