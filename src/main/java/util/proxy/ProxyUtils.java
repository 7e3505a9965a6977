/*
 * Builds dynamic proxies that forward interface calls by reflection to an object that may come
 * from another class loader. wrapHandler wraps the object in TargetInvocationHandler, and newProxy
 * turns that handler into an instance of the requested interface; each returns null when given
 * null.
 */
package util.proxy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ProxyUtils {

    /**
     * The proxy is defined in this class's loader, so clazz must be visible from that loader.
     */
    @Nullable
    public static <T> T newProxy(@NonNull final Class<T> clazz, @Nullable final InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return clazz.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class<?>[] {clazz}, handler));
    }

    @Nullable
    @RequiresApi(19)
    public static InvocationHandler wrapHandler(@Nullable final Object target) {
        if (target == null) {
            return null;
        }
        return new TargetInvocationHandler(target);
    }

    /**
     * Forwards every call to the method of the same name and parameter types,
     * looked up through the class loader of the target object.
     */
    @RequiresApi(19)
    public static final class TargetInvocationHandler implements InvocationHandler {
        public final Object target;

        public TargetInvocationHandler(@NonNull Object target) {
            this.target = target;
        }

        /**
         * Resolves the declaring class again by name in the target's loader, so that an interface
         * from one loader maps onto the target's own copy. Exceptions thrown by the target are
         * unwrapped and rethrown unchanged; lookup failures become a RuntimeException naming the
         * method.
         */
        @Override
        public final Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            final ClassLoader loader = target.getClass().getClassLoader();

            try {
                final Class<?> declaringClass = Class.forName(method.getDeclaringClass().getName(), true, loader);
                final Method declaredMethod = declaringClass.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return declaredMethod.invoke(target, args);
            } catch (final InvocationTargetException e) {
                throw e.getTargetException();
            } catch (final ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

}
