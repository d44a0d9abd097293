package com.st.stm32cube.common.logger;

import com.st.stm32cube.common.logger.core.MCULoggerDialogFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The logger plug-in Activator.
 */
public class MCULoggerPlugin extends Plugin {

  /** The plug-in ID */
  public static final String PLUGIN_ID = "com.st.stm32cube.common.logger";

  /** The shared instance */
  private static MCULoggerPlugin plugin;

  /**
   * Null until isDebugging() first runs; afterwards holds the cached debug flag.
   */
  private Boolean isDebugging;

  /**
   * @see Plugin#start(BundleContext)
   */
  @Override
  public void start(BundleContext context) throws Exception {
    // Set before super.start so getDefault() already returns this instance while the base start
    // runs.
    plugin = this;
    super.start(context);
  }

  /**
   * @see Plugin#stop(BundleContext)
   */
  @Override
  public void stop(BundleContext context) throws Exception {
    // Once stopped, getDefault() returns null, so debugLog and isDebuggingStatic need a started
    // plug-in, while getUniqueIdentifier falls back to PLUGIN_ID.
    plugin = null;
    super.stop(context);
  }

  /**
   * Gets the plug-in instance
   *
   * @return The plug-in instance
   */
  public static MCULoggerPlugin getDefault() {
    return plugin;
  }

  /**
   * Returns the unique identifier for this plug-in.
   *
   * @return the unique identifier
   */
  public static String getUniqueIdentifier() {
    if (getDefault() == null) {
      return PLUGIN_ID; // No getBundle() method available: static to
      // central constant
    }
    return getDefault().getBundle().getSymbolicName();
  }

  /**
   * Logs the specified status with this plug-in's log.
   *
   * @param status
   *            status to log
   */
  public static void log(IStatus status) {
    // Written to the resources plug-in's log; each status keeps the plug-in id it was built with.
    ResourcesPlugin.getPlugin().getLog().log(status);

  }

  /**
   * Logs bundle exceptions.
   *
   * @param plugInId plugin id
   * @param exception exception
   * @param message error message
   * @return the status object describing the bundle exception
   */
  public static IStatus logException(final String plugInId, final Throwable exception, final String message) {
    Throwable ex = exception;
    // Unwraps reflective call failures so the log shows the exception thrown by the invoked code.
    if (ex instanceof InvocationTargetException) {
      ex = ((InvocationTargetException) ex).getTargetException();
    }

    IStatus status = null;

    // A CoreException's own status is logged as is, and the message argument is ignored.
    if (ex instanceof CoreException) {
      status = ((CoreException) ex).getStatus();
    } else {
      // Message fallback order is: given message, then exception message, then toString(). With a
      // null message the exception must be non-null.
      String msg = message;
      if (msg == null) {
        msg = ex.getMessage();
      }

      if (msg == null) {
        msg = ex.toString();
      }

      // The status code is IStatus.OK; only the severity marks this as an error.
      status = new Status(IStatus.ERROR, plugInId, IStatus.OK, msg, ex);
    }
    log(status);
    return status;
  }

  /**
   * Logs bundle exceptions.
   *
   * @param plugInId plugin id
   * @param exception exception
   * @return the status object describing the bundle exception
   */
  public static IStatus logException(final String plugInId, final Throwable exception) {
    // For an exception without a message, the text falls back to toString(), for example its class
    // name.
    return logException(plugInId, exception, exception != null ? exception.getMessage() : "");
  }

  /** Logs messages. */
  private static IStatus logMessage(final String plugInId, final int severity, final String message) {
    // The severity value is reused as the status code.
    Status status = new Status(severity, plugInId, severity, message, null);

    log(status);
    return status;
  }


  /** Logs error messages. */
  public static IStatus logErrorMessage(final String plugInId, final String message) {
    return logMessage(plugInId, IStatus.ERROR, message);
  }

  /** Logs warning messages. */
  public static IStatus logWarningMessage(final String plugInId, final String message) {
    return logMessage(plugInId, IStatus.WARNING, message);
  }

  /** Logs info messages. */
  public static IStatus logInfoMessage(final String plugInId, final String message) {
    return logMessage(plugInId, IStatus.INFO, message);
  }


  /**
   * Prints debug messages.
   *
   * @param plugInId
   *          plugin id
   * @param isDebug
   *          {@code true} if in debug mode
   * @param debugFlag
   *          Debug flag option.
   * @param message
   *          debug message
   */
  public static void debugLog(final String plugInId, final boolean isDebug, final String debugFlag,
      final String message) {
    // Logs only in debug mode, and then only when no flag is given or the flag's debug option
    // equals "true" in any case. An unset option yields null and suppresses the entry.
    if (isDebug) {
      String value = "true";
      if (debugFlag != null) {
        value = Platform.getDebugOption(debugFlag);
      }
      if ("true".equalsIgnoreCase(value)) {
        getDefault().getLog().log(new Status(IStatus.INFO, plugInId, message));
      }
    }
  }


  /**
   * Prints debug error messages.
   *
   * @param plugInId
   *          plugin id
   * @param isDebug
   *          {@code true} if in debug mode
   * @param debugFlag
   *          Debug flag option.
   * @param message
   *          debug message
   * @param error
   *          error
   */
  public static void debugLog(final String plugInId, final boolean isDebug, final String debugFlag,
      final String message, final Throwable error) {
    // Same gating as the message-only variant; the throwable is attached to the INFO entry.
    if (isDebug) {
      String value = "true";
      if (debugFlag != null) {
        value = Platform.getDebugOption(debugFlag);
      }
      if ("true".equalsIgnoreCase(value)) {
        getDefault().getLog().log(new Status(IStatus.INFO, plugInId, message, error));
      }
    }
  }

  /**
   * Check whether the debug mode activation option.
   *
   * @return {@code true} if in debug mode otherwise {@code false}
   */
  public static boolean isDebuggingStatic() {
    // Needs a started plug-in, because getDefault() is null otherwise.
    return getDefault().isDebugging();
  }

  /**
   * Check whether the debug mode activation option.
   *
   * @return {@code true} if in debug mode otherwise {@code false}
   */
  @Override
  public boolean isDebugging() {
    // Caches the result of super.isDebugging() after the first call.
    if (isDebugging == null) {
      // Read once per instance, so later changes to the base debug setting are not seen here.
      isDebugging = super.isDebugging();
    }
    return isDebugging.booleanValue();
  }

  /**
   * Opens an error dialog window.
   *
   * @param pluginId
   *          id that calls this logger
   * @param title
   *          title of the dialog box
   * @param message
   *          message of the dialog box
   * @param t
   *          throwable to log the error
   */
  public static void errorDialog(final String pluginId, final String title, final String message,
                                 final Throwable t) {
    // The provider is resolved on each call; with none registered, the dialog is only logged.
    MCULoggerDialogFactory.createLoggerDialogProvider().errorDialog(pluginId, title, message, t);
  }

  /**
   * Opens an info dialogue window.
   *
   * @param pluginId
   *          id that calls this logger
   * @param title
   *          title of the dialog box
   * @param message
   *          message of the dialog box
   */
  public static void infoDialog( final String pluginId, final String title, final String message) {
    MCULoggerDialogFactory.createLoggerDialogProvider().infoDialog(pluginId, title, message);
  }

  /**
   * Prompt a confirm dialog window.
   *
   * @param pluginId
   *          id that calls this logger
   * @param title
   *          title of the dialog box
   * @param message
   *          message of the dialog box
   * @return {@code true} if confirmed, otherwise {@code false}
   */
  public static boolean openConfirmDialog(final String pluginId, final String title, final String message) {
    return MCULoggerDialogFactory.createLoggerDialogProvider().openConfirmDialog(pluginId, title, message);
  }
}
