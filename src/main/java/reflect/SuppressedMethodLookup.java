package reflect;

import java.lang.reflect.Method;

public abstract class SuppressedMethodLookup {

	// Throwable.addSuppressed(Throwable), or null when the runtime does not provide it
	public static final Method addSuppressedMethod;

	static {
		Method add = null;

		Method[] throwableMethods = Throwable.class.getMethods();

		for(Method m : throwableMethods) {
			if("addSuppressed".equals(m.getName())) {
				Class<?>[] params = m.getParameterTypes();
				// Only the single-argument Throwable overload is accepted; the first match ends
				// the search, and the field stays null when none is found.
				if(params.length == 1 && Throwable.class.equals(params[0])) {
					add = m;
					break;
				}
			}
		}

		// getSuppressed is searched for as well, but the result is not kept
		for(Method m : throwableMethods) {
			if("getSuppressed".equals(m.getName())) {
				break;
			}
		}

		addSuppressedMethod = add;
	}
}
