/* Stand-in for the Cytoscape 3 API type of this name (not served here): only the members the app and the desktop stand-in call. */
package org.cytoscape.service.util;

import java.util.Dictionary;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public abstract class AbstractCyActivator implements BundleActivator {

	protected <S> S getService(BundleContext bc, Class<S> serviceClass) {
		ServiceReference<S> reference = bc.getServiceReference(serviceClass);
		if (reference == null)
			throw new IllegalStateException("No service registered for " + serviceClass.getName());
		return bc.getService(reference);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void registerService(BundleContext bc, Object service, Class<?> serviceClass, Properties props) {
		bc.registerService(serviceClass.getName(), service, (Dictionary) props);
	}

	public void stop(BundleContext bc) {
	}
}
