package com.banking.components.errorhandler;

/**
 * Factory that creates error manager.
 *
 * Only known <code>ErrorHandler</code> classes can be created. Otherwise
 * the {@link FallbackErrorHandler} will be used to handle the alert
 * display/usecase decision making process.
 */
public final class ErrorHandlerFactory {

    /**
     * Matches exact classes only. Any other class, subclasses included, gets the
     * FallbackErrorHandler singleton cast to T.
     */
    public static <T extends ErrorHandler> T getHandler(final Class<T> clazz) {
        if(clazz.equals(DefaultErrorHandler.class))
        {
               return (T) DefaultErrorHandler.getInstance();
        }
        else if(clazz.equals(ResourceErrorHandler.class))
        {
            return (T) ResourceErrorHandler.getInstance();
        }
        else
        {
            return (T) FallbackErrorHandler.getInstance();
        }
    }

}
