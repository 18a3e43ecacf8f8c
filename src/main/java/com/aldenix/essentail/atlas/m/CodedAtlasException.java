/*
 * Checked exception that pairs its message with an ErrorDetail. Every constructor ends in the
 * detail-and-cause constructor, which takes the message from the detail and keeps the detail for
 * getError.
 */
package com.aldenix.essentail.atlas.m;

public class CodedAtlasException extends Exception {
    public CodedAtlasException(int code,String userMessage) {
        this(new ErrorDetail(code,userMessage));
    }

    public CodedAtlasException(int code,String userMessage,Exception cause) {
        this(new ErrorDetail(code,userMessage), cause);
    }

    public CodedAtlasException(ErrorDetail detail) {
        this(detail, null);
    }

    public CodedAtlasException(ErrorDetail detail, Exception cause) {
        super(detail.getMessage(), cause);
        error = detail;
    }

    public ErrorDetail getError(){
        return error;
    }

    ErrorDetail error;
}
