package com.peltador.pk.eighthclassresult.datamodel;

/**
 * Request body of the category listings (getAudioList, getPdfList): the app credentials, the
 * category id and the two stored request tokens.
 */
public class DataModelRequest {

    private String username;
    private String password;
    private int categoryId;
    private String requestId;
    private String requestToken;

    public DataModelRequest(String username, String password, int categoryId, String requestId, String requestToken) {
        this.username = username;
        this.password = password;
        this.categoryId = categoryId;
        this.requestId = requestId;
        this.requestToken = requestToken;
    }
}
