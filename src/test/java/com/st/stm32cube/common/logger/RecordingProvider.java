/*
 * Test dialog provider that the generated fragment contributes; DialogTest compares its record of
 * each call's kind and arguments.
 */
package com.st.stm32cube.common.logger;

import com.st.stm32cube.common.logger.registry.IMCULoggerDialogProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records every call; answers no to the confirm dialog. */
public class RecordingProvider implements IMCULoggerDialogProvider {
  /**
   * The list is static so the test sees calls made on the instance the registry creates; it starts
   * empty in each new framework.
   */
  static final List<List<Object>> calls = new CopyOnWriteArrayList<>();

  @Override
  public void errorDialog(String pluginId, String title, String message, Throwable t) {
    // Arrays.asList, unlike List.of, accepts a null throwable.
    calls.add(Arrays.asList("error", pluginId, title, message, t));
  }

  @Override
  public boolean openConfirmDialog(String pluginId, String title, String message) {
    calls.add(Arrays.asList("confirm", pluginId, title, message));
    return false;
  }

  @Override
  public void infoDialog(String pluginId, String title, String message) {
    calls.add(Arrays.asList("info", pluginId, title, message));
  }
}
