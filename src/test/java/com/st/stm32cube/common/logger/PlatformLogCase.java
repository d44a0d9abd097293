package com.st.stm32cube.common.logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/** Runs in Equinox and collects the statuses that the platform log delivers while a test runs. */
@RunWith(EquinoxRunner.class)
public abstract class PlatformLogCase {

  protected final List<IStatus> logged = new CopyOnWriteArrayList<>();

  private final ILogListener listener = (status, plugin) -> logged.add(status);

  @Before
  public void listen() {
    Platform.addLogListener(listener);
  }

  @After
  public void stopListening() {
    Platform.removeLogListener(listener);
  }
}
