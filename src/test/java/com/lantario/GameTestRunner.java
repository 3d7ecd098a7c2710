package com.lantario;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric as the game's host: org.apache.http comes from the served httpclient, not from the
 * few old copies of its classes inside the Android jar, and the game server stand-in is loaded
 * once for the whole run. System.exit in the app ends the app's process, not the test's JVM: it
 * throws {@link Exit}, which the Player takes as the end of the process.
 */
public class GameTestRunner extends RobolectricTestRunner {

	public GameTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquirePackage("gameserver")
				.doNotAcquireClass(Exit.class)
				// Only instrumented classes have their calls intercepted: the app's classes that call System.exit.
				.addInstrumentedClass("com.lantario.monter.MonterActivity")
				.addInstrumentedClass("com.lantario.viewcustom.PartnerView")
				.addInterceptedMethod(new MethodRef("java.lang.System", "exit"))
				.build();
	}

	@Override
	protected Collection<Interceptor> findInterceptors() {
		List<Interceptor> all = new ArrayList<>(super.findInterceptors());
		all.add(new ExitInterceptor());
		return all;
	}

	/** The app called System.exit with this status. */
	public static final class Exit extends Error {
		public final int status;

		public Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	public static final class ExitInterceptor extends Interceptor {

		public ExitInterceptor() {
			super(new MethodRef("java.lang.System", "exit"));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			return (type, value, params) -> {
				throw new Exit((Integer) params[0]);
			};
		}

		@Override
		public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", MethodType.methodType(void.class, int.class));
		}

		public static void exit(int status) {
			throw new Exit(status);
		}
	}
}
