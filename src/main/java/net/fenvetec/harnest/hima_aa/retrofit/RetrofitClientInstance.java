package net.fenvetec.harnest.hima_aa.retrofit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the backend. The server address is the system property
 * "api.url", by default a server on this machine.
 */
public class RetrofitClientInstance {

    private static final String BASE_URL = System.getProperty("api.url", "http://127.0.0.1:8080/");
    private static Retrofit retrofit;

    /**
     * A client for the token call, which the interceptor signs with the client's credentials.
     */
    public static Retrofit getRetrofitInstance(AuthenticationInterceptor interceptor) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The shared client of every other call; the token travels as a call argument.
     */
    public static Retrofit getRetrofitInstance2() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
