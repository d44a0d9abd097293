package com.st.stm32cube.common.logger.registry;

/**
 * <p>Constants class for {@link MCULoggerRegistry} and builders
 */
public class MCULoggerRegistryConstants {

	/**
	 * Extension point to contribute logger dialog providers.
	 * <p>Type: Extension Point
	 */
	static final String EXTENSION_POINT_PROVIDER__LOGGER_DIALOG = "com.st.stm32cube.common.logger"; //$NON-NLS-1$

	/**
	 * Extended element point to provide {@linkplain #EXTENSION_ELEMENT_PROVIDER__LOGGER_DIALOG provider} values.
	 */
	static final String EXTENSION_ELEMENT__LOGGER_DIALOG = "LoggerDialog"; //$NON-NLS-1$

	/** Extension point to provide provider values for {@linkplain #EXTENSION_ELEMENT__LOGGER_DIALOG logger dialog} elements. */
	static final String EXTENSION_ELEMENT_PROVIDER__LOGGER_DIALOG = "provider"; //$NON-NLS-1$

}
