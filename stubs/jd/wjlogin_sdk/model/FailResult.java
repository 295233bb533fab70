// Stand-in for the sign-in SDK's FailResult (login SDK, not served): reply code and message of a refusal.
package jd.wjlogin_sdk.model;

public class FailResult {
    private byte replyCode;
    private String message;

    public FailResult() {
    }

    public FailResult(byte replyCode, String message) {
        this.replyCode = replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public void setReplyCode(byte replyCode) {
        this.replyCode = replyCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
