/*
 * Contract for issuing a token for a user id and reading the user id back.
 */
package ibase.rest.api.authentication.v1.adapter;

import java.util.Map;

public interface AuthenticationService {
	public String createToken(String userId, Map<String, Object> claims, Long expirationTime);

	public String parserToken(String token, String locale);
}
