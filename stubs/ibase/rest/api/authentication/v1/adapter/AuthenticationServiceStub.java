/*
 * Stand-in for the sign-in service behind AuthenticationService, which is not
 * part of this project: a token is only the Base64 of the user id, unsigned.
 */
package ibase.rest.api.authentication.v1.adapter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.ws.rs.NotAuthorizedException;

public class AuthenticationServiceStub implements AuthenticationService {
	@Override
	public String createToken(String userId, Map<String, Object> claims, Long expirationTime) {
		return Base64.getEncoder().encodeToString(userId.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String parserToken(String token, String locale) {
		try {
			String userId = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
			if (!userId.isEmpty())
				return userId;
		} catch (NullPointerException | IllegalArgumentException e) {
			// answered below
		}
		throw new NotAuthorizedException("Missing or malformed token", "Bearer");
	}
}
