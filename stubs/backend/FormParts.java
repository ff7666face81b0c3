// Backend stand-in: reads a multipart/form-data body (HttpManager.sendForm) into the JSON object the
// endpoints read; a file part becomes the path "files/<n>_<name>" that the server then serves.
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class FormParts {
    private static int seq;

    private FormParts() {
    }

    static String toJson(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject out = new JsonObject();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(head, "name");
            String filename = attribute(head, "filename");
            if (name == null) {
                continue;
            }
            if (filename != null) {
                out.addProperty(name, value.isEmpty() ? "" : "files/" + (seq++) + "_" + filename);
            } else {
                out.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return out.toString();
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
