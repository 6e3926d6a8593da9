// Part of the feed server stand-in (see FeedServer): a small JSON reader and writer, so that the
// stand-in needs nothing beyond the JDK. Objects read as LinkedHashMap, arrays as ArrayList,
// numbers as Long or Double.
package feedserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON text into maps, lists, strings, Long or Double, Boolean and null by recursive descent
 * over one shared cursor, and writes the same shapes back as text, dropping map entries whose
 * value is null.
 */
final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        if (text == null) throw new IllegalArgumentException("no JSON");
        Json p = new Json(text);
        Object v = p.value();
        if (p.skip() < text.length()) throw p.error("trailing text");
        return v;
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    private boolean take(char c) {
        boolean found = skip() < s.length() && s.charAt(i) == c;
        i += found ? 1 : 0;
        return found;
    }

    private void expect(char c) {
        if (!take(c)) throw error("expected " + c);
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + i);
    }

    private Object value() {
        if (take('{')) {
            Map<String, Object> m = new LinkedHashMap<>();
            if (take('}')) return m;
            do {
                String key = string();
                expect(':');
                m.put(key, value());
            } while (take(','));
            expect('}');
            return m;
        }
        if (take('[')) {
            List<Object> l = new ArrayList<>();
            if (take(']')) return l;
            do {
                l.add(value());
            } while (take(','));
            expect(']');
            return l;
        }
        if (skip() < s.length() && s.charAt(i) == '"') return string();
        for (String word : new String[]{"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        String num = s.substring(start, i);
        try {
            // An integer too large for a long fails here as a bad value rather than becoming a
            // Double, and a leading plus sign, which JSON does not allow, is accepted: "+5" gives
            // 5.0.
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        } catch (NumberFormatException e) {
            throw error("bad value");
        }
    }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        while (i < s.length() && s.charAt(i) != '"') {
            char c = s.charAt(i++);
            if (c != '\\' || i >= s.length()) {
                b.append(c);
            } else if (s.charAt(i) == 'u' && i + 5 <= s.length()) {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 5;
            } else {
                char e = s.charAt(i++);
                int k = "nrtbf".indexOf(e);
                b.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
            }
        }
        expect('"');
        return b.toString();
    }

    /** JSON text of maps (null values left out), lists, strings, numbers, booleans; non-ASCII as \\u escapes. */
    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            b.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                Object value = map ? ((Map.Entry<?, ?>) o).getValue() : o;
                if (map && value == null) continue;
                b.append(sep);
                if (map) {
                    write(b, String.valueOf(((Map.Entry<?, ?>) o).getKey()));
                    b.append(':');
                }
                write(b, value);
                sep = ",";
            }
            b.append(map ? '}' : ']');
        } else if (v instanceof String) {
            b.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    b.append('\\').append(c);
                } else {
                    b.append(c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
            }
            b.append('"');
        } else {
            b.append(v);
        }
    }
}
