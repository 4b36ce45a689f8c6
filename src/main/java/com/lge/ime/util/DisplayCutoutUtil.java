/*
 * Works out how far a display notch reaches in from the side of the screen. isNotchDisplay reads
 * the device's display-shape feature by reflection. getNotchInset only proceeds on Android P or
 * later, on a NOTCH display, with DrawingTool mode 0; it then reads the default display's cutout
 * by reflection and takes the safe inset on one side for the current rotation. Any reflection
 * failure is logged and gives false or 0.
 */
package com.lge.ime.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;

import com.lge.ime.util.cliptray.DrawingTool;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

public class DisplayCutoutUtil {

  public static boolean isNotchDisplay() {
    try {
      // From Q the shape comes from a static method returning an Optional, and earlier releases
      // use a static String field; an empty Optional or a null field gives false.
      if (SdkVersion.isAndroidQ()) {
        Method getLGE_DISPLAY_SHAPE = Class.forName("com.lge.config.Features2").getMethod("lge_display_shape");
        getLGE_DISPLAY_SHAPE.setAccessible(true);
        Optional<String> optional = (Optional<String>) getLGE_DISPLAY_SHAPE.invoke(null);
        String lgeDisplayShape = optional.orElse("");
        return "NOTCH".equalsIgnoreCase(lgeDisplayShape);
      } else {
        Field getLGE_DISPLAY_SHAPE = Class.forName("com.lge.config.Features").getField("LGE_DISPLAY_SHAPE");
        getLGE_DISPLAY_SHAPE.setAccessible(true);
        String lgeDisplayShape = (String) getLGE_DISPLAY_SHAPE.get(null);
        return "NOTCH".equalsIgnoreCase(lgeDisplayShape);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static int getNotchInset(Context context) {
    int padding = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isNotchDisplay() && DrawingTool.getMode() == 0) {
      try {
        final DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        final Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
        Object displayInfo = displayInfoClass.newInstance();
        Method getDisplayInfoMethod = Display.class.getMethod("getDisplayInfo", displayInfoClass);
        getDisplayInfoMethod.setAccessible(true);
        // getDisplayInfo fills the passed object in place, so the cutout is read from that object
        // afterwards.
        getDisplayInfoMethod.invoke(display, displayInfo);

        Field cutoutField = displayInfoClass.getField("displayCutout");
        DisplayCutout cutout = (DisplayCutout) cutoutField.get(displayInfo);
        if (cutout != null) {
          int rotation = display.getRotation();
          // Only landscape rotations give an inset: ROTATION_90 uses the left safe inset and
          // ROTATION_270 the right; ROTATION_0 and ROTATION_180 leave 0.
          if (rotation == Surface.ROTATION_90) {
            padding = cutout.getSafeInsetLeft();
          } else if (rotation == Surface.ROTATION_270) {
            padding = cutout.getSafeInsetRight();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return padding;
  }
}
