/*
 * Static helpers for string building and protobuf unknown fields, each a one-line pass-through to
 * String, StringBuilder or protobuf.
 */
package app.log;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.UnknownFieldSet;

public class MessageUtils
{
    /**
     * Adds the serialized size of the message's unknown fields to the running size passed in.
     */
    public static int unknownFieldsSize(GeneratedMessage message, int size)
    {
        return message.getUnknownFields().getSerializedSize() + size;
    }

    public static String concat(String text, int number)
    {
        return text + number;
    }

    public static String concat(String str1, String str2)
    {
        return str1 + str2;
    }

    public static StringBuilder newStringBuilder(String text)
    {
        return new StringBuilder().append(text);
    }

    public static StringBuilder appendAll(StringBuilder builder, String first, char separator, String second) {
        return builder.append(first).append(separator).append(second);
    }

    /**
     * Builds the field set and installs it on the message builder, replacing its unknown fields.
     */
    public static void setUnknownFields(UnknownFieldSet.Builder fieldsBuilder, GeneratedMessage.Builder messageBuilder)
    {
        messageBuilder.setUnknownFields(fieldsBuilder.build());
    }
}
