/*
 * Registers each drawing tool class under a name and an integer type, and builds tool instances
 * from either key by reflection.
 */
package com.velvevo.smoothdrawer.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class ToolType {
    /**
     * These collections must be declared before the type constants: static initializers run in
     * textual order, so addTool would otherwise reach a null list.
     */
    private static final ArrayList<String> TOOL_NAMES = new ArrayList<>();
    private static final HashMap<String, Class<?>> TOOL_MAP = new HashMap<>();

    public static final int TYPE_BALL_PEN = addTool("BallPen", BallPenTool.class);
    public static final int TYPE_INK_PEN = addTool("InkPen", InkPenTool.class);
    public static final int TYPE_VELVEVO_BRUSH = addTool("VELVEVOBrush", BrushAlphaTool.class);
    public static final int TYPE_ACRYLIC_BRUSH = addTool("RealTapered", AcrylicBrushTool.class);
    public static final int TYPE_LGE_CHARCOAL_PEN = addTool("LgeCharcoalTool", LgeCharcoalTool.class);
    public static final int TYPE_FLOOD_FILL = addTool("FloodFill", FloodFill2Tool.class);
    public static final int TYPE_HIGHLIGHT = addTool("HighlightTool", HighlightTool.class);
    public static final int TYPE_ERASER = addTool("BlurEraser", BlurEraserTool.class);
    public static final int TYPE_FINGER_BRUSH = addTool("Finger", FingerAlphaBrush.class);
    public static final int TYPE_NORMAL_PEN = addTool("NormalPen", NormalPenTool.class);
    public static final int TYPE_BRUSH_PEN = addTool("BrushPen", BrushPenTool.class);


    private int mType;

    public ToolType(int type) {
        mType = type;
    }

    /**
     * Returns the new list index, so the constants run 0 to 10 in declaration order: TYPE_BALL_PEN
     * is 0 and TYPE_BRUSH_PEN is 10.
     */
    private static final int addTool(String name, Class<?> clz) {
        TOOL_NAMES.add(name);
        TOOL_MAP.put(name, clz);
        return TOOL_NAMES.size() - 1;
    }

    /**
     * A type outside 0 to 10 throws IndexOutOfBoundsException.
     */
    public String getName() {
        return TOOL_NAMES.get(mType);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public static DrawingTool createTool(String name, Context context) {
        try {
            // The class needs a public constructor taking a Context; an unknown name, a missing
            // constructor or a failed construction is printed and yields null.
            return (DrawingTool) TOOL_MAP.get(name).getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DrawingTool createTool(int idx, Context context) {
        return createTool(TOOL_NAMES.get(idx), context);
    }
}
