// Stand-in for MSAL's com.microsoft.identity.client.IAuthenticationResult: the account and the
// access token of a sign-in.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();
}
