/*
 * Holds localized UI message strings, filled by NLS from the same-named resource bundle when the
 * class loads.
 */
package com.st.stm32cube.common.logger;

import org.eclipse.osgi.util.NLS;

public class UiMessages extends NLS {
  public static String ContributionError_SingleSupportedOnly_Text;

  static {
    // initialize resource bundle
    NLS.initializeMessages(UiMessages.class.getCanonicalName(), UiMessages.class);
  }

  private UiMessages() {}
}
