package app.log;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public class MessageUtils
{
    public static int unknownFieldsSize(GeneratedMessage paramGeneratedMessage, int paramInt)
    {
        // Adds the unknown-field bytes to a running size, e.g. 7 plus 10 gives 17.
        return paramGeneratedMessage.getUnknownFields().getSerializedSize() + paramInt;
    }

    public static String concat(String paramString, int paramInt)
    {
        return paramString + paramInt;
    }

    public static String concat(String str1, String str2)
    {
        // A null argument is written as "null", so a missing exception message logs as "...:
        // null".
        return str1 + str2;
    }

    public static StringBuilder newStringBuilder(String paramString)
    {
        return new StringBuilder().append(paramString);
    }

    public static StringBuilder appendAll(StringBuilder paramStringBuilder, String paramString1, char c, String paramString2) {
        return paramStringBuilder.append(paramString1).append(c).append(paramString2);
    }

    public static void setUnknownFields(UnknownFieldSet.Builder paramBuilder, GeneratedMessage.Builder paramBuilder2)
    {
        paramBuilder2.setUnknownFields(paramBuilder.build());
    }
}
