/*
 * Creates dynamic proxies for a single interface and routes every call through invoke. invoke logs
 * the method name before and after forwarding the call reflectively to proxiedTarget.
 */
package tv.fenvavex.xdtv.library.slidingout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import tv.fenvavex.xdtv.library.util.Logger2;

/**
 * 代理类
 */
public class ProxyInvocationHandler implements InvocationHandler {

	private Object proxiedTarget;

	/**
	 * The proxy is not its own target: with no proxiedTarget its calls are only logged and return
	 * null.
	 */
	public Object createProxy(Class<?> proxiedTargetClass) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { proxiedTargetClass }, this);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object result = null;
		try {
			Logger2.debug("invoke method before:" + method.getName());
			if (proxiedTarget != null) {
				result = method.invoke(proxiedTarget, args);
			}
			Logger2.debug("invoke method after:" + method.getName());
		} catch (InvocationTargetException ex) {
			// Unwraps the reflection wrapper, so the proxy's caller receives the exception the
			// target actually threw.
			throw ex.getCause();
		}

		return result;
	}
}
