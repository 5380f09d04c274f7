/*
 * Holds an account's authentication tokens and account type as a Realm object keyed by idToken,
 * copied from a TokenItem. RealmAccountModel links to one instance, and the DatabaseConfig
 * migration adds and fills the email field for older files.
 */
package app.data.account;

import com.galtavel.app.data.model.item.TokenItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmTokenModel extends RealmObject {

    public String email;
    /**
     * Because idToken is the primary key, two stored tokens cannot share one idToken.
     */
    @PrimaryKey
    public String idToken;
    public String tokenType;
    public String accountType;
    public String accessToken;
    public String refreshToken;

    public RealmTokenModel() {

    }

    public RealmTokenModel(TokenItem tokenItem) {

        setIdToken(tokenItem.getIdToken());
        setTokenType(tokenItem.getTokenType());
        setAccessToken(tokenItem.getAccessToken());
        setRefreshToken(tokenItem.getRefreshToken());
        setEmail(tokenItem.getEmail());
        // Stores the account type's value string rather than the type object.
        setAccountType(tokenItem.getAccountType().value);
    }


    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
