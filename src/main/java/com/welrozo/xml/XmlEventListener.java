/*
 * Declares a listener type that receives TreeEvent objects through one onEvent callback.
 */
package com.welrozo.xml;

import java.util.EventListener;

public interface XmlEventListener extends EventListener {
	public void onEvent( TreeEvent event);
}
