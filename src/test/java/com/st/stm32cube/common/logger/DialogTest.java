/*
 * Checks where the plug-in's static error, info and confirm dialog calls end up, depending on what
 * a generated fragment contributes: nothing, one provider, the same provider twice, or a class
 * that can't be loaded. Each case collects log statuses through PlatformLogCase, and the Providers
 * annotation tells the runner which contributions to write. With no usable provider, the tests
 * expect each dialog to become a log status and a confirmation to answer true.
 */
package com.st.stm32cube.common.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;

/** Each nested class runs in its own framework, since the registry reads the contributions once. */
@RunWith(Enclosed.class)
public class DialogTest {

  /**
   * Written verbatim into the generated fragment.xml, so it must stay the fully qualified name of
   * RecordingProvider.
   */
  private static final String RECORDING = "com.st.stm32cube.common.logger.RecordingProvider";

  public static class NoProvider extends PlatformLogCase {
    @Test
    public void dialogsAreLogged() {
      Throwable t = new IllegalStateException();
      MCULoggerPlugin.errorDialog("client", "title", "failed", t);
      MCULoggerPlugin.errorDialog("client", "title", "no throwable", null);
      MCULoggerPlugin.infoDialog("client", "title", "note");
      // With nothing contributed, the confirmation is expected to answer true and also to leave a
      // status.
      assertTrue(MCULoggerPlugin.openConfirmDialog("client", "title", "sure?"));
      assertEquals(4, logged.size());
      assertStatus(logged.get(0), IStatus.ERROR, "title - failed");
      assertSame(t, logged.get(0).getException());
      assertStatus(logged.get(1), IStatus.ERROR, "title - no throwable");
      assertNull(logged.get(1).getException());
      // The info dialog's status holds the message alone, while error and confirm statuses join
      // title and message with " - ".
      assertStatus(logged.get(2), IStatus.INFO, "note");
      assertStatus(logged.get(3), IStatus.INFO, "title - sure?");
    }
  }

  @EquinoxRunner.Providers(RECORDING)
  public static class OneProvider extends PlatformLogCase {
    @Test
    public void dialogsGoToTheContributedProvider() {
      Throwable t = new IllegalStateException();
      MCULoggerPlugin.errorDialog("client", "title", "failed", t);
      MCULoggerPlugin.infoDialog("client", "title", "note");
      // RecordingProvider always answers false, so false here shows that the contributed provider
      // answered.
      assertFalse(MCULoggerPlugin.openConfirmDialog("client", "title", "sure?"));
      assertEquals(List.of(List.of("error", "client", "title", "failed", t), List.of("info", "client", "title", "note"),
          List.of("confirm", "client", "title", "sure?")), RecordingProvider.calls);
      // Dialogs that a provider serves are expected to leave nothing in the platform log.
      assertTrue(logged.isEmpty());
    }
  }

  @EquinoxRunner.Providers({RECORDING, RECORDING})
  public static class SeveralProviders extends PlatformLogCase {
    @Test
    public void anErrorIsLoggedAndOneProviderServes() {
      assertFalse(MCULoggerPlugin.openConfirmDialog("client", "title", "sure?"));
      // There is one recorded call although the class is contributed twice, so only one instance
      // serves.
      assertEquals(1, RecordingProvider.calls.size());
      assertEquals(1, logged.size());
      assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
      // The extension point named in the message is the plug-in ID, which is the point
      // EquinoxRunner writes into fragment.xml.
      assertEquals("Only a single contribution is supported for the extension point com.st.stm32cube.common.logger.",
          logged.get(0).getMessage());
    }
  }

  @EquinoxRunner.Providers("com.st.stm32cube.common.logger.NoSuchProvider")
  public static class UncreatableProvider extends PlatformLogCase {
    @Test
    public void theFailureIsLoggedAndTheHeadlessProviderServes() {
      assertTrue(MCULoggerPlugin.openConfirmDialog("client", "title", "sure?"));
      // There are two entries, in order: first the failed creation of the missing class, then the
      // confirmation, handled as in NoProvider.
      assertEquals(2, logged.size());
      assertEquals(IStatus.ERROR, logged.get(0).getSeverity());
      assertTrue(logged.get(0).getMessage().contains("NoSuchProvider"));
      assertStatus(logged.get(1), IStatus.INFO, "title - sure?");
    }
  }

  private static void assertStatus(IStatus status, int severity, String message) {
    assertEquals(severity, status.getSeverity());
    assertEquals("client", status.getPlugin());
    assertEquals(message, status.getMessage());
  }
}
