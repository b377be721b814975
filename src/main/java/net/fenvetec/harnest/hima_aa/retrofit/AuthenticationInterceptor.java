/*
 * Puts one fixed basic-auth Authorization header on every request of the OkHttp client it is
 * installed on.
 */
package net.fenvetec.harnest.hima_aa.retrofit;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs a request with the client's credentials as HTTP basic authentication.
 */
public class AuthenticationInterceptor implements Interceptor {

    private final String authToken;

    public AuthenticationInterceptor(String clientId, String clientSecret) {
        // Encoded once in the constructor, so every request reuses the same header value.
        this.authToken = Credentials.basic(clientId, clientSecret);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any Authorization header the request already had instead of adding a
        // second one.
        Request request = chain.request().newBuilder()
                .header("Authorization", authToken)
                .build();
        return chain.proceed(request);
    }
}
