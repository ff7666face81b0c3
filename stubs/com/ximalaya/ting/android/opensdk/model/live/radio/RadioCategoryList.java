// Stand-in for the radio SDK (com.ximalaya, not served): the list of radio categories.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.ArrayList;
import java.util.List;

public class RadioCategoryList {

    private List<RadioCategory> radioCategories = new ArrayList<>();

    public List<RadioCategory> getRadioCategories() {
        return radioCategories;
    }

    public void setRadioCategories(List<RadioCategory> radioCategories) {
        this.radioCategories = radioCategories;
    }
}
