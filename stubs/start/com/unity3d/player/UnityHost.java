/*
 * Stand-in for the Unity side, and the start: Unity is the host engine and is not rebuilt, so this
 * runner starts the app under Robolectric as Android does, then plays the game's scripts: each line of
 * standard input, "Class.method arg ...", calls that public static method; "wait N" lets N seconds
 * pass. Every log line of the app and the stand-ins, the Unity messages among them, goes to standard
 * output.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.my.hustlecastle.HustleCastleActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
    /** An argument: a double-quoted text, or a run of characters without spaces. */
    private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|(\\S+)");
    /** The time that "wait" let pass, in ms. */
    private static long waited;

    public static void main(String[] args)
    {
        Result result = new JUnitCore().run(UnityHost.class);
        for (Failure failure : result.getFailures())
        {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception
    {
        ActivityController<HustleCastleActivity> controller = start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; )
        {
            line = line.trim();
            if (line.isEmpty())
            {
                continue;
            }
            System.out.println("> " + line);
            try
            {
                execute(line);
            }
            catch (InvocationTargetException e)
            {
                System.out.println("error: " + e.getCause());
            }
            catch (Exception e)
            {
                System.out.println("error: " + e);
            }
        }
        controller.pause().stop().destroy();
        settle();
    }

    /** The app as Android starts it: the application, then the launcher activity created, started and resumed. */
    public static ActivityController<HustleCastleActivity> start()
    {
        waited = 0;
        ActivityController<HustleCastleActivity> controller = Robolectric.buildActivity(HustleCastleActivity.class).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until idle, waiting for the background work that was started. */
    public static void settle()
    {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do
        {
            shadowOf(Looper.getMainLooper()).idle();
            while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty())
            {
                Thread.yield();
            }
        }
        while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Lets time pass on the main looper (timers, delayed posts), then fires the alarms that fall due,
     * as Android's alarm service does. The app sets its alarms by the machine's wall clock, so they
     * fall due when it, plus all the time waited, passes their time.
     */
    public static void waitSeconds(long seconds)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waited += seconds * 1000;
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            if (alarm.triggerAtTime <= System.currentTimeMillis() + waited)
            {
                alarms.fireAlarm(alarm);
            }
        }
        settle();
    }

    private static void execute(String line) throws Exception
    {
        List<String> words = new ArrayList<>();
        Matcher matcher = ARGUMENT.matcher(line);
        while (matcher.find())
        {
            words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        String call = words.remove(0);
        if (call.equals("wait") && words.size() == 1)
        {
            waitSeconds(Long.parseLong(words.get(0)));
            return;
        }
        int dot = call.lastIndexOf('.');
        if (dot < 0)
        {
            throw new IllegalArgumentException("expected Class.method or wait N");
        }
        String className = call.substring(0, dot);
        Class<?> type = Class.forName(className.contains(".") ? className : "com.my.hustlecastle." + className);
        Method method = find(type, call.substring(dot + 1), words.size());
        Class<?>[] parameters = method.getParameterTypes();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++)
        {
            arguments[i] = convert(words.get(i), parameters[i]);
        }
        method.setAccessible(true);
        Object returned = method.invoke(null, arguments);
        settle();
        if (method.getReturnType() != void.class)
        {
            System.out.println("= " + returned);
        }
    }

    private static Method find(Class<?> type, String name, int argumentCount) throws NoSuchMethodException
    {
        for (Method method : type.getDeclaredMethods())
        {
            if (method.getName().equals(name) && Modifier.isPublic(method.getModifiers())
                    && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == argumentCount)
            {
                return method;
            }
        }
        throw new NoSuchMethodException("no public static " + type.getName() + "." + name + " with " + argumentCount + " arguments");
    }

    private static Object convert(String text, Class<?> type)
    {
        if (type == int.class)
        {
            return Integer.parseInt(text);
        }
        if (type == boolean.class)
        {
            if (!text.equals("true") && !text.equals("false"))
            {
                throw new IllegalArgumentException("not a boolean: " + text);
            }
            return Boolean.parseBoolean(text);
        }
        if (type == float.class)
        {
            return Float.parseFloat(text);
        }
        if (type == EditText.class)
        {
            return placeEditBox(text);
        }
        if (type == String.class)
        {
            return text;
        }
        throw new IllegalArgumentException("unsupported parameter type " + type.getName());
    }

    /** Places a new edit box over the player and focuses it, as the game's scripts do. */
    public static EditText placeEditBox(String text)
    {
        HustleCastleActivity activity = HustleCastleActivity.instance;
        EditText editBox = new EditText(activity);
        editBox.setText(text);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(editBox);
        settle();
        editBox.requestFocus();
        // Robolectric's activity keeps its current focus apart from the views'.
        shadowOf(activity).setCurrentFocus(editBox);
        return editBox;
    }
}
