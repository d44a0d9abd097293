/*
 * Exercises the plug-in's static logging API inside the framework that PlatformLogCase sets up:
 * its lifecycle, the status helpers, exception logging and the debug switches. Each test compares
 * what the API returned with what the log listener collected, in call order. All tests here share
 * one framework, so plug-in activation and debug options carry over between them.
 */
package com.st.stm32cube.common.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

public class MCULoggerPluginTest extends PlatformLogCase {

  @Test
  public void frameworkStartsAndStopsThePlugin() throws Exception {
    // The runner loads this class through the plug-in bundle, so FrameworkUtil finds that bundle
    // here.
    Bundle bundle = FrameworkUtil.getBundle(MCULoggerPlugin.class);
    assertEquals(Bundle.ACTIVE, bundle.getState());
    assertSame(bundle, MCULoggerPlugin.getDefault().getBundle());
    assertEquals(bundle.getSymbolicName(), MCULoggerPlugin.getUniqueIdentifier());
    bundle.stop();
    assertNull(MCULoggerPlugin.getDefault());
    // With the plug-in stopped, the identifier is expected to fall back to the PLUGIN_ID constant.
    assertEquals(MCULoggerPlugin.PLUGIN_ID, MCULoggerPlugin.getUniqueIdentifier());
    // Restarting matters because later tests in this framework need the plug-in active.
    bundle.start();
    assertNotNull(MCULoggerPlugin.getDefault());
  }

  @Test
  public void statusesAndMessagesReachThePlatformLog() {
    IStatus status = new Status(IStatus.CANCEL, "client", 7, "given", null);
    MCULoggerPlugin.log(status);
    IStatus error = MCULoggerPlugin.logErrorMessage("client", "e");
    IStatus warning = MCULoggerPlugin.logWarningMessage("client", "w");
    IStatus info = MCULoggerPlugin.logInfoMessage("client", "i");
    assertEquals(List.of(status, error, warning, info), logged);
    // The helpers are expected to reuse the severity as the code; for example, an error status has
    // severity 4 and code 4.
    assertStatus(error, IStatus.ERROR, IStatus.ERROR, "e", null);
    assertStatus(warning, IStatus.WARNING, IStatus.WARNING, "w", null);
    assertStatus(info, IStatus.INFO, IStatus.INFO, "i", null);
  }

  @Test
  public void exceptionsAreUnwrappedAndTheirMessagesFallBack() {
    IllegalStateException cause = new IllegalStateException("cause");
    // The InvocationTargetException is expected to be unwrapped to its cause. With a null message,
    // the cause's own message "cause" is used.
    assertStatus(MCULoggerPlugin.logException("client", new InvocationTargetException(cause), null),
        IStatus.ERROR, IStatus.OK, "cause", cause);
    assertStatus(MCULoggerPlugin.logException("client", cause, "given"), IStatus.ERROR, IStatus.OK, "given", cause);
    RuntimeException bare = new RuntimeException();
    // With no message given and none inside the exception, its toString,
    // "java.lang.RuntimeException", is expected as the message.
    assertStatus(MCULoggerPlugin.logException("client", bare), IStatus.ERROR, IStatus.OK, bare.toString(), bare);
    CoreException core = new CoreException(new Status(IStatus.WARNING, "other", 3, "core", null));
    // A CoreException's own status is expected to be returned and logged as is, ignoring the given
    // plug-in and message.
    assertSame(core.getStatus(), MCULoggerPlugin.logException("client", core, "ignored"));
    assertEquals(4, logged.size());
    assertSame(core.getStatus(), logged.get(3));
  }

  @Test
  public void debugLogNeedsDebugModeAndATrueOption() {
    // The value is upper case, yet the "flag on" entry is expected, so the check must not depend
    // on case.
    debugOptions().setOption("client/on", "TRUE");
    Throwable error = new IllegalStateException();
    MCULoggerPlugin.debugLog("client", false, null, "not debugging");
    // A null option skips the option check, so only the debugging flag decides.
    MCULoggerPlugin.debugLog("client", true, null, "no flag");
    MCULoggerPlugin.debugLog("client", true, "client/on", "flag on", error);
    MCULoggerPlugin.debugLog("client", true, "client/unset", "flag unset");
    MCULoggerPlugin.debugLog("client", true, "client/unset", "flag unset", error);
    assertEquals(2, logged.size());
    assertStatus(logged.get(0), IStatus.INFO, IStatus.OK, "no flag", null);
    assertStatus(logged.get(1), IStatus.INFO, IStatus.OK, "flag on", error);
  }

  @Test
  public void debuggingIsReadOnceFromThePluginOption() {
    DebugOptions options = debugOptions();
    options.setOption(MCULoggerPlugin.PLUGIN_ID + "/debug", "true");
    assertTrue(MCULoggerPlugin.isDebuggingStatic());
    options.setOption(MCULoggerPlugin.PLUGIN_ID + "/debug", "false");
    // The value is still true after the change: the first value read is expected to stick.
    assertTrue(MCULoggerPlugin.getDefault().isDebugging());
  }

  private static DebugOptions debugOptions() {
    BundleContext context = FrameworkUtil.getBundle(MCULoggerPlugin.class).getBundleContext();
    DebugOptions options = context.getService(context.getServiceReference(DebugOptions.class));
    // Debug mode stays on for later tests in this class, since they share the framework.
    options.setDebugEnabled(true);
    return options;
  }

  private static void assertStatus(IStatus status, int severity, int code, String message, Throwable exception) {
    assertEquals(severity, status.getSeverity());
    assertEquals(code, status.getCode());
    assertEquals("client", status.getPlugin());
    assertEquals(message, status.getMessage());
    assertSame(exception, status.getException());
  }
}
