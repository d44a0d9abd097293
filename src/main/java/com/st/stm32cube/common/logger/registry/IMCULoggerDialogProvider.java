package com.st.stm32cube.common.logger.registry;

/**
 *  Dialog interface for logger.
 *
 */
public interface IMCULoggerDialogProvider {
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
  void errorDialog(final String pluginId, final String title, final String message, final Throwable t);

  /**
   * Opens a confirm dialog window.
   *
   * @param pluginId
   *          id that calls this logger
   * @param title
   *          title of the dialog box
   * @param message
   *          message of the dialog box
   * @return {@code true} if confirmed, otherwise {@code false}
   */
  boolean openConfirmDialog(final String pluginId, final String title, final String message);

  /**
   * Opens an info dialog window.
   *
   * @param pluginId
   *          id that calls this logger
   * @param title
   *          title of the dialog box
   * @param message
   *          message of the dialog box
   */
  void infoDialog(final String pluginId, final String title, final String message);
}
