// Stand-in for the recogniser inside the handwriting solution package com.lge.ime.solution.handwriting (outside code): classifies a few stroke shapes.
package com.lge.ime.solution.handwriting;

import java.util.ArrayList;
import java.util.List;

/**
 * Recognises dots, straight lines, circles and a "v", alone or as the pairs "+", "=", "x" and "i",
 * from the strokes' geometry. Anything else gives no candidates.
 */
final class InkRecognizer {
    private InkRecognizer() {
    }

    /** One stroke's shape, from its points as {x, y} pairs. */
    private static final class Shape {
        final String kind;
        final float left, top, right, bottom;

        Shape(List<int[]> points) {
            float l = Float.MAX_VALUE, t = Float.MAX_VALUE, r = -Float.MAX_VALUE, b = -Float.MAX_VALUE;
            double length = 0;
            int[] prev = null, lowest = points.get(0);
            for (int[] p : points) {
                l = Math.min(l, p[0]);
                r = Math.max(r, p[0]);
                t = Math.min(t, p[1]);
                b = Math.max(b, p[1]);
                if (prev != null) length += Math.hypot(p[0] - prev[0], p[1] - prev[1]);
                if (p[1] > lowest[1]) lowest = p;
                prev = p;
            }
            left = l;
            top = t;
            right = r;
            bottom = b;
            int[] first = points.get(0), last = points.get(points.size() - 1);
            float w = r - l, h = b - t, size = Math.max(w, h);
            double chord = Math.hypot(last[0] - first[0], last[1] - first[1]);
            if (size < 12) {
                kind = "dot";
            } else if (length <= 1.2 * chord) {
                if (h > 2.5f * w) kind = "vertical";
                else if (w > 2.5f * h) kind = "horizontal";
                else kind = (last[0] - first[0]) * (last[1] - first[1]) > 0 ? "backslash" : "slash";
            } else if (chord < 0.3 * size && length > 2.5 * size && w > 0.4f * h && h > 0.4f * w) {
                kind = "circle";
            } else if (first[1] < t + h / 3 && last[1] < t + h / 3 && lowest[0] > l + w / 4 && lowest[0] < r - w / 4) {
                kind = "v";
            } else {
                kind = "unknown";
            }
        }

        boolean crosses(Shape o) {
            return left < o.right && o.left < right && top < o.bottom && o.top < bottom;
        }

        boolean is(String k) {
            return kind.equals(k);
        }
    }

    /** Candidates for the strokes, best first; Chinese puts the ideograph of a shape first. */
    static String[] recognize(List<List<int[]>> strokes, boolean chinese) {
        List<Shape> shapes = new ArrayList<>();
        for (List<int[]> stroke : strokes) {
            if (!stroke.isEmpty()) shapes.add(new Shape(stroke));
        }
        String[] result = new String[0];
        if (shapes.size() == 1) {
            Shape s = shapes.get(0);
            if (s.is("dot")) result = new String[] {".", "·", ","};
            else if (s.is("vertical")) result = chinese ? new String[] {"丨", "1", "l"} : new String[] {"1", "l", "I", "|"};
            else if (s.is("horizontal")) result = chinese ? new String[] {"一", "-", "_"} : new String[] {"-", "_", "一"};
            else if (s.is("slash")) result = new String[] {"/", "丿"};
            else if (s.is("backslash")) result = new String[] {"\\", "丶"};
            else if (s.is("circle")) result = chinese ? new String[] {"〇", "o", "0", "O"} : new String[] {"o", "0", "O"};
            else if (s.is("v")) result = new String[] {"v", "V", "√"};
        } else if (shapes.size() == 2) {
            Shape a = shapes.get(0), b = shapes.get(1);
            if (pair(a, b, "vertical", "horizontal") && a.crosses(b)) {
                result = chinese ? new String[] {"十", "+", "t"} : new String[] {"+", "t", "十"};
            } else if (a.is("horizontal") && b.is("horizontal") && !a.crosses(b)) {
                result = chinese ? new String[] {"二", "=", "〓"} : new String[] {"=", "二"};
            } else if (pair(a, b, "slash", "backslash") && a.crosses(b)) {
                result = new String[] {"x", "X", "×"};
            } else if (pair(a, b, "vertical", "dot") && (a.is("dot") ? a.bottom < b.top : b.bottom < a.top)) {
                result = new String[] {"i", "!", "¡"};
            }
        }
        return result;
    }

    private static boolean pair(Shape a, Shape b, String k1, String k2) {
        return (a.is(k1) && b.is(k2)) || (a.is(k2) && b.is(k1));
    }
}
