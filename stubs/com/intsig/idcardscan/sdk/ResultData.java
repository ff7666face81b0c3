// Stand-in for the intsig ID-card recognition result (com.intsig.idcardscan.sdk, not served): a plain stand-in
// carrying what the scanner returns under "EXTRA_KEY_RESULT" for one side of a card, as it held them for that
// image: the image file, the side, and the fields read from it (front: name, sex, nationality, birthday,
// address, number; back: validity).
package com.intsig.idcardscan.sdk;

import java.io.Serializable;

public class ResultData implements Serializable {
    private final String oriImagePath;
    private final boolean front;
    private final String id;
    private final String name;
    private final String sex;
    private final String national;
    private final String birthday;
    private final String address;
    private final String validity;

    public ResultData(String oriImagePath, boolean front, String id, String name, String sex, String national,
                      String birthday, String address, String validity) {
        this.oriImagePath = oriImagePath;
        this.front = front;
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.national = national;
        this.birthday = birthday;
        this.address = address;
        this.validity = validity;
    }

    public String getOriImagePath() {
        return oriImagePath;
    }

    public boolean isFront() {
        return front;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNational() {
        return national;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getValidity() {
        return validity;
    }
}
