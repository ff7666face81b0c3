/*
 * Maps a licence plate colour name to the numeric code string the backend expects.
 */
package com.welmenix.etc.base.util;

public class PlateColorCode {

    /*将字符串类型的颜色转换为数字格式上传给后台*/
    public static String getColorCode(String colorType){

        // Matching is exact, so null, unknown names or names with extra spaces return "", and
        // codes 8 and 10 are never produced. For example, "黄绿双拼色" gives "5" and "绿色" gives "11".
        String code = "";            /*0：蓝色，1：黄色，2：黑色，3：白色，4：渐变绿色，5：黄绿双拼色，6：蓝白渐变色，7：临时牌照，9：未确定，11：绿色，12：红色*/
        if ("蓝色".equals(colorType)) { /*0：蓝色*/
            code = "0";
        } else if ("黄色".equals(colorType)) {/*1：黄色*/
            code = "1";
        } else if ("黑色".equals(colorType)) {/*2：黑色*/
            code = "2";
        } else if ("白色".equals(colorType)) {/*3：白色*/
            code = "3";
        } else if ("渐变绿色".equals(colorType)) {/*4：渐变绿色*/
            code = "4";
        } else if ("黄绿双拼色".equals(colorType)) {/*5：黄绿双拼色*/
            code = "5";
        } else if ("蓝白渐变色".equals(colorType)) {/*6：蓝白渐变色*/
            code = "6";
        } else if ("临时牌照".equals(colorType)) {/*7：临时牌照*/
            code = "7";
        } else if ("未确定".equals(colorType)) {/*9：未确定*/
            code = "9";
        } else if ("绿色".equals(colorType)) {/*11：绿色*/
            code = "11";
        } else if ("红色".equals(colorType)) {/*12：红色*/
            code = "12";
        }
        return code;
    }
}
