package app.drawing.xml;

import com.velvevo.smoothdrawer.tools.TouchPoint;

import java.util.ArrayList;

/**
 * One saved stroke: the tool that drew it, its colour and its control points, which the tool
 * replays through onDrawItem.
 */
public class LineElement {
    private final String toolName;
    private final int color;
    private final ArrayList<TouchPoint> points;

    public LineElement(String toolName, int color, ArrayList<TouchPoint> points) {
        this.toolName = toolName;
        this.color = color;
        this.points = points;
    }

    public String getToolName() {
        return toolName;
    }

    public int getColor() {
        return color;
    }

    public ArrayList<TouchPoint> getPoints() {
        return points;
    }
}
