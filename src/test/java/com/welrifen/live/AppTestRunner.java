/*
 * Runs tests under Robolectric while leaving the standin package to the ordinary class loader. Its
 * classes and their static state, such as the one StandInServer, are then shared by every sandbox
 * instead of being reloaded for each test class.
 */
package com.welrifen.live;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in server loaded outside the sandbox: one server for the whole run,
 * on the real clock.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin")
                .build();
    }
}
