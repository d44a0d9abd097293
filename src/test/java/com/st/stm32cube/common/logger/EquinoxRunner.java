/*
 * Gives each test class its own OSGi framework and hands its tests to a standard JUnit 4 runner.
 * The constructor works in a fixed order: start on fresh storage, install the class path entries
 * and any generated contributions fragment, start the non-fragment bundles, then load the test
 * class from the plug-in bundle. Every bundle is installed before any is started, so the fragment
 * is present when the plug-in resolves.
 */
package com.st.stm32cube.common.logger;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs a test class inside a fresh Equinox framework: every bundle of the test class path is
 * installed and started by its activation policy, and the class is loaded through the plug-in
 * bundle, whose fragment the test output is.
 */
public class EquinoxRunner extends Runner {

  /** Provider classes that a fragment contributes as {@code LoggerDialog} elements. */
  @Retention(RetentionPolicy.RUNTIME)
  public @interface Providers {
    String[] value();
  }

  private final Framework framework;
  private final Runner runner;

  public EquinoxRunner(Class<?> testClass) throws Exception {
    // A new temporary directory per runner keeps configuration and workspace from carrying over
    // between test classes. Its parent is created first because createTempDirectory does not
    // create it.
    Path area = Files.createTempDirectory(Files.createDirectories(Path.of("target", "equinox")), "run");
    // Boot delegation makes JUnit and Hamcrest come from the application loader. The annotations
    // and assertions that the bundle-loaded test class uses are then the same classes this runner
    // inspects.
    framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
        Constants.FRAMEWORK_STORAGE, area.resolve("configuration").toString(),
        "osgi.instance.area", area.resolve("workspace").toUri().toString(),
        Constants.FRAMEWORK_BOOTDELEGATION, "org.junit,org.junit.*,org.hamcrest,org.hamcrest.*",
        "osgi.parentClassloader", "app"));
    framework.start();
    BundleContext context = framework.getBundleContext();
    List<Bundle> bundles = new ArrayList<>();
    for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
      // The framework jar itself is skipped, since it already runs as the system bundle.
      if (!new File(entry).getName().startsWith("org.eclipse.osgi-")) {
        // A reference location makes Equinox use the jar or directory in place instead of copying
        // it.
        bundles.add(context.installBundle("reference:" + new File(entry).toURI()));
      }
    }
    Providers providers = testClass.getAnnotation(Providers.class);
    if (providers != null) {
      bundles.add(context.installBundle("reference:" + contribute(area.resolve("contributions"), providers.value()).toUri()));
    }
    Bundle plugin = null;
    for (Bundle bundle : bundles) {
      if (MCULoggerPlugin.PLUGIN_ID.equals(bundle.getSymbolicName())) {
        plugin = bundle;
      }
      // Plain jars have no symbolic name and fragments can't be started, so both are only
      // installed. Lazy bundles start on first class load.
      if (bundle.getSymbolicName() != null && bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
        bundle.start(Bundle.START_ACTIVATION_POLICY);
      }
    }
    // If no entry carries the plug-in ID, plugin is still null here and construction fails.
    runner = new BlockJUnit4ClassRunner(plugin.loadClass(testClass.getName()));
  }

  /** Writes a fragment of the plug-in whose fragment.xml contributes the given providers. */
  private static Path contribute(Path dir, String[] providers) throws Exception {
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><?eclipse version=\"3.4\"?><fragment>"
        + "<extension point=\"" + MCULoggerPlugin.PLUGIN_ID + "\">");
    for (String provider : providers) {
      // This writes one element per name and keeps duplicates: {RECORDING, RECORDING} gives the
      // two LoggerDialog elements that SeveralProviders needs.
      xml.append("<LoggerDialog provider=\"").append(provider).append("\"/>");
    }
    Files.createDirectories(dir.resolve("META-INF"));
    Files.writeString(dir.resolve("fragment.xml"), xml.append("</extension></fragment>"));
    Files.writeString(dir.resolve("META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
        + "Bundle-SymbolicName: contributions;singleton:=true\nFragment-Host: " + MCULoggerPlugin.PLUGIN_ID + "\n");
    return dir;
  }

  @Override
  public Description getDescription() {
    return runner.getDescription();
  }

  @Override
  public void run(RunNotifier notifier) {
    try {
      // Stopping in finally releases the framework even when the run throws; an exception while
      // stopping is rethrown unchecked.
      runner.run(notifier);
    } finally {
      try {
        framework.stop();
        framework.waitForStop(10000);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
