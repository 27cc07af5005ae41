/*
 * Reports a crash by starting the report screen with the stack trace, the time, device and version
 * details, and the screen's name. It then kills the process. Each screen installs its own instance
 * as the process-wide default handler, so a report names the screen that last ran onCreate.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.galnofen.shivshaktitravels.activity.ExceptionHandlerActivity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.travel.format.NumberFormatter;

/**
 * Catches an uncaught exception on a screen, opens the crash report screen with the details, then
 * ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;
    private final String screenName;

    public CrashHandler(Activity activity, String screenName) {
        this.activity = activity;
        this.screenName = screenName;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        Intent intent = new Intent(activity, ExceptionHandlerActivity.class);
        // Clearing the task removes the crashed screens, so Back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Day-month-year with 24-hour time; Locale.US keeps the digits ASCII.
        intent.putExtra("DNT_REPORT", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date()));
        intent.putExtra("STACKTRACE_REPORT", stackTrace.toString());
        intent.putExtra("DEVICEINFO_REPORT", NumberFormatter.deviceInfo + " :: " + NumberFormatter.deviceId);
        intent.putExtra("ACTIVITY_NAME", screenName);
        intent.putExtra("VERSIONNAME_REPORT", NumberFormatter.versionName + " (" + NumberFormatter.versionCode + ")");
        activity.startActivity(intent);
        // Runs after startActivity has already handed the request to the system, and it stops the
        // failed thread from going on.
        Process.killProcess(Process.myPid());
    }
}
