package com.aldenix.essentail.atlas.m;

// Result of a billing operation: a response code (0 is success) and its message.
public class ErrorDetail {
    int response;
    String message;

    public ErrorDetail(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "ErrorDetail: " + getMessage() + " (response: " + response + ")";
    }
}
