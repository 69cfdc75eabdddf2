/*
 * Starts one StubServer for the whole JVM and points the app at its base URL through a system
 * property, before any test's application exists. The server object is stored in the system
 * properties under KEY, where AppTestSupport fetches it. The class-loader override keeps the
 * stub's classes and Gson out of Robolectric's sandbox, so that object can still be cast there.
 */
package com.torverel.app;

import com.torverel.app.net.NetConst;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric with the server stand-in: one server for the whole run, started before any app
 * starts and shared with every test (its classes and Gson stay outside the sandboxes).
 */
public class AppTestRunner extends RobolectricTestRunner {

	static final String KEY = "torverel.stub.instance";

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Robolectric builds one runner per test class, so the lock and the null check together
		// start the server only once, even if runners are built concurrently.
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY) == null) {
				try {
					StubServer server = StubServer.start(0);
					System.getProperties().put(KEY, server);
					// Tests that swap this property must restore it from server.baseUrl(), as
					// withoutServer and AsyncHttpClientTest do.
					System.setProperty(NetConst.KEY_SERVER_URL, server.baseUrl());
				} catch (java.io.IOException e) {
					throw new InitializationError(e);
				}
			}
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Without these exclusions the sandbox would load its own copy of StubServer and Gson, and
		// the cast of the stored server and its Gson state in AppTestSupport would throw
		// ClassCastException.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver")
				.doNotAcquirePackage("com.google.gson")
				.build();
	}
}
