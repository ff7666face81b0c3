/*
 * Request body with no fields of its own for the ETC list call; it adds nothing to
 * SerializableMarker.
 */
package com.welmenix.etc.bean;

import com.welmenix.etc.base.mvp.model.SerializableMarker;

public class EtcListRequest extends SerializableMarker {

}
