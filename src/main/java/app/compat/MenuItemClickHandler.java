/*
 * Binds a menu item click to a public method on an owner object, named at construction. The
 * constructor resolves the method reflectively once, and each click invokes it with the clicked
 * item.
 */
package app.compat;

import android.view.InflateException;
import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public static final Class[] PARAM_TYPES = new Class[]{MenuItem.class};
    public final Object mRealOwner;
    public final Method mHandler;

    public MenuItemClickHandler(Object real, String handlerName) {
        this.mRealOwner = real;
        Class<?> ownerClass = real.getClass();
        try {
            // getMethod finds only public methods, including inherited ones, that take exactly one
            // MenuItem parameter. Any lookup failure becomes an InflateException that carries the
            // original exception as its cause.
            this.mHandler = ownerClass.getMethod(handlerName, PARAM_TYPES);
        } catch (Exception e) {
            String className = ownerClass.getName();
            InflateException ie = new InflateException("Couldn't resolve menu item onClick handler " + handlerName + " in class " + className);
            ie.initCause(e);
            throw ie;
        }
    }


    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            // Only a primitive boolean return decides whether the click is consumed. Any other
            // return type, including a boxed Boolean, counts as handled and yields true.
            if (this.mHandler.getReturnType() == Boolean.TYPE) {
                return (Boolean) this.mHandler.invoke(this.mRealOwner, item);
            }
            this.mHandler.invoke(this.mRealOwner, item);
            return true;
        } catch (Exception e) {
            // Reflection failures and exceptions thrown inside the handler are both rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }


}
