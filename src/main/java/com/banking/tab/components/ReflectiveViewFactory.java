package com.banking.tab.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.banking.controller.IFSActivityController;

import java.lang.reflect.Constructor;

/**
 * Factory class that creates views of this package by their class name
 * when inflating layouts in tablet mode.
 * 
 */
public class ReflectiveViewFactory implements LayoutInflater.Factory
{
	/** Package path of the current class in order to reference different classes if needed. */
	private static final String packagePrefix =
			ReflectiveViewFactory.class.getPackage().getName() + ".";

	/** Instance for loading the view classes. */
	private final ClassLoader classLoader = getClass().getClassLoader();
	
	/**
	 * Called by the LayoutInflater for each view it inflates. It returns null
	 * if this factory didn't create the view.
	 * 
	 * @param name String The name of the class of the view to create.
	 * 
	 * @param context Context The context information object.
	 * 
	 * @param attrs AttributeSet The attributes object.
	 * 
	 * @return View The created view or null in error case.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs)
	{
		View retView = null;

		// Outside tablet mode this always returns null and the inflater creates views itself.
		if (IFSActivityController.isTabletMode())
		{
			try
			{
				// The tag name is prefixed with this package, so "TextView" resolves to this
				// package's TextView, while fully qualified names fail to load.
				final Class<View> viewClass =
						(Class<View>) classLoader.loadClass(packagePrefix + name);
				final Constructor<View> constructor =
						(viewClass == null ? null : viewClass.getConstructor(new Class[]{Context.class,
								AttributeSet.class}));
				if (constructor != null)
				{
					// Needs a public (Context, AttributeSet) constructor. Any failure is
					// swallowed, and the null result lets the inflater create the view normally.
					retView = constructor.newInstance(new Object[]{context, attrs});
				}
			}
			catch (Exception exception)
			{
				// Do nothing.
			}
		}		
		return retView;
	}
}
