package com.banking.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a fresh sandbox: a fresh class loader, so the app's static state starts anew,
 * as in a new process on a device. Robolectric reuses one sandbox for every test otherwise.
 */
public class FreshProcessRunner extends RobolectricTestRunner {
	public FreshProcessRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquireClass("process." + getTestClass().getName() + "." + method.getName())
				.build();
	}
}
