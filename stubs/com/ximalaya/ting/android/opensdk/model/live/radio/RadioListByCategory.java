// Stand-in for the radio SDK (com.ximalaya, not served): the radio stations of one category.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import java.util.ArrayList;
import java.util.List;

public class RadioListByCategory {

    private List<Radio> radios = new ArrayList<>();

    public List<Radio> getRadios() {
        return radios;
    }

    public void setRadios(List<Radio> radios) {
        this.radios = radios;
    }
}
