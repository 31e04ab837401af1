/*
 * Takes the bearer token from the Authorization header and hands it to the authentication service.
 * The user id that comes back is stored as the request property "userId" for later stages.
 */
package ibase.rest.api.authentication.v1;

import ibase.rest.api.authentication.v1.adapter.AuthenticationService;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;

/** Reads the user id from the request's bearer token; without a readable token the request answers 401. */
public class AuthenticationFilter implements ContainerRequestFilter {
	private static final String BEARER = "Bearer ";
	private final AuthenticationService authenticationService;

	public AuthenticationFilter(AuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}

	@Override
	public void filter(ContainerRequestContext requestContext) {
		String header = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);
		// The prefix is case-sensitive and has one space: "Bearer xyz" yields "xyz", while "bearer
		// xyz" or a missing header yields null, which parserToken then judges.
		String token = header != null && header.startsWith(BEARER) ? header.substring(BEARER.length()) : null;
		requestContext.setProperty("userId", authenticationService.parserToken(token, null));
	}
}
