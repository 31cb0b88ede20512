package com.zenbelio.images;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Screen geometry.
 */
public class CGraphicsUtilities
{
	/**
	 * Sets rAllScreens to the union of all screens and rMainScreen to the default screen.
	 */
	public static void GetScreenRects(Rectangle rAllScreens, Rectangle rMainScreen)
	{
		GraphicsEnvironment rEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rUnion = null;

		for (GraphicsDevice rDevice : rEnv.getScreenDevices())
		{
			Rectangle rBounds = rDevice.getDefaultConfiguration().getBounds();
			// With screens of different sizes, the union also covers areas that no screen shows.
			rUnion = (rUnion == null) ? rBounds : rUnion.union(rBounds);
		}

		rAllScreens.setBounds(rUnion);
		rMainScreen.setBounds(rEnv.getDefaultScreenDevice().getDefaultConfiguration().getBounds());
	}

	/**
	 * The bounds of the screen that holds the point, else of the default screen.
	 */
	public static Rectangle GetScreenRect(Point ptScreen)
	{
		GraphicsEnvironment rEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();

		for (GraphicsDevice rDevice : rEnv.getScreenDevices())
		{
			GraphicsConfiguration rConfig = rDevice.getDefaultConfiguration();
			// contains includes only the left and top edges. With two 1920-wide screens at x 0 and
			// x 1920, x = 1920 belongs to the second. A point off every screen gets the default
			// screen.
			if (rConfig.getBounds().contains(ptScreen))
			{
				return rConfig.getBounds();
			}
		}

		return rEnv.getDefaultScreenDevice().getDefaultConfiguration().getBounds();
	}
}
