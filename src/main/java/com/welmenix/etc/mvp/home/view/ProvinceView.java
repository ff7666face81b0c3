/*
 * Callback that receives the list of province names to display.
 */
package com.welmenix.etc.mvp.home.view;

import java.util.ArrayList;

public interface ProvinceView {
    void showProvinceList(ArrayList<String> provinceList);
}
