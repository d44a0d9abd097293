/*
 * Reads logger dialog provider contributions from the platform extension registry once, on first
 * access to the singleton, and keeps at most one of them. The dialog factory asks this registry
 * for its provider and falls back to a headless provider when it gets null. Contributions that
 * fail to instantiate are logged and skipped. If more than one provider survives, an error is
 * logged but one is still picked.
 */
package com.st.stm32cube.common.logger.registry;

import com.st.stm32cube.common.logger.MCULoggerPlugin;
import com.st.stm32cube.common.logger.UiMessages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/** The extension point registry */
public class MCULoggerRegistry {

  /**
   * The registry instance
   */
  private static MCULoggerRegistry instance;
  /**
   * Stays null when no contribution could be created; it is set only during construction.
   */
  private IMCULoggerDialogProvider loggerDialogProvider;

  /**
   * Get the instance.
   *
   * @return the instance
   */
  public static MCULoggerRegistry getInstance() {
    if (instance == null) {
      // Loading happens here through the constructor, so later calls reuse the first scan and
      // never re-read the registry.
      instance = new MCULoggerRegistry();
    }
    return instance;
  }


  /**
   * Creates a new instance of the registry
   */
  private MCULoggerRegistry() {
    loadLoggerDialogExtensions();
  }

  private void loadLoggerDialogExtensions() {
    final IExtensionRegistry reg = Platform.getExtensionRegistry();
    final IExtensionPoint ep = reg.getExtensionPoint(MCULoggerRegistryConstants.EXTENSION_POINT_PROVIDER__LOGGER_DIALOG);
    final IExtension[] exts = ep.getExtensions();

    // Logger dialog contribution point must be singular, keep track of duplicates.
    final Set<IMCULoggerDialogProvider> loggerDialogProviderSet = new HashSet<>();

    for (int i = 0; i < exts.length; i++) {
      for (final IConfigurationElement elem : exts[i].getConfigurationElements()) {
        // Only elements with the logger dialog name are used; other elements in the same extension
        // are ignored.
        if (elem.getName().equals(MCULoggerRegistryConstants.EXTENSION_ELEMENT__LOGGER_DIALOG)) {
          try {
            // Each instance comes from the class in the element's provider attribute; the set
            // removes only providers that compare equal.
            loggerDialogProviderSet.add((IMCULoggerDialogProvider) elem.createExecutableExtension(
                MCULoggerRegistryConstants.EXTENSION_ELEMENT_PROVIDER__LOGGER_DIALOG));
          } catch (final CoreException e) {
            MCULoggerPlugin.logException(MCULoggerPlugin.getUniqueIdentifier(), e);
          }
        }
      }
    }
    // The error is logged but loading continues, so a provider is still selected.
    if (loggerDialogProviderSet.size() > 1) {
      MCULoggerPlugin.logException(MCULoggerPlugin.getUniqueIdentifier(),
          new CoreException(new Status(IStatus.ERROR, MCULoggerPlugin.getUniqueIdentifier(),
              String.format(UiMessages.ContributionError_SingleSupportedOnly_Text,
                  MCULoggerRegistryConstants.EXTENSION_POINT_PROVIDER__LOGGER_DIALOG))));
    }
    if (!loggerDialogProviderSet.isEmpty()) {
      // The choice follows the HashSet's iteration order, not the order of contributions.
      loggerDialogProvider = loggerDialogProviderSet.iterator().next();
    }
  }


  /**
   * @return the defined logger dialog provider to get dialogs. If no provider has been set, will return {@code null}
   */
  public IMCULoggerDialogProvider getLoggerDialogProvider() {
    return loggerDialogProvider;
  }
}
