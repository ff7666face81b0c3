/*
 * Maps a province name string to a six-digit code string, through a single shared instance.
 * getProvinceCode switches on the name's hashCode and then confirms the match with equals, since
 * distinct strings can share a hash. Any name that fails either test yields the empty string. No
 * state changes between calls, so the same name always maps to the same code.
 */
package com.welmenix.etc.mvp.xmly.province;

import kotlin.jvm.internal.Intrinsics;

public final class ProvinceCodeMapper {
	/**
	 * Created once in the static block, and the constructor is private, so this is the only
	 * instance this class builds.
	 */
	public static final ProvinceCodeMapper instance;

	// Returns the administrative division code of a province name, or "" if the name is unknown.
	public final String getProvinceCode(String province) {
		// A null name fails here before hashing, so hashCode never sees null.
		Intrinsics.checkParameterIsNotNull(province, "province");
		// Default result; it is kept when no case matches, or when a matching hash belongs to
		// different text.
		String code = "";
		// Each case pairs one hash with one name. A string whose hash is not listed falls out of
		// the switch with code still empty.
		switch(province.hashCode()) {
		case 644838:
			// equals is required because two different strings can land on the same hash; without
			// this check, such a string would receive this case's code.
			if(province.equals("\u4e91\u5357")) {
				code = "530000";
			}
			break;
		case 647341:
			if(province.equals("\u4e0a\u6d77")) {
				code = "310000";
			}
			break;
		case 679541:
			if(province.equals("\u5317\u4eac")) {
				code = "110000";
			}
			break;
		case 693422:
			if(province.equals("\u5409\u6797")) {
				code = "220000";
			}
			break;
		case 694414:
			if(province.equals("\u53f0\u6e7e")) {
				code = "830000";
			}
			break;
		case 713314:
			if(province.equals("\u56db\u5ddd")) {
				code = "510000";
			}
			break;
		case 735516:
			if(province.equals("\u5929\u6d25")) {
				code = "120000";
			}
			break;
		case 748974:
			if(province.equals("\u5b81\u590f")) {
				code = "640000";
			}
			break;
		case 750932:
			if(province.equals("\u5b89\u5fbd")) {
				code = "340000";
			}
			break;
		case 753611:
			if(province.equals("\u5c71\u4e1c")) {
				code = "370000";
			}
			break;
		case 768814:
			if(province.equals("\u5c71\u897f")) {
				code = "140000";
			}
			break;
		case 769917:
			if(province.equals("\u5e7f\u4e1c")) {
				code = "440000";
			}
			break;
		case 785120:
			if(province.equals("\u5e7f\u897f")) {
				code = "450000";
			}
			break;
		case 837078:
			if(province.equals("\u65b0\u7586")) {
				code = "650000";
			}
			break;
		case 883908:
			if(province.equals("\u6cb3\u5317")) {
				code = "130000";
			}
			break;
		case 883972:
			if(province.equals("\u6cb3\u5357")) {
				code = "410000";
			}
			break;
		case 890048:
			if(province.equals("\u6d77\u5357")) {
				code = "460000";
			}
			break;
		case 893520:
			if(province.equals("\u6c5f\u82cf")) {
				code = "320000";
			}
			break;
		case 895232:
			if(province.equals("\u6c5f\u897f")) {
				code = "360000";
			}
			break;
		case 895526:
			if(province.equals("\u6d59\u6c5f")) {
				code = "330000";
			}
			break;
		case 896897:
			if(province.equals("\u6e56\u5317")) {
				code = "420000";
			}
			break;
		case 896961:
			if(province.equals("\u6e56\u5357")) {
				code = "430000";
				break;
			}
			if(province.equals("\u6e56\u5357")) {
				code = "430000";
			}
			break;
		case 924821:
			if(province.equals("\u6fb3\u95e8")) {
				code = "820000";
			}
			break;
		case 962155:
			if(province.equals("\u7518\u8083")) {
				code = "620000";
			}
			break;
		case 989003:
			if(province.equals("\u798f\u5efa")) {
				code = "350000";
			}
			break;
		case 1125424:
			if(province.equals("\u897f\u85cf")) {
				code = "540000";
			}
			break;
		case 1144649:
			if(province.equals("\u8d35\u5dde")) {
				code = "520000";
			}
			break;
		case 1164132:
			if(province.equals("\u8fbd\u5b81")) {
				code = "210000";
			}
			break;
		case 1181273:
			if(province.equals("\u91cd\u5e86")) {
				code = "500000";
			}
			break;
		case 1228234:
			if(province.equals("\u9655\u897f")) {
				code = "610000";
			}
			break;
		case 1228901:
			if(province.equals("\u9752\u6d77")) {
				code = "630000";
			}
			break;
		case 1247158:
			if(province.equals("\u9999\u6e2f")) {
				code = "810000";
			}
			break;
		case 21128880:
			if(province.equals("\u5185\u8499\u53e4")) {
				code = "150000";
			}
			break;
		// The final case has no break because control reaches the end of the switch anyway.
		case 40365687:
			if(province.equals("\u9ed1\u9f99\u6c5f")) {
				code = "230000";
			}
		}

		// The result is never null: an unknown name returns "" rather than null.
		return code;
	}

	private ProvinceCodeMapper() {
	}

	static {
		// Built eagerly when the class loads.
		ProvinceCodeMapper mapper = new ProvinceCodeMapper();
		instance = mapper;
	}
}
