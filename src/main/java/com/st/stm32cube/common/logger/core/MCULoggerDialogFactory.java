package com.st.stm32cube.common.logger.core;

import com.st.stm32cube.common.logger.registry.IMCULoggerDialogProvider;
import com.st.stm32cube.common.logger.registry.MCULoggerRegistry;

/**
 *  Dialog factory.
 */
public class MCULoggerDialogFactory {
  /**
   * Create logger dialog provider.<br>
   * If there are no registered providers, headless provider will be returned.<br>
   * If there's one or more provider in registry, chosen provider will be the first one found.
   *
   * @return the logger dialog provider
   */
  public static IMCULoggerDialogProvider createLoggerDialogProvider() {
    // The registry reads the extensions once, so every call returns the same contributed provider.
    final IMCULoggerDialogProvider provider = MCULoggerRegistry.getInstance().getLoggerDialogProvider();
    if (provider != null) {
      return provider;
    } else {
      // A new headless instance is created on each call; it holds no state.
      return new MCUHeadlessLoggerDialogProvider();
    }
  }
}
