/*
 * Runs a script of bridge calls outside Unity. Each call is echoed after "> ", any return value is
 * printed, and every stub log line goes to standard output.
 */
package com.garviro.ads;

import android.app.Activity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part: starts the bridge as the game does, then calls its public methods by name, one
 * line of the file named by -Dcalls a call ("method" or "method argument").
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Set before the bridge starts, so its start-up calls are printed too.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsBridge bridge = AdsBridge.getInstance(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // Splits only at the first run of whitespace, so an argument such as a JSON object
            // with spaces stays whole.
            String[] parts = line.trim().split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            // An exception thrown inside the bridge arrives as InvocationTargetException and ends
            // the whole run.
            Method method = find(parts[0], arg);
            if (method == null) {
                System.out.println("no AdsBridge method for: " + line);
                continue;
            }
            System.out.println("> " + line);
            Object result = arg == null ? method.invoke(bridge)
                    : method.invoke(bridge, method.getParameterTypes()[0] == int.class ? Integer.valueOf(arg) : arg);
            if (method.getReturnType() != void.class) {
                System.out.println(parts[0] + " returned " + result);
            }
        }
    }

    private static Method find(String name, String arg) {
        for (Method method : AdsBridge.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // An int parameter is chosen only for an optionally signed digit string. Otherwise the
            // line finds no method and is reported instead of failing.
            if (method.getName().equals(name) && java.lang.reflect.Modifier.isPublic(method.getModifiers())
                    && (arg == null ? types.length == 0 : types.length == 1 && (types[0] == String.class
                    || types[0] == int.class && arg.matches("-?\\d+")))) {
                return method;
            }
        }
        return null;
    }
}
