/*
 * Declares getters for six string properties, matching the stored token columns.
 */
package app.account.realm;

public interface TokenModelAccessor {

    String getIdToken();

    String getTokenType();

    String getAccessToken();

    String getRefreshToken();

    String getEmail();

    String getAccountType();
}
