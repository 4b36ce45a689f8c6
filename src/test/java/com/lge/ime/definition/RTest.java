/*
 * Checks that each id constant declared in R's nested classes resolves, through the application's
 * resources, to the name it claims, "com.lge.ime:" plus the class name, a slash and the field
 * name.
 */
package com.lge.ime.definition;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void literalIdsResolveToTheirNamedResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                int id = f.getInt(null);
                assertEquals(f.getName(), "com.lge.ime:" + type.getSimpleName() + "/" + f.getName(),
                        res.getResourceName(id));
                checked++;
            }
        }
        // The count is exact, so any id added to or dropped from R fails here until 103 is
        // updated.
        assertEquals(103, checked);
    }
}
