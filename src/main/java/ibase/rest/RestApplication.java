/*
 * Puts a single adapter instance behind both lookup paths, the static ServiceAdapter registry and
 * the injection binder, so code that reaches it either way sees the same jobs. The token filter is
 * registered as an instance and applies to requests that the registered resources match.
 */
package ibase.rest;

import ibase.common.ServiceAdapter;
import ibase.rest.api.authentication.v1.AuthenticationFilter;
import ibase.rest.api.authentication.v1.adapter.AuthenticationService;
import ibase.rest.api.authentication.v1.adapter.AuthenticationServiceStub;
import ibase.rest.api.drmaa2.v1.Drmaa2Api;
import ibase.rest.api.drmaa2.v1.adapter.Drmaa2ServiceAdapter;
import ibase.rest.api.drmaa2.v1.impl.Drmaa2RealTimeApiService;
import ibase.rest.api.drmaa2.v1.impl.Drmaa2ServiceAdapterImpl;
import ibase.rest.api.drmaa2.v1.impl.MemoryDrmaa2DAOFactory;

import javax.ws.rs.ApplicationPath;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.server.ResourceConfig;

/** Starts the service: creates its adapters and registers its resources. */
@ApplicationPath("/")
public class RestApplication extends ResourceConfig {
	public RestApplication() {
		Drmaa2ServiceAdapter drmaa2Service = new Drmaa2ServiceAdapterImpl(new MemoryDrmaa2DAOFactory());
		AuthenticationService authenticationService = new AuthenticationServiceStub();
		// Each construction replaces this entry, so every new application, such as the one each
		// test builds, gets a fresh in-memory store.
		ServiceAdapter.INSTANCES.put(Drmaa2ServiceAdapter.class, drmaa2Service);
		register(Drmaa2Api.class);
		register(Drmaa2RealTimeApiService.class);
		register(new AuthenticationFilter(authenticationService));
		// Binds the existing objects rather than classes, so injection hands resources these same
		// instances instead of creating new ones.
		register(new AbstractBinder() {
			@Override
			protected void configure() {
				bind(drmaa2Service).to(Drmaa2ServiceAdapter.class);
				bind(authenticationService).to(AuthenticationService.class);
			}
		});
	}
}
