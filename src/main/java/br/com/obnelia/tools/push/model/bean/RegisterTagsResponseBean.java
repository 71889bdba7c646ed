/*
 * Maps the success and error fields of the JSON answer by name; PushBO treats a non-blank success
 * text as a successful registration.
 */
package br.com.obnelia.tools.push.model.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The register server's answer: a success text, or an error text.
 */
public class RegisterTagsResponseBean {

    @JsonProperty("success")
    private String mSuccess;

    @JsonProperty("error")
    private String mError;

    public String getSuccess() {
        return mSuccess;
    }

    public String getError() {
        return mError;
    }
}
