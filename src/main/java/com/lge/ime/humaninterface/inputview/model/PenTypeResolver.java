package com.lge.ime.humaninterface.inputview.model;

import android.content.Context;
import android.text.TextUtils;

import com.velvevo.smoothdrawer.tools.ToolType;

/**
 * The handwriting pen types. The stored pen-type preference holds either the type's name or the
 * smoothdrawer tool name; an empty or unknown value gives the ball pen.
 */
public enum PenTypeResolver {
    BALL_PEN(ToolType.TYPE_BALL_PEN),
    BRUSH_PEN(ToolType.TYPE_BRUSH_PEN),
    NORMAL_PEN(ToolType.TYPE_NORMAL_PEN),
    CHARCOAL_PEN(ToolType.TYPE_LGE_CHARCOAL_PEN),
    ACRYLIC_BRUSH(ToolType.TYPE_ACRYLIC_BRUSH);

    private final int toolType;

    PenTypeResolver(int toolType) {
        this.toolType = toolType;
    }

    public static PenTypeResolver resolve(Context context, String penType) {
        if (!TextUtils.isEmpty(penType)) {
            for (PenTypeResolver type : values()) {
                if (type.name().equalsIgnoreCase(penType) || penType.equals(type.getToolType(context))) {
                    return type;
                }
            }
        }
        return BALL_PEN;
    }

    /** The smoothdrawer tool name that ToolType.createTool takes. */
    public String getToolType(Context context) {
        return new ToolType(toolType).getName();
    }
}
