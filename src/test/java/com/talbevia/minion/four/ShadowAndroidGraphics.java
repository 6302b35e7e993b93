package com.talbevia.minion.four;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * Device stand-in: libGDX asks native EGL for a GLES 2 config before it makes its view, and
 * Robolectric has no EGL. This answers that the device has GLES 2, as a phone does.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	/**
	 * Always true, so libGDX goes on to build its GLES 2 view without querying EGL.
	 */
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
