/*
 * Gson model for the tips reply: an integer status and a nested Response object holding the list
 * of tips.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TipResponse {
    @Expose
    @SerializedName("response")
    private Response response;
    @Expose
    @SerializedName("status")
    private int status;

    public Response getResponse() {
        return response;
    }

    public int getStatus() {
        return status;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * A non-static inner class, so each Response built with new is tied to an enclosing
     * TipResponse.
     */
    public class Response {

        @Expose
        @SerializedName("tips")
        private List<Tip> tips = new ArrayList<>();

        /**
         * Returns the stored list itself, so callers that modify it change this object.
         */
        public List<Tip> getTips() {
            return tips;
        }

        public void setTips(List<Tip> tips) {
            this.tips = tips;
        }
    }
}
