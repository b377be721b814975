package net.fenvetec.harnest.hima_aa.retrofit.model;

/**
 * The answer of the token call.
 */
public class ResponseToken {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
