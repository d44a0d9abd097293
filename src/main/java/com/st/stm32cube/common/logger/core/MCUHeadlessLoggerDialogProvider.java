package com.st.stm32cube.common.logger.core;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.logger.registry.IMCULoggerDialogProvider;

public class MCUHeadlessLoggerDialogProvider implements IMCULoggerDialogProvider {
  /**
   * The error dialog logs a complete log exception.
   */
  @Override
  public void errorDialog(final String pluginId, final String title, final String message, final Throwable t) {
    // Title and message are joined as "title - message". This text is never null, so a null
    // throwable still gets an entry.
    MCULoggerPlugin.logException(pluginId, t, String.format("%s - %s", title, message));
  }

  /**
   * The confirmation dialog automatically always returns {@code true}.
   * For confirmation, it logs an information message.
   */
  @Override
  public boolean openConfirmDialog(final String pluginId, final String title, final String message) {
    MCULoggerPlugin.logInfoMessage(pluginId, String.format("%s - %s", title, message));
    // Confirms without asking, so callers always proceed when running headless.
    return true;
  }

  /**
   * The information dialog logs an info message.
   */
  @Override
  public void infoDialog(final String pluginId, final String title, final String message) {
    // The title is dropped; only the message is logged.
    MCULoggerPlugin.logInfoMessage(pluginId, message);
  }
}
